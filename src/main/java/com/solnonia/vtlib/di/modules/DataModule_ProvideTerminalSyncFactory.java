/*
 * Builds a TerminalSync for Dagger from six collaborators: a Context, the two account helpers, the
 * terminal API request, the TerminalDao and the request-metric DAO. The providers stay unresolved
 * until get(), which forwards the six values in a fixed order to DataModule.provideTerminalSync.
 * create() and the static provide method mirror the constructor and the module call for callers
 * that want the factory or the product directly.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideTerminalSyncFactory implements Factory<TerminalSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<TerminalApiRequest> apiRequestProvider;

  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * The constructor only stores providers, so creating the factory triggers none of the six
   * dependencies.
   */
  public DataModule_ProvideTerminalSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<TerminalApiRequest> apiRequestProvider,
      Provider<TerminalDao> terminalDaoProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public TerminalSync get() {
    // Each call resolves all six providers from left to right and builds through the module again.
    // A provider that throws stops the call before TerminalSync is created.
    return provideTerminalSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), terminalDaoProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideTerminalSyncFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<TerminalApiRequest> apiRequestProvider,
      Provider<TerminalDao> terminalDaoProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideTerminalSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, terminalDaoProvider, requestMetricDaoProvider);
  }

  public static TerminalSync provideTerminalSync(Context context, AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, TerminalApiRequest apiRequest,
      TerminalDao terminalDao, RequestMetricDao requestMetricDao) {
    // Arguments are forwarded in the module's parameter order, and checkNotNullFromProvides turns
    // a null result into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideTerminalSync(context, accountGeneral, accountPropertyUtil, apiRequest, terminalDao, requestMetricDao));
  }
}
