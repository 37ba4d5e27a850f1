/*
 * Supplies an IntegrationPointsDvirHelper by resolving a DvirFormDbHelper, a DvirUtil and an
 * EquipmentUtil from their providers and passing them to
 * AppModule.providesIntegrationPointsDvirHelper. The constructor or create only stores the
 * providers, and they are queried each time get() runs. The static
 * providesIntegrationPointsDvirHelper can also be called directly with ready instances.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesIntegrationPointsDvirHelperFactory implements Factory<IntegrationPointsDvirHelper> {
  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  public AppModule_ProvidesIntegrationPointsDvirHelperFactory(
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider) {
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
  }

  @Override
  public IntegrationPointsDvirHelper get() {
    // Providers are asked in argument order, left to right; if one throws, the later ones are not
    // called and nothing is built.
    return providesIntegrationPointsDvirHelper(dvirFormDbHelperProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get());
  }

  public static AppModule_ProvidesIntegrationPointsDvirHelperFactory create(
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider) {
    return new AppModule_ProvidesIntegrationPointsDvirHelperFactory(dvirFormDbHelperProvider, dvirUtilProvider, equipmentUtilProvider);
  }

  public static IntegrationPointsDvirHelper providesIntegrationPointsDvirHelper(
      DvirFormDbHelper dvirFormDbHelper, DvirUtil dvirUtil, EquipmentUtil equipmentUtil) {
    // A null from AppModule becomes a NullPointerException at this point, so callers never see
    // null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesIntegrationPointsDvirHelper(dvirFormDbHelper, dvirUtil, equipmentUtil));
  }
}
