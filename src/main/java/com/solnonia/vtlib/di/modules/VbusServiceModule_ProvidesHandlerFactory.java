/*
 * Dagger Factory that gives out a Handler by taking a HandlerThread from its provider on each
 * get() and passing it to VbusServiceModule.providesHandler.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;
import android.os.HandlerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VbusServiceModule_ProvidesHandlerFactory implements Factory<Handler> {
  private final Provider<HandlerThread> handlerThreadProvider;

  public VbusServiceModule_ProvidesHandlerFactory(Provider<HandlerThread> handlerThreadProvider) {
    this.handlerThreadProvider = handlerThreadProvider;
  }

  @Override
  public Handler get() {
    return providesHandler(handlerThreadProvider.get());
  }

  public static VbusServiceModule_ProvidesHandlerFactory create(
      Provider<HandlerThread> handlerThreadProvider) {
    return new VbusServiceModule_ProvidesHandlerFactory(handlerThreadProvider);
  }

  public static Handler providesHandler(HandlerThread handlerThread) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so null
    // never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesHandler(handlerThread));
  }
}
