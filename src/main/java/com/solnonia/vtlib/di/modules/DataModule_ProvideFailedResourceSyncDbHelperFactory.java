/*
 * Supplies a FailedResourceSyncDbHelper that is built from a Context alone, by delegating to
 * DataModule.provideFailedResourceSyncDbHelper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideFailedResourceSyncDbHelperFactory implements Factory<FailedResourceSyncDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideFailedResourceSyncDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FailedResourceSyncDbHelper get() {
    return provideFailedResourceSyncDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideFailedResourceSyncDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideFailedResourceSyncDbHelperFactory(contextProvider);
  }

  public static FailedResourceSyncDbHelper provideFailedResourceSyncDbHelper(Context context) {
    // A null result from the module method makes checkNotNullFromProvides throw a
    // NullPointerException, so callers of get() never receive null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideFailedResourceSyncDbHelper(context));
  }
}
