/*
 * Lets dagger-android inject a DvirPointFinishFragment: the fragment is handed to Factory.create,
 * and the injector it returns fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.form.perform.DvirPointFinishFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeDvirPointFinishFragmentInjector:
 * it injects one DvirPointFinishFragment. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent extends AndroidInjector<DvirPointFinishFragment> {
  /**
   * create binds the given fragment; with no modules, every other dependency comes from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<DvirPointFinishFragment> {}
}
