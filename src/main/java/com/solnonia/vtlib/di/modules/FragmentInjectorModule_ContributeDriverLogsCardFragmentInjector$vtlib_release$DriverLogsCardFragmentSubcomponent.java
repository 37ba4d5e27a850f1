/*
 * Lets dagger-android inject a DriverLogsCardFragment: the fragment is handed to Factory.create,
 * and the injector it returns fills its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeDriverLogsCardFragmentInjector:
 * it injects one DriverLogsCardFragment. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent extends AndroidInjector<DriverLogsCardFragment> {
  /**
   * create binds the given fragment; with no modules, every other dependency comes from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<DriverLogsCardFragment> {}
}
