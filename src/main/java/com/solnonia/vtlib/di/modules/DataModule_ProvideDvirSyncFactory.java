/*
 * Builds a DvirSync for Dagger from nine collaborators: a Context, the application state, two
 * account helpers, the DVIR API request, two DVIR database helpers, the request-metric DAO and the
 * failed-resource-sync helper. The constructor only stores the providers. Nothing is resolved
 * until get() runs, and get() then pulls every dependency and passes them in one fixed order to
 * DataModule.provideDvirSync. The static create() and provideDvirSync() mirror the constructor and
 * the module call, so a caller can build either the factory or the product directly.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DvirSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirSyncFactory implements Factory<DvirSync> {
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DvirApiRequest> apiRequestProvider;

  private final Provider<DvirDbHelper> dvirDbHelperProvider;

  private final Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  private final Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider;

  /**
   * The constructor keeps providers instead of resolved objects. Building the factory therefore
   * creates none of the nine dependencies; each one is reached only when get() asks for it.
   */
  public DataModule_ProvideDvirSyncFactory(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DvirApiRequest> apiRequestProvider, Provider<DvirDbHelper> dvirDbHelperProvider,
      Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.dvirDbHelperProvider = dvirDbHelperProvider;
    this.dvirFormRecordDbHelperProvider = dvirFormRecordDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
    this.failedResourceSyncDbHelperProvider = failedResourceSyncDbHelperProvider;
  }

  @Override
  public DvirSync get() {
    // Each get() resolves the nine providers from left to right and calls the module again, so
    // this factory caches no DvirSync. If any provider throws, the build stops before the module
    // method runs, and the providers after it are not touched.
    return provideDvirSync(contextProvider.get(), appStateProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), dvirDbHelperProvider.get(), dvirFormRecordDbHelperProvider.get(), requestMetricDaoProvider.get(), failedResourceSyncDbHelperProvider.get());
  }

  public static DataModule_ProvideDvirSyncFactory create(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DvirApiRequest> apiRequestProvider, Provider<DvirDbHelper> dvirDbHelperProvider,
      Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider) {
    return new DataModule_ProvideDvirSyncFactory(contextProvider, appStateProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, dvirDbHelperProvider, dvirFormRecordDbHelperProvider, requestMetricDaoProvider, failedResourceSyncDbHelperProvider);
  }

  /**
   * Takes values that are already resolved and goes straight to the module method without any
   * provider. The argument order must match DataModule.provideDvirSync, because the factory
   * forwards its parameters position by position.
   */
  public static DvirSync provideDvirSync(Context context, ApplicationState appState,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      DvirApiRequest apiRequest, DvirDbHelper dvirDbHelper,
      DvirFormRecordDbHelper dvirFormRecordDbHelper, RequestMetricDao requestMetricDao,
      FailedResourceSyncDbHelper failedResourceSyncDbHelper) {
    // The module result goes through checkNotNullFromProvides, which throws a NullPointerException
    // in place of a null result.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirSync(context, appState, accountGeneral, accountPropertyUtil, apiRequest, dvirDbHelper, dvirFormRecordDbHelper, requestMetricDao, failedResourceSyncDbHelper));
  }
}
