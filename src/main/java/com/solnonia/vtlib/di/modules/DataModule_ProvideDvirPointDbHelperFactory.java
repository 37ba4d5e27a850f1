/*
 * Supplies a DvirPointDbHelper to Dagger's object graph. It takes a Context and a
 * DvirPointMediaDbHelper from their providers and passes both to
 * DataModule.provideDvirPointDbHelper. get() is the path Dagger uses, while create() and the
 * static provideDvirPointDbHelper let a caller build the factory or call the module directly with
 * values it already has.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirPointDbHelperFactory implements Factory<DvirPointDbHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider;

  public DataModule_ProvideDvirPointDbHelperFactory(Provider<Context> contextProvider,
      Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.dvirPointMediaDbHelperProvider = dvirPointMediaDbHelperProvider;
  }

  @Override
  public DvirPointDbHelper get() {
    // Each call resolves both providers again, context first and then the media helper, and calls
    // the module method again. Nothing is cached in this class.
    return provideDvirPointDbHelper(contextProvider.get(), dvirPointMediaDbHelperProvider.get());
  }

  public static DataModule_ProvideDvirPointDbHelperFactory create(
      Provider<Context> contextProvider, Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider) {
    return new DataModule_ProvideDvirPointDbHelperFactory(contextProvider, dvirPointMediaDbHelperProvider);
  }

  public static DvirPointDbHelper provideDvirPointDbHelper(Context context,
      DvirPointMediaDbHelper dvirPointMediaDbHelper) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirPointDbHelper(context, dvirPointMediaDbHelper));
  }
}
