/*
 * Assembles a DriverCalcSync from seven dependencies: a Context, account helpers, the calc API
 * request, the calc and history DB helpers, and the request-metric DAO. The constructor and
 * create() only store the providers. Each get() then resolves every provider and passes the values
 * to DataModule.provideDriverCalcSync. The static provideDriverCalcSync method accepts
 * already-resolved values, so callers holding concrete instances can skip the providers but still
 * pass through the same null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DriverCalcSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverCalcSyncFactory implements Factory<DriverCalcSync> {
  /**
   * All seven provider fields are final and set once in the constructor, and none is read until
   * get().
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DriverCalcApiRequest> apiRequestProvider;

  private final Provider<DriverCalcDbHelper> driverCalcDbHelperProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * The parameters are positional, but each Provider has a distinct type argument, so passing them
   * in the wrong order fails to compile rather than wiring the wrong dependency.
   */
  public DataModule_ProvideDriverCalcSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverCalcApiRequest> apiRequestProvider,
      Provider<DriverCalcDbHelper> driverCalcDbHelperProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.driverCalcDbHelperProvider = driverCalcDbHelperProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public DriverCalcSync get() {
    // Java evaluates arguments left to right, so the providers are resolved in this order on every
    // call, from Context to RequestMetricDao. A provider that throws stops the call before any
    // later provider is touched.
    return provideDriverCalcSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), driverCalcDbHelperProvider.get(), driverHistoryDbHelperProvider.get(), requestMetricDaoProvider.get());
  }

  /**
   * A static entry point that takes the same seven providers in the same order as the constructor
   * and forwards them unchanged.
   */
  public static DataModule_ProvideDriverCalcSyncFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverCalcApiRequest> apiRequestProvider,
      Provider<DriverCalcDbHelper> driverCalcDbHelperProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideDriverCalcSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, driverCalcDbHelperProvider, driverHistoryDbHelperProvider, requestMetricDaoProvider);
  }

  public static DriverCalcSync provideDriverCalcSync(Context context,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      DriverCalcApiRequest apiRequest, DriverCalcDbHelper driverCalcDbHelper,
      DriverHistoryDbHelper driverHistoryDbHelper, RequestMetricDao requestMetricDao) {
    // DataModule builds the sync object, and a null result raises a NullPointerException instead
    // of being injected.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverCalcSync(context, accountGeneral, accountPropertyUtil, apiRequest, driverCalcDbHelper, driverHistoryDbHelper, requestMetricDao));
  }
}
