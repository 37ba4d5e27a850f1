/*
 * Fills the eventFactory field of a LockScreenWarningActivity. The injector keeps a Provider from
 * create or its constructor, and injectMembers passes one EventFactory from it to the static
 * injectEventFactory, which assigns the field.
 */
package com.solnonia.drivertraq.lock_screen;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockScreenWarningActivity_MembersInjector implements MembersInjector<LockScreenWarningActivity> {
  private final Provider<EventFactory> eventFactoryProvider;

  public LockScreenWarningActivity_MembersInjector(Provider<EventFactory> eventFactoryProvider) {
    this.eventFactoryProvider = eventFactoryProvider;
  }

  public static MembersInjector<LockScreenWarningActivity> create(Provider<EventFactory> eventFactoryProvider) {
    return new LockScreenWarningActivity_MembersInjector(eventFactoryProvider);
  }

  @Override
  public void injectMembers(LockScreenWarningActivity instance) {
    injectEventFactory(instance, eventFactoryProvider.get());
  }

  public static void injectEventFactory(LockScreenWarningActivity instance, EventFactory eventFactory) {
    // This is a plain field write, so the field must stay non-private and reachable from this
    // package.
    instance.eventFactory = eventFactory;
  }
}
