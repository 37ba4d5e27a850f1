/*
 * One static setter stores a ViewModelProvider.Factory into a DriverLogFormDialog's field, so the
 * dialog can build its view models from it.
 */
package com.solnonia.drivertraq.dialogs;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public abstract class DriverLogFormDialog_MembersInjector implements MembersInjector<DriverLogFormDialog> {
  public static void injectViewModelFactory(DriverLogFormDialog instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
