/*
 * Supplies AssetStatusUtil by resolving six dependencies and passing them, in that order, to
 * AppModule.provideAssetStatusUtil. The six are the context, the asset database helper, the asset
 * status DAO, the asset status API request, a CoroutineScope and a dispatcher provider. Providers
 * are only stored at construction and read on get(). A null result is rejected with an exception.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.util.AssetStatusUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvideAssetStatusUtilFactory implements Factory<AssetStatusUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<AssetStatusDao> assetStatusDaoProvider;

  private final Provider<AssetStatusApiRequest> assetStatusApiRequestProvider;

  /**
   * Typed only as CoroutineScope; which scope arrives is decided by whatever binding the graph
   * holds for that type, not by this class.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * The field named dispatcherProvider holds a Provider of CoroutineDispatcherProvider, so get()
   * calls dispatcherProvider.get() to obtain the dispatcher provider itself, not a dispatcher.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvideAssetStatusUtilFactory(Provider<Context> contextProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<AssetStatusDao> assetStatusDaoProvider,
      Provider<AssetStatusApiRequest> assetStatusApiRequestProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.assetStatusDaoProvider = assetStatusDaoProvider;
    this.assetStatusApiRequestProvider = assetStatusApiRequestProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AssetStatusUtil get() {
    // Resolves all six providers left to right before calling AppModule; an exception from any of
    // them ends the call with no AssetStatusUtil built.
    return provideAssetStatusUtil(contextProvider.get(), assetDbHelperProvider.get(), assetStatusDaoProvider.get(), assetStatusApiRequestProvider.get(), applicationScopeProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvideAssetStatusUtilFactory create(Provider<Context> contextProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<AssetStatusDao> assetStatusDaoProvider,
      Provider<AssetStatusApiRequest> assetStatusApiRequestProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvideAssetStatusUtilFactory(contextProvider, assetDbHelperProvider, assetStatusDaoProvider, assetStatusApiRequestProvider, applicationScopeProvider, dispatcherProvider);
  }

  /**
   * Usable without providers when the six values are already at hand.
   */
  public static AssetStatusUtil provideAssetStatusUtil(Context context,
      AssetDbHelper assetDbHelper, AssetStatusDao assetStatusDao,
      AssetStatusApiRequest assetStatusApiRequest, CoroutineScope applicationScope,
      CoroutineDispatcherProvider dispatcherProvider) {
    AssetStatusUtil assetStatusUtil = AppModule.provideAssetStatusUtil(context, assetDbHelper, assetStatusDao, assetStatusApiRequest, applicationScope, dispatcherProvider);
    // Turns a null from AppModule into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(assetStatusUtil);
  }
}
