package com.solnonia.vtlib.di.components;

import android.os.Handler;
import android.os.HandlerThread;
import androidx.lifecycle.ViewModelProvider;
import com.solnonia.drivertraq.viewlog.ViewLogFragment;
import com.solnonia.drivertraq.viewlog.ViewLogFragment_MembersInjector;
import com.solnonia.hos_integration.receivers.VtBroadcastReceiver;
import com.solnonia.hos_integration.receivers.VtBroadcastReceiver_MembersInjector;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.di.modules.BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesCargoSecurementCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesDataTransferComplianceTestFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesDriverStatusCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesDriverViolationCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesEldMalfunctionCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesEldPositionCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesHandlerFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesHandlerThreadFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesPersonalConveyanceCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesPositionComplianceTestFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesPowerComplianceTest_bFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesUserPrefsFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesVtAccountFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.VtService;
import com.solnonia.vtlib.services.VtService_MembersInjector;
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore;
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore;
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore;
import com.solnonia.vtlib.services.service_position.PositionCore;
import com.solnonia.vtlib.services.service_vbus.VbusCoreFactory;
import com.solnonia.vtlib.services.service_vbus.VbusService;
import com.solnonia.vtlib.services.service_vbus.VbusService_MembersInjector;
import com.solnonia.vtlib.services.service_violation.DriverViolationCore;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.DoubleCheck;
import dagger.internal.SetFactory;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Root of the object graph. The nested subcomponents are static classes, so each keeps its own
 * reference to this component and reads the application-wide providers through it. Anything
 * obtained that way lives as long as this component, not as long as the service, receiver or
 * fragment being injected.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private final DaggerApplicationComponent applicationComponent = this;

  /**
   * Injector for VbusService. Application-wide members come from the outer component. The session,
   * core factory and worker thread come from this subcomponent's own providers.
   */
  private static final class VbusServiceSubcomponentImpl implements ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent {
    private Provider<HandlerThread> providesHandlerThreadProvider;

    private Provider<VbusCoreFactory> providesVbusCoreFactoryProvider;

    private Provider<IUserSession> providesVtAccountProvider;

    private final DaggerApplicationComponent applicationComponent;

    /**
     * Fills every injectable member and returns the same instance it was given.
     */
    private VbusService injectVbusService(VbusService instance) {
      VbusService_MembersInjector.injectApplicationScope(instance, (CoroutineScope) applicationComponent.provideApplicationCoroutineScopeProvider.get());
      VbusService_MembersInjector.injectDispatcherProvider(instance, (CoroutineDispatcherProvider) applicationComponent.provideCoroutineDispatcherProvider.get());
      VbusService_MembersInjector.injectAppState(instance, (ApplicationState) applicationComponent.providesApplicationStateProvider.get());
      VbusService_MembersInjector.injectBackgroundSession(instance, providesVtAccountProvider.get());
      VbusService_MembersInjector.injectDevicePrefs(instance, (VtDevicePreferences) applicationComponent.providesVtDevicePreferencesProvider.get());
      // getEldEventActions() is a method call, not a provider field, so it runs again on every
      // injection.
      VbusService_MembersInjector.injectEldEventActions(instance, applicationComponent.getEldEventActions());
      VbusService_MembersInjector.injectEquipmentUtil(instance, (EquipmentUtil) applicationComponent.providesEquipmentUtilProvider.get());
      VbusService_MembersInjector.injectEventFactory(instance, (EventFactory) applicationComponent.provideEventFactoryProvider.get());
      VbusService_MembersInjector.injectUserUtils(instance, (UserUtils) applicationComponent.providesUserUtilsProvider.get());
      VbusService_MembersInjector.injectVbusCoreFactory(instance, providesVbusCoreFactoryProvider.get());
      VbusService_MembersInjector.injectWorkerThread(instance, providesHandlerThreadProvider.get());
      VbusService_MembersInjector.injectVbusEvents(instance, (VbusEvents) applicationComponent.providesVbusEventsFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Injector built for one VtService. Its memoized bindings are cached per subcomponent. A new
   * subcomponent therefore gets new cores, a new session lookup and a new HandlerThread, while the
   * outer component's bindings stay shared.
   */
  private static final class VtServiceSubcomponentImpl implements ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent {
    private Provider<IUserSession> providesVtAccountProvider;

    private Provider<Handler> providesHandlerProvider;

    private Provider<HandlerThread> providesHandlerThreadProvider;

    private Provider<CargoSecurementCore> providesCargoSecurementCoreProvider;

    private Provider<CanPersonalConveyanceCore> providesPersonalConveyanceCoreProvider;

    private Provider<DriverStatusCore> providesDriverStatusCoreProvider;

    private Provider<DriverViolationCore> providesDriverViolationCoreProvider;

    private Provider<PositionComplianceTest> providesPositionComplianceTestProvider;

    private Provider<PositionCore> providesEldPositionCoreProvider;

    private Provider<IComplianceTest> providesDataRecordingComplianceTest_aProvider;

    private Provider<IComplianceTest> providesDataTransferComplianceTestProvider;

    private Provider<IComplianceTest> providesPowerComplianceTest_bProvider;

    private Provider<IComplianceTest> providesSynchronizationComplianceTest_cProvider;

    private Provider<IComplianceTest> providesUnidentifiedDriverComplianceTest_cProvider;

    private Provider<Set<IComplianceTest>> setOfIComplianceTestProvider;

    private Provider<MalfunctionCore> providesEldMalfunctionCoreProvider;

    private Provider<IUserPreferenceUtil> providesUserPrefsProvider;

    private final DaggerApplicationComponent applicationComponent;

    /**
     * Order matters here. Each factory captures the provider references it is given at create
     * time, so every provider must be assigned before it is passed on. If a line moves above its
     * dependency, the factory receives a still-null field. The session provider comes first
     * because nearly every core needs it. The position test precedes PositionCore. The five
     * compliance tests precede the set, and the set precedes the malfunction core.
     */
    private void initialize(final VtService service) {
      // The session is read from ApplicationState once, at the first get(). That same object goes
      // to every core and to VtService for this subcomponent's lifetime, even if the application
      // state changes afterwards.
      this.providesVtAccountProvider = DoubleCheck.provider(VtServiceModule_ProvidesVtAccountFactory.create(applicationComponent.providesApplicationStateProvider));
      // One HandlerThread per subcomponent, shared by every handler below and by VtService.
      this.providesHandlerThreadProvider = DoubleCheck.provider(VtServiceModule_ProvidesHandlerThreadFactory.create());
      // Not wrapped in DoubleCheck, so each get() asks the module again. Every handler obtained
      // here is built from the single memoized HandlerThread above.
      this.providesHandlerProvider = VtServiceModule_ProvidesHandlerFactory.create(providesHandlerThreadProvider);
      this.providesCargoSecurementCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesCargoSecurementCoreFactory.create(applicationComponent.providesApplicationContextProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesApplicationPreferencesProvider, providesVtAccountProvider, applicationComponent.providesActivityInitializerFactoryProvider, applicationComponent.providesDriverEventsProvider, providesHandlerProvider));
      this.providesPersonalConveyanceCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesPersonalConveyanceCoreFactory.create(applicationComponent.providesApplicationContextProvider, applicationComponent.provideApplicationCoroutineScopeProvider, applicationComponent.providesActivityInitializerFactoryProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesApplicationPreferencesProvider, providesVtAccountProvider, providesHandlerProvider, applicationComponent.providesVbusEventsFactoryProvider));
      this.providesDriverStatusCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesDriverStatusCoreFactory.create(applicationComponent.providesApplicationContextProvider, applicationComponent.providesAccountPropertyUtilProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.provideDriverStatusSenderProvider, applicationComponent.providesApplicationPreferencesProvider, providesVtAccountProvider, applicationComponent.providesVbusEventsFactoryProvider, providesHandlerProvider));
      this.providesDriverViolationCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesDriverViolationCoreFactory.create(applicationComponent.providesApplicationContextProvider, providesHandlerProvider, providesVtAccountProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesApplicationPreferencesProvider));
      // This test is not one of the five placed in the compliance test set. It is passed only to
      // PositionCore.
      this.providesPositionComplianceTestProvider = DoubleCheck.provider(VtServiceModule_ProvidesPositionComplianceTestFactory.create(applicationComponent.provideApplicationCoroutineScopeProvider, applicationComponent.providesApplicationStateProvider, providesVtAccountProvider, applicationComponent.provideEldMalfunctionDbHelperProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesVbusEventsFactoryProvider, applicationComponent.providesSyncHelperProvider));
      this.providesEldPositionCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesEldPositionCoreFactory.create(applicationComponent.providesApplicationStateProvider, applicationComponent.providesApplicationContextProvider, providesHandlerProvider, providesVtAccountProvider, applicationComponent.provideEldMalfunctionDbHelperProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesApplicationPreferencesProvider, applicationComponent.provideBorderCrossingUtilProvider, providesPositionComplianceTestProvider, applicationComponent.providePositionCoreUtilProvider, applicationComponent.providesUserUtilsProvider, applicationComponent.providesSyncHelperProvider, applicationComponent.providesVehicleEventsFactoryProvider, applicationComponent.providesVbusEventsFactoryProvider, applicationComponent.provideApplicationCoroutineScopeProvider, applicationComponent.provideCoroutineDispatcherProvider));
      this.providesDataRecordingComplianceTest_aProvider = DoubleCheck.provider(VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory.create(providesVtAccountProvider, providesHandlerProvider, applicationComponent.provideEldMalfunctionDbHelperProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesSyncHelperProvider, applicationComponent.providesVbusEventsFactoryProvider, applicationComponent.provideApplicationCoroutineScopeProvider));
      this.providesDataTransferComplianceTestProvider = DoubleCheck.provider(VtServiceModule_ProvidesDataTransferComplianceTestFactory.create(applicationComponent.providesAccountPropertyUtilProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesCanDataTransferUtilProvider, applicationComponent.provideCoroutineDispatcherProvider, providesVtAccountProvider, applicationComponent.provideFmcsaApiRequestProvider, applicationComponent.providesNetworkUtilsProvider, applicationComponent.provideEldMalfunctionDbHelperProvider, providesHandlerProvider, applicationComponent.providesSyncHelperProvider, applicationComponent.providesVbusEventsFactoryProvider, applicationComponent.provideApplicationCoroutineScopeProvider));
      this.providesPowerComplianceTest_bProvider = DoubleCheck.provider(VtServiceModule_ProvidesPowerComplianceTest_bFactory.create(providesVtAccountProvider, providesHandlerProvider, applicationComponent.provideEldMalfunctionDbHelperProvider, applicationComponent.provideDriverHistoryDbHelperProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesSyncHelperProvider, applicationComponent.providesVbusEventsFactoryProvider, applicationComponent.provideApplicationCoroutineScopeProvider));
      this.providesSynchronizationComplianceTest_cProvider = DoubleCheck.provider(VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory.create(providesVtAccountProvider, providesHandlerProvider, applicationComponent.provideEldMalfunctionDbHelperProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesSyncHelperProvider, applicationComponent.providesVbusEventsFactoryProvider, applicationComponent.provideApplicationCoroutineScopeProvider));
      this.providesUnidentifiedDriverComplianceTest_cProvider = DoubleCheck.provider(VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory.create(providesVtAccountProvider, providesHandlerProvider, applicationComponent.provideDriverHistoryDbHelperProvider, applicationComponent.provideEldMalfunctionDbHelperProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesSyncHelperProvider, applicationComponent.providesVbusEventsFactoryProvider, applicationComponent.provideApplicationCoroutineScopeProvider));
      // Five single-element contributions and no collection contributions, which the counts 5 and
      // 0 describe. A new test needs its own addProvider call here, and the first count should
      // follow. Each get() assembles a set from the memoized tests, so any two sets hold the same
      // test instances.
      this.setOfIComplianceTestProvider = SetFactory.<IComplianceTest>builder(5, 0).addProvider(providesDataRecordingComplianceTest_aProvider).addProvider(providesDataTransferComplianceTestProvider).addProvider(providesPowerComplianceTest_bProvider).addProvider(providesSynchronizationComplianceTest_cProvider).addProvider(providesUnidentifiedDriverComplianceTest_cProvider).build();
      // Receives the set of five tests. Because this core is memoized, the set is assembled when
      // the core is first created.
      this.providesEldMalfunctionCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesEldMalfunctionCoreFactory.create(applicationComponent.providesApplicationContextProvider, providesHandlerProvider, providesVtAccountProvider, setOfIComplianceTestProvider, applicationComponent.providesVtDevicePreferencesProvider, applicationComponent.providesApplicationPreferencesProvider));
      this.providesUserPrefsProvider = DoubleCheck.provider(VtServiceModule_ProvidesUserPrefsFactory.create(providesVtAccountProvider));
    }

    @Override
    public void inject(VtService vtService) {
      injectVtService(vtService);
    }

    /**
     * Every member taken from this subcomponent's providers is memoized. Calling inject twice on
     * the same subcomponent therefore wires the same cores, session and thread again.
     */
    private VtService injectVtService(VtService instance) {
      VtService_MembersInjector.injectCargoSecurementCore(instance, providesCargoSecurementCoreProvider.get());
      VtService_MembersInjector.injectCanPersonalConveyanceCore(instance, providesPersonalConveyanceCoreProvider.get());
      VtService_MembersInjector.injectDevicePrefs(instance, (VtDevicePreferences) applicationComponent.providesVtDevicePreferencesProvider.get());
      VtService_MembersInjector.injectDriverStatusCore(instance, providesDriverStatusCoreProvider.get());
      VtService_MembersInjector.injectDriverViolationCore(instance, providesDriverViolationCoreProvider.get());
      VtService_MembersInjector.injectPositionCore(instance, providesEldPositionCoreProvider.get());
      VtService_MembersInjector.injectMalfunctionCore(instance, providesEldMalfunctionCoreProvider.get());
      VtService_MembersInjector.injectUserPrefs(instance, providesUserPrefsProvider.get());
      VtService_MembersInjector.injectUserSession(instance, providesVtAccountProvider.get());
      VtService_MembersInjector.injectUserUtils(instance, (UserUtils) applicationComponent.providesUserUtilsProvider.get());
      // This is the same thread the cores' handlers were built on, so the service and the cores
      // share one worker thread.
      VtService_MembersInjector.injectWorkerThread(instance, providesHandlerThreadProvider.get());
      return instance;
    }

    /**
     * initialize reads applicationComponent, so the field must be set before it runs.
     */
    private VtServiceSubcomponentImpl(DaggerApplicationComponent applicationComponent, VtService service) {
      this.applicationComponent = applicationComponent;
      initialize(service);
    }
  }

  /**
   * Holds no providers of its own. Every member is fetched from the outer component each time a
   * receiver is injected.
   */
  private static final class VtBroadcastReceiverSubcomponentImpl implements BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    @Override
    public void inject(VtBroadcastReceiver vtBroadcastReceiver) {
      injectVtBroadcastReceiver(vtBroadcastReceiver);
    }

    /**
     * The coroutine scope comes from the outer component, so its lifetime is that of the
     * component, not of a single broadcast.
     */
    private VtBroadcastReceiver injectVtBroadcastReceiver(VtBroadcastReceiver instance) {
      VtBroadcastReceiver_MembersInjector.injectBroadcastHandlerFactory(instance, (BroadcastHandlerFactory) applicationComponent.provideBroadcastHandlerFactoryProvider.get());
      VtBroadcastReceiver_MembersInjector.injectApplicationScope(instance, (CoroutineScope) applicationComponent.provideApplicationCoroutineScopeProvider.get());
      VtBroadcastReceiver_MembersInjector.injectDispatcherProvider(instance, (CoroutineDispatcherProvider) applicationComponent.provideCoroutineDispatcherProvider.get());
      return instance;
    }

    private VtBroadcastReceiverSubcomponentImpl(DaggerApplicationComponent applicationComponent, VtBroadcastReceiver receiver) {
      this.applicationComponent = applicationComponent;
    }
  }

  /**
   * Like the receiver injector, this holds no bindings of its own. Everything, including the
   * ViewModel factory, is read from the outer component at inject time.
   */
  private static final class ViewLogFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent {
    private final DaggerApplicationComponent applicationComponent;

    @Override
    public void inject(ViewLogFragment viewLogFragment) {
      injectViewLogFragment(viewLogFragment);
    }

    private ViewLogFragment injectViewLogFragment(ViewLogFragment instance) {
      // As in VbusService, this is a fresh method call for each injected fragment.
      ViewLogFragment_MembersInjector.injectEldEventActions(instance, applicationComponent.getEldEventActions());
      ViewLogFragment_MembersInjector.injectDevicePrefs(instance, (VtDevicePreferences) applicationComponent.providesVtDevicePreferencesProvider.get());
      ViewLogFragment_MembersInjector.injectEquipmentUtil(instance, (EquipmentUtil) applicationComponent.providesEquipmentUtilProvider.get());
      ViewLogFragment_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) applicationComponent.providesViewModelFactoryProvider.get());
      return instance;
    }

    private ViewLogFragmentSubcomponentImpl(DaggerApplicationComponent applicationComponent, ViewLogFragment fragment) {
      this.applicationComponent = applicationComponent;
    }
  }
}
