/*
 * Lets dagger-android inject a DriverOptionFragment: the fragment is handed to Factory.create,
 * then inject fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.driver_options.DriverOptionFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeDriverOptionFragmentInjector:
 * it injects one DriverOptionFragment. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent extends AndroidInjector<DriverOptionFragment> {
  /**
   * create binds the given fragment; with no modules, every other dependency comes from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<DriverOptionFragment> {}
}
