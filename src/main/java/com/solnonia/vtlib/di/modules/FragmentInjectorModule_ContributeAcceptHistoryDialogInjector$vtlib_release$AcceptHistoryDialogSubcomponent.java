/*
 * Lets dagger-android inject an AcceptHistoryDialog: the dialog is passed to Factory.create, then
 * inject fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeAcceptHistoryDialogInjector:
 * it injects one AcceptHistoryDialog. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent extends AndroidInjector<AcceptHistoryDialog> {
  /**
   * create binds the given dialog; with no modules, every other dependency comes from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<AcceptHistoryDialog> {}
}
