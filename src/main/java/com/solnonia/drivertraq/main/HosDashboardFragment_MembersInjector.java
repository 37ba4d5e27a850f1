/*
 * Sets the viewModelFactory field of a HosDashboardFragment. create or the constructor keeps the
 * Provider, and injectMembers passes the factory it returns to the static injectViewModelFactory,
 * which writes the field.
 */
package com.solnonia.drivertraq.main;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HosDashboardFragment_MembersInjector implements MembersInjector<HosDashboardFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public HosDashboardFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<HosDashboardFragment> create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new HosDashboardFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(HosDashboardFragment instance) {
    // get() is called once per injection, so whether dashboards share one factory depends on the
    // provider's scope.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(HosDashboardFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
