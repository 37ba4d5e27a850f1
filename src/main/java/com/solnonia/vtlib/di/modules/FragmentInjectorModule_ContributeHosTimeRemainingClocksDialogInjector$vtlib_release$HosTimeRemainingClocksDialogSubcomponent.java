/*
 * Lets dagger-android inject a HosTimeRemainingClocksDialog: the dialog is handed to
 * Factory.create, and the injector it returns fills the dialog's injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeHosTimeRemainingClocksDialogInjector:
 * it injects one HosTimeRemainingClocksDialog. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent extends AndroidInjector<HosTimeRemainingClocksDialog> {
  /**
   * create binds the given dialog; with no modules, every other dependency comes from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<HosTimeRemainingClocksDialog> {}
}
