/*
 * Derives a DriverDailyDocumentWithMediaApiRequest from a single DriverDailyDocumentDtoApiRequest.
 * get() resolves that one provider and passes the result to
 * NetModule.providesDriverDailyDocumentWithMediaApiRequest, rejecting a null return.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory implements Factory<DriverDailyDocumentWithMediaApiRequest> {
  /**
   * The only dependency; its type is the one produced by the daily-document factory in this
   * package, and it is resolved afresh on each get().
   */
  private final Provider<DriverDailyDocumentDtoApiRequest> apiRequestProvider;

  public NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory(
      Provider<DriverDailyDocumentDtoApiRequest> apiRequestProvider) {
    this.apiRequestProvider = apiRequestProvider;
  }

  @Override
  public DriverDailyDocumentWithMediaApiRequest get() {
    return providesDriverDailyDocumentWithMediaApiRequest(apiRequestProvider.get());
  }

  public static NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory create(
      Provider<DriverDailyDocumentDtoApiRequest> apiRequestProvider) {
    return new NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory(apiRequestProvider);
  }

  public static DriverDailyDocumentWithMediaApiRequest providesDriverDailyDocumentWithMediaApiRequest(
      DriverDailyDocumentDtoApiRequest apiRequest) {
    // A null from NetModule becomes a NullPointerException here, so the with-media request is
    // never null.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverDailyDocumentWithMediaApiRequest(apiRequest));
  }
}
