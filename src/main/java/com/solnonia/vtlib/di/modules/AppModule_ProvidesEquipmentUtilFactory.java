/*
 * Produces an EquipmentUtil by reading six of its seven providers on each get() and passing them,
 * with the DriverDailyUtil provider itself, to AppModule.providesEquipmentUtil. Because
 * DriverDailyUtil goes through as a Provider, building EquipmentUtil does not create a
 * DriverDailyUtil here; when or whether one is obtained is decided inside the module method. The
 * result passes a non-null check before it is returned, and nothing is cached, so each get() runs
 * the module method again.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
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
public final class AppModule_ProvidesEquipmentUtilFactory implements Factory<EquipmentUtil> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  // Unlike the other fields, this provider is never called in this class; get() forwards the
  // provider object itself.
  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvidesEquipmentUtilFactory(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public EquipmentUtil get() {
    // driverDailyUtilProvider is passed without .get() because the static method below declares a
    // Provider<DriverDailyUtil> parameter, so adding .get() would not compile. The other six
    // values are resolved left to right before the module method runs.
    return providesEquipmentUtil(applicationScopeProvider.get(), assetDbHelperProvider.get(), dvirFormDbHelperProvider.get(), eventFactoryProvider.get(), syncHelperProvider.get(), driverDailyUtilProvider, vbusEventsProvider.get());
  }

  public static AppModule_ProvidesEquipmentUtilFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesEquipmentUtilFactory(applicationScopeProvider, assetDbHelperProvider, dvirFormDbHelperProvider, eventFactoryProvider, syncHelperProvider, driverDailyUtilProvider, vbusEventsProvider);
  }

  // Callers without a factory instance must still supply DriverDailyUtil as a Provider, while the
  // other six arguments are plain values.
  public static EquipmentUtil providesEquipmentUtil(CoroutineScope applicationScope,
      AssetDbHelper assetDbHelper, DvirFormDbHelper dvirFormDbHelper, EventFactory eventFactory,
      SyncHelper syncHelper, Provider<DriverDailyUtil> driverDailyUtilProvider,
      VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesEquipmentUtil(applicationScope, assetDbHelper, dvirFormDbHelper, eventFactory, syncHelper, driverDailyUtilProvider, vbusEvents));
  }
}
