/*
 * Supplies a HandlerThread by calling VtServiceModule.providesHandlerThread, which takes no
 * inputs, and rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.os.HandlerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VtServiceModule_ProvidesHandlerThreadFactory implements Factory<HandlerThread> {
  @Override
  public HandlerThread get() {
    return providesHandlerThread();
  }

  /**
   * With no providers there is no per-instance state, so every call returns the single instance
   * that InstanceHolder creates when it is first loaded.
   */
  public static VtServiceModule_ProvidesHandlerThreadFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HandlerThread providesHandlerThread() {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesHandlerThread());
  }

  private static final class InstanceHolder {
    private static final VtServiceModule_ProvidesHandlerThreadFactory INSTANCE = new VtServiceModule_ProvidesHandlerThreadFactory();
  }
}
