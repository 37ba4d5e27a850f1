/*
 * Lets dagger-android inject a VbusService: Factory.create takes the service, then inject fills
 * its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.services.service_vbus.VbusService;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for ServiceInjectorModule.contributeVbusServiceInjector:
 * it injects one VbusService. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent(modules = VbusServiceModule.class)
public interface ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent extends AndroidInjector<VbusService> {
  /**
   * create binds the given service; VbusServiceModule adds its bindings here, on top of those the
   * parent component provides.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<VbusService> {}
}
