/*
 * Dagger members injector that sets MediaReportActivity's imageLoader field from its ImageLoader
 * provider.
 */
package com.solnonia.vtlib.media;

import coil.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaReportActivity_MembersInjector implements MembersInjector<MediaReportActivity> {
  private final Provider<ImageLoader> imageLoaderProvider;

  public MediaReportActivity_MembersInjector(Provider<ImageLoader> imageLoaderProvider) {
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public void injectMembers(MediaReportActivity instance) {
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static void injectImageLoader(MediaReportActivity instance, ImageLoader imageLoader) {
    // Plain assignment with no null check, and the field must be visible in this package.
    instance.imageLoader = imageLoader;
  }
}
