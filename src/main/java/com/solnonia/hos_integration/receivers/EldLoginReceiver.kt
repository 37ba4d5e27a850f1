/*
 * Handles an ELD login request. go fails with HOS_ERROR_VC_NO_VEHICLE when the session has no
 * selected vehicle. Otherwise it copies the vehicle selection from preferences onto the daily.
 * Then, in the application scope, it creates the login event, runs incremental syncs of the daily
 * and the history, and replies.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Logs the driver in to the ELD of the selected vehicle: today's log takes the vehicle and the
 * attached trailers, the login event is recorded and both are synced. The answer is sent once the
 * login event exists.
 */
class EldLoginReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    appState: ApplicationState,
    private val driverDailyUtil: DriverDailyUtil,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val applicationScope: CoroutineScope,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        if (equipmentUtil.getSelectedVehicle(userSession) == null) {
            sendFailure(ResultCode.HOS_ERROR_VC_NO_VEHICLE, "The driver is not connected to a vehicle")
            return
        }

        // This runs synchronously before the coroutine, so the vehicle update is done before the
        // login event is created and the daily is synced.
        driverDailyUtil.updateDriverDailyVehiclesFromPref(userSession)

        // The vbus data is read once, at request time, so the login event gets the vehicle data of
        // that moment even if the coroutine runs later.
        val vbusData = VtApplication.instance.appComponent.vbusEvents.vbusChangedEvents.value.vbusData
        // The application scope is not tied to this receiver, so the event, syncs and reply
        // continue after go returns.
        applicationScope.launch {
            eventFactory.createDriverEldLoginEvent(userSession, vbusData, RDateTime.now(), false)
            syncHelper.syncDriverDaily(SyncRequestType.INCREMENTAL_SYNC, userSession)
            syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
            sendSuccess()
        }
    }
}
