/*
 * The dispatching injector finds this Factory under YardMovesWarningActivityDialog, calls create
 * with the dialog being injected, and then calls inject on the returned child with that same
 * dialog. A new child results from every injection.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for ActivityInjectorModule.contributeYardMovesWarningActivityDialogInjector:
 * it injects one YardMovesWarningActivityDialog. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent extends AndroidInjector<YardMovesWarningActivityDialog> {
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<YardMovesWarningActivityDialog> {}
}
