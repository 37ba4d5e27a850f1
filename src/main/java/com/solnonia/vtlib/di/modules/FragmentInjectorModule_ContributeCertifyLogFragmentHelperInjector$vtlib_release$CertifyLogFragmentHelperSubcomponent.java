/*
 * Lets dagger-android inject a CertifyLogFragmentHelper: the instance is handed to Factory.create,
 * then inject fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.util.CertifyLogFragmentHelper;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeCertifyLogFragmentHelperInjector:
 * it injects one CertifyLogFragmentHelper. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent extends AndroidInjector<CertifyLogFragmentHelper> {
  /**
   * create binds the given instance; with no modules of its own, every other dependency comes from
   * the parent component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<CertifyLogFragmentHelper> {}
}
