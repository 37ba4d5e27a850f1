/*
 * Supplies a MalfunctionCore from a Context, a worker Handler, a user session, a set of
 * IComplianceTest objects, device preferences and SharedPreferences, delegating construction to
 * VtServiceModule.providesEldMalfunctionCore. Each provider is resolved only when get() runs. The
 * module's result is null-checked before it is returned.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesEldMalfunctionCoreFactory implements Factory<MalfunctionCore> {
  private final Provider<Context> contextProvider;

  private final Provider<Handler> workerHandlerProvider;

  private final Provider<IUserSession> backgroundSessionProvider;

  /**
   * Supplies the whole compliance-test collection as a single Set value. This factory neither
   * inspects nor filters it, so an empty set reaches the module method as is.
   */
  private final Provider<Set<IComplianceTest>> complianceTestsProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  /**
   * Only stores the six providers, with no null checks. A null provider fails later, inside get().
   */
  public VtServiceModule_ProvidesEldMalfunctionCoreFactory(Provider<Context> contextProvider,
      Provider<Handler> workerHandlerProvider,
      Provider<IUserSession> backgroundSessionProvider,
      Provider<Set<IComplianceTest>> complianceTestsProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider) {
    this.contextProvider = contextProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.complianceTestsProvider = complianceTestsProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public MalfunctionCore get() {
    // Resolves all six providers left to right, including a single fetch of the compliance-test
    // set, and then calls the module method. Nothing is cached, so each call passes freshly
    // obtained values and returns whatever the module builds.
    return providesEldMalfunctionCore(contextProvider.get(), workerHandlerProvider.get(), backgroundSessionProvider.get(), complianceTestsProvider.get(), devicePrefsProvider.get(), sharedPrefsProvider.get());
  }

  /**
   * Returns a new factory over the same six providers, the same as calling the constructor.
   */
  public static VtServiceModule_ProvidesEldMalfunctionCoreFactory create(
      Provider<Context> contextProvider, Provider<Handler> workerHandlerProvider,
      Provider<IUserSession> backgroundSessionProvider,
      Provider<Set<IComplianceTest>> complianceTestsProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider) {
    return new VtServiceModule_ProvidesEldMalfunctionCoreFactory(contextProvider, workerHandlerProvider, backgroundSessionProvider, complianceTestsProvider, devicePrefsProvider, sharedPrefsProvider);
  }

  public static MalfunctionCore providesEldMalfunctionCore(Context context, Handler workerHandler,
      IUserSession backgroundSession, Set<IComplianceTest> complianceTests,
      VtDevicePreferences devicePrefs, SharedPreferences sharedPrefs) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so get()
    // never hands out a null MalfunctionCore.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesEldMalfunctionCore(context, workerHandler, backgroundSession, complianceTests, devicePrefs, sharedPrefs));
  }
}
