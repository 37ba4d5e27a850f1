/*
 * A Dagger factory that produces the CanOutputFilePdfCreator by delegating to
 * AppModule.providesCanOutputFilePdfCreator. The constructor, or create(), stores fourteen
 * providers. get() resolves each of them in declaration order and passes the values through the
 * static providesCanOutputFilePdfCreator method, which calls the module and turns a null result
 * into an exception. One of the inputs is itself a CanUnidentifiedOutputFilePdfCreator, so
 * producing this creator also requires that provider to yield an instance. Nothing is cached here,
 * so each get() asks the module for a creator again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import coil.ImageLoader;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator;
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

public final class AppModule_ProvidesCanOutputFilePdfCreatorFactory implements Factory<CanOutputFilePdfCreator> {
  /**
   * Every provider field is resolved only when get() runs, never when the factory is constructed,
   * so changing a dependency's construction does not affect when this factory is built.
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
   * This is the one input that is another PDF creator. Its provider is called during the same
   * get() as the rest, so any failure while creating it surfaces from this factory's get().
   */
  private final Provider<CanUnidentifiedOutputFilePdfCreator> unidentifiedOutputFilePdfCreatorProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Only assigns the fourteen providers, in the same order as the parameters of the module method,
   * without calling any of them.
   */
  public AppModule_ProvidesCanOutputFilePdfCreatorFactory(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<UserUtils> userUtilsProvider,
      Provider<CanUnidentifiedOutputFilePdfCreator> unidentifiedOutputFilePdfCreatorProvider,
      Provider<VbusEvents> vbusEventsProvider) {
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
    this.unidentifiedOutputFilePdfCreatorProvider = unidentifiedOutputFilePdfCreatorProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public CanOutputFilePdfCreator get() {
    // Arguments are evaluated left to right, so the context is resolved first and the event stream
    // last. An exception from any provider stops the remaining providers from being called and
    // skips the module call entirely.
    return providesCanOutputFilePdfCreator(contextProvider.get(), appUtilsProvider.get(), acctPropUtilProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), driverDailyUtilProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(), imageLoaderProvider.get(), userUtilsProvider.get(), unidentifiedOutputFilePdfCreatorProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Static counterpart of the constructor with an identical parameter list. It exists so callers
   * can obtain the factory without using new.
   */
  public static AppModule_ProvidesCanOutputFilePdfCreatorFactory create(
      Provider<Context> contextProvider, Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<UserUtils> userUtilsProvider,
      Provider<CanUnidentifiedOutputFilePdfCreator> unidentifiedOutputFilePdfCreatorProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesCanOutputFilePdfCreatorFactory(contextProvider, appUtilsProvider, acctPropUtilProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, driverDailyUtilProvider, dvirUtilProvider, equipmentUtilProvider, imageLoaderProvider, userUtilsProvider, unidentifiedOutputFilePdfCreatorProvider, vbusEventsProvider);
  }

  public static CanOutputFilePdfCreator providesCanOutputFilePdfCreator(Context context,
      AppUtils appUtils, AccountPropertyUtil acctPropUtil, CoroutineScope applicationScope,
      ApplicationState applicationState, VtDevicePreferences devicePrefs,
      CoroutineDispatcherProvider dispatcher, DriverDailyUtil driverDailyUtil, DvirUtil dvirUtil,
      EquipmentUtil equipmentUtil, ImageLoader imageLoader, UserUtils userUtils,
      CanUnidentifiedOutputFilePdfCreator unidentifiedOutputFilePdfCreator,
      VbusEvents vbusEvents) {
    // Usable directly when every dependency is already at hand, bypassing the providers.
    // checkNotNullFromProvides throws a NullPointerException if AppModule returns null, which
    // guarantees that get() never hands out a null creator.
    return Preconditions.checkNotNullFromProvides(AppModule.providesCanOutputFilePdfCreator(context, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcher, driverDailyUtil, dvirUtil, equipmentUtil, imageLoader, userUtils, unidentifiedOutputFilePdfCreator, vbusEvents));
  }
}
