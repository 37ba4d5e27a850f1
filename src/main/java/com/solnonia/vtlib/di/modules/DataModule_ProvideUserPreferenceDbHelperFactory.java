/*
 * Builds a UserPreferenceDbHelper for Dagger. get() reads a Context from the stored provider and
 * passes it to DataModule.provideUserPreferenceDbHelper through the static method below.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideUserPreferenceDbHelperFactory implements Factory<UserPreferenceDbHelper> {
  private final Provider<Context> _contextProvider;

  public DataModule_ProvideUserPreferenceDbHelperFactory(Provider<Context> _contextProvider) {
    this._contextProvider = _contextProvider;
  }

  @Override
  public UserPreferenceDbHelper get() {
    // The Context is resolved again on every call and is never stored, so this factory holds no
    // Context of its own.
    return provideUserPreferenceDbHelper(_contextProvider.get());
  }

  public static DataModule_ProvideUserPreferenceDbHelperFactory create(Provider<Context> _contextProvider) {
    return new DataModule_ProvideUserPreferenceDbHelperFactory(_contextProvider);
  }

  /**
   * Static, so component code that already has a Context can call it without a factory object; a
   * null result throws NullPointerException.
   */
  public static UserPreferenceDbHelper provideUserPreferenceDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideUserPreferenceDbHelper(context));
  }
}
