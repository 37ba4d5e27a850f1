/*
 * Lets dagger-android inject an AddRemarkDialog: Factory.create takes the dialog, then inject
 * fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.AddRemarkDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeAddRemarkDialogInjector:
 * it injects one AddRemarkDialog. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent extends AndroidInjector<AddRemarkDialog> {
  /**
   * create binds the given dialog; without modules of its own, other dependencies come from the
   * parent component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<AddRemarkDialog> {}
}
