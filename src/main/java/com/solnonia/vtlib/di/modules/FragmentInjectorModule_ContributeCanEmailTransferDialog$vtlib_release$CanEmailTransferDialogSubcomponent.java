/*
 * Lets dagger-android inject a CanEmailTransferDialog: the dialog is handed to Factory.create,
 * then inject fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.datatransfer.transfer.CanEmailTransferDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeCanEmailTransferDialog:
 * it injects one CanEmailTransferDialog. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent extends AndroidInjector<CanEmailTransferDialog> {
  /**
   * create binds the given dialog; with no modules, every other dependency comes from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<CanEmailTransferDialog> {}
}
