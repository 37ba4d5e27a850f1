/*
 * Supplies the WorkerFactory to Dagger by combining ten dependency providers with the module
 * method AppModule.providesWorkerFactory. The constructor and create only store the providers, and
 * nothing is resolved until get() runs. get() pulls one instance from each provider and hands all
 * ten, in field order, to the static providesWorkerFactory. That static method calls the module
 * method and passes its result through Preconditions.checkNotNullFromProvides, so a null
 * WorkerFactory fails here instead of reaching the code that asked for one. The only state is the
 * final provider fields, and no result is cached between calls.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;

import androidx.work.WorkerFactory;

import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesWorkerFactoryFactory implements Factory<WorkerFactory> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<MessagingTokenApiRequest> messagingTokenApiRequestProvider;

  private final Provider<MyUserApiRequest> myUserApiRequestProvider;

  private final Provider<RemoveAccountTask> removeAccountTaskProvider;

  private final Provider<VbusDataDbHelper> vbusDataDbHelperProvider;

  private final Provider<WebPageCacheInfoDao> webPageCacheInfoDaoProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvidesWorkerFactoryFactory(
      Provider<AccountGeneral> accountGeneralProvider, Provider<AccountManager> accountManagerProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<MessagingTokenApiRequest> messagingTokenApiRequestProvider,
      Provider<MyUserApiRequest> myUserApiRequestProvider,
      Provider<RemoveAccountTask> removeAccountTaskProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<WebPageCacheInfoDao> webPageCacheInfoDaoProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // Providers are stored without being called, so creating this factory creates none of the ten
    // dependencies; they are only made when get() on this factory runs.
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.messagingTokenApiRequestProvider = messagingTokenApiRequestProvider;
    this.myUserApiRequestProvider = myUserApiRequestProvider;
    this.removeAccountTaskProvider = removeAccountTaskProvider;
    this.vbusDataDbHelperProvider = vbusDataDbHelperProvider;
    this.webPageCacheInfoDaoProvider = webPageCacheInfoDaoProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public WorkerFactory get() {
    // Each call asks every provider again and builds a new WorkerFactory through the module
    // method, so whether the dependencies inside it are fresh or shared depends on how those
    // providers are scoped.
    return providesWorkerFactory(accountGeneralProvider.get(), accountManagerProvider.get(), devicePrefsProvider.get(), messagingTokenApiRequestProvider.get(), myUserApiRequestProvider.get(), removeAccountTaskProvider.get(), vbusDataDbHelperProvider.get(), webPageCacheInfoDaoProvider.get(), syncHelperProvider.get(), dispatcherProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor, so code wiring the graph can obtain
   * this factory without calling the constructor directly.
   */
  public static AppModule_ProvidesWorkerFactoryFactory create(
      Provider<AccountGeneral> accountGeneralProvider, Provider<AccountManager> accountManagerProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<MessagingTokenApiRequest> messagingTokenApiRequestProvider,
      Provider<MyUserApiRequest> myUserApiRequestProvider,
      Provider<RemoveAccountTask> removeAccountTaskProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<WebPageCacheInfoDao> webPageCacheInfoDaoProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvidesWorkerFactoryFactory(accountGeneralProvider, accountManagerProvider, devicePrefsProvider, messagingTokenApiRequestProvider, myUserApiRequestProvider, removeAccountTaskProvider, vbusDataDbHelperProvider, webPageCacheInfoDaoProvider, syncHelperProvider, dispatcherProvider);
  }

  /**
   * Usable without providers when all ten instances are already at hand; it adds only the null
   * check on top of AppModule.providesWorkerFactory and passes every argument through unchanged.
   */
  public static WorkerFactory providesWorkerFactory(AccountGeneral accountGeneral,
      AccountManager accountManager, VtDevicePreferences devicePrefs,
      MessagingTokenApiRequest messagingTokenApiRequest, MyUserApiRequest myUserApiRequest,
      RemoveAccountTask removeAccountTask, VbusDataDbHelper vbusDataDbHelper,
      WebPageCacheInfoDao webPageCacheInfoDao, SyncHelper syncHelper,
      CoroutineDispatcherProvider dispatcher) {
    // checkNotNullFromProvides returns the value unchanged when it is non-null and throws
    // otherwise, so callers of get() never receive a null WorkerFactory.
    return Preconditions.checkNotNullFromProvides(AppModule.providesWorkerFactory(accountGeneral, accountManager, devicePrefs, messagingTokenApiRequest, myUserApiRequest, removeAccountTask, vbusDataDbHelper, webPageCacheInfoDao, syncHelper, dispatcher));
  }
}
