/*
 * Supplies an OkHttp Interceptor built by NetModule.provideReceivedCookiesInterceptor from an
 * AccountGeneral, which is resolved again on every get().
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.util.AccountGeneral;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

@SuppressWarnings("all")
public final class NetModule_ProvideReceivedCookiesInterceptorFactory implements Factory<Interceptor> {
  /**
   * This is the sole input. Its provider is consulted lazily in get(), not in the constructor.
   */
  private final Provider<AccountGeneral> accountGeneralProvider;

  public NetModule_ProvideReceivedCookiesInterceptorFactory(
      Provider<AccountGeneral> accountGeneralProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
  }

  @Override
  public Interceptor get() {
    return provideReceivedCookiesInterceptor(accountGeneralProvider.get());
  }

  public static NetModule_ProvideReceivedCookiesInterceptorFactory create(
      Provider<AccountGeneral> accountGeneralProvider) {
    return new NetModule_ProvideReceivedCookiesInterceptorFactory(accountGeneralProvider);
  }

  public static Interceptor provideReceivedCookiesInterceptor(AccountGeneral accountGeneral) {
    // Throws NullPointerException through Dagger's Preconditions if the module returns null, so
    // callers never receive a null Interceptor.
    return Preconditions.checkNotNullFromProvides(NetModule.provideReceivedCookiesInterceptor(accountGeneral));
  }
}
