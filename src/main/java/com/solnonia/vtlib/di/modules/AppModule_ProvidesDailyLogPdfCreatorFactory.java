/*
 * Supplies a DailyLogPdfCreator from fifteen dependencies, including a TerminalDao and a
 * DvirPdfCreator, by forwarding them to AppModule.providesDailyLogPdfCreator. A caller builds the
 * factory once from Provider objects, directly or through create, and then calls get for each
 * instance it needs. get resolves all providers in declaration order and passes the results to the
 * static providesDailyLogPdfCreator, which invokes the module and fails on a null return. Nothing
 * is cached here, so repeated get calls each reach the module method.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import coil.ImageLoader;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.TerminalDao;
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

public final class AppModule_ProvidesDailyLogPdfCreatorFactory implements Factory<DailyLogPdfCreator> {
  /**
   * Providers are kept unresolved until get, which defers creating each dependency until a creator
   * is actually requested.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  /**
   * This PDF creator depends on a DvirPdfCreator; its HTML counterpart factory takes a
   * DvirHtmlPdfCreator in the same position instead.
   */
  private final Provider<DvirPdfCreator> dvirPdfCreatorProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  /**
   * The TerminalDao provider is the one input this factory has beyond the fourteen its HTML
   * counterpart takes, and it is resolved at the same point in get as the others.
   */
  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Stores the fifteen providers without calling them. Order is positional across the constructor,
   * create and get. The types are all distinct, so a swapped pair would be a compile error rather
   * than a wrong binding.
   */
  public AppModule_ProvidesDailyLogPdfCreatorFactory(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirPdfCreator> dvirPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<UserUtils> userUtilsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.dvirPdfCreatorProvider = dvirPdfCreatorProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public DailyLogPdfCreator get() {
    // Providers are queried strictly left to right. For example, terminalDaoProvider is asked only
    // after imageLoaderProvider has returned, and an exception from any earlier provider stops the
    // rest.
    return providesDailyLogPdfCreator(contextProvider.get(), appUtilsProvider.get(), acctPropUtilProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), driverDailyUtilProvider.get(), dvirPdfCreatorProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(), imageLoaderProvider.get(), terminalDaoProvider.get(), userUtilsProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Equivalent to the constructor, taking the same fifteen providers in the same order.
   */
  public static AppModule_ProvidesDailyLogPdfCreatorFactory create(
      Provider<Context> contextProvider, Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirPdfCreator> dvirPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<UserUtils> userUtilsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesDailyLogPdfCreatorFactory(contextProvider, appUtilsProvider, acctPropUtilProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, driverDailyUtilProvider, dvirPdfCreatorProvider, dvirUtilProvider, equipmentUtilProvider, imageLoaderProvider, terminalDaoProvider, userUtilsProvider, vbusEventsProvider);
  }

  /**
   * Usable without providers by passing concrete instances. Its only addition to the module call
   * is the non-null guarantee.
   */
  public static DailyLogPdfCreator providesDailyLogPdfCreator(Context context, AppUtils appUtils,
      AccountPropertyUtil acctPropUtil, CoroutineScope applicationScope,
      ApplicationState applicationState, VtDevicePreferences devicePrefs,
      CoroutineDispatcherProvider dispatcher, DriverDailyUtil driverDailyUtil,
      DvirPdfCreator dvirPdfCreator, DvirUtil dvirUtil, EquipmentUtil equipmentUtil,
      ImageLoader imageLoader, TerminalDao terminalDao, UserUtils userUtils, VbusEvents vbusEvents) {
    DailyLogPdfCreator dailyLogPdfCreator = AppModule.providesDailyLogPdfCreator(context, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcher, driverDailyUtil, dvirPdfCreator, dvirUtil, equipmentUtil, imageLoader, terminalDao, userUtils, vbusEvents);
    // A null from the module turns into a NullPointerException here, so get callers can rely on a
    // non-null DailyLogPdfCreator.
    return Preconditions.checkNotNullFromProvides(dailyLogPdfCreator);
  }
}
