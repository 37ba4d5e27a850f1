/*
 * Assigns an EventFactory to the eventFactory field of a YardMovesWarningActivityDialog through a
 * single static helper, with no check for null.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

public abstract class YardMovesWarningActivityDialog_MembersInjector implements MembersInjector<YardMovesWarningActivityDialog> {
  public YardMovesWarningActivityDialog_MembersInjector() {
  }

  public static void injectEventFactory(YardMovesWarningActivityDialog instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }
}
