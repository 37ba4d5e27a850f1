/*
 * Declares the Dagger bindings that build the app's shared services, event streams, PDF creators
 * and view models from Context and other bindings in the component. Most methods are @Singleton,
 * so the component builds each object once and every consumer shares it; unscoped ones such as
 * AccountCreator, BorderCrossingUtil, ParserUtils, EldEventActions and the view models are built
 * anew for each injection. Dependencies fan out from a small root: CoroutineDispatcherProvider
 * feeds the application CoroutineScope, which feeds the four event holders, which feed
 * EventFactory and the utilities, which in turn feed ApplicationState and the view models. The
 * mutual need between EquipmentUtil and DriverDailyUtil is resolved by injecting a Provider that
 * only resolves when get() is called. View models are collected into a class-keyed map of
 * Providers that VtViewModelFactory receives.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkerFactory;

import coil.ImageLoader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.datatransfer.transfer.CanEmailTransferViewModel;
import com.solnonia.drivertraq.dialogs.DriverLogFormViewModel;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralViewModel;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationViewModel;
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialogViewModel;
import com.solnonia.drivertraq.driver_documents.DriverDocumentViewModel;
import com.solnonia.drivertraq.util.AnnotationUtil;
import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.drivertraq.util.DefaultCredentialValidator;
import com.solnonia.drivertraq.viewlog.LogFragmentViewModel;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hvat.main_activity.SplashFragmentViewModel;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailViewModel;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesViewModel;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.coroutine.DefaultCoroutineDispatcherProvider;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.di.factories.VtViewModelFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.CanUnidentifiedOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.rxjava.DefaultSchedulerProvider;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.work.VtWorkerFactory;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import dagger.MapKey;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;
import javax.inject.Singleton;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

import okhttp3.OkHttpClient;

@Module
public abstract class AppModule {

    /**
     * Singleton holding app-wide state, and building it pulls in a large part of the graph:
     * UserSessionFactory brings HosAlgUpdateManagerFactory, while AppUtils, DriverDailyUtil and
     * IntegrationPointsPublisher each need EquipmentUtil and EventFactory. DvirUtil takes
     * Provider<ApplicationState> instead, so it does not force this object into existence when
     * DvirUtil itself is built.
     */
    @Provides
    @Singleton
    static ApplicationState providesApplicationState(Context context, AccountPropertyApiRequest accountPropertyApiRequest,
                                                     AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, CoroutineScope coroutineScope,
                                                     CoroutineDispatcherProvider coroutineDispatcherProvider, AppUtils appUtils, AssetStatusUtil assetStatusUtil,
                                                     DriverDailyUtil driverDailyUtil, DriverHistoryDbHelper driverHistoryDbHelper, EquipmentUtil equipmentUtil,
                                                     EventFactory eventFactory, FirebaseCrashlytics firebaseCrashlytics, IntegrationPointsPublisher integrationPointsPublisher,
                                                     LoggedInUserDbHelper loggedInUserDbHelper, SharedPreferences applicationPreferences, SyncHelper syncHelper,
                                                     UserDbHelper userDbHelper, UserSessionFactory userSessionFactory, VehicleEvents vehicleEvents,
                                                     VbusEvents vbusEvents, VtDevicePreferences vtDevicePreferences)
    {
        // The SharedPreferences passed here is the default preferences object from
        // providesApplicationPreferences, since that is the only SharedPreferences binding in this
        // module, and it is the same instance VtDevicePreferences wraps.
        return new ApplicationState(
                context,
                accountPropertyApiRequest,
                accountGeneral,
                accountPropertyUtil,
                coroutineScope,
                coroutineDispatcherProvider,
                appUtils,
                assetStatusUtil,
                driverDailyUtil,
                driverHistoryDbHelper,
                equipmentUtil,
                eventFactory,
                firebaseCrashlytics,
                integrationPointsPublisher,
                loggedInUserDbHelper,
                applicationPreferences,
                syncHelper,
                userDbHelper,
                userSessionFactory,
                vehicleEvents,
                vbusEvents,
                vtDevicePreferences
        );
    }

    /**
     * Being the only SharedPreferences binding here, every injected SharedPreferences resolves to
     * this one; Dagger rejects a second unqualified SharedPreferences binding, so another
     * preferences file would need a qualifier annotation to coexist with it.
     */
    @Provides
    @Singleton
    static SharedPreferences providesApplicationPreferences(Context context) {
        // getDefaultSharedPreferences returns the preferences file Android names after the
        // package, so this object, ApplicationState and VtDevicePreferences all read and write the
        // same file.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Binds the CoroutineDispatcherProvider interface to DefaultCoroutineDispatcherProvider. The
     * application CoroutineScope, the event holders, SyncHelper, ImageLoader and many utilities
     * take their dispatchers from this single instance, so replacing this binding redirects all of
     * them together.
     */
    @Provides
    @Singleton
    static CoroutineDispatcherProvider provideCoroutineDispatcherProvider() {
        return new DefaultCoroutineDispatcherProvider();
    }

    /**
     * Binds the SchedulerProvider interface to DefaultSchedulerProvider; within this module
     * StateBoundariesUtil is its only consumer.
     */
    @Provides
    @Singleton
    static SchedulerProvider provideSchedulerProvider() {
        return new DefaultSchedulerProvider();
    }

    /**
     * The injected Context's Resources, fetched once and kept for the component's lifetime;
     * UserSessionFactory receives this instance, while the authenticator, ParserUtils and
     * StateBoundariesUtil reach their resources through Context directly.
     */
    @Provides
    @Singleton
    static Resources providesResources(Context context) {
        return context.getResources();
    }

    /**
     * Singleton that a large share of providers here depend on; DvirUtil takes it through
     * Provider<AccountPropertyUtil>, so there it is only resolved when DvirUtil calls get(), and
     * that call returns this same shared instance.
     */
    @Provides
    @Singleton
    static AccountPropertyUtil providesAccountPropertyUtil(
            Context context,
            AccountPropertyDbHelper accountPropertyDbHelper,
            FirebaseCrashlytics firebaseCrashlytics,
            Gson gson
    ) {
        return new AccountPropertyUtil(context, accountPropertyDbHelper, firebaseCrashlytics, gson);
    }

    /**
     * AppUtils gets the two VbusEvents streams rather than the VbusEvents holder, so its use of
     * that holder is limited to getVbusConnectionChangedEvents() and getVbusChangedEvents().
     */
    @Provides
    @Singleton
    static AppUtils providesAppUtils(
            Context context,
            CoroutineScope vtScope,
            VtDevicePreferences devicePreferences,
            EquipmentUtil equipmentUtil,
            EventFactory eventFactory,
            FirebaseCrashlytics firebaseCrashlytics,
            VbusEvents vbusEvents
    ) {
        // The constructor order differs from the parameter order: vtScope comes second and
        // firebaseCrashlytics third, so an edit must follow the constructor, not this method's
        // signature.
        return new AppUtils(
                context,
                vtScope,
                firebaseCrashlytics,
                devicePreferences,
                equipmentUtil,
                eventFactory,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Unscoped, so each injection builds a new AccountCreator, although the ApplicationState,
     * SyncHelper, authenticator and other singletons inside it are the shared ones;
     * SplashFragmentViewModel gets a fresh one with every view model it creates.
     */
    @Provides
    static AccountCreator provideAccountCreator(
            Context context,
            AccountGeneral accountGeneral,
            ApplicationState applicationState,
            VtDevicePreferences devicePreferences,
            AccountDetailsApiRequest accountDetailsApiRequest,
            AccountPropertyApiRequest accountPropertyApiRequest,
            MyUserApiRequest myUserApiRequest,
            UserApiRequest userApiRequest,
            UserDbHelper userDbHelper,
            SolnoNiaServerAuthenticator vtAuthenticator,
            SyncHelper syncHelper
    ) {
        return new AccountCreator(
                context,
                accountGeneral,
                applicationState,
                devicePreferences,
                accountDetailsApiRequest,
                accountPropertyApiRequest,
                myUserApiRequest,
                userApiRequest,
                userDbHelper,
                vtAuthenticator,
                syncHelper
        );
    }

    /**
     * The login and EULA paths come from R.string.api_login and R.string.api_accept_eula, resolved
     * once when this singleton is built and held as plain strings afterwards, so a later change in
     * resource configuration is not picked up. CredentialValidator and AccountCreator reuse this
     * same authenticator.
     */
    @Provides
    @Singleton
    static SolnoNiaServerAuthenticator provideAuthenticator(Context context, AppUtils appUtils, OkHttpHelper okHttpHelper) {
        return new SolnoNiaServerAuthenticator(
                appUtils,
                okHttpHelper,
                context.getResources().getString(R.string.api_login),
                context.getResources().getString(R.string.api_accept_eula)
        );
    }

    /**
     * Singleton over the asset helpers, the asset status DAO and the status API request;
     * ApplicationState and BroadcastHandlerFactory share it.
     */
    @Provides
    @Singleton
    static AssetStatusUtil provideAssetStatusUtil(
            Context context,
            AssetDbHelper assetDbHelper,
            AssetStatusDao assetStatusDao,
            AssetStatusApiRequest assetStatusApiRequest,
            CoroutineScope vtScope,
            CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // vtScope moves to the second constructor argument here, ahead of the helpers listed
        // before it in the parameters.
        return new AssetStatusUtil(
                context,
                vtScope,
                assetDbHelper,
                assetStatusDao,
                assetStatusApiRequest,
                coroutineDispatcherProvider
        );
    }

    /**
     * Sits at the top of the PDF chain: it takes PdfCertifiedLogCreator, which takes the CAN
     * output, daily log and DVIR creators, so building this object constructs all of them.
     * DriversWhoHaveDrivenVehicleApiRequest arrives wrapped in a Provider, so that request is only
     * obtained when the utility calls get(), and each call yields a new one unless its binding is
     * scoped.
     */
    @Provides
    @Singleton
    static CanDataTransferUtil providesCanDataTransferUtil(
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            Context context,
            ApplicationState applicationState,
            FirebaseCrashlytics firebaseCrashlytics,
            VtDevicePreferences devicePreferences,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProvider,
            FmcsaApiRequest fmcsaApiRequest,
            PdfCertifiedLogCreator pdfCertifiedLogCreator,
            UserUtils userUtils,
            VbusEvents vbusEvents
    ) {
        // Only the vbus-changed stream is taken from VbusEvents; because this object is a
        // singleton, every CanEmailTransferViewModel instance shares it.
        return new CanDataTransferUtil(
                accountGeneral,
                accountPropertyUtil,
                context,
                applicationState,
                firebaseCrashlytics,
                devicePreferences,
                coroutineDispatcherProvider,
                driversWhoHaveDrivenVehicleApiRequestProvider,
                fmcsaApiRequest,
                pdfCertifiedLogCreator,
                userUtils,
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Singleton built from Context alone; SendEmailViewModel is its only consumer in this module.
     */
    @Provides
    @Singleton
    static EmailUtil providesEmailUtil(Context context) {
        return new EmailUtil(context);
    }

    /**
     * Takes DriverEvents whole but only the two streams of VbusEvents; since both holders are
     * singletons on the shared application scope, every consumer of EventFactory works with
     * streams obtained from the same holder instances.
     */
    @Provides
    @Singleton
    static EventFactory provideEventFactory(
            CoroutineScope vtScope,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            DriverEvents driverEvents,
            VbusEvents vbusEvents
    ) {
        return new EventFactory(
                vtScope,
                coroutineDispatcherProvider,
                driverEvents,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * StateBoundariesUtil takes the SchedulerProvider first and the Resources second; the
     * Resources object is whatever context.getResources() returns when this singleton is built.
     */
    @Provides
    @Singleton
    static StateBoundariesUtil provideStateBoundariesUtil(
            Context context,
            SchedulerProvider  schedulerProvider
    ) {
        return new StateBoundariesUtil(schedulerProvider, context.getResources());
    }

    /**
     * Unscoped, so each consumer gets its own BorderCrossingUtil and, with it, its own
     * ActivityInitializerFactory, which is also unscoped; in the constructor call vtScope precedes
     * applicationState, the reverse of the parameter list.
     */
    @Provides
    static BorderCrossingUtil provideBorderCrossingUtil(
            AccountPropertyUtil accountPropertyUtil,
            ApplicationState applicationState,
            CoroutineScope vtScope,
            VtDevicePreferences devicePreferences,
            DriverDailyUtil driverDailyUtil,
            DriverStatusSender driverStatusSender,
            EventFactory eventFactory,
            ActivityInitializerFactory activityInitializerFactory,
            StateBoundariesUtil stateBoundariesUtil,
            SyncHelper syncHelper
    ) {
        return new BorderCrossingUtil(
                accountPropertyUtil,
                vtScope,
                applicationState,
                devicePreferences,
                driverDailyUtil,
                driverStatusSender,
                eventFactory,
                activityInitializerFactory,
                stateBoundariesUtil,
                syncHelper
        );
    }

    /**
     * Singleton, so the unscoped ActivityInitializerFactory it receives is created once and kept
     * for this instance's whole life; it takes both vbus streams and the TerminalDao.
     */
    @Provides
    @Singleton
    static PositionCoreUtil providePositionCoreUtil(
            Context context,
            CoroutineScope vtScope,
            ApplicationState applicationState,
            AccountPropertyUtil accountPropertyUtil,
            EventFactory eventFactory,
            ActivityInitializerFactory activityInitializerFactory,
            TerminalDao terminalDao,
            VbusEvents vbusEvents
    ) {
        return new PositionCoreUtil(
                context,
                vtScope,
                applicationState,
                accountPropertyUtil,
                eventFactory,
                activityInitializerFactory,
                terminalDao,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Unscoped: each injection resolves R.string.api_media again and builds a new parser. DvirUtil
     * takes it through Provider<ParserUtils>, so every get() there returns a fresh ParserUtils
     * rather than a shared one.
     */
    @Provides
    static ParserUtils provideParserUtils(
            Context context,
            OkHttpHelper okHttpHelper,
            DvirSignatureMediaDbHelper dvirSignatureMediaDbHelper
    ) {
        return new ParserUtils(context.getString(R.string.api_media), okHttpHelper, dvirSignatureMediaDbHelper);
    }

    /**
     * Singleton over UserDbHelper and AccountGeneral only, which keeps it low in the graph;
     * DriverDailyUtil, DvirUtil, the six PDF creators and several view models all share it.
     */
    @Provides
    @Singleton
    static UserUtils providesUserUtils(UserDbHelper userDbHelper, AccountGeneral accountGeneral) {
        return new UserUtils(userDbHelper, accountGeneral);
    }

    /**
     * A singleton, so every provider here that takes devicePreferences works through the same
     * object and the same underlying SharedPreferences.
     */
    @Provides
    @Singleton
    static VtDevicePreferences providesVtDevicePreferences(Context context, SharedPreferences appPreferences) {
        // The package name is passed as its own string argument alongside the default preferences
        // object.
        return new VtDevicePreferences(context, context.getPackageName(), appPreferences);
    }

    /**
     * EquipmentUtil and DriverDailyUtil need each other: DriverDailyUtil takes EquipmentUtil
     * directly, while this method takes Provider<DriverDailyUtil>. Dagger hands over the Provider
     * without building DriverDailyUtil, which breaks the cycle; calling get() on it inside the
     * EquipmentUtil constructor would ask for EquipmentUtil again while it is still being built,
     * so the call has to wait until after construction.
     */
    @Provides
    @Singleton
    static EquipmentUtil providesEquipmentUtil(
            CoroutineScope vtScope,
            AssetDbHelper assetDbHelper,
            DvirFormDbHelper dvirFormDbHelper,
            EventFactory eventFactory,
            SyncHelper syncHelper,
            Provider<DriverDailyUtil> driverDailyUtilLazy,
            VbusEvents vbusEvents
    ) {
        return new EquipmentUtil(
                vtScope,
                assetDbHelper,
                dvirFormDbHelper,
                eventFactory,
                syncHelper,
                driverDailyUtilLazy,
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * DriverDailyUtil takes EquipmentUtil directly, so EquipmentUtil is built first and receives
     * only a Provider for this object.
     */
    @Provides
    @Singleton
    static DriverDailyUtil providesDriverDailyUtil(
            Context context,
            AccountPropertyUtil accountPropertyUtil,
            DriverDailyDbHelper driverDailyDbHelper,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            EquipmentUtil equipmentUtil,
            SyncHelper syncHelper,
            UserUtils userUtils
    ) {
        // The constructor order differs from this method's parameters: equipmentUtil and userUtils
        // come before syncHelper, and driverDailyDbHelper is last.
        return new DriverDailyUtil(
                context,
                accountPropertyUtil,
                equipmentUtil,
                userUtils,
                syncHelper,
                eldMalfunctionDbHelper,
                driverDailyDbHelper
        );
    }

    /**
     * Unscoped, so the system service is looked up again on each injection; NetworkUtils, being a
     * singleton, keeps the one looked up when it was built.
     */
    @Provides
    static ConnectivityManager providesConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Exposes the CredentialValidator interface backed by DefaultCredentialValidator, so anything
     * injecting the interface gets this implementation with the shared authenticator and
     * preferences.
     */
    @Provides
    @Singleton
    static CredentialValidator providesCredentialValidator(
            Context context,
            AccountGeneral accountGeneral,
            VtDevicePreferences devicePreferences,
            UserPreferenceDbHelper userPreferenceDbHelper,
            SolnoNiaServerAuthenticator solnoNiaServerAuthenticator
    ) {
        // The driver PIN preference key is resolved from R.string.key_prefs_driver_pin here and
        // passed in as a string, so the validator does not need a Context of its own.
        String pinKey =  context.getString(R.string.key_prefs_driver_pin);
        return new DefaultCredentialValidator(
                accountGeneral,
                devicePreferences,
                pinKey,
                userPreferenceDbHelper,
                solnoNiaServerAuthenticator
        );
    }

    /**
     * Looked up through getApplicationContext(), unlike ConnectivityManager, so the manager is
     * bound to the application context rather than to whichever Context was injected.
     */
    @Provides
    @Singleton
    static WifiManager providesWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Combines the two network system services; since this provider is a singleton, it holds a
     * single ConnectivityManager for its whole life even though that binding is unscoped.
     */
    @Provides
    @Singleton
    static NetworkUtils providesNetworkUtils(
            ConnectivityManager connectivityManager,
            WifiManager wifiManager
    ) {
        return new NetworkUtils(connectivityManager, wifiManager);
    }

    /**
     * Singleton with the widest set of inputs in the DVIR area. AccountPropertyUtil,
     * ApplicationState, DvirApiRequest and ParserUtils arrive as Providers, so none is built until
     * DvirUtil calls get(); the first two are singletons and return their shared instance, while
     * ParserUtils is unscoped and yields a new parser on every get().
     */
    @Provides
    @Singleton
    static DvirUtil providesDvirUtil(
            Context context,
            UserUtils userUtils,
            SyncHelper syncHelper,
            AssetDbHelper assetDbHelper,
            DvirAreaDbHelper dvirAreaDbHelper,
            DvirDbHelper dvirDbHelper,
            DvirFormDbHelper dvirFormDbHelper,
            DvirPointDbHelper dvirPointDbHelper,
            VtDevicePreferences devicePreferences,
            Provider<AccountPropertyUtil> accountPropertyUtilProvider,
            Provider<ApplicationState> applicationStateProvider,
            AppUtils appUtils,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            Provider<DvirApiRequest> dvirApiRequestProvider,
            Provider<ParserUtils> parserUtilsProvider,
            VbusEvents vbusEvents
    ) {
        // coroutineDispatcherProvider is the fourth constructor argument here, though it is listed
        // much later among the parameters.
        return new DvirUtil(
                context,
                userUtils,
                syncHelper,
                coroutineDispatcherProvider,
                assetDbHelper,
                dvirAreaDbHelper,
                dvirDbHelper,
                dvirFormDbHelper,
                dvirPointDbHelper,
                devicePreferences,
                accountPropertyUtilProvider,
                applicationStateProvider,
                appUtils,
                dvirApiRequestProvider,
                parserUtilsProvider,
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Depends on CanUnidentifiedOutputFilePdfCreator, so that creator is built first; both are
     * singletons, and PdfCertifiedLogCreator reaches this one. It is one of the PDF creators here
     * that receive both vbus streams.
     */
    @Provides
    @Singleton
    static CanOutputFilePdfCreator providesCanOutputFilePdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope vtScope,
            ApplicationState applicationState,
            VtDevicePreferences devicePreferences,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            ImageLoader imageLoader,
            UserUtils userUtils,
            CanUnidentifiedOutputFilePdfCreator canUnidentifiedOutputFilePdfCreator,
            VbusEvents vbusEvents
    ) {
        return new CanOutputFilePdfCreator(
                context,
                appUtils,
                accountPropertyUtil,
                vtScope,
                applicationState,
                devicePreferences,
                coroutineDispatcherProvider,
                driverDailyUtil,
                dvirUtil,
                equipmentUtil,
                imageLoader,
                userUtils,
                canUnidentifiedOutputFilePdfCreator,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Takes the same twelve inputs that CanOutputFilePdfCreator starts with, without the nested
     * creator and without any VbusEvents stream.
     */
    @Provides
    @Singleton
    static CanUnidentifiedOutputFilePdfCreator providesCanUnidentifiedOutputFilePdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope vtScope,
            ApplicationState applicationState,
            VtDevicePreferences devicePreferences,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            ImageLoader imageLoader,
            UserUtils userUtils
    ) {
        return new CanUnidentifiedOutputFilePdfCreator(
                context,
                appUtils,
                accountPropertyUtil,
                vtScope,
                applicationState,
                devicePreferences,
                coroutineDispatcherProvider,
                driverDailyUtil,
                dvirUtil,
                equipmentUtil,
                imageLoader,
                userUtils
        );
    }

    /**
     * Embeds DvirHtmlPdfCreator and, unlike DailyLogPdfCreator, receives the vbus
     * connection-changed stream rather than the vbus-changed stream.
     */
    @Provides
    @Singleton
    static DailyLogHtmlPdfCreator providesDailyLogHtmlPdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope vtScope,
            ApplicationState applicationState,
            VtDevicePreferences devicePreferences,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirHtmlPdfCreator dvirHtmlPdfCreator,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            ImageLoader imageLoader,
            UserUtils userUtils,
            VbusEvents vbusEvents
    ) {
        return new DailyLogHtmlPdfCreator(
                context,
                appUtils,
                accountPropertyUtil,
                vtScope,
                applicationState,
                devicePreferences,
                coroutineDispatcherProvider,
                driverDailyUtil,
                dvirHtmlPdfCreator,
                dvirUtil,
                equipmentUtil,
                imageLoader,
                userUtils,
                vbusEvents.getVbusConnectionChangedEvents()
        );
    }

    /**
     * Built on DvirPdfCreator rather than DvirHtmlPdfCreator; it is the only PDF creator in this
     * module that also takes TerminalDao, and it receives the vbus-changed stream.
     */
    @Provides
    @Singleton
    static DailyLogPdfCreator providesDailyLogPdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope vtScope,
            ApplicationState applicationState,
            VtDevicePreferences devicePreferences,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirPdfCreator dvirPdfCreator,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            ImageLoader imageLoader,
            TerminalDao terminalDao,
            UserUtils userUtils,
            VbusEvents vbusEvents
    ) {
        return new DailyLogPdfCreator(
                context,
                appUtils,
                accountPropertyUtil,
                vtScope,
                applicationState,
                devicePreferences,
                coroutineDispatcherProvider,
                driverDailyUtil,
                dvirPdfCreator,
                dvirUtil,
                equipmentUtil,
                imageLoader,
                terminalDao,
                userUtils,
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Combines the three log-level creators with DvirUtil and EldMalfunctionDbHelper. Because
     * every creator beneath it is a singleton, this object, CanDataTransferUtil and each
     * PdfCertifiedLogViewModel all work with the same creator instances.
     */
    @Provides
    @Singleton
    static PdfCertifiedLogCreator providesPdfCertifiedLogCreator(
            CanOutputFilePdfCreator canOutputFilePdfCreator,
            DailyLogHtmlPdfCreator dailyLogHtmlPdfCreator,
            DailyLogPdfCreator dailyLogPdfCreator,
            DvirUtil dvirUtil,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        return new PdfCertifiedLogCreator(
                canOutputFilePdfCreator,
                dailyLogHtmlPdfCreator,
                dailyLogPdfCreator,
                dvirUtil,
                eldMalfunctionDbHelper,
                coroutineDispatcherProvider
        );
    }

    /**
     * Same twelve inputs as DvirPdfCreator and CanUnidentifiedOutputFilePdfCreator, with no vbus
     * streams; DailyLogHtmlPdfCreator embeds it.
     */
    @Provides
    @Singleton
    static DvirHtmlPdfCreator providesDvirHtmlPdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope vtScope,
            ApplicationState applicationState,
            VtDevicePreferences devicePreferences,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            ImageLoader imageLoader,
            UserUtils userUtils
    ) {
        return new DvirHtmlPdfCreator(
                context,
                appUtils,
                accountPropertyUtil,
                vtScope,
                applicationState,
                devicePreferences,
                coroutineDispatcherProvider,
                driverDailyUtil,
                dvirUtil,
                equipmentUtil,
                imageLoader,
                userUtils
        );
    }

    /**
     * Same inputs as DvirHtmlPdfCreator; DailyLogPdfCreator is its consumer in this module.
     */
    @Provides
    @Singleton
    static DvirPdfCreator providesDvirPdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope vtScope,
            ApplicationState applicationState,
            VtDevicePreferences devicePreferences,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            ImageLoader imageLoader,
            UserUtils userUtils
    ) {
        return new DvirPdfCreator(
                context,
                appUtils,
                accountPropertyUtil,
                vtScope,
                applicationState,
                devicePreferences,
                coroutineDispatcherProvider,
                driverDailyUtil,
                dvirUtil,
                equipmentUtil,
                imageLoader,
                userUtils
        );
    }

    /**
     * Thin singleton over the DeviceManagerConnectionStatusDbHelper binding, the same binding that
     * RemoveAccountTask adds to its set of helpers.
     */
    @Provides
    @Singleton
    static DeviceManagerConnectionStatusUtil providesDeviceManagerConnectionStatusUtil(
            DeviceManagerConnectionStatusDbHelper deviceManagerConnectionStatusDbHelper
    ) {
        return new DeviceManagerConnectionStatusUtil(deviceManagerConnectionStatusDbHelper);
    }

    /**
     * Unscoped, so HistoryChangeDialogViewModel, EventMissingLocationViewModel and
     * LogFragmentViewModel each get a new instance per view model. It is the one consumer here
     * that receives the whole VbusEvents holder rather than individual streams, and the only one
     * taking UnidentifiedDriverEvents.
     */
    @Provides
    static EldEventActions providesEldEventActions(
            Context context,
            CoroutineScope vtScope,
            ApplicationState applicationState,
            FirebaseCrashlytics firebaseCrashlytics,
            VtDevicePreferences devicePreferences,
            DriverDailyUtil driverDailyUtil,
            DriverHistoryDbHelper driverHistoryDbHelper,
            DriverStatusSender driverStatusSender,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            EventFactory eventFactory,
            SyncHelper syncHelper,
            UnidentifiedDriverEvents unidentifiedDriverEvents,
            VbusEvents vbusEvents
    ) {
        return new EldEventActions(
                context,
                vtScope,
                applicationState,
                firebaseCrashlytics,
                devicePreferences,
                driverDailyUtil,
                driverHistoryDbHelper,
                driverStatusSender,
                eldMalfunctionDbHelper,
                eventFactory,
                syncHelper,
                unidentifiedDriverEvents,
                vbusEvents
        );
    }

    /**
     * Wraps the library's FirebaseCrashlytics.getInstance() so it can be injected like any other
     * binding; AccountPropertyUtil, AppUtils, ApplicationState and several others share it.
     */
    @Provides
    @Singleton
    static FirebaseCrashlytics providesFirebaseCrashlytics() {
        return FirebaseCrashlytics.getInstance();
    }

    /**
     * Needed by ApplicationState, HosAlgUpdateManagerFactory and ActivityInitializerFactory;
     * because this is a singleton, every unscoped ActivityInitializerFactory shares the same
     * publisher.
     */
    @Provides
    @Singleton
    static IntegrationPointsPublisher providesIntegrationPointsPublisher(
            Context context,
            EquipmentUtil equipmentUtil,
            VtDevicePreferences devicePreferences
    ) {
        return new IntegrationPointsPublisher(context, equipmentUtil, devicePreferences);
    }

    /**
     * Requesting it forces DvirUtil and EquipmentUtil to exist first, while the Provider-wrapped
     * inputs of DvirUtil stay unresolved.
     */
    @Provides
    @Singleton
    static IntegrationPointsDvirHelper providesIntegrationPointsDvirHelper(
            DvirFormDbHelper dvirFormDbHelper,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil
    ) {
        return new IntegrationPointsDvirHelper(dvirFormDbHelper, dvirUtil, equipmentUtil);
    }

    /**
     * Needs only Context, AccountGeneral, the application scope and the dispatchers, so it can be
     * built early; many utilities, factories and view models in this module share this single
     * instance.
     */
    @Provides
    @Singleton
    static SyncHelper providesSyncHelper(
            Context context,
            AccountGeneral accountGeneral,
            CoroutineScope vtScope,
            CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        return new SyncHelper(context, accountGeneral, vtScope, coroutineDispatcherProvider);
    }

    /**
     * AccountManager.get(context) is Android's accessor for the account service; the singleton is
     * shared by AccountGeneral and VtWorkerFactory.
     */
    @Provides
    @Singleton
    static AccountManager providesAccountManager(Context context) {
        return AccountManager.get(context);
    }

    /**
     * One AccountGeneral over the shared AccountManager; SyncHelper, UserUtils, the credential
     * validator, the worker factory and RemoveAccountTask all depend on it.
     */
    @Provides
    @Singleton
    static AccountGeneral providesAccountGeneral(Context context, AccountManager accountManager) {
        return new AccountGeneral(context, accountManager);
    }

    /**
     * Singleton factory that keeps one ActivityInitializerFactory for its whole life; it receives
     * the event streams already extracted: the vehicle-updated stream from VehicleEvents and both
     * vbus streams.
     */
    @Provides
    @Singleton
    static HosAlgUpdateManagerFactory providesHosAlgUpdateManagerFactory(
            Context context,
            SyncHelper syncHelper,
            AccountPropertyUtil accountPropertyUtil,
            AppUtils appUtils,
            VtDevicePreferences devicePreferences,
            DriverDailyUtil driverDailyUtil,
            DriverHistoryDbHelper driverHistoryDbHelper,
            DriverCalcDbHelper driverCalcDbHelper,
            DriverStatusSender driverStatusSender,
            EventFactory eventFactory,
            ActivityInitializerFactory activityInitializerFactory,
            IntegrationPointsPublisher integrationPointsPublisher,
            CoroutineScope vtScope,
            VehicleEvents vehicleEvents,
            VbusEvents vbusEvents,
            UserUtils userUtils
    ) {
        // userUtils moves ahead of the event streams in the constructor call, and here the
        // vbus-changed stream precedes the connection-changed one.
        return new HosAlgUpdateManagerFactory(
                context,
                syncHelper,
                accountPropertyUtil,
                appUtils,
                devicePreferences,
                driverDailyUtil,
                driverHistoryDbHelper,
                driverCalcDbHelper,
                driverStatusSender,
                eventFactory,
                activityInitializerFactory,
                integrationPointsPublisher,
                vtScope,
                userUtils,
                vehicleEvents.getVehicleUpdatedEvents(),
                vbusEvents.getVbusChangedEvents(),
                vbusEvents.getVbusConnectionChangedEvents()
        );
    }

    /**
     * Sits between HosAlgUpdateManagerFactory and ApplicationState: ApplicationState takes this
     * factory, so building ApplicationState also builds the HosAlgUpdateManagerFactory chain with
     * all its helpers.
     */
    @Provides
    @Singleton
    static UserSessionFactory providesUserSessionFactory(
            AccountGeneral accountGeneral,
            UserPreferenceDbHelper userPreferenceDbHelper,
            AccountPropertyUtil accountPropertyUtil,
            Resources resources,
            HosAlgUpdateManagerFactory hosAlgUpdateManagerFactory,
            Context context,
            VtDevicePreferences vtDevicePreferences,
            DriverDailyDbHelper driverDailyDbHelper,
            DvirDbHelper dvirDbHelper,
            EventFactory eventFactory,
            SyncHelper syncHelper,
            UserUtils userUtils,
            VbusEvents vbusEvents,
            CoroutineScope vtScope
    ) {
        // Both vbus streams are passed with the changed stream first, and vtScope is the last
        // argument.
        return new UserSessionFactory(
                accountGeneral,
                userPreferenceDbHelper,
                accountPropertyUtil,
                resources,
                hosAlgUpdateManagerFactory,
                context,
                vtDevicePreferences,
                driverDailyDbHelper,
                dvirDbHelper,
                eventFactory,
                syncHelper,
                userUtils,
                vbusEvents.getVbusChangedEvents(),
                vbusEvents.getVbusConnectionChangedEvents(),
                vtScope
        );
    }

    /**
     * Each of the four event holders takes only the shared application scope and the dispatchers,
     * so they can be built before anything that subscribes to them and all run under the scope's
     * SupervisorJob.
     */
    @Provides
    @Singleton
    static DriverEvents providesDriverEvents(CoroutineScope vtScope, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new DriverEvents(vtScope, coroutineDispatcherProvider);
    }

    /**
     * EldEventActions is the only consumer of this holder in this module.
     */
    @Provides
    @Singleton
    static UnidentifiedDriverEvents providesUnidentifiedDriverEvents(CoroutineScope vtScope, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new UnidentifiedDriverEvents(vtScope, coroutineDispatcherProvider);
    }

    /**
     * Returns the VbusEvents holder itself; most consumers here take getVbusChangedEvents() or
     * getVbusConnectionChangedEvents() from this single instance rather than the holder.
     */
    @Provides
    @Singleton
    static VbusEvents providesVbusEventsFactory(CoroutineScope vtScope, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new VbusEvents(vtScope, coroutineDispatcherProvider);
    }

    /**
     * Consumed here by ApplicationState as a whole and by HosAlgUpdateManagerFactory only through
     * getVehicleUpdatedEvents().
     */
    @Provides
    @Singleton
    static VehicleEvents providesVehicleEventsFactory(CoroutineScope vtScope, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new VehicleEvents(vtScope, coroutineDispatcherProvider);
    }

    /**
     * Unscoped: each injection creates a new factory, though all of them share the singleton
     * VtDevicePreferences and IntegrationPointsPublisher.
     */
    @Provides
    static ActivityInitializerFactory providesActivityInitializerFactory(
            Context context,
            VtDevicePreferences devicePreferences,
            IntegrationPointsPublisher integrationPointsPublisher
    ) {
        return new ActivityInitializerFactory(context, devicePreferences, integrationPointsPublisher);
    }

    /**
     * Unscoped, built anew for each injection from three shared singletons.
     */
    @Provides
    static AnnotationUtil providesAnnotationUtil(
            Context context,
            AccountPropertyUtil accountPropertyUtil,
            VtDevicePreferences devicePreferences
    ) {
        return new AnnotationUtil(context, accountPropertyUtil, devicePreferences);
    }

    /**
     * The one application-wide CoroutineScope, injected as vtScope throughout this module.
     * SupervisorJob(null) creates a root job with no parent, so a failing child coroutine does not
     * cancel its siblings or the scope itself.
     */
    @Provides
    @Singleton
    static CoroutineScope provideApplicationCoroutineScope(CoroutineDispatcherProvider coroutineDispatcherProvider) {
        // The scope's dispatcher is whatever getMain() returns, so launches in vtScope that name
        // no dispatcher run there; nothing in this module cancels the scope.
        return CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(coroutineDispatcherProvider.getMain()));
    }

    /**
     * Singleton lookup of the notification system service, cast to NotificationManager for
     * injection.
     */
    @Provides
    @Singleton
    static NotificationManager provideNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Singleton gathering the asset, user, history and daily-log helpers together with Gson; it
     * takes both vbus streams rather than the holder.
     */
    @Provides
    @Singleton
    static BroadcastHandlerFactory provideBroadcastHandlerFactory(
            Context context,
            ApplicationState applicationState,
            CoroutineScope vtScope,
            AccountPropertyUtil accountPropertyUtil,
            AssetDbHelper assetDbHelper,
            LoggedInUserDbHelper loggedInUserDbHelper,
            EquipmentUtil equipmentUtil,
            EventFactory eventFactory,
            DriverDailyUtil driverDailyUtil,
            DriverHistoryDbHelper driverHistoryDbHelper,
            AppUtils appUtils,
            AssetStatusUtil assetStatusUtil,
            UserUtils userUtils,
            Gson gson,
            SyncHelper syncHelper,
            VbusEvents vbusEvents
    ) {
        return new BroadcastHandlerFactory(
                context,
                applicationState,
                vtScope,
                accountPropertyUtil,
                assetDbHelper,
                loggedInUserDbHelper,
                equipmentUtil,
                eventFactory,
                driverDailyUtil,
                driverHistoryDbHelper,
                appUtils,
                assetStatusUtil,
                userUtils,
                gson,
                syncHelper,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Exposes VtWorkerFactory under WorkManager's WorkerFactory type. It is unscoped, yet the
     * RemoveAccountTask it receives is a singleton, so every VtWorkerFactory shares one task.
     */
    @Provides
    static WorkerFactory providesWorkerFactory(
            AccountGeneral accountGeneral,
            AccountManager accountManager,
            VtDevicePreferences devicePreferences,
            MessagingTokenApiRequest messagingTokenApiRequest,
            MyUserApiRequest myUserApiRequest,
            RemoveAccountTask removeAccountTask,
            VbusDataDbHelper vbusDataDbHelper,
            WebPageCacheInfoDao webPageCacheInfoDao,
            SyncHelper syncHelper,
            CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // syncHelper moves to sixth position in the constructor call, after myUserApiRequest and
        // before removeAccountTask.
        return new VtWorkerFactory(
                accountGeneral,
                accountManager,
                devicePreferences,
                messagingTokenApiRequest,
                myUserApiRequest,
                syncHelper,
                removeAccountTask,
                vbusDataDbHelper,
                webPageCacheInfoDao,
                coroutineDispatcherProvider
        );
    }

    /**
     * Singleton that collects nine database helpers into one set and passes it to the task
     * together with AppDatabase and AccountGeneral.
     */
    @Provides
    @Singleton
    static RemoveAccountTask providesRemoveOldAccountsJob(
            AccountGeneral accountGeneral,
            AppDatabase appDatabase,
            DeviceManagerConnectionStatusDbHelper deviceManagerConnectionStatusDbHelper,
            DriverCalcDbHelper driverCalcDbHelper,
            DriverDailyDbHelper driverDailyDbHelper,
            DriverHistoryDbHelper driverHistoryDbHelper,
            DvirDbHelper dvirDbHelper,
            DvirFormDbHelper dvirFormDbHelper,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            UserPreferenceDbHelper userPreferenceDbHelper,
            VbusDataDbHelper vbusDataDbHelper
    ) {
        // A HashSet keeps no insertion order and drops equal entries, so the task receives the
        // nine helpers in no fixed order; if two parameters ever resolved to equal objects, the
        // set would hold eight.
        Set dbHelpers = new HashSet<>();

        // To include another helper, add a parameter and an add call here; appDatabase is passed
        // separately and never enters the set.
        dbHelpers.add(deviceManagerConnectionStatusDbHelper);
        dbHelpers.add(driverCalcDbHelper);
        dbHelpers.add(driverDailyDbHelper);
        dbHelpers.add(driverHistoryDbHelper);
        dbHelpers.add(dvirDbHelper);
        dbHelpers.add(dvirFormDbHelper);
        dbHelpers.add(eldMalfunctionDbHelper);
        dbHelpers.add(userPreferenceDbHelper);
        dbHelpers.add(vbusDataDbHelper);

        return new RemoveAccountTask(dbHelpers, appDatabase,  accountGeneral);
    }

    @Provides
    @Singleton
    static ImageLoader providesImageLoader(
            Context context,
            OkHttpClient okHttpClient,
            CoroutineDispatcherProvider coroutineDispatcherProvider
    ) {
        // Coil ImageLoader sharing the injected OkHttpClient, so image requests use that client's
        // configuration; crossfade(true) fades images in as they load, and the dispatcher comes
        // from getIo(). As a singleton, every PDF creator uses this one loader.
        ImageLoader.Builder builder = new ImageLoader.Builder(context);
        builder.okHttpClient(okHttpClient);
        builder.crossfade(true);
        builder.dispatcher(coroutineDispatcherProvider.getIo());
        return builder.build();
    }

    @Provides
    @Singleton
    static ViewModelProvider.Factory providesViewModelFactory(
            Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModels
    ) {
        return new VtViewModelFactory(viewModels);
    }

    @MapKey
    private @interface ViewModelKey {
        Class<? extends ViewModel> value();
    }

    /**
     * context goes before vtScope in the constructor call, though the parameters list them the
     * other way round.
     */
    @Provides
    @IntoMap
    @ViewModelKey(SendEmailViewModel.class)
    static ViewModel providesSendEmailViewModel(
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope vtScope,
            Context context,
            ApplicationState applicationState,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            EmailUtil emailUtil,
            OkHttpHelper okHttpHelper,
            UserUtils userUtils
    ) {
        return new SendEmailViewModel(
                accountGeneral,
                accountPropertyUtil,
                context,
                vtScope,
                applicationState,
                coroutineDispatcherProvider,
                emailUtil,
                okHttpHelper,
                userUtils
        );
    }

    /**
     * Receives the ApplicationComponent itself alongside the state, scope, EventFactory and only
     * the vbus-changed stream.
     */
    @Provides
    @IntoMap
    @ViewModelKey(SwitchYardMovesViewModel.class)
    static ViewModel providesSwitchYardMovesViewModel(
            ApplicationComponent appComponent,
            ApplicationState applicationState,
            CoroutineScope vtScope,
            EventFactory eventFactory,
            VbusEvents vbusEvents
    ) {
        return new SwitchYardMovesViewModel(appComponent, applicationState, vtScope, eventFactory, vbusEvents.getVbusChangedEvents());
    }

    /**
     * Reaches the PDF chain through the singleton CanDataTransferUtil, so creating this view model
     * builds no new creators; context is the second constructor argument.
     */
    @Provides
    @IntoMap
    @ViewModelKey(CanEmailTransferViewModel.class)
    static ViewModel providesCanEmailTransferViewModel(
            AccountGeneral accountGeneral,
            ApplicationState applicationState,
            CoroutineScope vtScope,
            Context context,
            CanDataTransferUtil canDataTransferUtil,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            DriverHistoryDbHelper driverHistoryDbHelper,
            NetworkUtils networkUtils,
            UserUtils userUtils
    ) {
        return new CanEmailTransferViewModel(
                accountGeneral,
                context,
                vtScope,
                applicationState,
                canDataTransferUtil,
                coroutineDispatcherProvider,
                driverHistoryDbHelper,
                networkUtils,
                userUtils
        );
    }

    /**
     * applicationState itself is not passed on: the view model receives only the foreground
     * session read when it is created.
     */
    @Provides
    @IntoMap
    @ViewModelKey(CanOffDutyDeferralViewModel.class)
    static ViewModel providesOffDutyDeferralViewModel(
            ApplicationState applicationState,
            DriverDailyUtil driverDailyUtil,
            EventFactory eventFactory,
            CoroutineScope vtScope,
            VbusEvents vbusEvents
    ) {
        // getForegroundSession() runs each time a view model is created, because this binding is
        // unscoped; if ApplicationState later returns a different session, this instance keeps the
        // one it was given.
        return new CanOffDutyDeferralViewModel(
                eventFactory,
                driverDailyUtil,
                applicationState.getForegroundSession(),
                vbusEvents.getVbusChangedEvents(),
                vtScope
        );
    }
    

    /**
     * The foreground session is again captured at creation, and since EldEventActions is unscoped
     * each view model gets its own; the constructor takes eldEventActions and eventFactory
     * directly after context.
     */
    @Provides
    @IntoMap
    @ViewModelKey(HistoryChangeDialogViewModel.class)
    static ViewModel providesHistoryChangeDialogViewModel(
            Context context,
            ApplicationState applicationState,
            DriverDailyUtil driverDailyUtil,
            AccountPropertyUtil accountPropertyUtil,
            EldEventActions eldEventActions,
            EquipmentUtil equipmentUtil,
            StateBoundariesUtil stateBoundariesUtil,
            SyncHelper syncHelper,
            VtDevicePreferences devicePreferences,
            EventFactory eventFactory,
            CoroutineScope vtScope,
            VbusEvents vbusEvents
    ) {
        return new HistoryChangeDialogViewModel(
                context,
                eldEventActions,
                eventFactory,
                devicePreferences,
                driverDailyUtil,
                accountPropertyUtil,
                equipmentUtil,
                stateBoundariesUtil,
                syncHelper,
                vbusEvents.getVbusChangedEvents(),
                applicationState.getForegroundSession(),
                vtScope
        );
    }

    /**
     * The smallest view model binding: the foreground session captured at creation, the shared
     * scope and DriverDailyDocumentDao.
     */
    @Provides
    @IntoMap
    @ViewModelKey(DriverDocumentViewModel.class)
    static ViewModel providesDriverDocumentListViewModel(
            ApplicationState applicationState,
            DriverDailyDocumentDao driverDailyDocumentDao,
            CoroutineScope vtScope
    ) {
        return new DriverDocumentViewModel(
                applicationState.getForegroundSession(),
                vtScope,
                driverDailyDocumentDao
        );
    }

    /**
     * Passes only the vbus-changed stream and the foreground session read at creation, with
     * vtScope last.
     */
    @Provides
    @IntoMap
    @ViewModelKey(DriverLogFormViewModel.class)
    static ViewModel providesDriverLogFormDialogViewModel(
            Context context,
            DriverDailyUtil driverDailyUtil,
            EventFactory eventFactory,
            VbusEvents vbusEvents,
            ApplicationState applicationState,
            CoroutineScope vtScope
    ) {
        return new DriverLogFormViewModel(
                context,
                driverDailyUtil,
                eventFactory,
                vbusEvents.getVbusChangedEvents(),
                applicationState.getForegroundSession(),
                vtScope
        );
    }

    /**
     * Like SwitchYardMovesViewModel it receives the ApplicationComponent, here named
     * daggerAppComponent, plus its own EldEventActions instance.
     */
    @Provides
    @IntoMap
    @ViewModelKey(EventMissingLocationViewModel.class)
    static ViewModel providesEventMissingLocationViewModel(
            Context context,
            ApplicationComponent daggerAppComponent,
            EldEventActions eldEventActions,
            ApplicationState applicationState,
            CoroutineScope vtScope
    ) {
        return new EventMissingLocationViewModel(
                context,
                daggerAppComponent,
                eldEventActions,
                applicationState.getForegroundSession(),
                vtScope
        );
    }

    /**
     * The foreground session is the first constructor argument and vtScope the second, ahead of
     * the helpers.
     */
    @Provides
    @IntoMap
    @ViewModelKey(LogFragmentViewModel.class)
    static ViewModel providesLogFragmentViewModel(
            ApplicationState applicationState,
            CoroutineScope vtScope,
            DriverDailyUtil driverDailyUtil,
            DriverStatusSender driverStatusSender,
            EldEventActions eldEventActions,
            EventFactory eventFactory,
            SyncHelper syncHelper,
            VbusEvents vbusEvents
    ) {
        return new LogFragmentViewModel(
                applicationState.getForegroundSession(),
                vtScope,
                driverDailyUtil,
                driverStatusSender,
                eldEventActions,
                eventFactory,
                syncHelper,
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Unlike the dialog view models, it takes ApplicationState whole rather than a session read at
     * creation, and it shares the singleton PdfCertifiedLogCreator with CanDataTransferUtil.
     */
    @Provides
    @IntoMap
    @ViewModelKey(PdfCertifiedLogViewModel.class)
    static ViewModel providesPdfCertifiedLogViewModel(
            ApplicationState applicationState,
            FirebaseCrashlytics firebaseCrashlytics,
            EventFactory eventFactory,
            PdfCertifiedLogCreator pdfCertifiedLogCreator,
            VbusEvents vbusEvents
    ) {
        return new PdfCertifiedLogViewModel(
                applicationState,
                firebaseCrashlytics,
                eventFactory,
                pdfCertifiedLogCreator,
                vbusEvents.getVbusChangedEvents()
        );
    }

    /**
     * Gets a new AccountCreator with each view model because that binding is unscoped;
     * accountCreator is the first constructor argument though it is listed fourth among the
     * parameters.
     */
    @Provides
    @IntoMap
    @ViewModelKey(SplashFragmentViewModel.class)
    static ViewModel providesSplashFragmentViewModel(
            ApplicationState applicationState,
            AccountGeneral accountGeneral,
            UserUtils userUtils,
            AccountCreator accountCreator,
            Context context,
            AccountPropertyUtil accountPropertyUtil,
            UserPreferenceDbHelper userPreferenceDbHelper,
            VtDevicePreferences devicePreferences,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            SyncHelper syncHelper
    ) {
        return new SplashFragmentViewModel(
                accountCreator,
                accountGeneral,
                accountPropertyUtil,
                context,
                applicationState,
                devicePreferences,
                coroutineDispatcherProvider,
                syncHelper,
                userPreferenceDbHelper,
                userUtils
        );
    }
}
