/*
 * Turns Suntech serial log broadcasts into vehicle-bus data. startReader registers a receiver for
 * the FTDI action, and each log line it receives is prefixed with a timestamp and passed to the
 * worker handler. parseMessage builds a ReportMessage from the line and copies odometer, engine
 * hours, speed, RPM and VIN into the shared builder. It then hands that builder to
 * processVbusDataBuilder. dispose runs the base cleanup and then unregisters the receiver.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler

import com.suntechint.library.SmartBroadcastReceiver
import com.suntechint.library.Utilities
import com.suntechint.library.infrastructure.models.ReportMessage
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

import java.util.Locale

class SuntechSerialDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    vbusVehicle: VbusVehicle,
    managerName: String,
    vbusEvents: VbusEvents,
    cachedDataSubject: Observer<VbusData>,
    dataSubject: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
) : AbstractVbusDataReader(appContext, devicePreferences, userSession, workerHandler, vbusVehicle, managerName, cachedDataSubject, dataSubject, errorHandler, vbusEvents) {

    override fun startReader() {
        // Registration goes through SmartBroadcastReceiver's own register, which dispose reverses
        // with unregister.
        ftdiLogMessageReceiver.register(appContext, IntentFilter("Action_Ftdi_Broadcast"))
    }


    private val ftdiLogMessageReceiver: SmartBroadcastReceiver =
        object : SmartBroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                // The action is checked again even though the filter already limits the receiver
                // to it.
                if ("Action_Ftdi_Broadcast" == intent.action) {
                    // The line becomes timestamp, then " - Log:  ", then the extra; a missing
                    // extra is formatted as "null".
                    val logMessage = String.format(
                        Locale.US, "%1\$s - Log:  %2\$s",
                        Utilities.getTimeStamp(),
                        intent.getStringExtra("log_message")
                    )
                    // Parsing is posted to the worker thread, where the other builder updates run.
                    workerHandler.post {
                        parseMessage(logMessage)
                    }
                }
            }
        }

    private fun parseMessage(logMessage: String) {
        val rm: ReportMessage
        // Only ClassCastException is caught; the message is logged and dropped, and the builder is
        // left unchanged.
        try {
            rm = ReportMessage(logMessage)
        } catch (ex: ClassCastException) {
            CrashUtils.logToDebugFile(SuntechSerialDataReader::class.java.simpleName, "Failed to parse Suntech data $logMessage")
            return
        }

        // Each value gets its own timestamp from a separate now() call, so the timestamps can
        // differ slightly.
        with(vbusDataBuilder) {
            odometerKm = rm.odometer.toDouble()
            odometerKmTimestamp = RDateTime.now()

            engineHours = rm.engineHours.toDouble()
            engineHoursTimestamp = RDateTime.now()

            speedKph = rm.speed.toDouble()
            speedKphTimestamp = RDateTime.now()

            engineRpm = rm.rpm.toDouble()
            engineRpmTimestamp = RDateTime.now()

            vin = rm.vin
        }

        // The builder is replaced with what processVbusDataBuilder returns, so the next message
        // builds on that result.
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }

    override fun dispose() {
        super.dispose()
        ftdiLogMessageReceiver.unregister(appContext)
    }
}
