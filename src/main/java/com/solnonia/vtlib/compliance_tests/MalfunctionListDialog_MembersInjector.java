/*
 * Fills MalfunctionListDialog's eventFactory field for Dagger: injectMembers asks the provider for
 * a value on each call and writes it straight into the field.
 */
package com.solnonia.vtlib.compliance_tests;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MalfunctionListDialog_MembersInjector implements MembersInjector<MalfunctionListDialog> {
  private final Provider<EventFactory> eventFactoryProvider;

  public MalfunctionListDialog_MembersInjector(Provider<EventFactory> eventFactoryProvider) {
    this.eventFactoryProvider = eventFactoryProvider;
  }

  @Override
  public void injectMembers(MalfunctionListDialog instance) {
    injectEventFactory(instance, eventFactoryProvider.get());
  }

  /**
   * Static, so other code can set the field without a provider; it needs eventFactory to be
   * visible from this package.
   */
  public static void injectEventFactory(MalfunctionListDialog instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }
}
