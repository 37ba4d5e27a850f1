/*
 * Lets dagger-android inject a MalfunctionListDialog: the dialog is handed to Factory.create, and
 * the injector it returns fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeMalfunctionListDialogInjector:
 * it injects one MalfunctionListDialog. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent extends AndroidInjector<MalfunctionListDialog> {
  /**
   * create binds the given dialog; with no modules, every other dependency comes from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<MalfunctionListDialog> {}
}
