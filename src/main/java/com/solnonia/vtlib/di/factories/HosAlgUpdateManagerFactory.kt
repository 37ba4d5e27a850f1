/*
 * Builds the HOS algorithm update manager for a user session, choosing between two implementations
 * by whether the session belongs to an unidentified driver. The factory holds the shared
 * dependencies (database helpers, sync helper, status sender, event factory, activity initializer
 * factory, application coroutine scope and three vehicle and vbus state flows) and passes the same
 * instances to whichever manager it builds. Each call to create constructs a new manager, and the
 * factory itself keeps no per-session state.
 */
package com.solnonia.vtlib.di.factories

import android.content.Context

import com.solnonia.hos.manager.DriverHosAlgUpdateManager
import com.solnonia.hos.manager.UnidentifiedDriverHosAlgUpdateManager
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.model.IHosAlgUpdateManager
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
 * Every field is passed unchanged into the manager constructors. The StateFlows give each manager
 * the current vehicle and vbus values at once, as well as later updates, from shared streams
 * rather than per-session copies.
 */
class HosAlgUpdateManagerFactory(
    private val context: Context,
    private val syncHelper: SyncHelper,
    private val acctPropUtil: AccountPropertyUtil,
    private val appUtils: AppUtils,
    private val vtDevicePrefs: VtDevicePreferences,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val driverCalcDbHelper: DriverCalcDbHelper,
    private val driverStatusSender: DriverStatusSender,
    private val eventFactory: EventFactory,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    private val applicationScope: CoroutineScope,
    private val userUtils: UserUtils,
    private val vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent>
) {

    fun create(userSession: IUserSession): IHosAlgUpdateManager {
        // The flag is read once here, so the manager type is fixed when the manager is created.
        return if (userSession.isUnidentifiedDriver) {
            // This manager takes the same dependencies as the identified-driver one, but several
            // parameters carry different names (vehicleUpdateEvents, vbusConnectedEvents,
            // driverAlertsUtilFactory, devicePreferences). Named arguments map each field to its
            // parameter explicitly, so a change to either constructor's parameter order cannot
            // shift values between same-typed helpers.
            UnidentifiedDriverHosAlgUpdateManager(
                context = context,
                userSession = userSession,
                acctPropUtil = acctPropUtil,
                appUtils = appUtils,
                driverDailyUtil = driverDailyUtil,
                driverStatusSender = driverStatusSender,
                vehicleUpdateEvents = vehicleUpdatedEvents,
                vbusChangedEvents = vbusChangedEvents,
                vbusConnectedEvents = vbusConnectionChangedEvent,
                eventFactory = eventFactory,
                driverAlertsUtilFactory = activityInitializerFactory,
                integrationPointsPublisher = integrationPointsPublisher,
                devicePreferences = vtDevicePrefs,
                driverCalcDbHelper = driverCalcDbHelper,
                driverHistoryDbHelper = driverHistoryDbHelper,
                syncHelper = syncHelper,
                applicationScope = applicationScope,
                userUtils = userUtils
            )
        } else {
            // Identified drivers get DriverHosAlgUpdateManager, built from the same field set.
            // Only the parameter names differ here, such as devicePrefs and
            // vbusConnectionChangedEvent.
            DriverHosAlgUpdateManager(
                context = context,
                userSession = userSession,
                acctPropUtil = acctPropUtil,
                appUtils = appUtils,
                driverDailyUtil = driverDailyUtil,
                devicePrefs = vtDevicePrefs,
                driverStatusSender = driverStatusSender,
                vehicleUpdatedEvents = vehicleUpdatedEvents,
                vbusChangedEvents = vbusChangedEvents,
                vbusConnectionChangedEvent = vbusConnectionChangedEvent,
                eventFactory = eventFactory,
                activityInitializerFactory = activityInitializerFactory,
                integrationPointsPublisher = integrationPointsPublisher,
                driverCalcDbHelper = driverCalcDbHelper,
                driverHistoryDbHelper = driverHistoryDbHelper,
                syncHelper = syncHelper,
                applicationScope = applicationScope,
                userUtils = userUtils
            )
        }
    }
}
