/*
 * Assembles a DriverDailyDocumentSync from six dependencies: a Context, the account helpers, the
 * document-with-media API request, its DAO, and the request-metric DAO. The constructor and
 * create() only store the providers. Each get() then resolves them in parameter order and hands
 * the values to DataModule.provideDriverDailyDocumentSync. The static provide method takes
 * already-resolved values and applies the same null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DriverDailyDocumentSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverDailyDocumentSyncFactory implements Factory<DriverDailyDocumentSync> {
  /**
   * The six provider fields are final, are set once, and are read only in get().
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DriverDailyDocumentWithMediaApiRequest> apiRequestProvider;

  private final Provider<DriverDailyDocumentWithMediaDao> driverDailyDocumentWithMediaDaoProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * Each Provider has its own type argument, so a misordered argument list is caught at compile
   * time.
   */
  public DataModule_ProvideDriverDailyDocumentSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverDailyDocumentWithMediaApiRequest> apiRequestProvider,
      Provider<DriverDailyDocumentWithMediaDao> driverDailyDocumentWithMediaDaoProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.driverDailyDocumentWithMediaDaoProvider = driverDailyDocumentWithMediaDaoProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public DriverDailyDocumentSync get() {
    // Arguments are evaluated left to right, so the providers are resolved from Context through
    // RequestMetricDao on every call. An exception from one provider prevents any later provider
    // from running.
    return provideDriverDailyDocumentSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), driverDailyDocumentWithMediaDaoProvider.get(), requestMetricDaoProvider.get());
  }

  /**
   * A static entry point that forwards the same six providers, in the same order, to the
   * constructor.
   */
  public static DataModule_ProvideDriverDailyDocumentSyncFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverDailyDocumentWithMediaApiRequest> apiRequestProvider,
      Provider<DriverDailyDocumentWithMediaDao> driverDailyDocumentWithMediaDaoProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideDriverDailyDocumentSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, driverDailyDocumentWithMediaDaoProvider, requestMetricDaoProvider);
  }

  public static DriverDailyDocumentSync provideDriverDailyDocumentSync(Context context,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      DriverDailyDocumentWithMediaApiRequest apiRequest,
      DriverDailyDocumentWithMediaDao driverDailyDocumentWithMediaDao,
      RequestMetricDao requestMetricDao) {
    // DataModule creates the sync object, and a null return raises a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentSync(context, accountGeneral, accountPropertyUtil, apiRequest, driverDailyDocumentWithMediaDao, requestMetricDao));
  }
}
