/*
 * Supplies a DvirHtmlPdfCreator by resolving twelve dependencies and passing them to
 * AppModule.providesDvirHtmlPdfCreator. Among them are a coroutine scope, a dispatcher provider
 * and a Coil ImageLoader. Building the factory through the constructor or create only captures the
 * Providers, and resolution happens inside get(). Each get() resolves every Provider again and
 * calls the module method once, and a null result is rejected before it reaches the caller. The
 * Provider list is the same as the one taken by the DvirPdfCreator factory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import coil.ImageLoader;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator;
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

public final class AppModule_ProvidesDvirHtmlPdfCreatorFactory implements Factory<DvirHtmlPdfCreator> {
  /**
   * The twelve Providers are kept in the module method's parameter order. The constructor stores
   * them without checking, so a null Provider fails only when get() dereferences it, with a
   * NullPointerException.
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

  public AppModule_ProvidesDvirHtmlPdfCreatorFactory(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<UserUtils> userUtilsProvider) {
    // These are plain assignments and no Provider is called here, so creating this factory builds
    // none of the twelve dependencies.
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
  public DvirHtmlPdfCreator get() {
    // Arguments are evaluated left to right, so dependencies resolve in parameter order, context
    // first and userUtils last. If one provider throws, the later ones are never called and no
    // creator is built. For example, if imageLoaderProvider throws, userUtilsProvider is never
    // reached.
    return providesDvirHtmlPdfCreator(contextProvider.get(), appUtilsProvider.get(), acctPropUtilProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), driverDailyUtilProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(), imageLoaderProvider.get(), userUtilsProvider.get());
  }

  /**
   * Static alternative to the constructor. It takes the same twelve Providers in the same order
   * and resolves none of them.
   */
  public static AppModule_ProvidesDvirHtmlPdfCreatorFactory create(
      Provider<Context> contextProvider, Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesDvirHtmlPdfCreatorFactory(contextProvider, appUtilsProvider, acctPropUtilProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, driverDailyUtilProvider, dvirUtilProvider, equipmentUtilProvider, imageLoaderProvider, userUtilsProvider);
  }

  /**
   * Can be called directly with objects that are already resolved. checkNotNullFromProvides turns
   * a null from AppModule.providesDvirHtmlPdfCreator into a NullPointerException, so callers never
   * receive null.
   */
  public static DvirHtmlPdfCreator providesDvirHtmlPdfCreator(Context context, AppUtils appUtils,
      AccountPropertyUtil acctPropUtil, CoroutineScope applicationScope,
      ApplicationState applicationState, VtDevicePreferences devicePrefs,
      CoroutineDispatcherProvider dispatcher, DriverDailyUtil driverDailyUtil, DvirUtil dvirUtil,
      EquipmentUtil equipmentUtil, ImageLoader imageLoader, UserUtils userUtils) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDvirHtmlPdfCreator(context, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcher, driverDailyUtil, dvirUtil, equipmentUtil, imageLoader, userUtils));
  }
}
