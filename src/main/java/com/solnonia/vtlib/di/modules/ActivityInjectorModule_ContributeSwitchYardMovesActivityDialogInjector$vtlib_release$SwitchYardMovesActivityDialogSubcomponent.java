/*
 * Each SwitchYardMovesActivityDialog injection runs create on this Factory with the dialog and
 * then inject on the resulting child with that dialog. The child lets its objects depend on the
 * dialog, and none outlives that single injection's use.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for ActivityInjectorModule.contributeSwitchYardMovesActivityDialogInjector:
 * it injects one SwitchYardMovesActivityDialog. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent extends AndroidInjector<SwitchYardMovesActivityDialog> {
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<SwitchYardMovesActivityDialog> {}
}
