/*
 * Single static setter that stores an EventFactory into an accessible field of an AddRemarkDialog.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

public abstract class AddRemarkDialog_MembersInjector implements MembersInjector<AddRemarkDialog> {
  public static void injectEventFactory(AddRemarkDialog instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }
}
