/*
 * Wraps DataModule.provideAssetDbHelper as a Dagger Factory. The Context is pulled from its
 * Provider on each get(), so every call yields a newly constructed helper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.AssetDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideAssetDbHelperFactory implements Factory<AssetDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideAssetDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AssetDbHelper get() {
    return provideAssetDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideAssetDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideAssetDbHelperFactory(contextProvider);
  }

  public static AssetDbHelper provideAssetDbHelper(Context context) {
    // A null from the module method is turned into a NullPointerException here instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(DataModule.provideAssetDbHelper(context));
  }
}
