package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.io.IOException

/**
 * Reads one comma-separated line from the stream per populateVbus call and maps its fields by
 * position. Only lines with exactly 28 or 25 fields are understood.
 */
class ATrackBluetoothDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    socketAdapter: IStreamAdapter,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    vbusEvents: VbusEvents,
    errorHandler: IVbusDataStreamErrorHandler
) : VbusStreamDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    socketAdapter,
    vbusEvents,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler
) {
    /**
     * Set only for 25-field lines. It overrides any speed parsed from VBUS_VEHICLE_SPEED_KPH.
     */
    private val VBUS_ATRACK_ODB2_SPEED_KPH = "VBUS_ATRACK_ODB2_SPEED_KPH"

    override fun populateVbus(vbusDataBuilder: VbusData.Builder) {
        // Blocks until a newline or end of stream. A line with an unexpected field count yields an
        // empty map, so no builder field is touched.
        val vbusDataMap = receiveData()

        vbusDataMap["VBUS_ENG_RPM"]?.let {
            vbusDataBuilder.engineRpm = parseAndScaleEngineSpeed(it)
            vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
        }

        vbusDataMap["VBUS_ENG_TOTAL_HOURS"]?.let {
            vbusDataBuilder.engineHours = parseAndScaleEngineHours(it)
            vbusDataBuilder.engineHoursTimestamp = RDateTime.now()
        }

        vbusDataMap["VBUS_LATITUDE"]?.let {
            val latitude = parseAndScaleLatOrLon(it)
            if (latitude != 0.0) { // skip resetting if we have a bad fix
                vbusDataBuilder.latitude = latitude
            }
        }

        vbusDataMap["VBUS_LONGITUDE"]?.let {
            val longitude = parseAndScaleLatOrLon(it)
            if (longitude != 0.0) { // skip resetting if we have a bad fix
                vbusDataBuilder.longitude = longitude
            }
        }

        vbusDataMap["VBUS_ODOMETER_KM"]?.let {
            // Used unscaled, unlike the other numeric fields. A non-numeric value throws
            // NumberFormatException out of populateVbus.
            vbusDataBuilder.odometerKm = it.toDouble()
            vbusDataBuilder.odometerKmTimestamp = RDateTime.now()
        }

        vbusDataMap["VBUS_VEHICLE_SPEED_KPH"]?.let {
            val speedKph = parseAndScaleVehicleSpeed(it)
            // A raw value of 65536 scales to exactly 256.0 and is reported as 0 kph.
            if (speedKph == 256.0) {
                vbusDataBuilder.speedKph = 0.0
                vbusDataBuilder.speedKphTimestamp = RDateTime.now()
            } else {
                vbusDataBuilder.speedKph = speedKph
                vbusDataBuilder.speedKphTimestamp = RDateTime.now()
            }
        }

        //If we receive speed from the ODB2 overwrite it regardless of the speed set above.
        vbusDataMap[VBUS_ATRACK_ODB2_SPEED_KPH]?.let {
            vbusDataBuilder.speedKph = it.toDouble()
            vbusDataBuilder.speedKphTimestamp = RDateTime.now()
        }

        vbusDataMap["VBUS_TIMESTAMP"]?.let {
            // Seconds to milliseconds, e.g. 1000 becomes 1000000.
            vbusDataBuilder.timestamp = RDateTime(it.toLong() * 1000)
        }

        vbusDataMap["VBUS_VIN"]?.let {
            vbusDataBuilder.vin = it
        }

        vbusDataMap["VBUS_TRANS_GEAR"]?.let {
            vbusDataBuilder.transCurrentGear = it.toInt()
        }

        vbusDataMap["VBUS_FUEL_USED"]?.let {
            vbusDataBuilder.totalFuelUsed = parseAndScaleFuelUsed(it)
        }

        Log.d(TAG, "Completed VbusData population")
    }

    /**
     * Read the input stream into the line StringBuilder until the end of line char is reached.
     *
     * @return the receivedData
     */
    @Throws(IOException::class)
    private fun receiveData(): MutableMap<String, String> {
        val receivedData = mutableMapOf<String, String>()
        val rawData = streamAdapter.inputStream
        var nextByte = rawData.read().toByte()
        val line = StringBuilder()
        // The newline is consumed but not appended. End of stream (-1) also ends the line.
        while (nextByte != (-1).toByte() && nextByte.toInt().toChar() != '\n') {
            line.append(nextByte.toInt().toChar())
            nextByte = rawData.read().toByte()
        }
        val lineAsString = line.toString()
        // Splits on a comma plus any following spaces. Trailing empty fields are dropped, so a
        // line whose last fields are blank no longer counts as 28 or 25 fields.
        val fields = lineAsString.split(",[ ]*".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (fields.size == 28) {
            receivedData["VBUS_TIMESTAMP"] = fields[6]
            receivedData["VBUS_LONGITUDE"] = fields[8]
            receivedData["VBUS_LATITUDE"] = fields[9]
            receivedData["VBUS_HEADING"] = fields[10]
            receivedData["VBUS_ENG_RPM"] = fields[22]
            receivedData["VBUS_VEHICLE_SPEED_KPH"] = fields[23]
            receivedData["VBUS_ODOMETER_KM"] = fields[24]
            receivedData["VBUS_ENG_TOTAL_HOURS"] = fields[25]
            receivedData["VBUS_VIN"] = fields[26]
            // Longer values are cut to their first 17 characters.
            if (fields[26].length > 17) {
                receivedData["VBUS_VIN"] = fields[26].substring(0, 17)
            }
            receivedData["VBUS_FUEL_USED"] = fields[27]
        } else if (fields.size == 25) {
            receivedData["VBUS_TIMESTAMP"] = fields[6]
            receivedData["VBUS_LONGITUDE"] = fields[8]
            receivedData["VBUS_LATITUDE"] = fields[9]
            receivedData["VBUS_HEADING"] = fields[10]
            receivedData["VBUS_ODOMETER_KM"] = fields[12]
            receivedData[VBUS_ATRACK_ODB2_SPEED_KPH] = fields[15]

            receivedData["VBUS_ENG_RPM"] = fields[22]
            receivedData["VBUS_VIN"] = fields[23]
            if (fields[23].length > 17) {
                receivedData["VBUS_VIN"] = fields[23].substring(0, 17)
            }


            receivedData["VBUS_ENG_TOTAL_HOURS"] = fields[24]
        }
        return receivedData
    }

    override fun beforeRun() {
        val commands = arrayListOf<String>()
        // Only these two device types get configuration. Any other device gets no commands.
        if (vbusVehicle.vbusDevice == VbusDevice.ATRACKAX9_J1939) {
            commands.add("AT\$REST=10,7\r\n")
            commands.add("AT\$OBDS=19\r\n")
            commands.add("AT\$FMSC=1,\"%JH2%JH1%JL3%JL2%JS1%JL4\"\r\n")
            commands.add("AT\$TRAC=,,,,,,18\r\n")
        } else if (vbusVehicle.vbusDevice == VbusDevice.ATRACKAX9_OBD2) {
            commands.add("AT\$REST=10,7\r\n")
            commands.add("AT\$OBDS=0\r\n")
            commands.add("AT\$FORM=,,,\"%RP%VN%EH\"\r\n")
            commands.add("AT\$TRAC=,,,,,,18\r\n")
        }
        // Commands are sent in list order. A failed write is logged and the remaining commands are
        // still attempted.
        commands.forEach { command ->
            val byteArray = command.toByteArray()
            try {
                streamAdapter.outputStream.write(byteArray)
                streamAdapter.outputStream.flush()
            } catch (e: IOException) {
                Log.e(TAG, "Error configuring Atrack", e)
            }
        }
    }

    private fun parseAndScaleFuelUsed(value: String): Double {
        // Example: 12345 becomes 12.345.
        return value.toDouble() * 0.001
    }

    /**
     * Parse the engine hours value and apply proper scaling.
     *
     * @param value engine hours as string.
     * @return engine hours value as double in device specific format.
     */
    private fun parseAndScaleEngineHours(value: String): Double {
        // Example: 200 becomes 10.0 hours.
        return value.toDouble() * 0.05
    }

    /**
     * Parse the latitude or longitude value and apply proper scaling.
     *
     * @param value latitude or longitude as string.
     * @return latitude or longitude as double in device specific format.
     */
    private fun parseAndScaleLatOrLon(value: String): Double {
        // Example: 25123456 becomes 25.123456 degrees.
        return value.toDouble() * 1e-06
    }

    /**
     * Parse the speed value and convert it to the device specific format.
     *
     * @param value the speed as a string.
     * @return the speed as a double in device specific format.
     */
    private fun parseAndScaleVehicleSpeed(value: String): Double {
        // Example: 25600 becomes 100.0 kph.
        return value.toDouble() / 256
    }

    /**
     * Parse the engine speed value.
     *
     * @param value the engine speed value as a string.
     * @return the engine speed value in the device specific format.
     */
    private fun parseAndScaleEngineSpeed(value: String): Double {
        // Example: 8000 becomes 1000.0 rpm.
        return value.toDouble() * 0.125
    }
}
