/*
 * Lets dagger-android inject a HosDashboardFragment: Factory.create takes the fragment, then
 * inject fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.main.HosDashboardFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeHosDashboardFragment:
 * it injects one HosDashboardFragment. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent extends AndroidInjector<HosDashboardFragment> {
  /**
   * create binds the given fragment; with no modules, every other dependency comes from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<HosDashboardFragment> {}
}
