/*
 * Provides SolnoNiaExceptionParser instances by calling NetModule.provideSolnoNiaExceptionParser
 * with no arguments, and exposes one shared factory object.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for SolnoNiaExceptionParser, which has no dependencies.
 */
@SuppressWarnings("all")
public final class NetModule_ProvideSolnoNiaExceptionParserFactory implements Factory<SolnoNiaExceptionParser> {
  @Override
  public SolnoNiaExceptionParser get() {
    return provideSolnoNiaExceptionParser();
  }

  public static NetModule_ProvideSolnoNiaExceptionParserFactory create() {
    // Always returns the same holder instance. The factory keeps no state, so one copy serves
    // every caller.
    return InstanceHolder.INSTANCE;
  }

  public static SolnoNiaExceptionParser provideSolnoNiaExceptionParser() {
    return Preconditions.checkNotNullFromProvides(NetModule.provideSolnoNiaExceptionParser());
  }

  /**
   * The nested holder defers creating INSTANCE until create() first touches it. JVM class
   * initialization makes that setup run once and thread-safely.
   */
  private static final class InstanceHolder {
    private static final NetModule_ProvideSolnoNiaExceptionParserFactory INSTANCE = new NetModule_ProvideSolnoNiaExceptionParserFactory();
  }
}
