/*
 * Supplies a Gson instance to Dagger by adapting the static NetModule.createGson method to the
 * Factory interface. It holds thirteen providers, one for each argument of that method. Nothing is
 * resolved until get() runs; then each provider is asked for its value and the results go, in
 * parameter order, through the static createGson helper. That helper calls the module method and
 * rejects a null result, so a Gson obtained here is never null. No instance is cached, so every
 * get() calls the module method again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.util.DvirUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_CreateGsonFactory implements Factory<Gson> {
  /**
   * Each field is a provider rather than a resolved value, so the database helpers, DAOs and
   * parser behind them are only looked up when get() runs, not when the factory is built.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<DriverDailyDbHelper> driverDailyDbHelperProvider;

  private final Provider<DriverDailyDocumentMediaDao> dailyDocumentMediaDaoProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider;

  private final Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<ParserUtils> parserUtilsProvider;

  /**
   * Only assigns the thirteen providers and calls get() on none of them, so constructing the
   * factory does not touch any dependency.
   */
  public NetModule_CreateGsonFactory(Provider<Context> appContextProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<DriverDailyDocumentMediaDao> dailyDocumentMediaDaoProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider,
      Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider,
      Provider<DvirUtil> dvirUtilProvider, Provider<TerminalDao> terminalDaoProvider,
      Provider<UserDbHelper> userDbHelperProvider, Provider<ParserUtils> parserUtilsProvider) {
    this.appContextProvider = appContextProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.driverDailyDbHelperProvider = driverDailyDbHelperProvider;
    this.dailyDocumentMediaDaoProvider = dailyDocumentMediaDaoProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirFormMediaDbHelperProvider = dvirFormMediaDbHelperProvider;
    this.dvirPointMediaDbHelperProvider = dvirPointMediaDbHelperProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.parserUtilsProvider = parserUtilsProvider;
  }

  @Override
  public Gson get() {
    // Resolves all thirteen providers left to right, in the same order as the createGson
    // parameters, then builds the result. Nothing is stored, so two calls make two module calls
    // and return whatever each of them yields.
    return createGson(appContextProvider.get(), assetDbHelperProvider.get(), driverDailyDbHelperProvider.get(), dailyDocumentMediaDaoProvider.get(), driverHistoryDbHelperProvider.get(), dvirAreaDbHelperProvider.get(), dvirFormDbHelperProvider.get(), dvirFormMediaDbHelperProvider.get(), dvirPointMediaDbHelperProvider.get(), dvirUtilProvider.get(), terminalDaoProvider.get(), userDbHelperProvider.get(), parserUtilsProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, taking the same providers in the same order
   * and returning a new factory.
   */
  public static NetModule_CreateGsonFactory create(Provider<Context> appContextProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<DriverDailyDocumentMediaDao> dailyDocumentMediaDaoProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider,
      Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider,
      Provider<DvirUtil> dvirUtilProvider, Provider<TerminalDao> terminalDaoProvider,
      Provider<UserDbHelper> userDbHelperProvider, Provider<ParserUtils> parserUtilsProvider) {
    return new NetModule_CreateGsonFactory(appContextProvider, assetDbHelperProvider, driverDailyDbHelperProvider, dailyDocumentMediaDaoProvider, driverHistoryDbHelperProvider, dvirAreaDbHelperProvider, dvirFormDbHelperProvider, dvirFormMediaDbHelperProvider, dvirPointMediaDbHelperProvider, dvirUtilProvider, terminalDaoProvider, userDbHelperProvider, parserUtilsProvider);
  }

  /**
   * Lets a caller that already holds the dependency instances obtain the Gson without going
   * through providers; get() routes through here too, so both paths share the same null check.
   */
  public static Gson createGson(Context appContext, AssetDbHelper assetDbHelper,
      DriverDailyDbHelper driverDailyDbHelper,
      DriverDailyDocumentMediaDao driverDailyDocumentMediaDao,
      DriverHistoryDbHelper driverHistoryDbHelper, DvirAreaDbHelper dvirAreaDbHelper,
      DvirFormDbHelper dvirFormDbHelper, DvirFormMediaDbHelper dvirFormMediaDbHelper,
      DvirPointMediaDbHelper dvirPointMediaDbHelper, DvirUtil dvirUtil,
      TerminalDao terminalDao, UserDbHelper userDbHelper, ParserUtils vtParsers) {
    // checkNotNullFromProvides throws a NullPointerException if NetModule.createGson returns null,
    // so a missing Gson surfaces here rather than later where it is used.
    return Preconditions.checkNotNullFromProvides(NetModule.createGson(appContext, assetDbHelper, driverDailyDbHelper, driverDailyDocumentMediaDao, driverHistoryDbHelper, dvirAreaDbHelper, dvirFormDbHelper, dvirFormMediaDbHelper, dvirPointMediaDbHelper, dvirUtil, terminalDao, userDbHelper, vtParsers));
  }
}
