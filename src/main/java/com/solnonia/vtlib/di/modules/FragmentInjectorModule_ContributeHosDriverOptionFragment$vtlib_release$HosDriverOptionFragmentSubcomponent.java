/*
 * Lets dagger-android inject a HosDriverOptionFragment: the fragment is handed to Factory.create,
 * and the injector it returns fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.dashboard.HosDriverOptionFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeHosDriverOptionFragment:
 * it injects one HosDriverOptionFragment. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent extends AndroidInjector<HosDriverOptionFragment> {
  /**
   * create binds the given fragment; with no modules, every other dependency comes from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<HosDriverOptionFragment> {}
}
