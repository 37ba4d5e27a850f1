/*
 * Supplies MyUserApiRequest objects to Dagger. It pulls six dependencies from their providers and
 * hands them to NetModule.provideMyUserApiRequest. The constructor only stores the providers, so
 * nothing is resolved until get() runs. Each get() call resolves every provider afresh and
 * delegates to the static provide method, which rejects a null result. The static create() and
 * provide methods let callers build the factory, or obtain an instance directly, without going
 * through a Provider.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.sync.TerminalSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class NetModule_ProvideMyUserApiRequestFactory implements Factory<MyUserApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<TerminalSync> terminalSyncProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvideMyUserApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<TerminalDao> terminalDaoProvider,
      Provider<TerminalSync> terminalSyncProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.terminalSyncProvider = terminalSyncProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public MyUserApiRequest get() {
    // Provider arguments are evaluated left to right, so the Context is resolved first and the
    // dispatcher last. A provider that throws stops the chain before NetModule is reached.
    return provideMyUserApiRequest(contextProvider.get(), okHttpHelperProvider.get(), terminalDaoProvider.get(), terminalSyncProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvideMyUserApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<TerminalSync> terminalSyncProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvideMyUserApiRequestFactory(contextProvider, okHttpHelperProvider, terminalDaoProvider, terminalSyncProvider, gsonProvider, dispatcherProvider);
  }

  public static MyUserApiRequest provideMyUserApiRequest(Context context,
      OkHttpHelper okHttpHelper, TerminalDao terminalDao, TerminalSync terminalSync, Gson gson,
      CoroutineDispatcherProvider dispatcherProvider) {
    // Wraps the module call so that a null return fails here with a NullPointerException from
    // Dagger's Preconditions, instead of reaching an injected field.
    return Preconditions.checkNotNullFromProvides(NetModule.provideMyUserApiRequest(context, okHttpHelper, terminalDao, terminalSync, gson, dispatcherProvider));
  }
}
