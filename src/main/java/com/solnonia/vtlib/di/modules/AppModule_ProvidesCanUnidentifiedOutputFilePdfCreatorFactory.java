/*
 * A Dagger factory that produces the CanUnidentifiedOutputFilePdfCreator by calling
 * AppModule.providesCanUnidentifiedOutputFilePdfCreator. It uses the same twelve kinds of
 * dependency as the output-file creator factory, minus that creator and the event stream.
 * Construction, or create(), stores the providers. get() resolves them in order and routes the
 * values through the static providesCanUnidentifiedOutputFilePdfCreator method, which calls the
 * module and rejects a null result. No instance is held between calls, so each get() obtains a
 * creator from the module afresh.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import coil.ImageLoader;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.form.pdfgenerate.CanUnidentifiedOutputFilePdfCreator;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesCanUnidentifiedOutputFilePdfCreatorFactory implements Factory<CanUnidentifiedOutputFilePdfCreator> {
  /**
   * Each provider is consulted only inside get(). Building the factory therefore creates none of
   * the context, utility, preference, dispatcher or image-loading dependencies.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * Stores the twelve providers in the parameter order of the module method and calls none of
   * them.
   */
  public AppModule_ProvidesCanUnidentifiedOutputFilePdfCreatorFactory(
      Provider<Context> contextProvider, Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<UserUtils> userUtilsProvider) {
    this.contextProvider = contextProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public CanUnidentifiedOutputFilePdfCreator get() {
    // Providers are resolved left to right in this argument list. If one throws, the rest are not
    // called and no creator is produced; the exception propagates to whoever requested the
    // creator.
    return providesCanUnidentifiedOutputFilePdfCreator(contextProvider.get(), appUtilsProvider.get(), acctPropUtilProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), driverDailyUtilProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(), imageLoaderProvider.get(), userUtilsProvider.get());
  }

  /**
   * Static counterpart of the constructor, with the same twelve providers in the same order and no
   * extra logic.
   */
  public static AppModule_ProvidesCanUnidentifiedOutputFilePdfCreatorFactory create(
      Provider<Context> contextProvider, Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesCanUnidentifiedOutputFilePdfCreatorFactory(contextProvider, appUtilsProvider, acctPropUtilProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, driverDailyUtilProvider, dvirUtilProvider, equipmentUtilProvider, imageLoaderProvider, userUtilsProvider);
  }

  public static CanUnidentifiedOutputFilePdfCreator providesCanUnidentifiedOutputFilePdfCreator(
      Context context, AppUtils appUtils, AccountPropertyUtil acctPropUtil,
      CoroutineScope applicationScope, ApplicationState applicationState,
      VtDevicePreferences devicePrefs, CoroutineDispatcherProvider dispatcher,
      DriverDailyUtil driverDailyUtil, DvirUtil dvirUtil, EquipmentUtil equipmentUtil,
      ImageLoader imageLoader, UserUtils userUtils) {
    // Allows direct construction from concrete dependencies without providers.
    // checkNotNullFromProvides throws a NullPointerException when AppModule returns null, so
    // callers can rely on a non-null creator.
    return Preconditions.checkNotNullFromProvides(AppModule.providesCanUnidentifiedOutputFilePdfCreator(context, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcher, driverDailyUtil, dvirUtil, equipmentUtil, imageLoader, userUtils));
  }
}
