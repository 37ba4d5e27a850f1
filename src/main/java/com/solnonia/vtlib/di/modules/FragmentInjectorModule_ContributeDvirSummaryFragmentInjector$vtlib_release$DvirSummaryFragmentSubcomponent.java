/*
 * Lets dagger-android inject a DvirSummaryFragment: the fragment is handed to Factory.create, then
 * inject fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.form.perform.DvirSummaryFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeDvirSummaryFragmentInjector:
 * it injects one DvirSummaryFragment. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent extends AndroidInjector<DvirSummaryFragment> {
  /**
   * create binds the given fragment; with no modules, every other dependency comes from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<DvirSummaryFragment> {}
}
