/*
 * Supplies a LoggedInUserDbHelper that is built from a Context alone, by delegating to
 * DataModule.provideLoggedInUserDbHelper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideLoggedInUserDbHelperFactory implements Factory<LoggedInUserDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideLoggedInUserDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LoggedInUserDbHelper get() {
    // Every get() resolves the context and asks the module for a helper, with no caching in this
    // class.
    return provideLoggedInUserDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideLoggedInUserDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideLoggedInUserDbHelperFactory(contextProvider);
  }

  public static LoggedInUserDbHelper provideLoggedInUserDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideLoggedInUserDbHelper(context));
  }
}
