/*
 * Serves only objects of exactly this class. The injector calls Factory.create with the instance
 * and inject with it again, making a new child per injection in which the instance is bound.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.util.VtAppCompatActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for ActivityInjectorModule.contributeVtAppCompatActivityInjector:
 * it injects one VtAppCompatActivity. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent extends AndroidInjector<VtAppCompatActivity> {
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<VtAppCompatActivity> {}
}
