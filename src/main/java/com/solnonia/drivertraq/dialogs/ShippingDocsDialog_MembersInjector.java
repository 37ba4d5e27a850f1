/*
 * One static setter assigns an EventFactory to a ShippingDocsDialog's field, replacing whatever it
 * held.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

public abstract class ShippingDocsDialog_MembersInjector implements MembersInjector<ShippingDocsDialog> {
  public static void injectEventFactory(ShippingDocsDialog instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }
}
