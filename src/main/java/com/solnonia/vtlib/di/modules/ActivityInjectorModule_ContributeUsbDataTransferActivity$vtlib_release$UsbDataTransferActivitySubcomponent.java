/*
 * dagger-android builds a child per UsbDataTransferActivity by calling Factory.create with it,
 * then calls inject on that child with the same activity. Members are filled from the parent graph
 * plus the activity binding.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.datatransfer.transfer.UsbDataTransferActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for ActivityInjectorModule.contributeUsbDataTransferActivity:
 * it injects one UsbDataTransferActivity. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent extends AndroidInjector<UsbDataTransferActivity> {
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<UsbDataTransferActivity> {}
}
