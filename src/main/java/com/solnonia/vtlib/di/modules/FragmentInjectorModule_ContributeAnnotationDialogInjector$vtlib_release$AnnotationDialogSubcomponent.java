/*
 * Lets dagger-android inject an AnnotationDialog: Factory.create takes the dialog, and inject then
 * fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.AnnotationDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeAnnotationDialogInjector:
 * it injects one AnnotationDialog. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent extends AndroidInjector<AnnotationDialog> {
  /**
   * create binds the given dialog; with no modules here, every other dependency comes from the
   * parent component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<AnnotationDialog> {}
}
