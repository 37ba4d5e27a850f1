/*
 * Builds VBUS data from PacificTrack telemetry events, which are pushed in through handleData
 * rather than read over a connection of its own. startReader only assigns a fresh builder from
 * initVbusData, and handleData, setFirmwareVersion and setVin all write into that shared
 * vbusDataBuilder. Each event fills engine hours, odometer, RPM, speed, position, heading and the
 * device timestamp. It then passes the builder through processVbusDataBuilder and keeps the one
 * returned. The ignition state from earlier events persists in ignitionOn and decides the RPM of
 * later events.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log

import com.pt.sdk.EventParam
import com.pt.sdk.TelemetryEvent
import com.pt.ws.TrackerInfo
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

class PacificTrackBleDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
) : AbstractVbusDataReader(
    appContext = appContext,
    devicePreferences = devicePreferences,
    userSession = userSession,
    workerHandler = workerHandler,
    selectedVehicle = selectedVehicle,
    managerName = managerName,
    vbusCachedDataObserver = vbusCachedDataObserver,
    vbusDataObserver = vbusDataObserver,
    errorHandler = errorHandler,
    vbusEvents = vbusEvents
){

    /**
     * Stays null until an engine on or off event arrives; after that it keeps the last seen value
     * for all later events.
     */
    private var ignitionOn: Boolean? = null

    override fun startReader() {
        vbusDataBuilder = initVbusData()
    }

    /**
     * All values except latitude and longitude are written on every call, then the builder is
     * processed; per-field timestamps use the local clock, while setTimestamp uses the device's
     * own date and time.
     */
    fun handleData(telemetryEvent: TelemetryEvent){
        if(telemetryEvent.mEvent == EventParam.EV_ENGINE_ON){
            Log.d(getTAG(this),telemetryEvent.mEvent.toString())
            ignitionOn = true
        }

        if(telemetryEvent.mEvent == EventParam.EV_ENGINE_OFF){
            Log.d(getTAG(this),telemetryEvent.mEvent.toString())
            ignitionOn = false
        }

        telemetryEvent.mEngineHours.let {
            vbusDataBuilder.setEngineHours(it.toDouble())
            vbusDataBuilder.setEngineHoursTimestamp(RDateTime.now())
        }

        telemetryEvent.mOdometer.let {
            vbusDataBuilder.setOdometerKm(it.toDouble())
            vbusDataBuilder.setOdometerKmTimestamp(RDateTime.now())
        }

        // A seen ignition event overrides the reported RPM
        val rpm = when(ignitionOn){
            // Example: after EV_ENGINE_ON, an event reporting 0 RPM still yields 400.0; before any
            // ignition event the reported value is used, truncated to whole RPM by toInt.
            true -> 400.0
            false -> 0.0
            null -> telemetryEvent.mRpm.toInt().toDouble()
        }
        vbusDataBuilder.setEngineRpm(rpm)
        vbusDataBuilder.setEngineRpmTimestamp(RDateTime.now())

        telemetryEvent.mVelocity.let {
            vbusDataBuilder.setSpeedKph(it.toDouble())
            vbusDataBuilder.setSpeedKphTimestamp(RDateTime.now())
        }

        telemetryEvent.mGeoloc.let {
            // A coordinate is stored only when it is non-zero and the fix is locked; otherwise
            // this call leaves it unset, while heading is always written.
            if(it.latitude.toDouble() != 0.0 && it.isLocked)
                vbusDataBuilder.setLatitude(it.latitude.toDouble())
            if(it.longitude.toDouble() != 0.0 && it.isLocked)
                vbusDataBuilder.setLongitude(it.longitude.toDouble())
            vbusDataBuilder.setHeading(it.heading.toInt())
        }
        telemetryEvent.mDateTime.let{
            val date = it.date
            val time = it.time
            // The date is read as year from characters 0-3, month from 4-5 and day from 6 on, and
            // the time as two-digit hour, minute and second, so time 093015 gives 9, 30 and 15
            // with milliseconds 0; a shorter string or non-digits throws.
            val year = date.substring(0,4).toInt()
            val month = date.substring(4,6).toInt()
            val day = date.substring(6).toInt()
            val hour = time.substring(0,2).toInt()
            val minutes = time.substring(2,4).toInt()
            val seconds = time.substring(4).toInt()
            vbusDataBuilder.setTimestamp(RDateTime(year, month, day, hour, minutes, seconds, 0))
        }

        // Keeping the returned builder means the next event writes into whatever
        // processVbusDataBuilder handed back.
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }

    /**
     * This method only updates the builder and does not process it itself.
     */
    fun setFirmwareVersion(trackerInfo: TrackerInfo){
        vbusDataBuilder.setFirmwareVersion(trackerInfo.mvi.toString())
    }

    fun setVin(vin: String){
        vbusDataBuilder.setVin(vin)
    }

}
