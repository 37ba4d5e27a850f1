/*
 * Builds the service layer's shared objects from one another: a started background HandlerThread
 * and a Handler on its looper, the background user session and its preferences, the service cores
 * and the ELD compliance tests. Each static method takes its dependencies as parameters and calls
 * a constructor. Many methods pass on only the needed event streams from VbusEvents, or the one
 * stream from DriverEvents, rather than the whole aggregator. Most cores and tests take a Handler,
 * the type providesHandler returns. PositionCore takes the PositionComplianceTest built here, and
 * MalfunctionCore takes a Set of IComplianceTest. Constructor argument order often differs from a
 * method's parameter order, so any constructor change has to be mirrored position by position
 * here.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.compliance_tests.DataRecordingComplianceTest_a;
import com.solnonia.vtlib.compliance_tests.DataTransferComplianceTest;
import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest;
import com.solnonia.vtlib.compliance_tests.PowerComplianceTest_b;
import com.solnonia.vtlib.compliance_tests.SynchronizationComplianceTest_c;
import com.solnonia.vtlib.compliance_tests.UnidentifiedDriverComplianceTest_c;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore;
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore;
import com.solnonia.vtlib.services.service_position.PositionCore;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.services.service_violation.DriverViolationCore;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

/**
 * The class is abstract and has only static methods, so it is never instantiated. Factories call
 * these methods directly by class name, as VtServiceModule_ProvidesCargoSecurementCoreFactory does
 * for the cargo securement core.
 */
public abstract class VtServiceModule {

    /**
     * The thread must be started before it is returned. HandlerThread.getLooper() returns null for
     * a thread that is not alive, and new Handler(null) in providesHandler would then throw.
     */
    static HandlerThread providesHandlerThread() {
        HandlerThread handlerThread = new HandlerThread("VtServiceThread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        return handlerThread;
    }

    static Handler providesHandler(
            HandlerThread thread
    ) {
        // For a started HandlerThread, getLooper() waits until that thread has prepared its
        // looper. The resulting Handler therefore runs posted messages and runnables on
        // VtServiceThread, not on the caller's thread.
        return new Handler(thread.getLooper());
    }

    static IUserSession providesVtAccount(ApplicationState appState) {
        // The session comes from getBackgroundSession. providesUserPrefs below reads preferences
        // from whichever IUserSession it receives, so wiring it to this session ties both values
        // to that same session.
        return appState.getBackgroundSession();
    }

    static IUserPreferenceUtil providesUserPrefs(IUserSession vtAccount) {
        return vtAccount.getUserPrefs();
    }

    static CargoSecurementCore providesCargoSecurementCore(
            Context context,
            VtDevicePreferences vtDevicePreferences,
            SharedPreferences sharedPrefs,
            IUserSession vtAccount,
            ActivityInitializerFactory activityInitializerFactory,
            DriverEvents driverEvents,
            Handler workerHandler
    ) {
        // Only the cargo securement stream is taken out of DriverEvents, so the core sees no other
        // driver stream. The worker Handler is the last constructor argument.
        return new CargoSecurementCore(context, vtDevicePreferences, sharedPrefs, vtAccount, activityInitializerFactory, driverEvents.getCargoSecurementEvents(), workerHandler);
    }

    static DriverStatusCore providesDriverStatusCore(
            Context context,
            AccountPropertyUtil accountPropertyUtil,
            VtDevicePreferences prefs,
            DriverStatusSender driverStatusSender,
            SharedPreferences sharedPrefs,
            IUserSession account,
            VbusEvents vbusEvents,
            Handler workerHandler
    ) {
        // Only the vbus connection-changed stream is passed on; this core is not given the vbus
        // data-changed stream that most other consumers here receive.
        return new DriverStatusCore(context, accountPropertyUtil, prefs, driverStatusSender, sharedPrefs, account, vbusEvents.getVbusConnectionChangedEvents(), workerHandler);
    }

    static DriverViolationCore providesDriverViolationCore(
            Context context,
            Handler workerHandler,
            IUserSession vtAccount,
            VtDevicePreferences prefs,
            SharedPreferences sharedPrefs
    ) {
        return new DriverViolationCore(context, workerHandler, vtAccount, prefs, sharedPrefs);
    }

    static CanPersonalConveyanceCore providesPersonalConveyanceCore(
            Context context,
            CoroutineScope applicationScope,
            ActivityInitializerFactory activityInitializerFactory,
            VtDevicePreferences prefs,
            SharedPreferences sharedPrefs,
            IUserSession account,
            Handler workerHandler,
            VbusEvents vbusEvents
    ) {
        // applicationScope is the second parameter but the first constructor argument, ahead of
        // activityInitializerFactory and context. The two vbus streams go in data-changed then
        // connection-changed order, the reverse of the compliance tests below; if both streams
        // share a type, a swap would still compile.
        return new CanPersonalConveyanceCore(applicationScope, activityInitializerFactory, context, prefs, sharedPrefs, account, workerHandler, vbusEvents.getVbusChangedEvents(), vbusEvents.getVbusConnectionChangedEvents());
    }

    static PositionCore providesEldPositionCore(
            ApplicationState appState,
            Context context,
            Handler workerHandler,
            IUserSession account,
            EldMalfunctionDbHelper eldMalfDbHelper,
            VtDevicePreferences prefs,
            SharedPreferences sharedPrefs,
            BorderCrossingUtil borderCrossingUtil,
            PositionComplianceTest positionComplianceTest,
            PositionCoreUtil positionCoreUtil,
            UserUtils userUtils,
            SyncHelper syncHelper,
            VehicleEvents vehicleEvents,
            VbusEvents vbusEvents,
            CoroutineScope applicationScope,
            CoroutineDispatcherProvider dispatcherProvider
    ) {
        // applicationScope and dispatcherProvider, the last two parameters, go in second and
        // third. syncHelper goes last, after the vehicle-updated, connection-changed and
        // data-changed streams in that order. The PositionComplianceTest arrives as its concrete
        // type, which is why providesPositionComplianceTest does not return IComplianceTest.
        return new PositionCore(
                appState,
                applicationScope,
                dispatcherProvider,
                context,
                workerHandler,
                account,
                eldMalfDbHelper,
                prefs,
                sharedPrefs,
                borderCrossingUtil,
                positionComplianceTest,
                positionCoreUtil,
                userUtils,
                vehicleEvents.getVehicleUpdatedEvents(),
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents(),
                syncHelper
        );
    }

    static MalfunctionCore providesEldMalfunctionCore(
            Context context,
            Handler workerHandler,
            IUserSession account,
            Set<IComplianceTest> complianceTests,
            VtDevicePreferences prefs,
            SharedPreferences sharedPrefs
    ) {
        // MalfunctionCore receives the whole set of compliance tests as one collection, rather
        // than single tests like PositionCore does.
        return new MalfunctionCore(context, workerHandler, account, complianceTests, prefs, sharedPrefs);
    }

    static IComplianceTest providesDataRecordingComplianceTest_a(
            IUserSession vtAccount,
            Handler workerHandler,
            EldMalfunctionDbHelper eldMalfDbHelper,
            VtDevicePreferences prefs,
            SyncHelper syncHelper,
            VbusEvents vbusEvents,
            CoroutineScope applicationScope
    ) {
        // applicationScope, the last parameter, becomes the first argument. The connection-changed
        // stream comes before the data-changed stream, the same order used by every compliance
        // test built below.
        return new DataRecordingComplianceTest_a(applicationScope, vtAccount, workerHandler, eldMalfDbHelper, prefs, syncHelper, vbusEvents.getVbusConnectionChangedEvents(), vbusEvents.getVbusChangedEvents());
    }

    static IComplianceTest providesDataTransferComplianceTest(
            AccountPropertyUtil accountPropUtil,
            VtDevicePreferences prefs,
            CanDataTransferUtil canDataTransferUtil,
            CoroutineDispatcherProvider dispatcherProvider,
            IUserSession vtAccount,
            FmcsaApiRequest fmcsaApiRequest,
            NetworkUtils networkUtils,
            EldMalfunctionDbHelper eldMalfDbHelper,
            Handler workerHandler,
            SyncHelper syncHelper,
            VbusEvents vbusEvents,
            CoroutineScope applicationScope
    ) {
        // This constructor takes its arguments in a different order from this method's parameters:
        // accountPropUtil, then canDataTransferUtil before prefs, and dispatcherProvider ahead of
        // eldMalfDbHelper. Edits must follow the constructor's order, not this list.
        return new DataTransferComplianceTest(
                applicationScope,
                accountPropUtil,
                canDataTransferUtil,
                prefs,
                dispatcherProvider,
                eldMalfDbHelper,
                fmcsaApiRequest,
                networkUtils,
                vtAccount,
                workerHandler,
                syncHelper,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Returns the concrete type so providesEldPositionCore can receive it. Unlike the other
     * compliance tests, it takes ApplicationState and no Handler, and its scope is already the
     * first parameter.
     */
    static PositionComplianceTest providesPositionComplianceTest(
            CoroutineScope applicationScope,
            ApplicationState appState,
            IUserSession vtAccount,
            EldMalfunctionDbHelper eldMalfDbHelper,
            VtDevicePreferences prefs,
            VbusEvents vbusEvents,
            SyncHelper syncHelper
    ) {
        return new PositionComplianceTest(
                applicationScope,
                appState,
                vtAccount,
                eldMalfDbHelper,
                prefs,
                syncHelper,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    static IComplianceTest providesPowerComplianceTest_b(
            IUserSession vtAccount,
            Handler workerHandler,
            EldMalfunctionDbHelper eldMalfDbHelper,
            DriverHistoryDbHelper driverHistoryDbHelper,
            VtDevicePreferences prefs,
            SyncHelper syncHelper,
            VbusEvents vbusEvents,
            CoroutineScope applicationScope
    ) {
        // Besides the arguments shared with the other tests, it takes a DriverHistoryDbHelper,
        // passed right after eldMalfDbHelper as in this method's parameter list.
        return new PowerComplianceTest_b(
                applicationScope,
                vtAccount,
                workerHandler,
                eldMalfDbHelper,
                driverHistoryDbHelper,
                prefs,
                syncHelper,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    static IComplianceTest providesSynchronizationComplianceTest_c(
            IUserSession vtAccount,
            Handler workerHandler,
            EldMalfunctionDbHelper eldMalfDbHelper,
            VtDevicePreferences prefs,
            SyncHelper syncHelper,
            VbusEvents vbusEvents,
            CoroutineScope applicationScope
    ) {
        // The arguments follow the same pattern as DataRecordingComplianceTest_a: scope first,
        // then session, Handler, malfunction helper, preferences, sync helper and the two vbus
        // streams.
        return new SynchronizationComplianceTest_c(
                applicationScope,
                vtAccount,
                workerHandler,
                eldMalfDbHelper,
                prefs,
                syncHelper,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    static IComplianceTest providesUnidentifiedDriverComplianceTest_c(
            IUserSession vtAccount,
            Handler workerHandler,
            DriverHistoryDbHelper driverHistoryDbHelper,
            EldMalfunctionDbHelper eldMalfDbHelper,
            VtDevicePreferences prefs,
            SyncHelper syncHelper,
            VbusEvents vbusEvents,
            CoroutineScope applicationScope
    ) {
        // DriverHistoryDbHelper comes before EldMalfunctionDbHelper here, the opposite of
        // PowerComplianceTest_b. In both methods the constructor order matches the parameter
        // order.
        return new UnidentifiedDriverComplianceTest_c(
                applicationScope,
                vtAccount,
                workerHandler,
                driverHistoryDbHelper,
                eldMalfDbHelper,
                prefs,
                syncHelper,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

}
