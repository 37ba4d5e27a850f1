/*
 * Static setters that place an application coroutine scope, device preferences and a dispatcher
 * provider into a UsbDataTransferActivity's fields; each assignment is independent, so their order
 * does not matter.
 */
package com.solnonia.datatransfer.transfer;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.MembersInjector;

import kotlinx.coroutines.CoroutineScope;

public abstract class UsbDataTransferActivity_MembersInjector implements MembersInjector<UsbDataTransferActivity> {
  /**
   * A null instance fails with a NullPointerException on the field write.
   */
  public static void injectApplicationScope(UsbDataTransferActivity instance,
      CoroutineScope applicationScope) {
    instance.applicationScope = applicationScope;
  }

  public static void injectDevicePrefs(UsbDataTransferActivity instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectDispatcherProvider(UsbDataTransferActivity instance,
      CoroutineDispatcherProvider dispatcherProvider) {
    instance.dispatcherProvider = dispatcherProvider;
  }
}
