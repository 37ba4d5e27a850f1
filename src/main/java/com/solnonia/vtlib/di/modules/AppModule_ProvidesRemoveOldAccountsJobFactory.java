/*
 * Produces a RemoveAccountTask for Dagger from eleven dependencies: an AccountGeneral, the
 * AppDatabase and nine database helper objects. get resolves each provider and forwards all eleven
 * values to AppModule.providesRemoveOldAccountsJob. The static create and
 * providesRemoveOldAccountsJob methods give the graph the same two entry points as the sibling
 * factories: one deferred through providers, one taking ready values. The binding's type is
 * RemoveAccountTask, even though the module method and this class use the name
 * RemoveOldAccountsJob.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesRemoveOldAccountsJobFactory implements Factory<RemoveAccountTask> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  private final Provider<DeviceManagerConnectionStatusDbHelper> deviceManagerConnectionStatusDbHelperProvider;

  private final Provider<DriverCalcDbHelper> driverCalcDbHelperProvider;

  private final Provider<DriverDailyDbHelper> driverDailyDbHelperProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<DvirDbHelper> dvirDbHelperProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider;

  private final Provider<VbusDataDbHelper> vbusDataDbHelperProvider;

  public AppModule_ProvidesRemoveOldAccountsJobFactory(
      Provider<AccountGeneral> accountGeneralProvider, Provider<AppDatabase> appDatabaseProvider,
      Provider<DeviceManagerConnectionStatusDbHelper> deviceManagerConnectionStatusDbHelperProvider,
      Provider<DriverCalcDbHelper> driverCalcDbHelperProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DvirDbHelper> dvirDbHelperProvider, Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider) {
    // The constructor only stores the providers and resolves none of them. Building the factory
    // therefore touches no database helper, and a provider that would fail only fails once get
    // runs.
    this.accountGeneralProvider = accountGeneralProvider;
    this.appDatabaseProvider = appDatabaseProvider;
    this.deviceManagerConnectionStatusDbHelperProvider = deviceManagerConnectionStatusDbHelperProvider;
    this.driverCalcDbHelperProvider = driverCalcDbHelperProvider;
    this.driverDailyDbHelperProvider = driverDailyDbHelperProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.dvirDbHelperProvider = dvirDbHelperProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.userPreferenceDbHelperProvider = userPreferenceDbHelperProvider;
    this.vbusDataDbHelperProvider = vbusDataDbHelperProvider;
  }

  @Override
  public RemoveAccountTask get() {
    // The eleven get calls run left to right in the order of the module method's parameters. If
    // any one of them throws, the module method is never reached. Whether helpers are shared with
    // other parts of the graph depends on each binding's scope, not on this class.
    return providesRemoveOldAccountsJob(accountGeneralProvider.get(), appDatabaseProvider.get(), deviceManagerConnectionStatusDbHelperProvider.get(), driverCalcDbHelperProvider.get(), driverDailyDbHelperProvider.get(), driverHistoryDbHelperProvider.get(), dvirDbHelperProvider.get(), dvirFormDbHelperProvider.get(), eldMalfunctionDbHelperProvider.get(), userPreferenceDbHelperProvider.get(), vbusDataDbHelperProvider.get());
  }

  public static AppModule_ProvidesRemoveOldAccountsJobFactory create(
      Provider<AccountGeneral> accountGeneralProvider, Provider<AppDatabase> appDatabaseProvider,
      Provider<DeviceManagerConnectionStatusDbHelper> deviceManagerConnectionStatusDbHelperProvider,
      Provider<DriverCalcDbHelper> driverCalcDbHelperProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DvirDbHelper> dvirDbHelperProvider, Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider) {
    // create adds nothing beyond the constructor: no provider is checked here, so a null provider
    // is only noticed as a NullPointerException when get dereferences it.
    return new AppModule_ProvidesRemoveOldAccountsJobFactory(accountGeneralProvider, appDatabaseProvider, deviceManagerConnectionStatusDbHelperProvider, driverCalcDbHelperProvider, driverDailyDbHelperProvider, driverHistoryDbHelperProvider, dvirDbHelperProvider, dvirFormDbHelperProvider, eldMalfunctionDbHelperProvider, userPreferenceDbHelperProvider, vbusDataDbHelperProvider);
  }

  public static RemoveAccountTask providesRemoveOldAccountsJob(AccountGeneral accountGeneral,
      AppDatabase appDatabase,
      DeviceManagerConnectionStatusDbHelper deviceManagerConnectionStatusDbHelper,
      DriverCalcDbHelper driverCalcDbHelper, DriverDailyDbHelper driverDailyDbHelper,
      DriverHistoryDbHelper driverHistoryDbHelper, DvirDbHelper dvirDbHelper,
      DvirFormDbHelper dvirFormDbHelper, EldMalfunctionDbHelper eldMalfunctionDbHelper,
      UserPreferenceDbHelper userPreferenceDbHelper, VbusDataDbHelper vbusDataDbHelper) {
    // This static form lets the graph call the module method with values it already holds,
    // skipping the providers entirely. The null check still applies, so a null task from
    // AppModule.providesRemoveOldAccountsJob is rejected here.
    return Preconditions.checkNotNullFromProvides(AppModule.providesRemoveOldAccountsJob(accountGeneral, appDatabase, deviceManagerConnectionStatusDbHelper, driverCalcDbHelper, driverDailyDbHelper, driverHistoryDbHelper, dvirDbHelper, dvirFormDbHelper, eldMalfunctionDbHelper, userPreferenceDbHelper, vbusDataDbHelper));
  }
}
