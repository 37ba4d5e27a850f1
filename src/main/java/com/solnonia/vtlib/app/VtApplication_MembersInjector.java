/*
 * Fills three fields of a VtApplication from providers. The constructor and create only keep the
 * providers. Each injectMembers call asks every provider for a value, so a provider that builds
 * new objects gives a new one on each call. The static inject methods set one field each and can
 * be called on their own.
 */
package com.solnonia.vtlib.app;

import androidx.work.WorkerFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import dagger.android.DispatchingAndroidInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VtApplication_MembersInjector implements MembersInjector<VtApplication> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  private final Provider<WorkerFactory> workerFactoryProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  public VtApplication_MembersInjector(Provider<DispatchingAndroidInjector<Object>> injectorProvider, Provider<WorkerFactory> workerFactoryProvider, Provider<VtDevicePreferences> devicePrefsProvider) {
    this.injectorProvider = injectorProvider;
    this.workerFactoryProvider = workerFactoryProvider;
    this.devicePrefsProvider = devicePrefsProvider;
  }

  public static MembersInjector<VtApplication> create(Provider<DispatchingAndroidInjector<Object>> injectorProvider, Provider<WorkerFactory> workerFactoryProvider, Provider<VtDevicePreferences> devicePrefsProvider) {
    return new VtApplication_MembersInjector(injectorProvider, workerFactoryProvider, devicePrefsProvider);
  }

  /**
   * The fields are set in a fixed order. Because each field is written directly, it must be
   * visible from this package. If a provider throws, the fields set before it keep their new
   * values.
   */
  @Override
  public void injectMembers(VtApplication instance) {
    injectInjector(instance, injectorProvider.get());
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectDevicePrefs(instance, devicePrefsProvider.get());
  }

  public static void injectInjector(VtApplication instance, DispatchingAndroidInjector<Object> injector) {
    instance.injector = injector;
  }

  public static void injectWorkerFactory(VtApplication instance, WorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  public static void injectDevicePrefs(VtApplication instance, VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }
}
