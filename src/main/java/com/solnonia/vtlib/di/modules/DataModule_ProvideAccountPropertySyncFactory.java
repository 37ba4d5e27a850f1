/*
 * Wraps DataModule.provideAccountPropertySync as a Dagger Factory that holds one Provider per
 * constructor argument. get() pulls all six dependencies from their Providers at that moment and
 * hands them to the module method. A null result is rejected with an exception. The factory caches
 * nothing, so repeated get() calls build separate syncs.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.AccountPropertySync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideAccountPropertySyncFactory implements Factory<AccountPropertySync> {
  // Each field keeps a Provider rather than a value, so dependencies are resolved lazily, once per
  // get() call.
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyApiRequest> apiRequestProvider;

  private final Provider<AccountPropertyDbHelper> dbHelperProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  public DataModule_ProvideAccountPropertySyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyApiRequest> apiRequestProvider,
      Provider<AccountPropertyDbHelper> dbHelperProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public AccountPropertySync get() {
    // Arguments are read in the module method's parameter order: context, account, API request,
    // helper, util, metric DAO. A change to that order in DataModule must be mirrored here and in
    // the static method below.
    return provideAccountPropertySync(contextProvider.get(), accountGeneralProvider.get(), apiRequestProvider.get(), dbHelperProvider.get(), accountPropertyUtilProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideAccountPropertySyncFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyApiRequest> apiRequestProvider,
      Provider<AccountPropertyDbHelper> dbHelperProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    // Equivalent to the constructor; exists so callers can obtain the factory without using new.
    return new DataModule_ProvideAccountPropertySyncFactory(contextProvider, accountGeneralProvider, apiRequestProvider, dbHelperProvider, accountPropertyUtilProvider, requestMetricDaoProvider);
  }

  public static AccountPropertySync provideAccountPropertySync(Context context,
      AccountGeneral accountGeneral, AccountPropertyApiRequest apiRequest,
      AccountPropertyDbHelper dbHelper, AccountPropertyUtil accountPropertyUtil,
      RequestMetricDao requestMetricDao) {
    // Preconditions.checkNotNullFromProvides throws a NullPointerException if DataModule returns
    // null, so a null sync never reaches injection targets.
    return Preconditions.checkNotNullFromProvides(DataModule.provideAccountPropertySync(context, accountGeneral, apiRequest, dbHelper, accountPropertyUtil, requestMetricDao));
  }
}
