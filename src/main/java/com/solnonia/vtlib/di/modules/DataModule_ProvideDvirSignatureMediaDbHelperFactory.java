/*
 * Supplies a DvirSignatureMediaDbHelper that is built from a Context alone, by delegating to
 * DataModule.provideDvirSignatureMediaDbHelper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirSignatureMediaDbHelperFactory implements Factory<DvirSignatureMediaDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDvirSignatureMediaDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DvirSignatureMediaDbHelper get() {
    // The context is fetched from its provider on every call, and the module builds the helper
    // each time, because this class holds no instance of its own.
    return provideDvirSignatureMediaDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDvirSignatureMediaDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDvirSignatureMediaDbHelperFactory(contextProvider);
  }

  public static DvirSignatureMediaDbHelper provideDvirSignatureMediaDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirSignatureMediaDbHelper(context));
  }
}
