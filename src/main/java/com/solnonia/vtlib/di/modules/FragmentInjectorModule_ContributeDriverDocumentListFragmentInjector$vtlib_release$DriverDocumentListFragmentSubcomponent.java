/*
 * Lets dagger-android inject a DriverDocumentListFragment: the fragment is handed to
 * Factory.create, and the injector it returns fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeDriverDocumentListFragmentInjector:
 * it injects one DriverDocumentListFragment. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent extends AndroidInjector<DriverDocumentListFragment> {
  /**
   * create binds the given fragment; with no modules, every other dependency comes from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<DriverDocumentListFragment> {}
}
