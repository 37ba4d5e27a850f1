/*
 * Builds the vbus processing object for a selected vehicle. The factory holds dependencies that
 * are injected once, and each call adds the user session, vbus manager and vehicle it is given.
 * create picks telematics-service or stream processing from the vehicle's vbusDevice.
 * createCacheProcessing builds a VbusCacheProcessing that needs no user session and gets only some
 * of the dependencies. The same dependency instances go into every object the factory builds, so
 * any state they keep is shared between those objects.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.vbus.managers.IVbusManager
import kotlinx.coroutines.CoroutineScope

/**
 * Constructor fields live as long as the factory, and every create or createCacheProcessing call
 * hands these same instances to the new processing object.
 */
class VbusProcessingFactory(
    private val applicationScope: CoroutineScope,
    private val assetDbHelper: AssetDbHelper,
    private val connStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    private val devicePrefs: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val eldEventActions: EldEventActions,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val eventFactory: EventFactory,
    private val vehicleEvents: VehicleEvents,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    private val syncHelper: SyncHelper,
    private val unassignedInterEventDao: UnassignedInterEventDao,
    private val userPrefs: IUserPreferenceUtil,
    private val vbusDataDbHelper: VbusDataDbHelper,
    private val vbusEvents: VbusEvents,
    private val vbusProcessingDvirHelper: VbusProcessingDvirHelper
) {

    /**
     * Session, manager and vehicle come in per call, so one factory can serve different sessions
     * and vehicles without being rebuilt.
     */
    fun create(
        userSession: IUserSession, vbusManager: IVbusManager, selectedVehicle: VbusVehicle
    ): AbstractVbusProcessing {
        // Only AMGC, IVGB, XRSRELAY and XRSRELAY_DIRECT get telematics-service processing. Every
        // other vbusDevice value, including any value added to the enum later, falls to the else
        // branch and gets stream processing.
        return when (selectedVehicle.vbusDevice) {
            VbusDevice.AMGC, VbusDevice.IVGB, VbusDevice.XRSRELAY, VbusDevice.XRSRELAY_DIRECT -> {
                // Arguments here are positional, so their order must follow the constructor's
                // parameter order. Two arguments of the same type could be swapped without a
                // compile error. Only this branch gets driverHistoryDbHelper and
                // unassignedInterEventDao.
                VbusTelematicsServiceProcessing(
                    assetDbHelper,
                    applicationScope,
                    connStatusDbHelper,
                    devicePrefs,
                    dispatcherProvider,
                    driverHistoryDbHelper,
                    eldEventActions,
                    eldMalfunctionDbHelper,
                    eventFactory,
                    vehicleEvents,
                    activityInitializerFactory,
                    integrationPointsPublisher,
                    syncHelper,
                    unassignedInterEventDao,
                    userSession,
                    selectedVehicle,
                    vbusEvents,
                    vbusDataDbHelper,
                    vbusManager,
                    vbusProcessingDvirHelper
                )
            }

            else -> {
                // Named arguments make the order free here. Stream processing gets neither
                // driverHistoryDbHelper nor unassignedInterEventDao, and the vehicle goes in as
                // vbusVehicle.
                VbusStreamProcessing(
                    assetDbHelper = assetDbHelper,
                    applicationScope = applicationScope,
                    connStatusDbHelper = connStatusDbHelper,
                    devicePrefs = devicePrefs,
                    dispatcherProvider = dispatcherProvider,
                    eldEventActions = eldEventActions,
                    eldMalfunctionDbHelper = eldMalfunctionDbHelper,
                    eventFactory = eventFactory,
                    vehicleEvents = vehicleEvents,
                    activityInitializerFactory = activityInitializerFactory,
                    integrationPointsPublisher = integrationPointsPublisher,
                    syncHelper = syncHelper,
                    userSession = userSession,
                    vbusVehicle = selectedVehicle,
                    vbusDataDbHelper = vbusDataDbHelper,
                    vbusManager = vbusManager,
                    vbusProcessingDvirHelper = vbusProcessingDvirHelper,
                    vbusEvents = vbusEvents
                )
            }
        }
    }

    /**
     * Unlike create, no user session is passed in, and userPrefs comes from the factory's own
     * field instead.
     */
    fun createCacheProcessing(
        vbusManager: IVbusManager,
        selectedVehicle: VbusVehicle
    ): VbusCacheProcessing {
        // Only the vehicleUpdatedEvents stream is passed, not the whole vehicleEvents object that
        // create hands on.
        return VbusCacheProcessing(
            applicationScope = applicationScope,
            assetDbHelper = assetDbHelper,
            devicePrefs = devicePrefs,
            dispatcherProvider = dispatcherProvider,
            eventFactory = eventFactory,
            selectedVehicle = selectedVehicle,
            userPrefs = userPrefs,
            vehicleUpdatedEvents = vehicleEvents.vehicleUpdatedEvents,
            vbusManager = vbusManager
        )
    }
}
