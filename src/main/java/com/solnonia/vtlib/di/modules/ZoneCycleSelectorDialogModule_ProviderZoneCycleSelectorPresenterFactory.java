/*
 * Supplies a ZoneCycleSelectorContract.Presenter by forwarding to
 * ZoneCycleSelectorDialogModule.providerZoneCycleSelectorPresenter. The constructor and create
 * store eight providers. get() resolves each one and passes the values to the static method below,
 * which calls the module and rejects a null result. No presenter is kept, so each get() yields a
 * newly constructed presenter. That presenter sees the foreground session, app-type integration
 * value and vbus stream as they are at that moment.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorContract;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ZoneCycleSelectorDialogModule_ProviderZoneCycleSelectorPresenterFactory
    implements Factory<ZoneCycleSelectorContract.Presenter> {
  /**
   * Each provider is resolved only inside get(), never during construction. Services such as the
   * coroutine scope or sync helper therefore need not exist until a presenter is first requested.
   */
  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Parameters follow the module method's order, which is not the order the presenter constructor
   * uses. The module method does that reordering, so this class must only stay aligned with the
   * module's parameter list.
   */
  public ZoneCycleSelectorDialogModule_ProviderZoneCycleSelectorPresenterFactory(
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public ZoneCycleSelectorContract.Presenter get() {
    // Arguments are evaluated left to right, so the providers are queried in the order listed.
    // ApplicationState, VtDevicePreferences and VbusEvents are passed whole here. The module reads
    // the session, integration value and event stream from them only after all eight are resolved.
    return providerZoneCycleSelectorPresenter(accountPropertyUtilProvider.get(), applicationStateProvider.get(), applicationScopeProvider.get(), driverDailyUtilProvider.get(), devicePreferencesProvider.get(), eventFactoryProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Does the same as the constructor. All eight types differ, so a provider passed in the wrong
   * position fails to compile instead of being wired into the wrong slot.
   */
  public static ZoneCycleSelectorDialogModule_ProviderZoneCycleSelectorPresenterFactory create(
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new ZoneCycleSelectorDialogModule_ProviderZoneCycleSelectorPresenterFactory(accountPropertyUtilProvider, applicationStateProvider, applicationScopeProvider, driverDailyUtilProvider, devicePreferencesProvider, eventFactoryProvider, syncHelperProvider, vbusEventsProvider);
  }

  /**
   * Callable without a factory instance when the dependencies are already at hand. It can reach
   * the module's package-private static method because both live in com.solnonia.vtlib.di.modules.
   * A null presenter from the module makes Preconditions.checkNotNullFromProvides throw
   * NullPointerException rather than return null.
   */
  public static ZoneCycleSelectorContract.Presenter providerZoneCycleSelectorPresenter(
      AccountPropertyUtil accountPropertyUtil, ApplicationState applicationState,
      CoroutineScope applicationScope, DriverDailyUtil driverDailyUtil,
      VtDevicePreferences devicePrefs, EventFactory eventFactory, SyncHelper syncHelper,
      VbusEvents vbusEvents) {
    ZoneCycleSelectorContract.Presenter instance = ZoneCycleSelectorDialogModule.providerZoneCycleSelectorPresenter(accountPropertyUtil, applicationState, applicationScope, driverDailyUtil, devicePrefs, eventFactory, syncHelper, vbusEvents);
    return Preconditions.checkNotNullFromProvides(instance);
  }
}
