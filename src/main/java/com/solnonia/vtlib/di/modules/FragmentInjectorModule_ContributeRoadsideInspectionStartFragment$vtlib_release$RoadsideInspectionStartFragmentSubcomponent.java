/*
 * Lets dagger-android inject a RoadsideInspectionStartFragment: the fragment is handed to
 * Factory.create, and the injector it returns fills the fragment's injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeRoadsideInspectionStartFragment:
 * it injects one RoadsideInspectionStartFragment. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent extends AndroidInjector<RoadsideInspectionStartFragment> {
  /**
   * create binds the given fragment; with no modules, every other dependency comes from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<RoadsideInspectionStartFragment> {}
}
