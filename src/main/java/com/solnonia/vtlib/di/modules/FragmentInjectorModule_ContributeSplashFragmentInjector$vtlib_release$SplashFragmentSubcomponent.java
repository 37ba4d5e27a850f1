/*
 * Lets dagger-android inject a SplashFragment: Factory.create takes the fragment, then inject
 * fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hvat.main_activity.SplashFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeSplashFragmentInjector:
 * it injects one SplashFragment. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent extends AndroidInjector<SplashFragment> {
  /**
   * create binds the given fragment; without modules, other dependencies come from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<SplashFragment> {}
}
