/*
 * Lets dagger-android inject a DriverLogFormDialog: the dialog is handed to Factory.create, then
 * inject fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.DriverLogFormDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeDriverLogFormDialogInjector:
 * it injects one DriverLogFormDialog. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent extends AndroidInjector<DriverLogFormDialog> {
  /**
   * create binds the given dialog; with no modules, every other dependency comes from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<DriverLogFormDialog> {}
}
