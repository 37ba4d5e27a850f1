/*
 * Supplies an IntegrationPointsPublisher built by AppModule.providesIntegrationPointsPublisher
 * from a Context, an EquipmentUtil and the VtDevicePreferences. get() resolves the three providers
 * each time it is called and routes through the static method, which null-checks AppModule's
 * result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesIntegrationPointsPublisherFactory implements Factory<IntegrationPointsPublisher> {
  private final Provider<Context> contextProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  /**
   * Named devicePrefs here while other factories in this package say vtDevicePrefs; with no
   * qualifier shown, the VtDevicePreferences type alone decides what is injected.
   */
  private final Provider<VtDevicePreferences> devicePrefsProvider;

  public AppModule_ProvidesIntegrationPointsPublisherFactory(Provider<Context> contextProvider,
      Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<VtDevicePreferences> devicePrefsProvider) {
    this.contextProvider = contextProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.devicePrefsProvider = devicePrefsProvider;
  }

  @Override
  public IntegrationPointsPublisher get() {
    return providesIntegrationPointsPublisher(contextProvider.get(), equipmentUtilProvider.get(), devicePrefsProvider.get());
  }

  public static AppModule_ProvidesIntegrationPointsPublisherFactory create(
      Provider<Context> contextProvider, Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<VtDevicePreferences> devicePrefsProvider) {
    return new AppModule_ProvidesIntegrationPointsPublisherFactory(contextProvider, equipmentUtilProvider, devicePrefsProvider);
  }

  public static IntegrationPointsPublisher providesIntegrationPointsPublisher(Context context,
      EquipmentUtil equipmentUtil, VtDevicePreferences devicePrefs) {
    // A null return from AppModule is turned into a NullPointerException before any caller sees
    // it.
    return Preconditions.checkNotNullFromProvides(AppModule.providesIntegrationPointsPublisher(context, equipmentUtil, devicePrefs));
  }
}
