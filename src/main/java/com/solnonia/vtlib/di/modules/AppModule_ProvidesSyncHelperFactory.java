/*
 * Supplies a SyncHelper by resolving a Context, an AccountGeneral, the application CoroutineScope
 * and a CoroutineDispatcherProvider, then passing them to AppModule.providesSyncHelper. The
 * providers are held from construction and read only when get is called, once per call.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesSyncHelperFactory implements Factory<SyncHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvidesSyncHelperFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public SyncHelper get() {
    // The four providers are resolved in argument order on every call and the factory keeps no
    // instance, so any sharing of one SyncHelper has to come from outside this class.
    return providesSyncHelper(contextProvider.get(), accountGeneralProvider.get(), applicationScopeProvider.get(), dispatcherProvider.get());
  }

  /**
   * Same as calling the constructor with the same four providers in the same order.
   */
  public static AppModule_ProvidesSyncHelperFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvidesSyncHelperFactory(contextProvider, accountGeneralProvider, applicationScopeProvider, dispatcherProvider);
  }

  public static SyncHelper providesSyncHelper(Context context, AccountGeneral accountGeneral,
      CoroutineScope applicationScope, CoroutineDispatcherProvider dispatcherProvider) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // injection sites as a null SyncHelper.
    return Preconditions.checkNotNullFromProvides(AppModule.providesSyncHelper(context, accountGeneral, applicationScope, dispatcherProvider));
  }
}
