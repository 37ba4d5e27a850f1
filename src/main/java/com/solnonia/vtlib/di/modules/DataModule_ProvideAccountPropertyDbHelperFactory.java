/*
 * Wraps DataModule.provideAccountPropertyDbHelper as a Dagger Factory. The Context is pulled from
 * its Provider on each get(), and a null result from the module method is rejected, so each get()
 * builds a new helper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideAccountPropertyDbHelperFactory implements Factory<AccountPropertyDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideAccountPropertyDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountPropertyDbHelper get() {
    // Reads the Context at call time, not at construction, so the Provider decides which Context
    // is used.
    return provideAccountPropertyDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideAccountPropertyDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideAccountPropertyDbHelperFactory(contextProvider);
  }

  public static AccountPropertyDbHelper provideAccountPropertyDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideAccountPropertyDbHelper(context));
  }
}
