/*
 * Supplies a Coil ImageLoader to the injection graph. get() pulls the application Context, the
 * OkHttpClient and the CoroutineDispatcherProvider from their providers and passes them, in that
 * order, to AppModule.providesImageLoader. Its result is null-checked before it is returned.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import coil.ImageLoader;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvidesImageLoaderFactory implements Factory<ImageLoader> {
  private final Provider<Context> appContextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvidesImageLoaderFactory(Provider<Context> appContextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.appContextProvider = appContextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public ImageLoader get() {
    // All three providers are looked up again on every call; this class keeps no cached
    // ImageLoader.
    return providesImageLoader(appContextProvider.get(), okHttpClientProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvidesImageLoaderFactory create(Provider<Context> appContextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvidesImageLoaderFactory(appContextProvider, okHttpClientProvider, dispatcherProvider);
  }

  public static ImageLoader providesImageLoader(Context appContext, OkHttpClient okHttpClient,
      CoroutineDispatcherProvider dispatcher) {
    // A null result from AppModule raises NullPointerException here instead of reaching
    // image-loading callers.
    return Preconditions.checkNotNullFromProvides(AppModule.providesImageLoader(appContext, okHttpClient, dispatcher));
  }
}
