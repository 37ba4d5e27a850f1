/*
 * Builds a DriverDailyUtil from seven dependencies by passing them to
 * AppModule.providesDriverDailyUtil. These include the daily and ELD malfunction database helpers,
 * equipment and user utilities, and a SyncHelper. The providers are stored at construction,
 * directly or through create, and resolved only when get is called. get forwards the values in a
 * fixed order to the static providesDriverDailyUtil, which calls the module and refuses a null
 * result. No instance is kept, so each get call invokes the module again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesDriverDailyUtilFactory implements Factory<DriverDailyUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<DriverDailyDbHelper> dailyDbHelperProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfDbHelperProvider;

  private final Provider<EquipmentUtil> equipmentUtilsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * Keeps the seven providers untouched until get. Their order must match create and the static
   * method. Each type is distinct, so a misordered argument is caught at compile time.
   */
  public AppModule_ProvidesDriverDailyUtilFactory(Provider<Context> contextProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<DriverDailyDbHelper> dailyDbHelperProvider,
      Provider<EldMalfunctionDbHelper> eldMalfDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<UserUtils> userUtilsProvider) {
    this.contextProvider = contextProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.dailyDbHelperProvider = dailyDbHelperProvider;
    this.eldMalfDbHelperProvider = eldMalfDbHelperProvider;
    this.equipmentUtilsProvider = equipmentUtilsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public DriverDailyUtil get() {
    // Dependencies are requested left to right, context first and userUtils last. An exception
    // from any provider aborts the call before the module method runs.
    return providesDriverDailyUtil(contextProvider.get(), acctPropUtilProvider.get(), dailyDbHelperProvider.get(), eldMalfDbHelperProvider.get(), equipmentUtilsProvider.get(), syncHelperProvider.get(), userUtilsProvider.get());
  }

  public static AppModule_ProvidesDriverDailyUtilFactory create(Provider<Context> contextProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<DriverDailyDbHelper> dailyDbHelperProvider,
      Provider<EldMalfunctionDbHelper> eldMalfDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesDriverDailyUtilFactory(contextProvider, acctPropUtilProvider, dailyDbHelperProvider, eldMalfDbHelperProvider, equipmentUtilsProvider, syncHelperProvider, userUtilsProvider);
  }

  /**
   * Can be called with concrete instances instead of providers. It wraps the module method only
   * with the null check.
   */
  public static DriverDailyUtil providesDriverDailyUtil(Context context,
      AccountPropertyUtil acctPropUtil, DriverDailyDbHelper dailyDbHelper,
      EldMalfunctionDbHelper eldMalfDbHelper, EquipmentUtil equipmentUtils, SyncHelper syncHelper,
      UserUtils userUtils) {
    DriverDailyUtil driverDailyUtil = AppModule.providesDriverDailyUtil(context, acctPropUtil, dailyDbHelper, eldMalfDbHelper, equipmentUtils, syncHelper, userUtils);
    // A null from AppModule.providesDriverDailyUtil becomes a NullPointerException here instead of
    // leaking to callers.
    return Preconditions.checkNotNullFromProvides(driverDailyUtil);
  }
}
