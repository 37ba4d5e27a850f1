/*
 * Declares the application-wide object graph: the VtApplication that seeds it, the Android system
 * services, the database helpers and Room DAOs, the event streams and the utilities that the rest
 * of the code shares. The dialog components in this document hold one of these and call its
 * getters each time they inject a dialog, so each getter here is the only way those components
 * reach that object. Besides the getters, it fills the injected members of the application, the
 * account-removed receiver, the sync adapter and the FCM service. It also returns builders for
 * child components, and its own Builder creates it from the VtApplication.
 */
package com.solnonia.vtlib.di.components;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.drivertraq.util.AnnotationUtil;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.broadcast_receiver.AccountRemovedReceiver;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.fcm.FcmService;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.Sync;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import kotlinx.coroutines.CoroutineScope;

/**
 * Dependent components such as DaggerAddExceptionDialogComponent call these getters by name.
 * Renaming or removing a getter breaks every component that calls it, even when the object behind
 * it is unchanged.
 */
public interface ApplicationComponent {
    /**
     * Fills the injected members of the application object passed in and returns nothing. It
     * differs from the getters, which hand single objects to other components.
     */
    void inject(VtApplication vtApplication);

    Resources getResources();

    Context getApplicationContext();
    ContentResolver getContentResolver();

    AccountGeneral getAccountGeneral();

    AppUtils getAppUtils();
    ApplicationState getApplicationState();
    VtDevicePreferences getDevicePrefs();
    NetworkUtils getNetworkUtils();

    FirebaseCrashlytics getFirebaseCrashlytics();

    /**
     * Exposed as a single CoroutineScope, so work launched on it is not bound to any one dialog or
     * fragment component.
     */
    CoroutineScope getApplicationScope();
    CoroutineDispatcherProvider getCoroutineDispatcherProvider();

    AssetDbHelper getAssetDbHelper();
    DriverCalcDbHelper getDriverCalcDbHelper();
    DriverDailyDbHelper getDriverDailyDbHelper();
    DriverHistoryDbHelper getDriverHistoryDbHelper();
    UserDbHelper getUserDbHelper();
    DvirDbHelper getDvirDbHelper();
    DvirFormDbHelper getDvirFormDbHelper();
    UserPreferenceDbHelper getUserPreferenceDbHelper();
    EldMalfunctionDbHelper getEldMalfunctionDbHelper();
    DvirPointMediaDbHelper getDvirPointMediaDbHelper();

    /**
     * Room DAOs are exposed next to the provider DbHelpers above. A caller picks the access path
     * by which getter it calls, not through any shared interface.
     */
    AssetStatusDao getAssetStatusDao();

    DriverStatusDao getDriverStatusDao();

    RequestDataMetricDao getRequestDataMetricDao();

    TerminalDao getTerminalDao();

    AccountManager getAccountManager();
    AccountPropertyUtil getAccountPropertyUtil();

    EmailUtil getEmailUtil();
    EquipmentUtil getEquipmentUtil();
    DvirUtil getDvirUtil();

    DriverDailyUtil getDriverDailyUtil();
    UserUtils getUserUtils();

    VbusEvents getVbusEvents();
    DriverEvents getDriverEvents();
    VehicleEvents getVehicleEvents();

    EventFactory getEventFactory();
    EldEventActions getEldEventActions();
    DriverStatusSender getDriverStatusSender();
    DeviceManagerConnectionStatusUtil getDeviceManagerConnectionStatusUtil();

    ActivityInitializerFactory getActivityInitializerFactory();

    RemoveAccountTask getRemoveAccountTask();

    IntegrationPointsPublisher getIntegrationPointsPublisher();
    IntegrationPointsDvirHelper getIntegrationPointsDvirHelper();

    OkHttpHelper getOkHttpHelper();

    SyncHelper getSyncHelper();

    StateBoundariesUtil getStateBoundariesUtil();
    AnnotationUtil getAnnotationUtil();

    /**
     * Each method returns a Builder for a child component. The caller supplies that component's
     * own inputs and calls build() on it. Method names need not match the type they return:
     * additionalHoursDialogComponent returns CanAdditionalHoursDialogComponent.Builder, and
     * countryCycleSelectorDialogComponent returns ZoneCycleSelectorDialogComponent.Builder.
     */
    AuthenticatorFragmentComponent.Builder authenticatorFragmentComponent();
    DvirHistoryFragmentComponent.Builder dvirHistoryFragmentComponent();
    DutyStatusChangeDialogComponent.Builder dutyStatusChangeDialogComponent();
    StartBreakDialogComponent.Builder startBreakDialogComponent();
    CanAdditionalHoursDialogComponent.Builder additionalHoursDialogComponent();
    DriverAuthenticationDialogComponent.Builder driverAuthenticationDialogComponent();
    ZoneCycleSelectorDialogComponent.Builder countryCycleSelectorDialogComponent();
    AuthenticationComponent.Builder authenticationComponent();
    ManageCoDriversDialogComponent.Builder manageCoDriversDialogComponent();
    EquipmentFragmentComponent.Builder equipmentFragmentComponent();

    /**
     * These overloads take objects that are constructed outside this graph. Their fields are
     * filled in after the object already exists, and Java chooses the overload from the argument's
     * static type.
     */
    void inject(AccountRemovedReceiver accountRemovedReceiver);
    void inject(Sync vtSyncAdapter);
    void inject(FcmService fcmService);

    /**
     * Supplies the VtApplication instance the component is made from, then build() returns the
     * finished ApplicationComponent.
     */
    interface Builder {
        Builder app(VtApplication application);

        ApplicationComponent build();
    }
}
