/*
 * Supplies a MessagingTokenApiRequest from NetModule.provideMessagingTokenApiRequest, using the
 * same four dependency types as the account-details factory: a context, an OkHttpHelper, a Gson
 * and a CoroutineDispatcherProvider. The constructor only keeps the providers. get() reads each
 * one, delegates to the static helper and returns a result that has passed a non-null check. No
 * instance is stored, so repeated get() calls repeat the module call.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideMessagingTokenApiRequestFactory implements Factory<MessagingTokenApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvideMessagingTokenApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public MessagingTokenApiRequest get() {
    // Arguments are resolved left to right, so the Gson provider is read after the OkHttpHelper
    // and before the dispatcher provider.
    return provideMessagingTokenApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvideMessagingTokenApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvideMessagingTokenApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  public static MessagingTokenApiRequest provideMessagingTokenApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcher) {
    // A null from the module method becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(NetModule.provideMessagingTokenApiRequest(context, okHttpHelper, gson, dispatcher));
  }
}
