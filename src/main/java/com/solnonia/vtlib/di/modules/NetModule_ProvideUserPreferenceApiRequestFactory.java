/*
 * Supplies UserPreferenceApiRequest objects by passing six dependencies to
 * NetModule.provideUserPreferenceApiRequest: Context, OkHttpHelper, Gson, AssetDbHelper, AssetSync
 * and CoroutineDispatcherProvider. Construction just stores the providers. Every get() resolves
 * all six and delegates to the static provide method, where a null module result becomes a
 * NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.sync.AssetSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class NetModule_ProvideUserPreferenceApiRequestFactory implements Factory<UserPreferenceApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * AssetDbHelper and AssetSync are the only dependencies that no other factory in this package
   * takes.
   */
  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<AssetSync> assetSyncProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvideUserPreferenceApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<AssetDbHelper> assetDbHelperProvider, Provider<AssetSync> assetSyncProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.assetSyncProvider = assetSyncProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public UserPreferenceApiRequest get() {
    // Argument order must match provideUserPreferenceApiRequest: context, OkHttpHelper, Gson,
    // AssetDbHelper, AssetSync, dispatcher. get() resolves them in that order.
    return provideUserPreferenceApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), assetDbHelperProvider.get(), assetSyncProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvideUserPreferenceApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<AssetSync> assetSyncProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // Equivalent to the constructor. The providers are not called or checked until get().
    return new NetModule_ProvideUserPreferenceApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, assetDbHelperProvider, assetSyncProvider, dispatcherProvider);
  }

  public static UserPreferenceApiRequest provideUserPreferenceApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, AssetDbHelper assetDbHelper, AssetSync assetSync,
      CoroutineDispatcherProvider dispatcherProvider) {
    // Any null returned by the module throws NullPointerException here, before reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(NetModule.provideUserPreferenceApiRequest(context, okHttpHelper, gson, assetDbHelper, assetSync, dispatcherProvider));
  }
}
