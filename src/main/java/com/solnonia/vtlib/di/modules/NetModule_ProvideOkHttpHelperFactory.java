/*
 * Produces the OkHttpHelper binding, which the request factories in this package take as a
 * dependency. It collects seven dependencies from their providers and forwards them to
 * NetModule.provideOkHttpHelper: app Context, OkHttpClient, AccountManager, AccountGeneral,
 * VtDevicePreferences, SolnoNiaExceptionParser and a CoroutineDispatcherProvider. The OkHttpClient
 * and SolnoNiaExceptionParser inputs are types that sibling factories here also produce. Every
 * get() resolves all seven anew.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;

import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings("all")
public final class NetModule_ProvideOkHttpHelperFactory implements Factory<OkHttpHelper> {
  private final Provider<Context> appContextProvider;

  /**
   * Fetched on each get(), so any reuse of the client depends on the provider passed in, not on
   * this class.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SolnoNiaExceptionParser> exceptionParserProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvideOkHttpHelperFactory(Provider<Context> appContextProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<AccountManager> accountManagerProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SolnoNiaExceptionParser> exceptionParserProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.appContextProvider = appContextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.exceptionParserProvider = exceptionParserProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public OkHttpHelper get() {
    // The seven provider lookups run in parameter order before the module method is called. If any
    // lookup throws, no helper is built.
    return provideOkHttpHelper(appContextProvider.get(), okHttpClientProvider.get(), accountManagerProvider.get(), accountGeneralProvider.get(), devicePrefsProvider.get(), exceptionParserProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvideOkHttpHelperFactory create(Provider<Context> appContextProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<AccountManager> accountManagerProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SolnoNiaExceptionParser> exceptionParserProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvideOkHttpHelperFactory(appContextProvider, okHttpClientProvider, accountManagerProvider, accountGeneralProvider, devicePrefsProvider, exceptionParserProvider, dispatcherProvider);
  }

  public static OkHttpHelper provideOkHttpHelper(Context appContext, OkHttpClient okHttpClient,
      AccountManager accountManager, AccountGeneral accountGeneral,
      VtDevicePreferences devicePrefs, SolnoNiaExceptionParser exceptionParser,
      CoroutineDispatcherProvider dispatcherProvider) {
    // Arguments pass through unchecked. Only the module's return value is checked, and a null
    // return throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetModule.provideOkHttpHelper(appContext, okHttpClient, accountManager, accountGeneral, devicePrefs, exceptionParser, dispatcherProvider));
  }
}
