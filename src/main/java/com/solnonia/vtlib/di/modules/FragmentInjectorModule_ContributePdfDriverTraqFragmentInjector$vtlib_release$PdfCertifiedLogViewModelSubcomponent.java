/*
 * Lets dagger-android inject a PdfCertifiedLogViewModel: the instance is handed to Factory.create,
 * and the injector it returns fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributePdfDriverTraqFragmentInjector:
 * it injects one PdfCertifiedLogViewModel. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent extends AndroidInjector<PdfCertifiedLogViewModel> {
  /**
   * create binds the given instance; with no modules, every other dependency comes from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<PdfCertifiedLogViewModel> {}
}
