package com.solnonia.vtlib.di.components;

import android.accounts.AccountManager;
import android.os.Handler;
import android.os.HandlerThread;
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog;
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorContract$Presenter;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeContract$Presenter;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeContract$View;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeModel;
import com.solnonia.drivertraq.dvir.DvirHistoryContract$Presenter;
import com.solnonia.drivertraq.dvir.DvirHistoryFragment;
import com.solnonia.drivertraq.dvir.DvirHistoryFragment_MembersInjector;
import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog;
import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog_MembersInjector;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticator;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticator_MembersInjector;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.di.modules.DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory;
import com.solnonia.vtlib.di.modules.DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesHandlerFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesHandlerThreadFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusCoreFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusDataReaderFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusManagerFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusProcessingFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVtAccountFactory;
import com.solnonia.vtlib.di.modules.ZoneCycleSelectorDialogModule_ProviderZoneCycleSelectorPresenterFactory;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.services.service_vbus.VbusCoreFactory;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.services.service_vbus.VbusService;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Root object graph for the application. Subcomponents built from it hold a reference to it and
 * read its provider fields directly, so those fields must be set before any subcomponent is
 * created.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Passed to every subcomponent so nested graphs resolve parent bindings from this one instance
   * rather than building their own.
   */
  private final DaggerApplicationComponent applicationComponent = this;

  /**
   * Declares no providers of its own: every value it injects comes from the parent, so the
   * lifetime of each dependency is whatever the parent's binding gives it.
   */
  private static final class AuthenticationComponentImpl implements AuthenticationComponent {
    private final DaggerApplicationComponent applicationComponent;

    private AuthenticationComponentImpl(DaggerApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    /**
     * Fills the fields of a dialog that has already been created; the instance is never replaced.
     */
    @Override
    public void inject(LoginTaskActivityDialog dialog) {
      injectLoginTaskActivityDialog(dialog);
    }

    @Override
    public void inject(SolnoNiaAuthenticator authenticator) {
      injectSolnoNiaAuthenticator(authenticator);
    }

    /**
     * Each call to get() goes to the parent's providers. Injecting two dialogs therefore shares
     * any parent-scoped objects between them.
     */
    private LoginTaskActivityDialog injectLoginTaskActivityDialog(LoginTaskActivityDialog instance) {
      LoginTaskActivityDialog_MembersInjector.injectAccountCreator(instance, applicationComponent.accountCreator());
      LoginTaskActivityDialog_MembersInjector.injectAccountGeneral(instance, (AccountGeneral) applicationComponent.providesAccountGeneralProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectAcctPropUtils(instance, (AccountPropertyUtil) applicationComponent.providesAccountPropertyUtilProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectApplicationScope(instance, (CoroutineScope) applicationComponent.provideApplicationCoroutineScopeProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectAppUtils(instance, (AppUtils) applicationComponent.providesAppUtilsProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectBroadcastHandlerFactory(instance, (BroadcastHandlerFactory) applicationComponent.provideBroadcastHandlerFactoryProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectCredentialValidator(instance, (CredentialValidator) applicationComponent.providesCredentialValidatorProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectDevicePrefs(instance, (VtDevicePreferences) applicationComponent.providesVtDevicePreferencesProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectDispatcherProvider(instance, (CoroutineDispatcherProvider) applicationComponent.provideCoroutineDispatcherProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectActivityInitializerFactory(instance, (ActivityInitializerFactory) applicationComponent.providesActivityInitializerFactoryProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectLoggedInUserDbHelper(instance, (LoggedInUserDbHelper) applicationComponent.provideLoggedInUserDbHelperProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectNetworkUtils(instance, (NetworkUtils) applicationComponent.providesNetworkUtilsProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectUserPrefsDbHelper(instance, (UserPreferenceDbHelper) applicationComponent.provideUserPreferenceDbHelperProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectUserUtils(instance, (UserUtils) applicationComponent.providesUserUtilsProvider.get());
      return instance;
    }

    /**
     * The account manager, account settings and application state come from the parent graph, so
     * this authenticator works against the same application-wide instances as the rest of the app.
     */
    private SolnoNiaAuthenticator injectSolnoNiaAuthenticator(SolnoNiaAuthenticator instance) {
      SolnoNiaAuthenticator_MembersInjector.injectAccountGeneral(instance, (AccountGeneral) applicationComponent.providesAccountGeneralProvider.get());
      SolnoNiaAuthenticator_MembersInjector.injectAccountManager(instance, (AccountManager) applicationComponent.providesAccountManagerProvider.get());
      SolnoNiaAuthenticator_MembersInjector.injectAppState(instance, (ApplicationState) applicationComponent.providesApplicationStateProvider.get());
      SolnoNiaAuthenticator_MembersInjector.injectSolnoNiaServerAuthenticator(instance, applicationComponent.solnoNiaServerAuthenticator());
      return instance;
    }
  }

  /**
   * Graph for one service instance. Providers wrapped in DoubleCheck live as long as this
   * subcomponent, so a new subcomponent builds a new set of Vbus objects.
   */
  private static final class VbusServiceSubcomponentImpl implements ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    private Provider<IUserSession> providesVtAccountProvider;

    private Provider<HandlerThread> providesHandlerThreadProvider;

    private Provider<Handler> providesHandlerProvider;

    private Provider<VbusDataReaderFactory> providesVbusDataReaderFactoryProvider;

    private Provider<VbusManagerFactory> providesVbusManagerFactoryProvider;

    private Provider<VbusProcessingDvirHelper> providesVbusProcessingDvirHelperProvider;

    private Provider<VbusProcessingFactory> providesVbusProcessingFactoryProvider;

    private Provider<VbusCoreFactory> providesVbusCoreFactoryProvider;

    /**
     * Wiring happens in the constructor, so inject() can be called right away. No object is built
     * until a provider's get() is first called.
     */
    private VbusServiceSubcomponentImpl(DaggerApplicationComponent applicationComponent,
        VbusService vbusServiceArg) {
      this.applicationComponent = applicationComponent;

      initialize(vbusServiceArg);

    }

    /**
     * Order matters. Each create() captures the provider fields it is given at that moment, so
     * every provider must be assigned before the line that passes it on. Moving a line earlier
     * would capture null.
     */
    private void initialize(final VbusService vbusServiceArg) {
      // The account binding is cached per subcomponent. The data reader, manager, processing and
      // core factories below all receive this same provider, so they share one IUserSession.
      this.providesVtAccountProvider = DoubleCheck.provider(VbusServiceModule_ProvidesVtAccountFactory.create(applicationComponent.providesApplicationStateProvider));
      // Cached so that only one HandlerThread exists per subcomponent, whatever the number of
      // Handlers asked for.
      this.providesHandlerThreadProvider = DoubleCheck.provider(VbusServiceModule_ProvidesHandlerThreadFactory.create());
      // Not wrapped in DoubleCheck, so each get() may yield a new Handler. All of them are built
      // from the single cached thread above.
      this.providesHandlerProvider = VbusServiceModule_ProvidesHandlerFactory.create(providesHandlerThreadProvider);
      // Mixes parent-scoped providers with this subcomponent's account provider. The resulting
      // reader factory is cached here, not in the parent.
      this.providesVbusDataReaderFactoryProvider = DoubleCheck.provider(VbusServiceModule_ProvidesVbusDataReaderFactoryFactory.create(applicationComponent.providesApplicationContextProvider, applicationComponent.providesVtDevicePreferencesProvider, providesVtAccountProvider, applicationComponent.providesVbusEventsFactoryProvider));
      // Receives the cached data reader factory, so the manager factory and any direct users of
      // the reader factory see the same instance.
      this.providesVbusManagerFactoryProvider = DoubleCheck.provider(VbusServiceModule_ProvidesVbusManagerFactoryFactory.create(providesVtAccountProvider, applicationComponent.provideApplicationCoroutineScopeProvider, applicationComponent.provideCoroutineDispatcherProvider, applicationComponent.provideDeviceManagerConnectionStatusDbHelperProvider, applicationComponent.providesVtDevicePreferencesProvider, providesVbusDataReaderFactoryProvider, applicationComponent.provideEldMalfunctionDbHelperProvider, applicationComponent.provideEventFactoryProvider, applicationComponent.providesUnidentifiedDriverEventsProvider, applicationComponent.providesVbusEventsFactoryProvider));
      // Assigned before the processing factory on the next line, which captures this provider as
      // one of its inputs.
      this.providesVbusProcessingDvirHelperProvider = DoubleCheck.provider(VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory.create(applicationComponent.providesAccountPropertyUtilProvider, applicationComponent.providesApplicationContextProvider, applicationComponent.provideApplicationCoroutineScopeProvider, applicationComponent.providesApplicationStateProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.provideCoroutineDispatcherProvider, applicationComponent.provideEventFactoryProvider, applicationComponent.providesActivityInitializerFactoryProvider));
      this.providesVbusProcessingFactoryProvider = DoubleCheck.provider(VbusServiceModule_ProvidesVbusProcessingFactoryFactory.create(applicationComponent.provideApplicationCoroutineScopeProvider, applicationComponent.provideAssetDbHelperProvider, applicationComponent.provideDeviceManagerConnectionStatusDbHelperProvider, applicationComponent.provideCoroutineDispatcherProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.provideDriverHistoryDbHelperProvider, applicationComponent.providesEldEventActionsProvider, applicationComponent.provideEldMalfunctionDbHelperProvider, applicationComponent.provideEventFactoryProvider, applicationComponent.providesActivityInitializerFactoryProvider, applicationComponent.providesIntegrationPointsPublisherProvider, applicationComponent.providesSyncHelperProvider, applicationComponent.provideUnassignedInterEventDaoProvider, providesVtAccountProvider, applicationComponent.provideVbusDataDbHelperProvider, providesVbusProcessingDvirHelperProvider, applicationComponent.providesVehicleEventsFactoryProvider, applicationComponent.providesVbusEventsFactoryProvider));
      // Assigned last because it depends on the handler, account, manager and processing
      // providers, and all of those must already be set.
      this.providesVbusCoreFactoryProvider = DoubleCheck.provider(VbusServiceModule_ProvidesVbusCoreFactoryFactory.create(applicationComponent.providesApplicationContextProvider, applicationComponent.providesVtDevicePreferencesProvider, providesHandlerProvider, applicationComponent.providesApplicationPreferencesProvider, providesVtAccountProvider, providesVbusManagerFactoryProvider, providesVbusProcessingFactoryProvider));
    }

    @Override
    public void inject(VbusService vbusService) {
      injectVbusService(vbusService);
    }
  }

  private static final class DvirHistoryFragmentComponentImpl implements DvirHistoryFragmentComponent {
    private Provider<DvirHistoryContract$Presenter> provideDvirHistoryPresenterProvider;

    @Override
    public void inject(DvirHistoryFragment fragment) {
      injectDvirHistoryFragment(fragment);
    }

    private DvirHistoryFragment injectDvirHistoryFragment(DvirHistoryFragment instance) {
      DvirHistoryFragment_MembersInjector.injectDvirHistoryPresenter(instance, provideDvirHistoryPresenterProvider.get());
      return instance;
    }
  }

  /**
   * Per-dialog graph. The dialog instance itself is bound here, so the presenter can be handed the
   * dialog it serves.
   */
  private static final class DutyStatusChangeDialogComponentImpl implements DutyStatusChangeDialogComponent {
    private final DaggerApplicationComponent applicationComponent;

    private Provider<DutyStatusChangeDialog> fragmentProvider;

    private Provider<DutyStatusChangeContract$View> bindsProvider;

    private Provider<DutyStatusChangeModel> providerDutyStatusChangeModuleProvider;

    private Provider<DutyStatusChangeContract$Presenter> providerDutyStatusChangePresenterProvider;

    private DutyStatusChangeDialogComponentImpl(DaggerApplicationComponent applicationComponent,
        DutyStatusChangeDialog fragmentArg) {
      this.applicationComponent = applicationComponent;

      initialize(fragmentArg);

    }

    /**
     * The model is cached before the presenter is wired. The presenter and the dialog's own model
     * field then resolve to the same object.
     */
    private void initialize(final DutyStatusChangeDialog fragmentArg) {
      this.providerDutyStatusChangeModuleProvider = DoubleCheck.provider(DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory.create());
      // Wraps the instance passed in; get() always returns that same dialog.
      this.fragmentProvider = InstanceFactory.create(fragmentArg);
      // Exposes the dialog as the View contract, so the presenter's view is this very dialog, not
      // a new one.
      this.bindsProvider = DoubleCheck.provider(fragmentProvider);
      // Cached, so repeated get() calls during this component's life return one presenter bound to
      // one view and one model.
      this.providerDutyStatusChangePresenterProvider = DoubleCheck.provider(DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory.create(bindsProvider, providerDutyStatusChangeModuleProvider, applicationComponent.provideEventFactoryProvider, applicationComponent.applicationComponentProvider));
    }

    @Override
    public void inject(DutyStatusChangeDialog dutyStatusChangeDialog) {
      injectDutyStatusChangeDialog(dutyStatusChangeDialog);
    }

    /**
     * The model is injected before the presenter. Both fields end up holding objects from the same
     * component, so the dialog and its presenter share one model.
     */
    private DutyStatusChangeDialog injectDutyStatusChangeDialog(DutyStatusChangeDialog instance) {
      DutyStatusChangeDialog_MembersInjector.injectModel(instance, providerDutyStatusChangeModuleProvider.get());
      DutyStatusChangeDialog_MembersInjector.injectDutyStatusChangePresenter(instance, providerDutyStatusChangePresenterProvider.get());
      return instance;
    }
  }

  /**
   * Holds no providers of its own. Every injected value comes from the parent graph.
   */
  private static final class DriverAuthenticationDialogComponentImpl implements DriverAuthenticationDialogComponent {
    private final DaggerApplicationComponent applicationComponent;

    private DriverAuthenticationDialogComponentImpl(DaggerApplicationComponent applicationComponent,
        DriverAuthenticationDialog fragmentArg) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public void inject(DriverAuthenticationDialog driverAuthenticationDialog) {
      injectDriverAuthenticationDialog(driverAuthenticationDialog);
    }

    /**
     * The server authenticator is fetched through a parent method call instead of a provider
     * field. Its lifetime follows that method, not a cached binding here.
     */
    private DriverAuthenticationDialog injectDriverAuthenticationDialog(
        DriverAuthenticationDialog instance) {
      DriverAuthenticationDialog_MembersInjector.injectAccountGeneral(instance, (AccountGeneral) applicationComponent.providesAccountGeneralProvider.get());
      DriverAuthenticationDialog_MembersInjector.injectAccountPropertyUtil(instance, (AccountPropertyUtil) applicationComponent.providesAccountPropertyUtilProvider.get());
      DriverAuthenticationDialog_MembersInjector.injectCredentialValidator(instance, (CredentialValidator) applicationComponent.providesCredentialValidatorProvider.get());
      DriverAuthenticationDialog_MembersInjector.injectDevicePrefs(instance, (VtDevicePreferences) applicationComponent.providesVtDevicePreferencesProvider.get());
      DriverAuthenticationDialog_MembersInjector.injectServerAuthenticator(instance, applicationComponent.solnoNiaServerAuthenticator());
      DriverAuthenticationDialog_MembersInjector.injectUserPrefsDbHelper(instance, (UserPreferenceDbHelper) applicationComponent.provideUserPreferenceDbHelperProvider.get());
      DriverAuthenticationDialog_MembersInjector.injectUserUtils(instance, (UserUtils) applicationComponent.providesUserUtilsProvider.get());
      return instance;
    }
  }

  /**
   * Per-dialog graph. The presenter is cached per component instance, so a new component gives a
   * new presenter while reuse of one component returns the same presenter.
   */
  private static final class ZoneCycleSelectorDialogComponentImpl implements ZoneCycleSelectorDialogComponent {
    private final DaggerApplicationComponent applicationComponent;

    private Provider<ZoneCycleSelectorContract$Presenter> providerZoneCycleSelectorPresenterProvider;

    private ZoneCycleSelectorDialogComponentImpl(DaggerApplicationComponent applicationComponent,
        ZoneCycleSelectorDialog fragmentArg) {
      this.applicationComponent = applicationComponent;

      initialize(fragmentArg);

    }

    /**
     * All presenter inputs are parent-scoped providers, so only the presenter itself is owned by
     * this component.
     */
    private void initialize(final ZoneCycleSelectorDialog fragmentArg) {
      this.providerZoneCycleSelectorPresenterProvider = DoubleCheck.provider(ZoneCycleSelectorDialogModule_ProviderZoneCycleSelectorPresenterFactory.create(applicationComponent.providesAccountPropertyUtilProvider, applicationComponent.providesApplicationStateProvider, applicationComponent.provideApplicationCoroutineScopeProvider, applicationComponent.providesDriverDailyUtilProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.provideEventFactoryProvider, applicationComponent.providesSyncHelperProvider, applicationComponent.providesVbusEventsFactoryProvider));
    }

    @Override
    public void inject(ZoneCycleSelectorDialog zoneCycleSelectorDialog) {
      injectZoneCycleSelectorDialog(zoneCycleSelectorDialog);
    }

    /**
     * Only the presenter is injected. Anything else the dialog needs must come from that presenter
     * or from the dialog itself.
     */
    private ZoneCycleSelectorDialog injectZoneCycleSelectorDialog(ZoneCycleSelectorDialog instance) {
      ZoneCycleSelectorDialog_MembersInjector.injectZoneCycleSelectorPresenter(instance, providerZoneCycleSelectorPresenterProvider.get());
      return instance;
    }
  }
}
