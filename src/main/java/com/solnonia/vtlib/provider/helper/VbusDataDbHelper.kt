/*
 * Maps vehicle-bus readings between the vbus content provider and VbusData models, and finds the
 * newest reading of a vehicle. Reads go through VbusData.Builder: the model is built first and the
 * base setupModel fills the shared columns afterwards. Writes store each field under the column
 * name the read uses, with times as millis. Each row is tied to a vehicle and, optionally, to a
 * driver-history record and a driver.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import java.util.EnumSet

/**
 * Reads and writes the vehicle-bus readings that the ELD device reported, each tied to its
 * vehicle and, where one was made from it, to its driver-history record.
 */
class VbusDataDbHelper(context: Context) :
    AbstractDbHelper<VbusData>(
        context,
        VtContract.DbVbusData.VBUS_DATA_CONTENT_URI,
        VtContract.DbVbusData.AVAILABLE_COLUMNS
    ) {

    /**
     * Fills a Builder from every column and then builds with no required variables. Optional
     * readings stay null when the column is null; only engineRpm and speedKph fall back to 0.0.
     */
    override fun cursorToModel(cursor: Cursor): VbusData {
        val b = VbusData.Builder()
        // timestamp is read without a null fallback, so every stored row needs one.
        b.timestamp = cursor.getRDateTime("timestamp")
        b.engineRpm = cursor.getDoubleOrNull("engineRpm") ?: 0.0
        b.speedKph = cursor.getDoubleOrNull("speedKph") ?: 0.0
        b.odometerKm = cursor.getDoubleOrNull("odometerKm")
        b.engineHours = cursor.getDoubleOrNull("engineHours")
        b.driverHistoryId = cursor.getLongOrNull("driverHistoryId")
        b.userServerId = cursor.getLongOrNull("userServerId")
        b.vehicleAssetId = cursor.getLongOrNull("vehicleAssetId")
        b.batteryVoltage = cursor.getDoubleOrNull("batteryVoltage")
        b.deviceSerialNumber = cursor.getStringOrNull("deviceSerialNumber")
        b.dtc = cursor.getStringOrNull("dtc")
        b.dtcTimestamp = cursor.getRDateTimeOrNull("dtcTimestamp")
        b.engineCoolantTempCelsius = cursor.getDoubleOrNull("engineCoolantTempCelsius")
        b.engineOilPressurekPa = cursor.getDoubleOrNull("engineOilPressurekPa")
        b.engineRpmTimestamp = cursor.getRDateTimeOrNull("engineRpmTimestamp")
        b.engineHoursTimestamp = cursor.getRDateTimeOrNull("engineHoursTimestamp")
        b.firmwareVersion = cursor.getStringOrNull("firmwareVersion")
        b.fuelEconomy = cursor.getDoubleOrNull("fuelEconomy")
        b.fuelLevel = cursor.getIntOrNull("fuelLevel")
        b.fuelRate = cursor.getDoubleOrNull("fuelRate")
        b.gpsFixAccuracy = cursor.getIntOrNull("gpsFixAccuracy")
        b.heading = cursor.getIntOrNull("heading")
        b.highResOdometerKm = cursor.getDoubleOrNull("highResOdometerKm")
        b.highResOdometerTimestamp = cursor.getRDateTimeOrNull("highResOdometerTimestamp")
        b.highResTripKm = cursor.getDoubleOrNull("highResTripKm")
        // Boolean signals are stored as integers, where any non-zero value reads as true and a
        // null column stays null; ptoStatus and seatBelt follow the same rule.
        b.ignition = cursor.getIntOrNull("ignition")?.let { it != 0 }
        // Latitude, longitude and their timestamp are passed together through setPositionData
        // rather than set one by one.
        b.setPositionData(
            cursor.getDoubleOrNull("latitude"),
            cursor.getDoubleOrNull("longitude"),
            cursor.getRDateTimeOrNull("latlonTimestamp")
        )
        b.managerName = cursor.getStringOrNull("managerName")
        b.milStatus = cursor.getDoubleOrNull("milStatus")
        b.odometerKmTimestamp = cursor.getRDateTimeOrNull("odometerKmTimestamp")
        b.parkingBrake = cursor.getIntOrNull("parkingBrake")
        b.ptoStatus = cursor.getIntOrNull("ptoStatus")?.let { it != 0 }
        b.satellite = cursor.getIntOrNull("satellite")
        b.seatBelt = cursor.getIntOrNull("seatBelt")?.let { it != 0 }
        b.throttle = cursor.getDoubleOrNull("throttle")
        b.totalFuelUsed = cursor.getDoubleOrNull("totalFuelUsed")
        b.transCurrentGear = cursor.getIntOrNull("transCurrentGear")
        b.tripEngineHours = cursor.getDoubleOrNull("tripEngineHours")
        b.tripFuelUsed = cursor.getDoubleOrNull("tripFuelUsed")
        b.tripOdometerKm = cursor.getDoubleOrNull("tripOdometerKm")
        b.turnSignal = cursor.getIntOrNull("turnSignal")
        b.speedKphTimestamp = cursor.getRDateTimeOrNull("speedKphTimestamp")
        b.vin = cursor.getStringOrNull("vin")
        // speed and rpm are always stored, so a stored row always builds
        val data = b.build(EnumSet.noneOf(VbusRequiredVars::class.java))!!
        // setupModel runs after build because the model only exists once the builder makes it;
        // DriverHistoryDbHelper runs it before its own columns instead.
        setupModel(cursor, data)
        return data
    }

    /**
     * Writes the reading after the base values from setupValues, under the column names that
     * cursorToModel reads back.
     */
    override fun modelToValues(model: VbusData): ContentValues {
        val cv = setupValues(model)
        cv.put("timestamp", model.timestamp.millis)
        cv.put("engineRpm", model.engineRpm)
        cv.put("speedKph", model.speedKph)
        cv.put("odometerKm", model.odometerKm)
        cv.put("engineHours", model.engineHours)
        cv.putNull("driverHistoryId", model.driverHistoryId)
        cv.put("userServerId", model.userServerId)
        cv.putNull("vehicleAssetId", model.vehicleAssetId)
        cv.putNull("batteryVoltage", model.batteryVoltage)
        cv.putNull("deviceSerialNumber", model.deviceSerialNumber)
        cv.putNull("dtc", model.dtc)
        cv.putNull("dtcTimestamp", model.dtcTimestamp)
        cv.putNull("engineCoolantTempCelsius", model.engineCoolantTempCelsius)
        cv.putNull("engineOilPressurekPa", model.engineOilPressurekPa)
        // engineRpmTimestamp, engineHoursTimestamp, odometerKmTimestamp and speedKphTimestamp are
        // written directly as millis, whereas dtcTimestamp, highResOdometerTimestamp and
        // latlonTimestamp go through putNull.
        cv.put("engineRpmTimestamp", model.engineRpmTimestamp.millis)
        cv.put("engineHoursTimestamp", model.engineHoursTimestamp.millis)
        cv.putNull("firmwareVersion", model.firmwareVersion)
        cv.putNull("fuelEconomy", model.fuelEconomy)
        cv.putNull("fuelLevel", model.fuelLevel)
        cv.putNull("fuelRate", model.fuelRate)
        cv.putNull("gpsFixAccuracy", model.gpsFixAccuracy)
        cv.put("heading", model.heading)
        cv.putNull("highResOdometerKm", model.highResOdometerKm)
        cv.putNull("highResOdometerTimestamp", model.highResOdometerTimestamp)
        cv.putNull("highResTripKm", model.highResTripKm)
        // ignition, ptoStatus and seatBelt are booleans on the model, and cursorToModel reads them
        // back as integers with non-zero meaning true.
        cv.putNull("ignition", model.ignition)
        cv.putNull("latitude", model.latitude)
        cv.putNull("longitude", model.longitude)
        cv.putNull("latlonTimestamp", model.latlonTimestamp)
        cv.put("managerName", model.managerName)
        cv.put("milStatus", model.milStatus)
        cv.put("odometerKmTimestamp", model.odometerKmTimestamp.millis)
        cv.putNull("parkingBrake", model.parkingBrake)
        cv.putNull("ptoStatus", model.ptoStatus)
        cv.putNull("satellite", model.satellite)
        cv.putNull("seatBelt", model.seatBelt)
        cv.putNull("throttle", model.throttle)
        cv.putNull("totalFuelUsed", model.totalFuelUsed)
        cv.putNull("transCurrentGear", model.transCurrentGear)
        cv.putNull("tripEngineHours", model.tripEngineHours)
        cv.putNull("tripFuelUsed", model.tripFuelUsed)
        cv.putNull("tripOdometerKm", model.tripOdometerKm)
        cv.putNull("turnSignal", model.turnSignal)
        cv.put("speedKphTimestamp", model.speedKphTimestamp.millis)
        cv.putNull("vin", model.vin)
        return cv
    }

    /**
     * The vehicle's latest stored reading, or null (also for no vehicle).
     */
    fun getNewestForVehicle(vehicleAssetId: Long?): VbusData? {
        // With no vehicle there is nothing to look up, so no query is made.
        vehicleAssetId ?: return null
        // Newest by timestamp, with the higher _id winning a tie; LIMIT 1 in the sort order keeps
        // a single row, which getOneCloseCursor turns into a model or null.
        return getOneCloseCursor(
            contentResolver.query(
                uri, null, "vehicleAssetId=?", arrayOf(vehicleAssetId.toString()), "timestamp DESC, _id DESC LIMIT 1"
            )
        )
    }
}
