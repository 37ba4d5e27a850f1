/*
 * Supplies an EldMalfunctionDbHelper that is built from a Context alone, by delegating to
 * DataModule.provideEldMalfunctionDbHelper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideEldMalfunctionDbHelperFactory implements Factory<EldMalfunctionDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideEldMalfunctionDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EldMalfunctionDbHelper get() {
    // The context is resolved again on each call and handed to the module, because this factory
    // keeps no helper between calls.
    return provideEldMalfunctionDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideEldMalfunctionDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideEldMalfunctionDbHelperFactory(contextProvider);
  }

  public static EldMalfunctionDbHelper provideEldMalfunctionDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideEldMalfunctionDbHelper(context));
  }
}
