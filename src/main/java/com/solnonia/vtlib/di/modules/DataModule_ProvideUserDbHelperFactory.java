/*
 * Builds a UserDbHelper for Dagger from an Android Context. create() wraps a Context provider, and
 * get() reads a Context on each call and forwards it through provideUserDbHelper to DataModule.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.UserDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideUserDbHelperFactory implements Factory<UserDbHelper> {
  private final Provider<Context> _contextProvider;

  public DataModule_ProvideUserDbHelperFactory(Provider<Context> _contextProvider) {
    this._contextProvider = _contextProvider;
  }

  @Override
  public UserDbHelper get() {
    // Nothing is cached here, so whether callers share one helper is decided by DataModule or by
    // the component's scoping.
    return provideUserDbHelper(_contextProvider.get());
  }

  public static DataModule_ProvideUserDbHelperFactory create(Provider<Context> _contextProvider) {
    return new DataModule_ProvideUserDbHelperFactory(_contextProvider);
  }

  /**
   * A null return from DataModule throws NullPointerException instead of handing out a null
   * helper.
   */
  public static UserDbHelper provideUserDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideUserDbHelper(context));
  }
}
