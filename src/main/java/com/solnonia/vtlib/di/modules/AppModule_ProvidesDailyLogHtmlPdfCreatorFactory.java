/*
 * Supplies a DailyLogHtmlPdfCreator by gathering fourteen dependencies and handing them to
 * AppModule.providesDailyLogHtmlPdfCreator. An instance is made through the constructor or create
 * with one Provider per dependency. Each later call to get resolves every provider and passes the
 * values, by position, to the static providesDailyLogHtmlPdfCreator, which calls the module and
 * rejects a null result. The factory stores no creator of its own, so every get call runs the
 * module method again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import coil.ImageLoader;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator;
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

public final class AppModule_ProvidesDailyLogHtmlPdfCreatorFactory implements Factory<DailyLogHtmlPdfCreator> {
  /**
   * Each dependency is held as an unresolved Provider, so no dependency is created or looked up
   * until get runs.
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
   * The DVIR HTML creator arrives through its own Provider and is resolved on every get like the
   * other inputs.
   */
  private final Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreatorProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Only stores the providers and calls none of them, so building the factory has no side effects.
   * Arguments are matched by position. Every parameter type here is different, so a misordered
   * argument fails to compile instead of silently swapping two dependencies.
   */
  public AppModule_ProvidesDailyLogHtmlPdfCreatorFactory(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.dvirHtmlPdfCreatorProvider = dvirHtmlPdfCreatorProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public DailyLogHtmlPdfCreator get() {
    // Java evaluates arguments left to right, so dependencies are requested in this order, from
    // context through vbusEvents. If one provider throws, the providers after it are never asked
    // and no creator is returned.
    return providesDailyLogHtmlPdfCreator(contextProvider.get(), appUtilsProvider.get(), acctPropUtilProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), driverDailyUtilProvider.get(), dvirHtmlPdfCreatorProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(), imageLoaderProvider.get(), userUtilsProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Same as calling the constructor, with the same fourteen providers in the same order.
   */
  public static AppModule_ProvidesDailyLogHtmlPdfCreatorFactory create(
      Provider<Context> contextProvider, Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesDailyLogHtmlPdfCreatorFactory(contextProvider, appUtilsProvider, acctPropUtilProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, driverDailyUtilProvider, dvirHtmlPdfCreatorProvider, dvirUtilProvider, equipmentUtilProvider, imageLoaderProvider, userUtilsProvider, vbusEventsProvider);
  }

  /**
   * Can be called directly with ready-made instances, bypassing providers entirely. It adds
   * nothing to the module call except the null check below.
   */
  public static DailyLogHtmlPdfCreator providesDailyLogHtmlPdfCreator(Context context,
      AppUtils appUtils, AccountPropertyUtil acctPropUtil, CoroutineScope applicationScope,
      ApplicationState applicationState, VtDevicePreferences devicePrefs,
      CoroutineDispatcherProvider dispatcher, DriverDailyUtil driverDailyUtil,
      DvirHtmlPdfCreator dvirHtmlPdfCreator, DvirUtil dvirUtil, EquipmentUtil equipmentUtil,
      ImageLoader imageLoader, UserUtils userUtils, VbusEvents vbusEvents) {
    DailyLogHtmlPdfCreator dailyLogHtmlPdfCreator = AppModule.providesDailyLogHtmlPdfCreator(context, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcher, driverDailyUtil, dvirHtmlPdfCreator, dvirUtil, equipmentUtil, imageLoader, userUtils, vbusEvents);
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so get
    // never hands out a null creator.
    return Preconditions.checkNotNullFromProvides(dailyLogHtmlPdfCreator);
  }
}
