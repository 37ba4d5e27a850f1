/*
 * Wraps DataModule.provideAssetSync as a Dagger Factory, with one Provider for each of its eight
 * arguments. On every get() the factory asks each Provider for a value and passes the results to
 * the module method in its declared order. A null result is rejected by Preconditions. No instance
 * is cached, so each get() constructs a new AssetSync, and it also asks the Providers again for
 * their dependencies.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideAssetSyncFactory implements Factory<AssetSync> {
  // Holding Providers lets ApplicationState, DriverDailyUtil and the other inputs be resolved at
  // get() time rather than when the factory is built.
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<AssetApiRequest> apiRequestProvider;

  private final Provider<AssetDbHelper> dbHelperProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  public DataModule_ProvideAssetSyncFactory(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<AssetApiRequest> apiRequestProvider, Provider<AssetDbHelper> dbHelperProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public AssetSync get() {
    // The order here is context, state, account, util, API request, helper, DriverDailyUtil,
    // metric DAO, matching DataModule.provideAssetSync. Providers of the same declared type could
    // be swapped without a compile error, so keep the positions aligned.
    return provideAssetSync(contextProvider.get(), appStateProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), dbHelperProvider.get(), driverDailyUtilProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideAssetSyncFactory create(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<AssetApiRequest> apiRequestProvider, Provider<AssetDbHelper> dbHelperProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    // Static alternative to the constructor, taking the same eight Providers in the same order.
    return new DataModule_ProvideAssetSyncFactory(contextProvider, appStateProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, dbHelperProvider, driverDailyUtilProvider, requestMetricDaoProvider);
  }

  public static AssetSync provideAssetSync(Context context, ApplicationState appState,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      AssetApiRequest apiRequest, AssetDbHelper dbHelper, DriverDailyUtil driverDailyUtil,
      RequestMetricDao requestMetricDao) {
    // Delegates construction to DataModule and throws a NullPointerException if it returns null,
    // so callers of get() always receive a non-null AssetSync.
    return Preconditions.checkNotNullFromProvides(DataModule.provideAssetSync(context, appState, accountGeneral, accountPropertyUtil, apiRequest, dbHelper, driverDailyUtil, requestMetricDao));
  }
}
