/*
 * Builds UserApiRequest objects for Dagger from seven dependencies: Context, AccountGeneral,
 * OkHttpHelper, TerminalDao, TerminalSync, Gson and CoroutineDispatcherProvider. It differs from
 * the MyUserApiRequest factory by the extra AccountGeneral input, which sits second in every
 * parameter list. Providers are stored untouched at construction and all queried on each get().
 * NetModule.provideUserApiRequest then builds the object, and Dagger's Preconditions rejects a
 * null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.sync.TerminalSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class NetModule_ProvideUserApiRequestFactory implements Factory<UserApiRequest> {
  private final Provider<Context> contextProvider;

  /**
   * AccountGeneral is passed second in every parameter list here. All seven parameter types
   * differ, so a reordering mistake shows up as a compile error rather than a swapped argument.
   */
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<TerminalSync> terminalSyncProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvideUserApiRequestFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<TerminalDao> terminalDaoProvider,
      Provider<TerminalSync> terminalSyncProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.terminalSyncProvider = terminalSyncProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public UserApiRequest get() {
    // Resolves the seven providers left to right. A TerminalDao or TerminalSync lookup that throws
    // aborts the call before any request object exists.
    return provideUserApiRequest(contextProvider.get(), accountGeneralProvider.get(), okHttpHelperProvider.get(), terminalDaoProvider.get(), terminalSyncProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvideUserApiRequestFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<TerminalDao> terminalDaoProvider,
      Provider<TerminalSync> terminalSyncProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvideUserApiRequestFactory(contextProvider, accountGeneralProvider, okHttpHelperProvider, terminalDaoProvider, terminalSyncProvider, gsonProvider, dispatcherProvider);
  }

  public static UserApiRequest provideUserApiRequest(Context context, AccountGeneral accountGeneral,
      OkHttpHelper okHttpHelper, TerminalDao terminalDao, TerminalSync terminalSync, Gson gson,
      CoroutineDispatcherProvider dispatcherProvider) {
    // Arguments are passed on without checks here. Only a null returned by NetModule throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetModule.provideUserApiRequest(context, accountGeneral, okHttpHelper, terminalDao, terminalSync, gson, dispatcherProvider));
  }
}
