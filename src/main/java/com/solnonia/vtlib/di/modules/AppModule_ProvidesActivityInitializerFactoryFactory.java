/*
 * Supplies an ActivityInitializerFactory for Dagger injection by pulling a Context,
 * VtDevicePreferences and IntegrationPointsPublisher from their providers and passing them to
 * AppModule.providesActivityInitializerFactory. An instance holds only the three providers and
 * caches nothing. Each get() resolves all three again and calls the module method again, so
 * whether callers share one result depends on how the providers and the component are scoped. The
 * static method lets code that already holds the three values build the object directly, under the
 * same null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesActivityInitializerFactoryFactory implements Factory<ActivityInitializerFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

  public AppModule_ProvidesActivityInitializerFactoryFactory(Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider) {
    // Storing the providers without calling them means building this factory creates none of its
    // dependencies.
    this.contextProvider = contextProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
  }

  @Override
  public ActivityInitializerFactory get() {
    return providesActivityInitializerFactory(contextProvider.get(), devicePreferencesProvider.get(), integrationPointsPublisherProvider.get());
  }

  public static AppModule_ProvidesActivityInitializerFactoryFactory create(
      Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider) {
    return new AppModule_ProvidesActivityInitializerFactoryFactory(contextProvider, devicePreferencesProvider, integrationPointsPublisherProvider);
  }

  public static ActivityInitializerFactory providesActivityInitializerFactory(Context context,
      VtDevicePreferences devicePreferences,
      IntegrationPointsPublisher integrationPointsPublisher) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null result fails here instead of reaching an injection site.
    return Preconditions.checkNotNullFromProvides(AppModule.providesActivityInitializerFactory(context, devicePreferences, integrationPointsPublisher));
  }
}
