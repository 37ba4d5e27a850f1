/*
 * Supplies the ViewModel that AppModule.providesLogFragmentViewModel builds from application
 * state, the application coroutine scope, driver daily data, the driver status sender, ELD event
 * actions, the event factory, the sync helper and vbus events. The binding type is the general
 * ViewModel, so callers receive it through that supertype rather than its concrete class. get()
 * resolves all eight providers on every call and passes them through the static
 * providesLogFragmentViewModel, which null-checks the result. This class keeps no instance, so any
 * reuse of one ViewModel has to come from outside it.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesLogFragmentViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvidesLogFragmentViewModelFactory(Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    // Only stores the providers; nothing is resolved until get().
    this.appStateProvider = appStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public ViewModel get() {
    // Each provider is called left to right in parameter order; a failure in one stops the rest,
    // and no ViewModel is produced.
    return providesLogFragmentViewModel(appStateProvider.get(), applicationScopeProvider.get(), driverDailyUtilProvider.get(), driverStatusSenderProvider.get(), eldEventActionsProvider.get(), eventFactoryProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvidesLogFragmentViewModelFactory create(
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesLogFragmentViewModelFactory(appStateProvider, applicationScopeProvider, driverDailyUtilProvider, driverStatusSenderProvider, eldEventActionsProvider, eventFactoryProvider, syncHelperProvider, vbusEventsProvider);
  }

  /**
   * Callers holding all eight dependencies can use this directly; the return type is ViewModel, so
   * the concrete class stays hidden from them.
   */
  public static ViewModel providesLogFragmentViewModel(ApplicationState appState,
      CoroutineScope applicationScope, DriverDailyUtil driverDailyUtil,
      DriverStatusSender driverStatusSender, EldEventActions eldEventActions,
      EventFactory eventFactory, SyncHelper syncHelper, VbusEvents vbusEvents) {
    // NullPointerException is thrown here if AppModule returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesLogFragmentViewModel(appState, applicationScope, driverDailyUtil, driverStatusSender, eldEventActions, eventFactory, syncHelper, vbusEvents));
  }
}
