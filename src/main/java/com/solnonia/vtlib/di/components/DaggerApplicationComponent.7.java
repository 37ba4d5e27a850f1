package com.solnonia.vtlib.di.components;
import android.content.Intent;
import android.content.res.Resources;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursContract$Presenter;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursContract$View;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakContract$Presenter;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog_MembersInjector;
import com.solnonia.drivertraq.dvir.DvirHistoryContract$Presenter;
import com.solnonia.drivertraq.dvir.DvirHistoryContract$View;
import com.solnonia.drivertraq.dvir.DvirHistoryFragment;
import com.solnonia.drivertraq.equipment.manage.EquipmentContract$Presenter;
import com.solnonia.drivertraq.equipment.manage.EquipmentContract$View;
import com.solnonia.drivertraq.equipment.manage.EquipmentFragment;
import com.solnonia.drivertraq.equipment.manage.EquipmentFragment_MembersInjector;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.AuthenticatorContract$Presenter;
import com.solnonia.vtlib.authentication.AuthenticatorContract$View;
import com.solnonia.vtlib.authentication.AuthenticatorFragment;
import com.solnonia.vtlib.authentication.AuthenticatorFragment_MembersInjector;
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog;
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog_MembersInjector;
import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversContract$Presenter;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.modules.AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory;
import com.solnonia.vtlib.di.modules.AuthenticatorFragmentModule_ProvideIntentFactory;
import com.solnonia.vtlib.di.modules.CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory;
import com.solnonia.vtlib.di.modules.DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory;
import com.solnonia.vtlib.di.modules.EquipmentFragmentModule_ProvideEquipmentPresenterFactory;
import com.solnonia.vtlib.di.modules.ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory;
import com.solnonia.vtlib.di.modules.StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory;
import com.solnonia.vtlib.fcm.FcmService;
import com.solnonia.vtlib.fcm.FcmService_MembersInjector;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.sync.AccountPropertySync;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.sync.DriverCalcSync;
import com.solnonia.vtlib.sync.DriverDailyDocumentSync;
import com.solnonia.vtlib.sync.DriverDailySync;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.sync.DvirFormRecordSync;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.sync.DvirSync;
import com.solnonia.vtlib.sync.EldMalfunctionSync;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.sync.UserSync;
import com.solnonia.vtlib.sync.VbusDataSync;
import com.solnonia.vtlib.sync.syncadapter.Sync;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.sync.syncadapter.Sync_MembersInjector;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Root object graph for the application. Each nested *ComponentImpl is a per-screen child graph:
 * it reuses the provider fields held here and adds bindings for one fragment or dialog instance.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {

    private Provider<AssetSync> provideAssetSyncProvider;
    private Provider<CoroutineScope> provideApplicationCoroutineScopeProvider;
    private Provider<FirebaseCrashlytics> providesFirebaseCrashlyticsProvider;
    private Provider<VtDevicePreferences> providesVtDevicePreferencesProvider;
    private Provider<ApplicationState> providesApplicationStateProvider;
    private Provider<LoggedInUserDbHelper> provideLoggedInUserDbHelperProvider;
    private Provider<AppUtils> providesAppUtilsProvider;
    private Provider<UserUtils> providesUserUtilsProvider;
    private Provider<SyncHelper> providesSyncHelperProvider;
    private Provider<AccountPropertySync> provideAccountPropertySyncProvider;
    private Provider<DriverCalcSync> provideDriverCalcSyncProvider;
    private Provider<DriverDailyDocumentSync> provideDriverDailyDocumentSyncProvider;
    private Provider<DriverDailySync> provideDriverDailySyncProvider;
    private Provider<DriverHistorySync> provideDriverHistorySyncProvider;
    private Provider<DvirFormRecordSync> provideDvirFormRecordSyncProvider;
    private Provider<DvirFormTemplateSync> provideDvirFormTemplateSyncProvider;
    private Provider<DvirSync> provideDvirSyncProvider;
    private Provider<EldMalfunctionSync> provideEldMalfuctionSyncProvider;
    private Provider<TerminalSync> provideTerminalSyncProvider;
    private Provider<UserDbHelper> provideUserDbHelperProvider;
    private Provider<UserPreferenceDbHelper> provideUserPreferenceDbHelperProvider;
    private Provider<UserPreferenceSync> provideUserPreferenceSyncProvider;
    private Provider<UserSync> provideUserSyncProvider;
    private Provider<VbusDataSync> provideVbusDataSyncProvider;
    private Provider<AccountGeneral> providesAccountGeneralProvider;
    private Provider<AccountPropertyUtil> providesAccountPropertyUtilProvider;
    private Provider<ActivityInitializerFactory> providesActivityInitializerFactoryProvider;
    private Provider<Resources> providesResourcesProvider;
    /**
     * Self reference handed to each child component. The nested classes are static, so they reach
     * this graph's provider fields only through this explicit reference, not an implicit outer
     * instance.
     */
    private final DaggerApplicationComponent applicationComponent = this;

    /**
     * Fills every injectable member of a Sync and returns the same object. Each dependency is
     * obtained from its provider at the moment of this call, in the order listed. Whether a call
     * returns a shared or a fresh object is decided by how that provider was built, not by this
     * method.
     */
    private Sync injectSync(Sync instance) {
        Sync_MembersInjector.injectAccountPropertySync(instance, provideAccountPropertySyncProvider.get());
        Sync_MembersInjector.injectAssetSync(instance, provideAssetSyncProvider.get());
        Sync_MembersInjector.injectDriverCalcSync(instance, provideDriverCalcSyncProvider.get());
        Sync_MembersInjector.injectDriverDailyDocumentSync(instance, provideDriverDailyDocumentSyncProvider.get());
        Sync_MembersInjector.injectDriverDailySync(instance, provideDriverDailySyncProvider.get());
        Sync_MembersInjector.injectDriverHistorySync(instance, provideDriverHistorySyncProvider.get());
        Sync_MembersInjector.injectDvirFormRecordSync(instance, provideDvirFormRecordSyncProvider.get());
        Sync_MembersInjector.injectDvirFormTemplateSync(instance, provideDvirFormTemplateSyncProvider.get());
        Sync_MembersInjector.injectDvirSync(instance, provideDvirSyncProvider.get());
        Sync_MembersInjector.injectEldMalfunctionSync(instance, provideEldMalfuctionSyncProvider.get());
        Sync_MembersInjector.injectTerminalSync(instance, provideTerminalSyncProvider.get());
        Sync_MembersInjector.injectUserPreferenceSync(instance, provideUserPreferenceSyncProvider.get());
        Sync_MembersInjector.injectUserSync(instance, provideUserSyncProvider.get());
        Sync_MembersInjector.injectVbusDataSync(instance, provideVbusDataSyncProvider.get());
        Sync_MembersInjector.injectAccountGeneral(instance, providesAccountGeneralProvider.get());
        Sync_MembersInjector.injectAcctPropUtils(instance, providesAccountPropertyUtilProvider.get());
        Sync_MembersInjector.injectDevicePrefs(instance, providesVtDevicePreferencesProvider.get());
        Sync_MembersInjector.injectUserDbHelper(instance, provideUserDbHelperProvider.get());
        Sync_MembersInjector.injectUserPrefsDbHelper(instance, provideUserPreferenceDbHelperProvider.get());
        Sync_MembersInjector.injectUserUtils(instance, providesUserUtilsProvider.get());
        Sync_MembersInjector.injectRes(instance, providesResourcesProvider.get());
        return instance;
    }

    /**
     * Fills the FcmService members and returns the same instance. All providers used here must
     * already be assigned before this runs, or the get() calls throw a NullPointerException.
     */
    private FcmService injectFcmService(FcmService instance) {
        FcmService_MembersInjector.injectAccountGeneral(instance, providesAccountGeneralProvider.get());
        FcmService_MembersInjector.injectApplicationScope(instance, provideApplicationCoroutineScopeProvider.get());
        FcmService_MembersInjector.injectAppUtils(instance, providesAppUtilsProvider.get());
        FcmService_MembersInjector.injectAppState(instance, providesApplicationStateProvider.get());
        FcmService_MembersInjector.injectCrashlytics(instance, providesFirebaseCrashlyticsProvider.get());
        FcmService_MembersInjector.injectDevicePrefs(instance, providesVtDevicePreferencesProvider.get());
        FcmService_MembersInjector.injectLoggedInUserDbHelper(instance, provideLoggedInUserDbHelperProvider.get());
        FcmService_MembersInjector.injectActivityInitializerFactory(instance, providesActivityInitializerFactoryProvider.get());
        // The DAO comes from a method on this component rather than from a stored provider field,
        // unlike the other members here.
        FcmService_MembersInjector.injectRequestDataMetricDao(instance, getRequestDataMetricDao());
        FcmService_MembersInjector.injectSyncHelper(instance, providesSyncHelperProvider.get());
        FcmService_MembersInjector.injectUserUtils(instance, providesUserUtilsProvider.get());
        return instance;
    }

    /**
     * Child graph scoped to one AuthenticatorFragment. It is built with the fragment, so a new
     * component means new memoized providers and therefore a new presenter.
     */
    private static final class AuthenticatorFragmentComponentImpl implements AuthenticatorFragmentComponent {
        private final DaggerApplicationComponent applicationComponent;

        private Provider<AuthenticatorFragment> fragmentProvider;
        private Provider<Intent> provideIntentProvider;
        private Provider<AuthenticatorContract$View> bindProvider;
        private Provider<AuthenticatorContract$Presenter> provideAuthenticatorPresenterProvider;

        private AuthenticatorFragmentComponentImpl(DaggerApplicationComponent applicationComponent,
                AuthenticatorFragment fragmentParam) {
            this.applicationComponent = applicationComponent;
            // Must run after applicationComponent is assigned, because initialize reads that
            // component's provider fields.
            initialize(fragmentParam);
        }

        private void initialize(AuthenticatorFragment fragmentParam) {
            // Wraps the existing fragment as a provider. InstanceFactory rejects null, so the
            // fragment must be non-null when this component is created.
            this.fragmentProvider = InstanceFactory.create(fragmentParam);
            // The view contract is bound to the fragment itself. The presenter's view and the
            // fragment being injected are therefore the same object.
            this.bindProvider = DoubleCheck.provider(fragmentProvider);
            // The Intent is derived from the fragment. Memoizing it makes every consumer in this
            // component see a single Intent, even if the fragment's intent later changes.
            this.provideIntentProvider = DoubleCheck.provider(AuthenticatorFragmentModule_ProvideIntentFactory.create(fragmentProvider));
            // Providers, not values, are passed in, so none of the application-level dependencies
            // is resolved until the presenter is first requested. This line must follow the two
            // above; reordering would pass null providers into the factory. DoubleCheck keeps one
            // presenter per component, so repeated inject calls share it.
            this.provideAuthenticatorPresenterProvider = DoubleCheck.provider(AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory.create(applicationComponent.providesApplicationContextProvider, applicationComponent.provideAccountCreatorProvider, applicationComponent.providesAccountGeneralProvider, applicationComponent.providesAccountPropertyApiRequestProvider, applicationComponent.providesAccountPropertyUtilProvider, applicationComponent.providesApplicationStateProvider, bindProvider, this.applicationComponent.provideCoroutineDispatcherProvider, provideIntentProvider));
        }

        @Override
        public void inject(AuthenticatorFragment fragment) {
            injectAuthenticatorFragment(fragment);
        }

        /**
         * The first call here creates the presenter, and with it all of its dependencies.
         */
        private AuthenticatorFragment injectAuthenticatorFragment(AuthenticatorFragment instance) {
            AuthenticatorFragment_MembersInjector.injectApplicationScope(instance, applicationComponent.provideApplicationCoroutineScopeProvider.get());
            AuthenticatorFragment_MembersInjector.injectDispatcherProvider(instance, applicationComponent.provideCoroutineDispatcherProvider.get());
            AuthenticatorFragment_MembersInjector.injectAuthenticatorPresenter(instance, provideAuthenticatorPresenterProvider.get());
            AuthenticatorFragment_MembersInjector.injectDevicePrefs(instance, applicationComponent.providesVtDevicePreferencesProvider.get());
            AuthenticatorFragment_MembersInjector.injectNetworkUtils(instance, applicationComponent.providesNetworkUtilsProvider.get());
            AuthenticatorFragment_MembersInjector.injectOkHttpHelper(instance, applicationComponent.provideOkHttpHelperProvider.get());
            return instance;
        }
    }

    /**
     * Child graph for one CanAdlHoursInputDialog, wired the same way as the authenticator
     * component.
     */
    private static final class CanAdditionalHoursDialogComponentImpl implements CanAdditionalHoursDialogComponent {
        private final DaggerApplicationComponent applicationComponent;

        private Provider<CanAdlHoursInputDialog> fragmentProvider;
        private Provider<AdditionalHoursContract$View> bindsProvider;
        private Provider<AdditionalHoursContract$Presenter> providerAdditionalHoursDialogPresenterProvider;

        private CanAdditionalHoursDialogComponentImpl(DaggerApplicationComponent applicationComponent,
                CanAdlHoursInputDialog fragmentParam) {
            this.applicationComponent = applicationComponent;
            initialize(fragmentParam);
        }

        private void initialize(CanAdlHoursInputDialog fragmentParam) {
            this.fragmentProvider = InstanceFactory.create(fragmentParam);
            // The dialog instance is bound as the presenter's view.
            this.bindsProvider = DoubleCheck.provider(fragmentProvider);
            // The presenter is built lazily on first get() and then kept for the lifetime of this
            // component.
            this.providerAdditionalHoursDialogPresenterProvider = DoubleCheck.provider(CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory.create(bindsProvider, applicationComponent.providesApplicationStateProvider, applicationComponent.providesApplicationContextProvider, applicationComponent.providesEldEventActionsProvider, applicationComponent.provideEventFactoryProvider, applicationComponent.providesVbusEventsFactoryProvider, this.applicationComponent.provideApplicationCoroutineScopeProvider));
        }

        @Override
        public void inject(CanAdlHoursInputDialog inputDialog) {
            injectCanAdlHoursInputDialog(inputDialog);
        }

        private CanAdlHoursInputDialog injectCanAdlHoursInputDialog(CanAdlHoursInputDialog instance) {
            // The only member injected is the presenter, so this line is what triggers its
            // creation.
            CanAdlHoursInputDialog_MembersInjector.injectAdditionalHoursPresenter(instance, providerAdditionalHoursDialogPresenterProvider.get());
            return instance;
        }
    }

    /**
     * Child graph for one EquipmentFragment. The fragment is the presenter's view, and the sync
     * helper is shared with the root graph.
     */
    private static final class EquipmentFragmentComponentImpl implements EquipmentFragmentComponent {
        private final DaggerApplicationComponent applicationComponent;

        private Provider<EquipmentFragment> fragmentProvider;
        private Provider<EquipmentContract$View> bindProvider;
        private Provider<EquipmentContract$Presenter> provideEquipmentPresenterProvider;

        private EquipmentFragmentComponentImpl(DaggerApplicationComponent applicationComponent,
                EquipmentFragment fragmentParam) {
            this.applicationComponent = applicationComponent;
            initialize(fragmentParam);
        }

        private void initialize(EquipmentFragment fragmentParam) {
            this.fragmentProvider = InstanceFactory.create(fragmentParam);
            this.bindProvider = DoubleCheck.provider(fragmentProvider);
            // Same ordering rule applies: bindProvider must be assigned before it is passed here.
            this.provideEquipmentPresenterProvider = DoubleCheck.provider(EquipmentFragmentModule_ProvideEquipmentPresenterFactory.create(bindProvider, applicationComponent.providesApplicationStateProvider, applicationComponent.provideContentResolverProvider, applicationComponent.providesEquipmentUtilProvider, applicationComponent.provideSchedulerProvider, applicationComponent.providesSyncHelperProvider));
        }

        @Override
        public void inject(EquipmentFragment fragment) {
            injectEquipmentFragment(fragment);
        }

        private EquipmentFragment injectEquipmentFragment(EquipmentFragment instance) {
            EquipmentFragment_MembersInjector.injectEquipmentPresenter(instance, provideEquipmentPresenterProvider.get());
            return instance;
        }
    }

    /**
     * Child graph for StartBreakDialog. The dialog is accepted but never bound.
     */
    private static final class StartBreakDialogComponentImpl implements StartBreakDialogComponent {
        private final DaggerApplicationComponent applicationComponent;

        private Provider<StartBreakContract$Presenter> providerStartBreakDialogPresenterProvider;

        /**
         * The dialog parameter is kept only so that creation matches the other child components.
         * Nothing in this component stores it.
         */
        private StartBreakDialogComponentImpl(DaggerApplicationComponent applicationComponent, StartBreakDialog unusedFragment) {
            this.applicationComponent = applicationComponent;
            initialize(unusedFragment);
        }

        private void initialize(StartBreakDialog unusedFragment) {
            // The presenter receives no view binding from this graph; it is built only from
            // application-level providers. It is memoized, so one presenter exists per component
            // instance.
            this.providerStartBreakDialogPresenterProvider = DoubleCheck.provider(StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory.create(applicationComponent.providesApplicationContextProvider, applicationComponent.providesApplicationStateProvider, applicationComponent.provideApplicationCoroutineScopeProvider, applicationComponent.provideEventFactoryProvider, applicationComponent.providesVbusEventsFactoryProvider));
        }

        @Override
        public void inject(StartBreakDialog breakDialog) {
            injectStartBreakDialog(breakDialog);
        }

        private StartBreakDialog injectStartBreakDialog(StartBreakDialog instance) {
            StartBreakDialog_MembersInjector.injectStartBreakPresenter(instance, providerStartBreakDialogPresenterProvider.get());
            return instance;
        }
    }

    /**
     * Child graph for ManageCoDriversDialog. Like the start-break component, it never binds the
     * dialog instance.
     */
    private static final class ManageCoDriversDialogComponentImpl implements ManageCoDriversDialogComponent {
        private final DaggerApplicationComponent applicationComponent;

        private Provider<ManageCoDriversContract$Presenter> providerManageCodriversPresenterProvider;

        private ManageCoDriversDialogComponentImpl(DaggerApplicationComponent applicationComponent,
                ManageCoDriversDialog unusedFragment) {
            this.applicationComponent = applicationComponent;
            initialize(unusedFragment);
        }

        private void initialize(ManageCoDriversDialog unusedFragment) {
            // applicationComponentProvider hands the presenter the root graph itself rather than
            // individual dependencies.
            this.providerManageCodriversPresenterProvider = DoubleCheck.provider(ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory.create(applicationComponent.provideEventFactoryProvider, applicationComponent.providesVbusEventsFactoryProvider, applicationComponent.applicationComponentProvider));
        }

        @Override
        public void inject(ManageCoDriversDialog coDriversDialog) {
            injectManageCoDriversDialog(coDriversDialog);
        }

        private ManageCoDriversDialog injectManageCoDriversDialog(ManageCoDriversDialog instance) {
            ManageCoDriversDialog_MembersInjector.injectManageCoDriverPresenter(instance, providerManageCodriversPresenterProvider.get());
            return instance;
        }
    }

    /**
     * Child graph for one DvirHistoryFragment. The fragment is bound as the presenter's view.
     */
    private static final class DvirHistoryFragmentComponentImpl implements DvirHistoryFragmentComponent {
        private final DaggerApplicationComponent applicationComponent;

        private Provider<DvirHistoryFragment> fragmentProvider;
        private Provider<DvirHistoryContract$View> bindProvider;
        private Provider<DvirHistoryContract$Presenter> provideDvirHistoryPresenterProvider;

        private DvirHistoryFragmentComponentImpl(DaggerApplicationComponent applicationComponent,
                DvirHistoryFragment fragmentParam) {
            this.applicationComponent = applicationComponent;
            initialize(fragmentParam);
        }

        private void initialize(DvirHistoryFragment fragmentParam) {
            this.fragmentProvider = InstanceFactory.create(fragmentParam);
            this.bindProvider = DoubleCheck.provider(fragmentProvider);
            // The presenter takes both a dispatcher provider and the application coroutine scope
            // from the root graph. It is created at most once per component instance.
            this.provideDvirHistoryPresenterProvider = DoubleCheck.provider(DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory.create(applicationComponent.providesApplicationContextProvider, bindProvider, applicationComponent.providesDvirFormHistoryApiRequestProvider, applicationComponent.providesEquipmentUtilProvider, applicationComponent.providesNetworkUtilsProvider, applicationComponent.providesUserUtilsProvider, this.applicationComponent.provideCoroutineDispatcherProvider, this.applicationComponent.provideApplicationCoroutineScopeProvider));
        }
    }
}
