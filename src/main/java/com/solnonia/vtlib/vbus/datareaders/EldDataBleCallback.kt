/*
 * Receives ELD broadcasts from the IOSiX BLE library, copies each data record's values into the
 * owning reader's shared VBUS data builder, then hands that builder back to the reader for
 * processing. Each record is handled on the worker handler's thread, not the library's callback
 * thread, so builder updates run in the order they were posted. The callback keeps no data of its
 * own; all state lives in the reader's vbusDataBuilder, which is replaced by what
 * processVbusDataBuilder returns.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.os.Handler
import android.util.Log

import com.iosix.eldblelib.EldBleDataCallback
import com.iosix.eldblelib.EldBroadcast
import com.iosix.eldblelib.EldBroadcastTypes
import com.iosix.eldblelib.EldDataRecord
import com.solnonia.hos.util.toRDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.extensions.getTAG

import org.joda.time.DateTime

class EldDataBleCallback(
    workerHandler: Handler,
    devicePreferences: VtDevicePreferences,
    iosixDataReader: IOSiXBleDataReader
) : EldBleDataCallback(){

    private val reader: IOSiXBleDataReader = iosixDataReader

    private val workerHandler: Handler
    private val devicePreferences: VtDevicePreferences

    init {
        this.devicePreferences = devicePreferences
        this.workerHandler = workerHandler
    }

    /**
     * Only ELD_DATA_RECORD broadcasts are handled; any other type, or a null type, is dropped
     * without logging.
     */
    override fun OnDataRecord(event: EldBroadcast?, broadcastTypes: EldBroadcastTypes?) {
        if (broadcastTypes == EldBroadcastTypes.ELD_DATA_RECORD) {
            try {

                workerHandler.post {
                    val eldDataRecord = event as EldDataRecord
                    // One timestamp, taken when the posted block runs, is shared by odometer,
                    // engine hours, RPM and speed, so all four read as captured together.
                    val timestamp: RDateTime = RDateTime.now()

                    // Eld Data
                    reader.vbusDataBuilder.setFirmwareVersion(eldDataRecord.firmwareVersion)
                    reader.vbusDataBuilder.setVin(eldDataRecord.vin)
                    reader.vbusDataBuilder.setOdometerKm(eldDataRecord.odometer)
                    reader.vbusDataBuilder.setOdometerKmTimestamp(timestamp)
                    reader.vbusDataBuilder.setEngineHours(eldDataRecord.engineHours)
                    reader.vbusDataBuilder.setEngineHoursTimestamp(timestamp)
                    reader.vbusDataBuilder.setEngineRpm(eldDataRecord.rpm)
                    reader.vbusDataBuilder.setEngineRpmTimestamp(timestamp)
                    reader.vbusDataBuilder.setSpeedKph(eldDataRecord.speed)
                    reader.vbusDataBuilder.setSpeedKphTimestamp(timestamp)
                    // A coordinate of exactly 0.0 is passed as null, so a zero latitude or
                    // longitude is never stored as a real position.
                    reader.vbusDataBuilder.setLatitude(if (eldDataRecord.lattitude != 0.0) eldDataRecord.lattitude else null)
                    reader.vbusDataBuilder.setLongitude(if (eldDataRecord.longitude != 0.0) eldDataRecord.longitude else null)
                    // Unlike the other timestamps, the position time comes from the record's own
                    // gpsDateTime rather than the local clock.
                    reader.vbusDataBuilder.setLatlonTimestamp(DateTime(eldDataRecord.gpsDateTime).toRDateTime())

                    // Send Data
                    reader.vbusDataBuilder = reader.processVbusDataBuilder(reader.vbusDataBuilder)
                }

            } catch (ex: Exception) {
                // Failures are logged, and also written to the debug file when debug mode is on.
                Log.e(getTAG(this), "failed to parse iosix data", ex)
                if (devicePreferences.isDebugMode())
                    CrashUtils.logToDebugFile(ex)
            }
        }
    }

}
