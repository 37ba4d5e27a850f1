/*
 * Assigns an EventFactory to the eventFactory field of a TimeRemainingClocksDialog through a
 * single static helper, with no check for null.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

public abstract class TimeRemainingClocksDialog_MembersInjector implements MembersInjector<TimeRemainingClocksDialog> {
  public TimeRemainingClocksDialog_MembersInjector() {
  }

  public static void injectEventFactory(TimeRemainingClocksDialog instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }
}
