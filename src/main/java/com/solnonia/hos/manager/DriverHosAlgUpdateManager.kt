/*
 * Specializes the shared HOS algorithm manager for the signed-in driver session: histories come
 * from the local history table, and vehicle updates trigger a driver status push. It owns a
 * private coroutine scope, separate from applicationScope. Collection on that scope starts in
 * initializeHosAlg after the base setup, and the scope is cancelled in dispose after the base
 * teardown.
 */
package com.solnonia.hos.manager

import android.content.Context
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.UserUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class DriverHosAlgUpdateManager(
    context: Context,
    val userSession: IUserSession,
    acctPropUtil: AccountPropertyUtil,
    appUtils: AppUtils,
    driverDailyUtil: DriverDailyUtil,
    devicePrefs: VtDevicePreferences,
    val driverStatusSender: DriverStatusSender,
    private val vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent>,
    eventFactory: EventFactory,
    activityInitializerFactory: ActivityInitializerFactory,
    integrationPointsPublisher: IntegrationPointsPublisher,
    driverCalcDbHelper: DriverCalcDbHelper,
    driverHistoryDbHelper: DriverHistoryDbHelper,
    syncHelper: SyncHelper,
    applicationScope: CoroutineScope,
    userUtils: UserUtils,
) : AbstractHosAlgUpdateManager(
    context,
    userSession,
    acctPropUtil,
    appUtils,
    driverDailyUtil,
    devicePrefs,
    driverStatusSender,
    eventFactory,
    activityInitializerFactory,
    integrationPointsPublisher,
    driverCalcDbHelper,
    driverHistoryDbHelper,
    syncHelper,
    applicationScope,
    userUtils,
    vbusChangedEvents,
    vbusConnectionChangedEvent
) {
    /**
     * SupervisorJob keeps a failure in one launched job from cancelling the scope. Once dispose
     * cancels it, the scope cannot be restarted, so any job launched in it afterwards is cancelled
     * at once.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())

    override fun initializeHosAlg() {
        super.initializeHosAlg()

        // A StateFlow hands its current value to a new collector, so a status push happens right
        // after initialization and then on each distinct vehicle update. Only this manager's
        // userSession is sent.
        vehicleUpdatedEvents.onEach {
            driverStatusSender.processDriverStatusUpdates(setOf(userSession), true, true)
        }.launchIn(coroutineScope)
    }

    override fun dispose() {
        super.dispose()
        coroutineScope.cancel()
    }

    /**
     * Entries with an event time later than now are dropped, so future-dated histories never reach
     * the calculation.
     */
    override fun lookupDriverHistories(): List<IDriverHistory> {
        return driverHistoryDbHelper.getAll(userServerId)
            .filter { it.eventTime <= RDateTime.now() }
    }
}
