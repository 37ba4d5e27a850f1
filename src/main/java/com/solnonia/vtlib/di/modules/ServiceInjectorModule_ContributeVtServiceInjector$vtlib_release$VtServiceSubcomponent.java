/*
 * Lets dagger-android inject a VtService: Factory.create takes the service, then inject fills its
 * injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.services.VtService;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for ServiceInjectorModule.contributeVtServiceInjector:
 * it injects one VtService. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent(modules = VtServiceModule.class)
public interface ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent extends AndroidInjector<VtService> {
  /**
   * create binds the given service; VtServiceModule adds its bindings here, on top of the parent
   * component's.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<VtService> {}
}
