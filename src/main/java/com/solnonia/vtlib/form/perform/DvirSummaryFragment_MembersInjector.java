/*
 * Dagger members injector that sets DvirSummaryFragment's eventFactory and imageLoader fields from
 * two providers held since construction. injectMembers reads each provider once per call and hands
 * the value to a static setter, which other code can also call with a value it already has.
 */
package com.solnonia.vtlib.form.perform;

import coil.ImageLoader;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DvirSummaryFragment_MembersInjector implements MembersInjector<DvirSummaryFragment> {
  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  public DvirSummaryFragment_MembersInjector(Provider<EventFactory> eventFactoryProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    this.eventFactoryProvider = eventFactoryProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public void injectMembers(DvirSummaryFragment instance) {
    // eventFactory is set before imageLoader, and each assignment is independent of the other.
    injectEventFactory(instance, eventFactoryProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  /**
   * Writes the field directly with no null check, so a provider that returns null leaves the field
   * null.
   */
  public static void injectEventFactory(DvirSummaryFragment instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectImageLoader(DvirSummaryFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
