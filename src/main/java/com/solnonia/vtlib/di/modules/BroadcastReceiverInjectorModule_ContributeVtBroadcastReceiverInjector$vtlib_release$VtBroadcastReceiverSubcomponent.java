/*
 * For each VtBroadcastReceiver being injected, the dispatching injector calls Factory.create with
 * that receiver and then inject with it on the returned child. A new child is made per injection,
 * with the receiver bound inside it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.receivers.VtBroadcastReceiver;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for BroadcastReceiverInjectorModule.contributeVtBroadcastReceiverInjector:
 * it injects one VtBroadcastReceiver. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent extends AndroidInjector<VtBroadcastReceiver> {
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<VtBroadcastReceiver> {}
}
