/*
 * Lets dagger-android inject an EventMissingLocationListDialog: the dialog is handed to
 * Factory.create, and the injector it returns then fills the dialog's injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeEventMissingLocationListDialogInjector:
 * it injects one EventMissingLocationListDialog. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent extends AndroidInjector<EventMissingLocationListDialog> {
  /**
   * create binds the given dialog; with no modules of its own, every other dependency comes from
   * the parent component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<EventMissingLocationListDialog> {}
}
