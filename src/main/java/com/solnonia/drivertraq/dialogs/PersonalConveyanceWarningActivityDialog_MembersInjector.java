/*
 * One static setter writes an EventFactory into the matching field of a
 * PersonalConveyanceWarningActivityDialog.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

public abstract class PersonalConveyanceWarningActivityDialog_MembersInjector implements MembersInjector<PersonalConveyanceWarningActivityDialog> {
  public static void injectEventFactory(PersonalConveyanceWarningActivityDialog instance,
      EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }
}
