/*
 * Supplies an OkHttp Interceptor created by NetModule.provideDataUsageInterceptor from a
 * RequestDataMetricDao and VtDevicePreferences. The constructor stores the two providers without
 * calling them, and they are read only inside get(). get() delegates to the static helper, which
 * refuses a null interceptor. No result is cached between calls.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class NetModule_ProvideDataUsageInterceptorFactory implements Factory<Interceptor> {
  private final Provider<RequestDataMetricDao> daoProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  public NetModule_ProvideDataUsageInterceptorFactory(Provider<RequestDataMetricDao> daoProvider,
      Provider<VtDevicePreferences> devicePrefsProvider) {
    this.daoProvider = daoProvider;
    this.devicePrefsProvider = devicePrefsProvider;
  }

  @Override
  public Interceptor get() {
    return provideDataUsageInterceptor(daoProvider.get(), devicePrefsProvider.get());
  }

  public static NetModule_ProvideDataUsageInterceptorFactory create(
      Provider<RequestDataMetricDao> daoProvider,
      Provider<VtDevicePreferences> devicePrefsProvider) {
    return new NetModule_ProvideDataUsageInterceptorFactory(daoProvider, devicePrefsProvider);
  }

  public static Interceptor provideDataUsageInterceptor(RequestDataMetricDao dao,
      VtDevicePreferences devicePrefs) {
    // Throws a NullPointerException if NetModule returns null instead of an interceptor.
    return Preconditions.checkNotNullFromProvides(NetModule.provideDataUsageInterceptor(dao, devicePrefs));
  }
}
