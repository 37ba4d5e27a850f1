/*
 * Builds a BroadcastHandlerFactory by forwarding sixteen dependencies to
 * AppModule.provideBroadcastHandlerFactory. The constructor or create() stores one
 * javax.inject.Provider per dependency. Each get() call resolves all sixteen and passes the values
 * to the static provideBroadcastHandlerFactory, which calls the module and rejects a null result.
 * No result is stored between calls, so every get() asks AppModule again, and any reuse of objects
 * depends on the providers themselves. The static method can also be called with already built
 * objects, with no providers involved.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Because it implements Dagger's Factory, which extends Provider, other factories can take this
 * object wherever a Provider of BroadcastHandlerFactory is expected.
 */
public final class AppModule_ProvideBroadcastHandlerFactoryFactory implements Factory<BroadcastHandlerFactory> {
  /**
   * Providers are held instead of resolved values, so no dependency is looked up while the factory
   * is built, only when get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AccountPropertyUtil> accountPropUtilProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AssetStatusUtil> assetStatusUtilProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * VbusEvents is a direct input here. The EventFactory that is also passed in is built from
   * VbusEvents too, so the handler factory can receive that stream along two paths.
   */
  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Takes the providers in the same order as the module method's parameters and only assigns them.
   * Nothing is called or null-checked here, so a null provider fails later, inside get(), with a
   * NullPointerException.
   */
  public AppModule_ProvideBroadcastHandlerFactoryFactory(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AccountPropertyUtil> accountPropUtilProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AssetStatusUtil> assetStatusUtilProvider,
      Provider<UserUtils> userUtilsProvider, Provider<Gson> gsonProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.accountPropUtilProvider = accountPropUtilProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.loggedInUserDbHelperProvider = loggedInUserDbHelperProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.assetStatusUtilProvider = assetStatusUtilProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.gsonProvider = gsonProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  /**
   * Java evaluates arguments left to right, so the providers are queried in parameter order. If
   * one throws, the later providers are never asked and AppModule is not reached.
   */
  @Override
  public BroadcastHandlerFactory get() {
    return provideBroadcastHandlerFactory(contextProvider.get(), appStateProvider.get(), applicationScopeProvider.get(), accountPropUtilProvider.get(), assetDbHelperProvider.get(), loggedInUserDbHelperProvider.get(), equipmentUtilProvider.get(), eventFactoryProvider.get(), driverDailyUtilProvider.get(), driverHistoryDbHelperProvider.get(), appUtilsProvider.get(), assetStatusUtilProvider.get(), userUtilsProvider.get(), gsonProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Does the same as the constructor and returns a new factory on every call. The no-argument
   * dispatcher factory below instead hands out one shared instance.
   */
  public static AppModule_ProvideBroadcastHandlerFactoryFactory create(
      Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AccountPropertyUtil> accountPropUtilProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AssetStatusUtil> assetStatusUtilProvider,
      Provider<UserUtils> userUtilsProvider, Provider<Gson> gsonProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvideBroadcastHandlerFactoryFactory(contextProvider, appStateProvider, applicationScopeProvider, accountPropUtilProvider, assetDbHelperProvider, loggedInUserDbHelperProvider, equipmentUtilProvider, eventFactoryProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider, appUtilsProvider, assetStatusUtilProvider, userUtilsProvider, gsonProvider, syncHelperProvider, vbusEventsProvider);
  }

  /**
   * Preconditions.checkNotNullFromProvides throws a NullPointerException when AppModule returns
   * null, so this path never hands null to whatever is being injected.
   */
  public static BroadcastHandlerFactory provideBroadcastHandlerFactory(Context context,
      ApplicationState appState, CoroutineScope applicationScope,
      AccountPropertyUtil accountPropUtil, AssetDbHelper assetDbHelper,
      LoggedInUserDbHelper loggedInUserDbHelper, EquipmentUtil equipmentUtil,
      EventFactory eventFactory, DriverDailyUtil driverDailyUtil,
      DriverHistoryDbHelper driverHistoryDbHelper, AppUtils appUtils,
      AssetStatusUtil assetStatusUtil, UserUtils userUtils, Gson gson, SyncHelper syncHelper,
      VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideBroadcastHandlerFactory(context, appState, applicationScope, accountPropUtil, assetDbHelper, loggedInUserDbHelper, equipmentUtil, eventFactory, driverDailyUtil, driverHistoryDbHelper, appUtils, assetStatusUtil, userUtils, gson, syncHelper, vbusEvents));
  }
}
