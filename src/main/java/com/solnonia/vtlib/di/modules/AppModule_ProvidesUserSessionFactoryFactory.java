/*
 * Assembles a UserSessionFactory from fourteen dependencies by passing them to
 * AppModule.providesUserSessionFactory. These cover account and user helpers, database helpers,
 * device preferences, resources, event sources, sync and the application CoroutineScope. The
 * constructor and create keep one Provider per dependency and resolve nothing. get resolves all
 * fourteen in a fixed order and passes them straight to the static providesUserSessionFactory,
 * which rejects a null module result. Each of the fourteen types appears only once, so putting
 * them in a different order in these members fails to compile rather than passing the wrong
 * object.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.res.Resources;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesUserSessionFactoryFactory implements Factory<UserSessionFactory> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<Resources> resProvider;

  private final Provider<HosAlgUpdateManagerFactory> hosAlgUpdateManagerFactoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<DriverDailyDbHelper> driverDailyDbHelperProvider;

  private final Provider<DvirDbHelper> dvirDbHelperProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Each provider is stored as given and none is called here, so building this factory creates
   * none of the fourteen objects. A null provider is not rejected until get dereferences it.
   */
  public AppModule_ProvidesUserSessionFactoryFactory(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<Resources> resProvider,
      Provider<HosAlgUpdateManagerFactory> hosAlgUpdateManagerFactoryProvider,
      Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<DvirDbHelper> dvirDbHelperProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<UserUtils> userUtilsProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.userPrefsDbHelperProvider = userPrefsDbHelperProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.resProvider = resProvider;
    this.hosAlgUpdateManagerFactoryProvider = hosAlgUpdateManagerFactoryProvider;
    this.contextProvider = contextProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.driverDailyDbHelperProvider = driverDailyDbHelperProvider;
    this.dvirDbHelperProvider = dvirDbHelperProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public UserSessionFactory get() {
    // Providers are resolved left to right, from accountGeneralProvider through
    // applicationScopeProvider. A failure in one stops the call before the later providers are
    // asked. Nothing is cached here, so two get calls invoke every provider twice and call the
    // module method twice.
    return providesUserSessionFactory(accountGeneralProvider.get(), userPrefsDbHelperProvider.get(), acctPropUtilProvider.get(), resProvider.get(), hosAlgUpdateManagerFactoryProvider.get(), contextProvider.get(), devicePreferencesProvider.get(), driverDailyDbHelperProvider.get(), dvirDbHelperProvider.get(), eventFactoryProvider.get(), syncHelperProvider.get(), userUtilsProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  public static AppModule_ProvidesUserSessionFactoryFactory create(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<Resources> resProvider,
      Provider<HosAlgUpdateManagerFactory> hosAlgUpdateManagerFactoryProvider,
      Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<DvirDbHelper> dvirDbHelperProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<UserUtils> userUtilsProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    // Forwards to the constructor with the same fourteen providers in the same order.
    return new AppModule_ProvidesUserSessionFactoryFactory(accountGeneralProvider, userPrefsDbHelperProvider, acctPropUtilProvider, resProvider, hosAlgUpdateManagerFactoryProvider, contextProvider, devicePreferencesProvider, driverDailyDbHelperProvider, dvirDbHelperProvider, eventFactoryProvider, syncHelperProvider, userUtilsProvider, vbusEventsProvider, applicationScopeProvider);
  }

  /**
   * Can be called directly with objects already in hand, skipping the providers entirely, and
   * applies the same null check to the result.
   */
  public static UserSessionFactory providesUserSessionFactory(AccountGeneral accountGeneral,
      UserPreferenceDbHelper userPrefsDbHelper, AccountPropertyUtil acctPropUtil, Resources res,
      HosAlgUpdateManagerFactory hosAlgUpdateManagerFactory, Context context,
      VtDevicePreferences devicePreferences, DriverDailyDbHelper driverDailyDbHelper,
      DvirDbHelper dvirDbHelper, EventFactory eventFactory, SyncHelper syncHelper,
      UserUtils userUtils, VbusEvents vbusEvents, CoroutineScope scope) {
    // The fourteen resolved objects reach the module in unchanged order. checkNotNullFromProvides
    // turns a null result into a NullPointerException, so get never returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesUserSessionFactory(accountGeneral, userPrefsDbHelper, acctPropUtil, res, hosAlgUpdateManagerFactory, context, devicePreferences, driverDailyDbHelper, dvirDbHelper, eventFactory, syncHelper, userUtils, vbusEvents, scope));
  }
}
