/*
 * Builds the history change dialog ViewModel, returned as the base androidx ViewModel type, from
 * twelve dependencies. Each get() resolves all twelve providers in constructor order and passes
 * the values straight to AppModule.providesHistoryChangeDialogViewModel, then rejects a null
 * result with checkNotNullFromProvides. Some inputs, such as EldEventActions and EquipmentUtil,
 * have AppModule factories of their own, so when those are the providers passed in, resolving them
 * here runs their module methods too. No instance is kept, so every get() runs the module method
 * again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AppModule_ProvidesHistoryChangeDialogViewModelFactory implements Factory<ViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  // StateBoundariesUtil is the only dependency here from a com.solnonia package other than vtlib.
  private final Provider<StateBoundariesUtil> stateBoundariesUtilProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  // Stores the twelve providers without calling any of them; this order matches create() and the
  // static method, and get() relies on it when it reads them.
  public AppModule_ProvidesHistoryChangeDialogViewModelFactory(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<StateBoundariesUtil> stateBoundariesUtilProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.stateBoundariesUtilProvider = stateBoundariesUtilProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public ViewModel get() {
    // All twelve values are fetched before the module method runs, so a slow or failing provider
    // late in the list, like vbusEventsProvider, delays or aborts the whole ViewModel creation
    // after the earlier ones have already been resolved.
    return providesHistoryChangeDialogViewModel(contextProvider.get(), appStateProvider.get(), driverDailyUtilProvider.get(), accountPropertyUtilProvider.get(), eldEventActionsProvider.get(), equipmentUtilProvider.get(), stateBoundariesUtilProvider.get(), syncHelperProvider.get(), devicePreferencesProvider.get(), eventFactoryProvider.get(), applicationScopeProvider.get(), vbusEventsProvider.get());
  }

  // Returns a new factory on each call with the same providers and order as the constructor.
  public static AppModule_ProvidesHistoryChangeDialogViewModelFactory create(
      Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<StateBoundariesUtil> stateBoundariesUtilProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesHistoryChangeDialogViewModelFactory(contextProvider, appStateProvider, driverDailyUtilProvider, accountPropertyUtilProvider, eldEventActionsProvider, equipmentUtilProvider, stateBoundariesUtilProvider, syncHelperProvider, devicePreferencesProvider, eventFactoryProvider, applicationScopeProvider, vbusEventsProvider);
  }

  // Lets code that already holds the twelve values build the ViewModel without providers;
  // arguments are positional and must match the module method's parameters.
  public static ViewModel providesHistoryChangeDialogViewModel(Context context,
      ApplicationState appState, DriverDailyUtil driverDailyUtil,
      AccountPropertyUtil accountPropertyUtil, EldEventActions eldEventActions,
      EquipmentUtil equipmentUtil, StateBoundariesUtil stateBoundariesUtil, SyncHelper syncHelper,
      VtDevicePreferences devicePreferences, EventFactory eventFactory,
      CoroutineScope applicationScope, VbusEvents vbusEvents) {
    // The null check turns a null from AppModule into a NullPointerException here instead of
    // letting a null ViewModel reach the caller.
    return Preconditions.checkNotNullFromProvides(AppModule.providesHistoryChangeDialogViewModel(context, appState, driverDailyUtil, accountPropertyUtil, eldEventActions, equipmentUtil, stateBoundariesUtil, syncHelper, devicePreferences, eventFactory, applicationScope, vbusEvents));
  }
}
