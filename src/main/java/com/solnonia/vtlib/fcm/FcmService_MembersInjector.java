/*
 * Fills eleven dependency fields of an FcmService, among them account, coroutine scope, app state,
 * crash reporting, preferences, database helpers, sync and user utilities, from providers passed
 * to the constructor. The providers are only stored at construction; nothing is resolved until
 * injectMembers runs, which calls each provider once and writes the result through the matching
 * static inject method. The static methods can also set a single field directly without any
 * provider.
 */
package com.solnonia.vtlib.fcm;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class FcmService_MembersInjector implements MembersInjector<FcmService> {
  @Override
  public void injectMembers(final FcmService instance) {
    // Fields are set in this fixed order; a provider that throws stops the sequence, leaving the
    // fields before it set and those after it untouched. Each call resolves every provider again,
    // so repeated calls may install new instances unless a provider returns a shared one.
    injectAccountGeneral(instance, this.accountGeneralProvider.get());
    injectApplicationScope(instance, this.applicationScopeProvider.get());
    injectAppUtils(instance, this.appUtilsProvider.get());
    injectAppState(instance, this.appStateProvider.get());
    injectCrashlytics(instance, this.crashlyticsProvider.get());
    injectDevicePrefs(instance, this.devicePrefsProvider.get());
    injectLoggedInUserDbHelper(instance, this.loggedInUserDbHelperProvider.get());
    injectActivityInitializerFactory(instance, this.activityInitializerFactoryProvider.get());
    injectRequestDataMetricDao(instance, this.requestDataMetricDaoProvider.get());
    injectSyncHelper(instance, this.syncHelperProvider.get());
    injectUserUtils(instance, this.userUtilsProvider.get());
  }

  /**
   * Providers are kept unresolved so that each lookup happens at injection time rather than when
   * this object is built.
   */
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<RequestDataMetricDao> requestDataMetricDaoProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * Arguments are taken in the same order as the fields are injected, and each is stored as given
   * with no null check.
   */
  public FcmService_MembersInjector(
      final Provider<AccountGeneral> accountGeneralProvider,
      final Provider<CoroutineScope> applicationScopeProvider,
      final Provider<AppUtils> appUtilsProvider, final Provider<ApplicationState> appStateProvider,
      final Provider<FirebaseCrashlytics> crashlyticsProvider,
      final Provider<VtDevicePreferences> devicePrefsProvider,
      final Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider,
      final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      final Provider<RequestDataMetricDao> requestDataMetricDaoProvider,
      final Provider<SyncHelper> syncHelperProvider, final Provider<UserUtils> userUtilsProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.appStateProvider = appStateProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.loggedInUserDbHelperProvider = loggedInUserDbHelperProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.requestDataMetricDaoProvider = requestDataMetricDaoProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  /**
   * Each static injector is a single field write into the service, so those fields must stay
   * accessible from this package; renaming one or making it private breaks this class.
   */
  public static void injectAccountGeneral(FcmService instance, AccountGeneral accountGeneral) {
    instance.accountGeneral = accountGeneral;
  }

  public static void injectApplicationScope(FcmService instance,
      CoroutineScope applicationScope) {
    // Stores the scope reference itself, so the service and whoever supplied the scope share it,
    // and cancelling it elsewhere also stops work the service launched on it.
    instance.applicationScope = applicationScope;
  }

  public static void injectAppUtils(FcmService instance, AppUtils appUtils) {
    instance.appUtils = appUtils;
  }

  public static void injectAppState(FcmService instance, ApplicationState appState) {
    instance.appState = appState;
  }

  public static void injectCrashlytics(FcmService instance, FirebaseCrashlytics crashlytics) {
    instance.crashlytics = crashlytics;
  }

  public static void injectDevicePrefs(FcmService instance, VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectLoggedInUserDbHelper(FcmService instance,
      LoggedInUserDbHelper loggedInUserDbHelper) {
    instance.loggedInUserDbHelper = loggedInUserDbHelper;
  }

  public static void injectActivityInitializerFactory(FcmService instance,
      ActivityInitializerFactory activityInitializerFactory) {
    instance.activityInitializerFactory = activityInitializerFactory;
  }

  public static void injectRequestDataMetricDao(FcmService instance,
      RequestDataMetricDao requestDataMetricDao) {
    instance.requestDataMetricDao = requestDataMetricDao;
  }

  public static void injectSyncHelper(FcmService instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  /**
   * Last in injectMembers, so userUtils is left unset whenever any earlier provider throws.
   */
  public static void injectUserUtils(FcmService instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }
}
