/*
 * Builds a VbusDataDbHelper for Dagger. get() reads a Context from the stored provider on every
 * call and passes it through provideVbusDataDbHelper to DataModule.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideVbusDataDbHelperFactory implements Factory<VbusDataDbHelper> {
  private final Provider<Context> _contextProvider;

  public DataModule_ProvideVbusDataDbHelperFactory(Provider<Context> _contextProvider) {
    this._contextProvider = _contextProvider;
  }

  @Override
  public VbusDataDbHelper get() {
    // No helper is cached in this factory; whether the same helper is shared depends on DataModule
    // or the component's scoping.
    return provideVbusDataDbHelper(_contextProvider.get());
  }

  public static DataModule_ProvideVbusDataDbHelperFactory create(Provider<Context> _contextProvider) {
    return new DataModule_ProvideVbusDataDbHelperFactory(_contextProvider);
  }

  /**
   * Lets component code with a ready Context skip the factory object; a null from DataModule
   * throws NullPointerException.
   */
  public static VbusDataDbHelper provideVbusDataDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideVbusDataDbHelper(context));
  }
}
