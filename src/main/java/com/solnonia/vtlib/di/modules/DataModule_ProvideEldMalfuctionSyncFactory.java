/*
 * Builds an EldMalfunctionSync for Dagger from six collaborators: a Context, the account helpers
 * AccountGeneral and AccountPropertyUtil, the ELD malfunction API request, the ELD malfunction
 * database helper and the request-metric DAO. The stored providers are resolved only inside get(),
 * which forwards the six values in a fixed order to DataModule.provideEldMalfuctionSync. create()
 * and the static provide method let a caller build the factory or the product directly.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.EldMalfunctionSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideEldMalfuctionSyncFactory implements Factory<EldMalfunctionSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<EldMalfunctionApiRequest> apiRequestProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * Only the providers are stored here, so making the factory resolves none of the six
   * dependencies.
   */
  public DataModule_ProvideEldMalfuctionSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EldMalfunctionApiRequest> apiRequestProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public EldMalfunctionSync get() {
    // The providers are resolved from left to right on every call and a new module call is made
    // each time. An exception from any provider ends the call before the sync object is built.
    return provideEldMalfuctionSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), eldMalfunctionDbHelperProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideEldMalfuctionSyncFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EldMalfunctionApiRequest> apiRequestProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideEldMalfuctionSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, eldMalfunctionDbHelperProvider, requestMetricDaoProvider);
  }

  /**
   * Forwards already resolved arguments position by position, so their order must stay aligned
   * with DataModule.provideEldMalfuctionSync.
   */
  public static EldMalfunctionSync provideEldMalfuctionSync(Context context,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      EldMalfunctionApiRequest apiRequest, EldMalfunctionDbHelper eldMalfunctionDbHelper,
      RequestMetricDao requestMetricDao) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so no
    // null sync object gets past this point.
    return Preconditions.checkNotNullFromProvides(DataModule.provideEldMalfuctionSync(context, accountGeneral, accountPropertyUtil, apiRequest, eldMalfunctionDbHelper, requestMetricDao));
  }
}
