/*
 * Lets dagger-android inject a HistoryChangeDialog: the dialog is handed to Factory.create, and
 * the injector it returns fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeHistoryChangeDialogInjector:
 * it injects one HistoryChangeDialog. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent extends AndroidInjector<HistoryChangeDialog> {
  /**
   * create binds the given dialog; with no modules, every other dependency comes from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<HistoryChangeDialog> {}
}
