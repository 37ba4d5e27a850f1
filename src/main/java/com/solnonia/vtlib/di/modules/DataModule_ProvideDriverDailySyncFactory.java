/*
 * Assembles a DriverDailySync from nine dependencies, the widest set among these factories.
 * Besides the Context, account helpers, API request, DB helper and metric DAO, it also takes
 * ApplicationState, DriverDailyUtil and FailedResourceSyncDbHelper. The constructor and create()
 * only store providers. get() resolves them all and passes the values to
 * DataModule.provideDriverDailySync. The static provide method serves callers with resolved
 * instances and shares the same null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DriverDailySync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverDailySyncFactory implements Factory<DriverDailySync> {
  /**
   * All nine provider fields are final and assigned once, and none is dereferenced before get().
   */
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DriverDailyApiRequest> apiRequestProvider;

  /**
   * Unlike the other sync factories, this one names its daily DB helper dependency simply
   * dbHelper.
   */
  private final Provider<DriverDailyDbHelper> dbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  /**
   * This ninth dependency is the last argument in every signature here, so new dependencies must
   * keep the same slot across the constructor, create(), get() and the provide method.
   */
  private final Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider;

  /**
   * The nine Provider parameters all have distinct type arguments, so swapping two of them is a
   * compile error rather than a silent miswiring.
   */
  public DataModule_ProvideDriverDailySyncFactory(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverDailyApiRequest> apiRequestProvider,
      Provider<DriverDailyDbHelper> dbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.failedResourceSyncDbHelperProvider = failedResourceSyncDbHelperProvider;
  }

  @Override
  public DriverDailySync get() {
    // Providers are resolved left to right, from Context to FailedResourceSyncDbHelper, on every
    // call. If one throws, the later providers are never asked and DataModule is not called.
    return provideDriverDailySync(contextProvider.get(), appStateProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), dbHelperProvider.get(), requestMetricDaoProvider.get(), driverDailyUtilProvider.get(), failedResourceSyncDbHelperProvider.get());
  }

  /**
   * A static entry point that takes the same nine providers as the constructor, in identical
   * order, and forwards them unchanged.
   */
  public static DataModule_ProvideDriverDailySyncFactory create(
      Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverDailyApiRequest> apiRequestProvider,
      Provider<DriverDailyDbHelper> dbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider) {
    return new DataModule_ProvideDriverDailySyncFactory(contextProvider, appStateProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, dbHelperProvider, requestMetricDaoProvider, driverDailyUtilProvider, failedResourceSyncDbHelperProvider);
  }

  public static DriverDailySync provideDriverDailySync(Context context,
      ApplicationState appState, AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, DriverDailyApiRequest apiRequest,
      DriverDailyDbHelper dbHelper, RequestMetricDao requestMetricDao,
      DriverDailyUtil driverDailyUtil, FailedResourceSyncDbHelper failedResourceSyncDbHelper) {
    // DataModule builds the sync object, and a null return triggers a NullPointerException instead
    // of an injected null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailySync(context, appState, accountGeneral, accountPropertyUtil, apiRequest, dbHelper, requestMetricDao, driverDailyUtil, failedResourceSyncDbHelper));
  }
}
