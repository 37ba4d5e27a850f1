/*
 * Lets dagger-android inject a ViewLogFragment: Factory.create takes the fragment, then inject
 * fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.viewlog.ViewLogFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeViewLogFragmentInjector:
 * it injects one ViewLogFragment. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent extends AndroidInjector<ViewLogFragment> {
  /**
   * create binds the given fragment; without modules, other dependencies come from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<ViewLogFragment> {}
}
