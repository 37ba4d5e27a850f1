/*
 * Turns broadcasts from the CMF API into vehicle-bus data. startReader registers one receiver for
 * three intent actions, and each broadcast is posted to the worker handler, which dispatches on
 * the type of the parcelable extra. LMU events fill the shared vbusDataBuilder through
 * receiveCmfEvent (timestamp, then coordinates, then accumulators) before the inherited
 * processVbusDataBuilder runs. App messages only update the VIN. Other messages from a
 * CALAMPVSERIES device have their unit number checked against the vehicle's eldEsn. dispose clears
 * queued work, cancels lmuTimeout and unregisters the receiver, so it belongs after startReader.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Parcelable
import android.util.Log
import com.calamp.mdt.cmfapi.CmfAppMsg
import com.calamp.mdt.cmfapi.CmfLmuEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.exceptions.VtInvalidVbusDataException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.math.abs

/**
 * Only cmfVariableMap is kept by this class; every other argument is passed straight to
 * AbstractVbusDataReader. For the keys SPEED, RPM, ODO and ENGHRS, the map gives the accumulator
 * position, counted after the skipped leading entries, that holds that value.
 */
class CalAmpCmfDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    vbusVehicle: VbusVehicle,
    managerName: String,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler,
    private val cmfVariableMap: Map<String, Int>

) : AbstractVbusDataReader(
    appContext = appContext,
    devicePreferences = devicePreferences,
    userSession = userSession,
    workerHandler = workerHandler,
    selectedVehicle = vbusVehicle,
    managerName = managerName,
    vbusCachedDataObserver = vbusCachedDataObserver,
    vbusDataObserver = vbusDataObserver,
    errorHandler = errorHandler,
    vbusEvents = vbusEvents) {

    /**
     * Disposed, if still active, on every LMU event and in dispose; it is never assigned in this
     * class, so it stays null unless set from outside.
     */
    var lmuTimeout: Disposable? = null

    override fun startReader() {
        // One filter carries all three actions, so a single onReceive handles every kind of
        // message and tells them apart by the extra's type and the action.
        val filter = IntentFilter("com.calamp.mdt.cmf.action.RECEIVED_LMU_EVENT")
        filter.addAction("com.calamp.mdt.cmf.action.ACTION_RECEIVED_APP_MSG")
        filter.addAction("com.calamp.mdt.cmf.action.RECEIVED_LMD_OTHER_MSG")
        appContext.registerReceiver(cmfEventReceiver, filter)
    }

    override fun dispose() {
        // Passing null removes every pending post, including broadcasts the receiver queued but
        // that have not yet been processed.
        workerHandler.removeCallbacksAndMessages(null)

        if (lmuTimeout?.isDisposed == false) {
           lmuTimeout?.dispose()
        }
        //although unregisterReceiver does exist, we wrap it in a try catch because this will throw an IllegalArgumentException if the receive was never registered
        try {
            appContext.unregisterReceiver(cmfEventReceiver)
        } catch (ex: IllegalArgumentException) {
            // The exception is recorded, not rethrown, so dispose can also be called on a reader
            // that was never started.
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    private val cmfEventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, rxIntent: Intent) {
            // Posting moves parsing off the broadcast thread and keeps the receiver's reads and
            // writes of vbusDataBuilder on the worker handler, in arrival order.
            workerHandler.post {
                val data = rxIntent.getParcelableExtra<Parcelable>("com.calamp.mdt.cmf.extra.DATA_NAME")

                when (data) {
                    is CmfLmuEvent -> {
                        // An arriving LMU event cancels any pending lmuTimeout before the new data
                        // is applied.
                        if (lmuTimeout?.isDisposed == false) {
                            lmuTimeout?.dispose()
                        }

                        receiveCmfEvent(data)
                        // receiveCmfEvent mutates vbusDataBuilder in place; the result of the
                        // inherited processVbusDataBuilder then replaces it, so the next event
                        // builds on whatever that returns.
                        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
                    }
                    is CmfAppMsg -> {
                        // Kotlin decodes the bytes as UTF-8. Only the VIN is taken from the
                        // message, and the builder is not processed here.
                        val msg = String(data.data)
                        vbusDataBuilder = parseVin(vbusDataBuilder, msg)
                    }
                    else -> {
                        when {
                            // A message whose extra is neither type is acted on only for this
                            // action and a CALAMPVSERIES device; everything else is dropped.
                            rxIntent.action == "com.calamp.mdt.cmf.action.RECEIVED_LMD_OTHER_MSG" -> {
                                if (vbusVehicle.vbusDevice === VbusDevice.CALAMPVSERIES) {
                                    val esnString = StringBuilder()

                                    // Bytes 2 up to 7 (five bytes) become ten uppercase hex
                                    // digits. A missing extra throws, and an array shorter than 7
                                    // bytes makes copyOfRange throw.
                                    rxIntent
                                        .getByteArrayExtra("com.calamp.mdt.cmf.extra.RECEIVED_LMD_OTHER_MSG")
                                        ?.copyOfRange(OFFSET_UNIT_SERIES, 7)
                                        ?.forEach { esnString.append(String.format("%02X", it)) }
                                        ?: throw InvalidPropertyException(
                                            "CmfTypes.EXTRA_RECEIVED_LMD_OTHER_MSG",
                                            "Missing required intent extra"
                                        )

                                    // The hex text is parsed as a decimal number, so any digit A
                                    // to F gives null; e.g. bytes 01 23 45 67 89 give 123456789.
                                    val esnFromIntent = esnString.toString().toLongOrNull()

                                    // When activation checking is enabled, a null eldEsn or any
                                    // mismatch, including a null parse, reports the device as not
                                    // activated.
                                    if (VtApplication.getInstance().appComponent.accountPropertyUtil.calampActivationEnabled && (vbusVehicle.eldEsn == null || vbusVehicle.eldEsn != esnFromIntent)) {
                                        VbusService.processSubscriptionError(
                                            appContext,
                                            appContext.getString(R.string.vbus_device_not_activated_message),
                                            true,
                                            false
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Number of leading accumulators skipped; accumulator position i is read from accums[i +
     * offset].
     */
    private val offset = 2

    @Suppress("MagicNumber")
    fun receiveCmfEvent(event: CmfLmuEvent) : VbusData.Builder {
        // Converting to Long before multiplying keeps the product in Long range; e.g. 5 becomes
        // 5000 before the RDateTime is built.
        val timestamp = RDateTime(event.updateTime.toLong() * 1000)
        vbusDataBuilder.timestamp = timestamp

        // If VtInvalidVbusDataException is thrown while the coordinates are set, it is only
        // logged: later assignments in this block are skipped, but the accumulators are still
        // read.
        try {
            vbusDataBuilder.longitude = parseLatOrLon(event.longitude)
            vbusDataBuilder.latitude = parseLatOrLon(event.latitude)
            vbusDataBuilder.latlonTimestamp = timestamp
        } catch (ex: VtInvalidVbusDataException) {
            Log.e(TAG, "Invalid vbus coordinates")
            if (devicePrefs.isDebugMode()) {
                CrashUtils.logToDebugFile(TAG, "Invalid vbus coordinates")
            }
        }

        val accums = event.accums
        // e.g. accumCount 14 gives count 12, so positions 0 to 11 read accums[2] to accums[13]; a
        // count of 2 or less reads nothing.
        val count = event.accumCount - offset
        if (count > 0) {
            // Map each accumulator position to its vbus value, using the configured
            // positions first and the fixed accumulator numbers otherwise
            for (i in 0 until count) {
                // Branches are tried in order and the first match wins, so a configured position
                // equal to 4, 6 or another fixed number takes over that slot. A key missing from
                // cmfVariableMap yields null, which never matches. The fixed numbers are positions
                // after the offset, not raw array indexes.
                when (i) {
                    // e.g. 2500 gives 2500 * 3600 / 100000 = 90.0.
                    cmfVariableMap["SPEED"] -> {
                        // Converts the accumulator value to km/h
                        vbusDataBuilder.speedKph = (accums[i + offset] * 3600.0) / 100000.0
                    }
                    // e.g. a value of 15000 gives 1500.0.
                    cmfVariableMap["RPM"] -> {
                        vbusDataBuilder.engineRpm = accums[i + offset] / 10.0
                    }
                    // toUnsigned reads the bits as unsigned before dividing, so -1 becomes
                    // 4294967295 and 123456 gives 123.456.
                    cmfVariableMap["ODO"] -> {
                        vbusDataBuilder.odometerKm = accums[i + offset].toUnsigned() / 1000.0
                    }
                    // e.g. 200 gives 10.0 engine hours.
                    cmfVariableMap["ENGHRS"] -> {
                        vbusDataBuilder.engineHours = accums[i + offset].toUnsigned() / 20.0
                    }
                    // toInt truncates toward zero; e.g. 7550 gives 75.5, stored as 75.
                    4 -> {
                        vbusDataBuilder.fuelLevel = (accums[i + offset] / 100.0).toInt()
                    }
                    6 -> {
                        // e.g. 126 gives gear 1, which also sets parkingBrake to 1; every other
                        // gear sets it to 0.
                        val gear = accums[i + offset] - 125
                        vbusDataBuilder.transCurrentGear = gear
                        if (gear == 1) {
                            vbusDataBuilder.parkingBrake =  1
                        } else {
                            vbusDataBuilder.parkingBrake =  0
                        }
                    }
                    // e.g. 1600 gives 100.0.
                    7 -> {
                        vbusDataBuilder.engineCoolantTempCelsius = (accums[i + offset] / 16.0)
                    }
                    8 -> {
                        vbusDataBuilder.fuelEconomy = (accums[i + offset] / 1000.0)
                    }
                    9 -> {
                        vbusDataBuilder.batteryVoltage = (accums[i + offset] / 1000.0)
                    }
                    // Unlike the odometer and engine hours, the trip values and the other fixed
                    // slots are divided as signed Int values.
                    11 -> {
                        vbusDataBuilder.tripOdometerKm = (accums[i + offset] / 1000.0)
                    }
                    12 -> {
                        vbusDataBuilder.tripFuelUsed =  (accums[i + offset] / 1000.0)
                    }
                    10 -> {
                        // Accumulator 10 is ignored
                    }
                }
            }
        }

        return vbusDataBuilder
    }

    /**
     * Zero yields null, values within ±180 are returned unchanged, and larger ones are divided;
     * e.g. 455000000 gives 45.5 and -1225000000 gives -122.5.
     */
    private fun parseLatOrLon(lat: Double): Double? {
        // Values outside +/-180 are scaled by 1e7
        return when {
            lat == 0.0 -> null
            abs(lat) <= 180 -> lat
            else -> lat / 10000000
        }
    }

    private fun parseVin(builder: VbusData.Builder, msg: String) : VbusData.Builder {
        // Takes the text after the first "VIN:" up to the next NUL character; e.g. "VIN:ABC"
        // followed by a NUL gives ABC. Without a NUL after the marker, the builder's vin is left
        // unchanged.
        if (msg.contains("VIN:")) {
            val startIndex = msg.indexOf("VIN:") + 4
            val containsNull = "\u0000"
            val endIndex = msg.indexOf(containsNull, startIndex)
            if (endIndex >= 0) {
                val vinToProcess = msg.substring(startIndex, endIndex)
                builder.vin = vinToProcess
            }
        }
        return builder

    }

    /**
     * Masks the sign-extended Long to its low 32 bits, so a negative Int maps to 2^32 plus its
     * value.
     */
    private fun Int.toUnsigned() = toLong() and 0xFFFFFFFFL

    companion object {
        /**
         * Start index of the unit number in the RECEIVED_LMD_OTHER_MSG bytes; the end index 7 is
         * fixed at the call.
         */
        private const val OFFSET_UNIT_SERIES = 2
    }
}
