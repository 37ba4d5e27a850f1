/*
 * Builds a ViewModelProvider.Factory through AppModule.providesViewModelFactory from a map that
 * pairs each ViewModel class with a Provider for it.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class AppModule_ProvidesViewModelFactoryFactory implements Factory<ViewModelProvider.Factory> {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelFactoriesProvider;

  public AppModule_ProvidesViewModelFactoryFactory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelFactoriesProvider) {
    this.viewModelFactoriesProvider = viewModelFactoriesProvider;
  }

  @Override
  public ViewModelProvider.Factory get() {
    // Only the map is resolved here. The Provider values inside it are passed on uncalled, so no
    // ViewModel is built until the returned factory asks for one.
    return providesViewModelFactory(viewModelFactoriesProvider.get());
  }

  public static AppModule_ProvidesViewModelFactoryFactory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelFactoriesProvider) {
    return new AppModule_ProvidesViewModelFactoryFactory(viewModelFactoriesProvider);
  }

  public static ViewModelProvider.Factory providesViewModelFactory(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories) {
    // The map goes to the module unchanged, and a null result becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.providesViewModelFactory(viewModelFactories));
  }
}
