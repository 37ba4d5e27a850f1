/*
 * Supplies an android.os.Handler by fetching a HandlerThread from its provider on each get call
 * and passing it to VtServiceModule.providesHandler, whose result must not be null.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;
import android.os.HandlerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesHandlerFactory implements Factory<Handler> {
  private final Provider<HandlerThread> handlerThreadProvider;

  public VtServiceModule_ProvidesHandlerFactory(Provider<HandlerThread> handlerThreadProvider) {
    this.handlerThreadProvider = handlerThreadProvider;
  }

  @Override
  public Handler get() {
    return providesHandler(handlerThreadProvider.get());
  }

  public static VtServiceModule_ProvidesHandlerFactory create(
      Provider<HandlerThread> handlerThreadProvider) {
    return new VtServiceModule_ProvidesHandlerFactory(handlerThreadProvider);
  }

  /**
   * Usable without the factory when a HandlerThread is already at hand; checkNotNullFromProvides
   * throws NullPointerException on a null result.
   */
  public static Handler providesHandler(HandlerThread handlerThread) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesHandler(handlerThread));
  }
}
