/*
 * Factory.create is called with the LockScreenWarningActivity about to be injected and returns a
 * child in which that activity is a binding. inject on the result then fills the activity's
 * members, once per activity instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for ActivityInjectorModule.contributeLockScreenWarningActivityInjector:
 * it injects one LockScreenWarningActivity. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent extends AndroidInjector<LockScreenWarningActivity> {
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<LockScreenWarningActivity> {}
}
