/*
 * Lets dagger-android inject a HosDashboardIntegrationFragment: the fragment is handed to
 * Factory.create, and the injector it returns fills the fragment's injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeHosDashboardIntegrationFragment:
 * it injects one HosDashboardIntegrationFragment. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent extends AndroidInjector<HosDashboardIntegrationFragment> {
  /**
   * create binds the given fragment; with no modules, every other dependency comes from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<HosDashboardIntegrationFragment> {}
}
