/*
 * Supplies a DvirPointMediaDbHelper that is built from a Context alone, by delegating to
 * DataModule.provideDvirPointMediaDbHelper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirPointMediaDbHelperFactory implements Factory<DvirPointMediaDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDvirPointMediaDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DvirPointMediaDbHelper get() {
    return provideDvirPointMediaDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDvirPointMediaDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideDvirPointMediaDbHelperFactory(contextProvider);
  }

  public static DvirPointMediaDbHelper provideDvirPointMediaDbHelper(Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // get() never returns null to its caller.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirPointMediaDbHelper(context));
  }
}
