/*
 * Supplies CanDataTransferUtil by passing twelve dependencies to
 * AppModule.providesCanDataTransferUtil. The dependencies include account data, the
 * ApplicationState, crash reporting, device preferences, dispatchers, API requests, a PDF log
 * creator, UserUtils and VbusEvents. Unlike the other dependencies, the
 * DriversWhoHaveDrivenVehicleApiRequest provider is passed through unresolved. get() therefore
 * resolves eleven values and hands over that one provider object as it is. The static method
 * mirrors this split, taking eleven plain values and one Provider. Nothing is cached between
 * calls, and a null result from the module is rejected before it is returned.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesCanDataTransferUtilFactory implements Factory<CanDataTransferUtil> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * This provider is never resolved inside this class. It is passed as is, so any request instance
   * comes only from code that later calls get on it.
   */
  private final Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProvider;

  private final Provider<FmcsaApiRequest> fmcsaApiRequestProvider;

  private final Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * The twelve parameters all have different types. Passing the arguments in the wrong order
   * therefore fails to compile instead of crossing dependencies.
   */
  public AppModule_ProvidesCanDataTransferUtilFactory(Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<Context> appContextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProvider,
      Provider<FmcsaApiRequest> fmcsaApiRequestProvider,
      Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    // Only assignments happen here. Constructing the factory does not resolve the ApplicationState
    // or any other dependency.
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.appContextProvider = appContextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driversWhoHaveDrivenVehicleApiRequestProvider = driversWhoHaveDrivenVehicleApiRequestProvider;
    this.fmcsaApiRequestProvider = fmcsaApiRequestProvider;
    this.pdfCertifiedLogCreatorProvider = pdfCertifiedLogCreatorProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public CanDataTransferUtil get() {
    // Eleven providers are resolved immediately, in declaration order.
    // driversWhoHaveDrivenVehicleApiRequestProvider is deliberately passed without get(), because
    // the static method's parameter at that position is typed Provider. Adding get() here would
    // fail to compile unless that signature and the module method change as well.
    return providesCanDataTransferUtil(accountGeneralProvider.get(), accountPropertyUtilProvider.get(), appContextProvider.get(), applicationStateProvider.get(), crashlyticsProvider.get(), devicePreferencesProvider.get(), dispatcherProvider.get(), driversWhoHaveDrivenVehicleApiRequestProvider, fmcsaApiRequestProvider.get(), pdfCertifiedLogCreatorProvider.get(), userUtilsProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvidesCanDataTransferUtilFactory create(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<Context> appContextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProvider,
      Provider<FmcsaApiRequest> fmcsaApiRequestProvider,
      Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    // Returns a new factory on each call, wrapping the given providers without resolving any of
    // them.
    return new AppModule_ProvidesCanDataTransferUtilFactory(accountGeneralProvider, accountPropertyUtilProvider, appContextProvider, applicationStateProvider, crashlyticsProvider, devicePreferencesProvider, dispatcherProvider, driversWhoHaveDrivenVehicleApiRequestProvider, fmcsaApiRequestProvider, pdfCertifiedLogCreatorProvider, userUtilsProvider, vbusEventsProvider);
  }

  /**
   * The eighth parameter is a Provider, not a value. A caller using this static method directly
   * must supply a Provider for DriversWhoHaveDrivenVehicleApiRequest alongside the eleven resolved
   * objects.
   */
  public static CanDataTransferUtil providesCanDataTransferUtil(AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, Context appContext,
      ApplicationState applicationState, FirebaseCrashlytics crashlytics,
      VtDevicePreferences devicePreferences, CoroutineDispatcherProvider dispatcherProvider,
      Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProvider,
      FmcsaApiRequest fmcsaApiRequest, PdfCertifiedLogCreator pdfCertifiedLogCreator,
      UserUtils userUtils, VbusEvents vbusEvents) {
    // A null from AppModule.providesCanDataTransferUtil becomes a NullPointerException here. The
    // Provider argument reaches the module unchanged.
    return Preconditions.checkNotNullFromProvides(AppModule.providesCanDataTransferUtil(accountGeneral, accountPropertyUtil, appContext, applicationState, crashlytics, devicePreferences, dispatcherProvider, driversWhoHaveDrivenVehicleApiRequestProvider, fmcsaApiRequest, pdfCertifiedLogCreator, userUtils, vbusEvents));
  }
}
