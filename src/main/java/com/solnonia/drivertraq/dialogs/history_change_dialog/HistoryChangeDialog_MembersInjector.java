/*
 * Gives a HistoryChangeDialog its ViewModelProvider.Factory through one static helper that writes
 * the dialog's field directly, with no check for null.
 */
package com.solnonia.drivertraq.dialogs.history_change_dialog;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public abstract class HistoryChangeDialog_MembersInjector implements MembersInjector<HistoryChangeDialog> {
  public HistoryChangeDialog_MembersInjector() {
  }

  public static void injectViewModelFactory(HistoryChangeDialog instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
