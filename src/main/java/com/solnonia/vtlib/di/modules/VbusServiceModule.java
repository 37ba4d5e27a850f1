/*
 * Supplies the objects the vehicle-bus service is built from, each as a static method that builds
 * one object from the ones it is given. The methods form chains. A started HandlerThread feeds the
 * Handler. The data reader factory feeds the manager factory, and the DVIR helper feeds the
 * processing factory. The Handler, manager factory and processing factory then all feed the core
 * factory. The IUserSession these methods take is of the type providesVtAccount returns, which is
 * the background session of ApplicationState.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.services.service_vbus.VbusCoreFactory;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;

import kotlinx.coroutines.CoroutineScope;

/**
 * Holds no state and cannot be instantiated because it is abstract; every method is static, so the
 * Dagger factories in this package call it as VbusServiceModule.providesX(...).
 */
public abstract class VbusServiceModule {

    /**
     * Returns whatever getBackgroundSession gives at the moment of the call, so IUserSession
     * consumers get the background session rather than any other session ApplicationState may
     * hold.
     */
    static IUserSession providesVtAccount(ApplicationState applicationState) {
        return applicationState.getBackgroundSession();
    }

    /**
     * Each call creates a new thread named VbusServiceThread at background priority and starts it
     * before returning. Starting here matters: HandlerThread.getLooper returns null while the
     * thread is not alive, so providesHandler could not build a Handler on an unstarted thread.
     */
    static HandlerThread providesHandlerThread() {
        HandlerThread handlerThread = new HandlerThread("VbusServiceThread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        return handlerThread;
    }

    /**
     * Binds the Handler to the thread's Looper, so anything posted through it runs on
     * VbusServiceThread, not on the caller's thread; getLooper waits until the started thread has
     * prepared that Looper.
     */
    static Handler providesHandler(HandlerThread handlerThread) {
        return new Handler(handlerThread.getLooper());
    }

    static VbusDataReaderFactory providesVbusDataReaderFactory(
            Context context,
            VtDevicePreferences devicePreferences,
            IUserSession userSession,
            VbusEvents vbusEvents
    ) {
        return new VbusDataReaderFactory(
                context,
                devicePreferences,
                userSession,
                vbusEvents
        );
    }

    /**
     * Passes its ten arguments to VbusManagerFactory in the same order they arrive; the
     * VbusDataReaderFactory it takes is of the type providesVbusDataReaderFactory builds.
     */
    static VbusManagerFactory providesVbusManagerFactory(
            IUserSession userSession,
            CoroutineScope applicationScope,
            CoroutineDispatcherProvider dispatcherProvider,
            DeviceManagerConnectionStatusDbHelper deviceManagerConnectionStatusDbHelper,
            VtDevicePreferences devicePrefs,
            VbusDataReaderFactory dataReaderFactory,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            EventFactory eventFactory,
            UnidentifiedDriverEvents unidentifiedDriverEvents,
            VbusEvents vbusEvents
    ) {
        return new VbusManagerFactory(
                userSession,
                applicationScope,
                dispatcherProvider,
                deviceManagerConnectionStatusDbHelper,
                devicePrefs,
                dataReaderFactory,
                eldMalfunctionDbHelper,
                eventFactory,
                unidentifiedDriverEvents,
                vbusEvents
        );
    }

    /**
     * Takes 18 dependencies, among them the VbusProcessingDvirHelper built by
     * providesVbusProcessingDvirHelper, and hands all of them, one in altered form, to
     * VbusProcessingFactory.
     */
    static VbusProcessingFactory providesVbusProcessingFactory(
            CoroutineScope applicationScope,
            AssetDbHelper assetDbHelper,
            DeviceManagerConnectionStatusDbHelper deviceManagerConnectionStatusDbHelper,
            CoroutineDispatcherProvider dispatcherProvider,
            VtDevicePreferences devicePrefs,
            DriverHistoryDbHelper driverHistoryDbHelper,
            EldEventActions eldEventActions,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            EventFactory eventFactory,
            ActivityInitializerFactory activityInitializerFactory,
            IntegrationPointsPublisher mIntegrationPointsPublisher,
            SyncHelper syncHelper,
            UnassignedInterEventDao unassignedInterEventDao,
            IUserSession userSession,

            VbusDataDbHelper vbusDataDbHelper,
            VbusProcessingDvirHelper dvirHelper,
            VehicleEvents vehicleEvents,
            VbusEvents vbusEvents
    ) {
        // Arguments go to the constructor in its own order, not the parameter order: devicePrefs
        // and dispatcherProvider trade places, vehicleEvents moves up behind eventFactory, and
        // dvirHelper goes last. The session itself is not passed on; only
        // userSession.getUserPrefs(), read once when this method runs, reaches the factory.
        return new VbusProcessingFactory(
                applicationScope,
                assetDbHelper,
                deviceManagerConnectionStatusDbHelper,
                devicePrefs,
                dispatcherProvider,
                driverHistoryDbHelper,
                eldEventActions,
                eldMalfunctionDbHelper,
                eventFactory,
                vehicleEvents,
                activityInitializerFactory,
                mIntegrationPointsPublisher,
                syncHelper,
                unassignedInterEventDao,
                userSession.getUserPrefs(),
                vbusDataDbHelper,
                vbusEvents,
                dvirHelper
        );
    }

    /**
     * Joins the chains. The manager factory and the processing factory go into the core factory
     * together with the Handler whose thread is VbusServiceThread, SharedPreferences and the
     * session.
     */
    static VbusCoreFactory providesVbusCoreFactory(
            Context context,
            VtDevicePreferences devicePrefs,
            Handler handler,
            SharedPreferences sharedPreferences,
            IUserSession userSession,
            VbusManagerFactory vbusManagerFactory,
            VbusProcessingFactory vbusProcessingFactory
    ) {
        return new VbusCoreFactory(
                context,
                devicePrefs,
                handler,
                sharedPreferences,
                userSession,
                vbusManagerFactory,
                vbusProcessingFactory
        );
    }

    /**
     * Builds the DVIR helper from account, device, coroutine and event dependencies. It takes
     * ApplicationState itself rather than the IUserSession drawn from it, and its result is one of
     * the inputs of providesVbusProcessingFactory.
     */
    static VbusProcessingDvirHelper providesVbusProcessingDvirHelper(
            AccountPropertyUtil acctPropUtil,
            Context appContext,
            CoroutineScope applicationScope,
            ApplicationState applicationState,
            VtDevicePreferences devicePrefs,
            CoroutineDispatcherProvider dispatcherProvider,
            EventFactory eventFactory,
            ActivityInitializerFactory activityInitializerFactory
    ) {
        return new VbusProcessingDvirHelper(
                acctPropUtil,
                appContext,
                applicationScope,
                applicationState,
                devicePrefs,
                dispatcherProvider,
                eventFactory,
                activityInitializerFactory
        );
    }
}
