/*
 * When a PersonalConveyanceWarningActivityDialog asks to be injected, the dispatching injector
 * finds this Factory by the dialog's class and calls create with it. It then passes the same
 * dialog to inject on the returned child, so no child is shared between two dialogs.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for ActivityInjectorModule.contributePersonalConveyanceWarningActivityDialogInjector:
 * it injects one PersonalConveyanceWarningActivityDialog. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent extends AndroidInjector<PersonalConveyanceWarningActivityDialog> {
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<PersonalConveyanceWarningActivityDialog> {}
}
