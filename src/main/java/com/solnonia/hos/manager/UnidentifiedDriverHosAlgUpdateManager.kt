/*
 * Gives the unidentified-driver session its records and leaves the rest of the update cycle to
 * AbstractHosAlgUpdateManager. The constructor passes its dependencies up unchanged, and
 * lookupDriverHistories is the only override.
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
import kotlinx.coroutines.flow.StateFlow

/**
 * The HOS algorithm of the unidentified-driver session: the records that the ELD logged while no
 * driver was logged in, on every vehicle. Its algorithm computes no clocks (the rules engine skips
 * them for an unidentified driver), and it sends no driver status on vehicle updates.
 */
class UnidentifiedDriverHosAlgUpdateManager(
    context: Context,
    userSession: IUserSession,
    acctPropUtil: AccountPropertyUtil,
    appUtils: AppUtils,
    driverDailyUtil: DriverDailyUtil,
    driverStatusSender: DriverStatusSender,
    vehicleUpdateEvents: StateFlow<VehicleUpdatedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    vbusConnectedEvents: StateFlow<VbusConnectionChangedEvent>,
    eventFactory: EventFactory,
    driverAlertsUtilFactory: ActivityInitializerFactory,
    integrationPointsPublisher: IntegrationPointsPublisher,
    devicePreferences: VtDevicePreferences,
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
    devicePreferences,
    driverStatusSender,
    eventFactory,
    driverAlertsUtilFactory,
    integrationPointsPublisher,
    driverCalcDbHelper,
    driverHistoryDbHelper,
    syncHelper,
    applicationScope,
    userUtils,
    vbusChangedEvents,
    vbusConnectedEvents
) {

    /**
     * The unidentified driver's records up to now.
     */
    override fun lookupDriverHistories(): List<IDriverHistory> {
        // Records dated in the future are dropped, and a record at the present instant is kept.
        // now is read again for each record, so the cutoff creeps forward during a long scan. The
        // list keeps the order getAll returns.
        return driverHistoryDbHelper.getAll(userServerId)
            .filter { it.eventTime <= RDateTime.now() }
    }
}
