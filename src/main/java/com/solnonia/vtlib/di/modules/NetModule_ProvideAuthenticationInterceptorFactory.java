/*
 * Supplies an OkHttp Interceptor built by NetModule.provideAuthenticationInterceptor from a
 * context, an AccountGeneral and a SolnoNiaExceptionParser. get() resolves the three providers and
 * passes them through the static helper. It returns the interceptor only after a non-null check.
 * No instance is kept, so each call returns whatever the module method produces afresh.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.authentication.util.AccountGeneral;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

/**
 * Its type argument is plain Interceptor, the same as in the data-usage interceptor factory, so
 * the type alone does not tell the two apart.
 */
public final class NetModule_ProvideAuthenticationInterceptorFactory implements Factory<Interceptor> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<SolnoNiaExceptionParser> solnoniaExceptionParserProvider;

  public NetModule_ProvideAuthenticationInterceptorFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<SolnoNiaExceptionParser> solnoniaExceptionParserProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.solnoniaExceptionParserProvider = solnoniaExceptionParserProvider;
  }

  @Override
  public Interceptor get() {
    return provideAuthenticationInterceptor(contextProvider.get(), accountGeneralProvider.get(), solnoniaExceptionParserProvider.get());
  }

  public static NetModule_ProvideAuthenticationInterceptorFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<SolnoNiaExceptionParser> solnoniaExceptionParserProvider) {
    return new NetModule_ProvideAuthenticationInterceptorFactory(contextProvider, accountGeneralProvider, solnoniaExceptionParserProvider);
  }

  public static Interceptor provideAuthenticationInterceptor(Context context,
      AccountGeneral accountGeneral, SolnoNiaExceptionParser solnoniaExceptionParser) {
    // A null result from the module method becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(NetModule.provideAuthenticationInterceptor(context, accountGeneral, solnoniaExceptionParser));
  }
}
