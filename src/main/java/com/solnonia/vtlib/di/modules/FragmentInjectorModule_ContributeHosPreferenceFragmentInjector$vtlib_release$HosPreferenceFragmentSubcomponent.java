/*
 * Lets dagger-android inject a HosPreferenceFragment: the fragment is handed to Factory.create,
 * then inject fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.preferences.HosPreferenceFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeHosPreferenceFragmentInjector:
 * it injects one HosPreferenceFragment. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent extends AndroidInjector<HosPreferenceFragment> {
  /**
   * create binds the given fragment; with no modules, every other dependency comes from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<HosPreferenceFragment> {}
}
