/*
 * Sets the fragment's injected EventFactory and ImageLoader by writing its fields directly, so
 * those fields must be visible within the package. Each static method assigns one field and does
 * nothing else.
 */
package com.solnonia.vtlib.preferences;

import coil.ImageLoader;
import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;

/**
 * Dagger members injector for HosPreferenceFragment; each method assigns one injected field.
 */
public abstract class HosPreferenceFragment_MembersInjector implements MembersInjector<HosPreferenceFragment> {
  public static void injectEventFactory(HosPreferenceFragment instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectImageLoader(HosPreferenceFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
