/*
 * Dagger Factory for the HandlerThread; it needs no inputs, so create hands out one shared
 * instance.
 */
package com.solnonia.vtlib.di.modules;

import android.os.HandlerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VbusServiceModule_ProvidesHandlerThreadFactory implements Factory<HandlerThread> {
  @Override
  public HandlerThread get() {
    // Nothing is cached here: each get() runs the module method, which starts a new thread.
    return providesHandlerThread();
  }

  public static VbusServiceModule_ProvidesHandlerThreadFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HandlerThread providesHandlerThread() {
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesHandlerThread());
  }

  /**
   * INSTANCE is built when create first touches this holder class, and class initialization makes
   * that thread-safe.
   */
  private static final class InstanceHolder {
    private static final VbusServiceModule_ProvidesHandlerThreadFactory INSTANCE = new VbusServiceModule_ProvidesHandlerThreadFactory();
  }
}
