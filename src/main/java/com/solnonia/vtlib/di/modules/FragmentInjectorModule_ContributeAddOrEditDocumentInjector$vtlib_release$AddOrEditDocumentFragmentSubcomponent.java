/*
 * Lets dagger-android inject an AddOrEditDocumentFragment: the fragment is passed to
 * Factory.create, and the resulting injector's inject call fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeAddOrEditDocumentInjector:
 * it injects one AddOrEditDocumentFragment. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent extends AndroidInjector<AddOrEditDocumentFragment> {
  /**
   * create binds the fragment; no modules are declared, so all else comes from the parent.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<AddOrEditDocumentFragment> {}
}
