/*
 * Dagger members injector that fills DvirPointFinishFragment's imageLoader field with an
 * ImageLoader from the provider given to the constructor.
 */
package com.solnonia.vtlib.form.perform;

import coil.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DvirPointFinishFragment_MembersInjector implements MembersInjector<DvirPointFinishFragment> {
  private final Provider<ImageLoader> imageLoaderProvider;

  public DvirPointFinishFragment_MembersInjector(Provider<ImageLoader> imageLoaderProvider) {
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public void injectMembers(DvirPointFinishFragment instance) {
    // A new get() runs on each injectMembers call, so the provider's scope decides whether
    // fragments share one loader.
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static void injectImageLoader(DvirPointFinishFragment instance, ImageLoader imageLoader) {
    // A direct field write, so the fragment's field must be reachable from this package.
    instance.imageLoader = imageLoader;
  }
}
