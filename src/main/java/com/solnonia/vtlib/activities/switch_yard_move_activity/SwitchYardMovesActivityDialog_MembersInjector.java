/*
 * Dagger members injector for SwitchYardMovesActivityDialog. Its only job is to put a
 * ViewModelProvider.Factory into the dialog's viewModelFactory field. injectMembers fetches the
 * factory from the provider each time it runs, and the static helper assigns it, so the field is
 * empty until injection has run.
 */
package com.solnonia.vtlib.activities.switch_yard_move_activity;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SwitchYardMovesActivityDialog_MembersInjector implements MembersInjector<SwitchYardMovesActivityDialog> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public SwitchYardMovesActivityDialog_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<SwitchYardMovesActivityDialog> create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new SwitchYardMovesActivityDialog_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(SwitchYardMovesActivityDialog instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(SwitchYardMovesActivityDialog instance, ViewModelProvider.Factory viewModelFactory) {
    // This is a plain field assignment, which needs viewModelFactory to be non-private in the
    // dialog class.
    instance.viewModelFactory = viewModelFactory;
  }
}
