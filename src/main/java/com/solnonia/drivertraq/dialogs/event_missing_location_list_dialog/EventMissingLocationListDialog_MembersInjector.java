/*
 * Gives an EventMissingLocationListDialog its ViewModelProvider.Factory through one static helper
 * that assigns the dialog's field directly, with no check for null.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public abstract class EventMissingLocationListDialog_MembersInjector implements MembersInjector<EventMissingLocationListDialog> {
  public EventMissingLocationListDialog_MembersInjector() {
  }

  public static void injectViewModelFactory(EventMissingLocationListDialog instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
