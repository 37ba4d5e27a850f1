/*
 * Supplies a DvirUtil by resolving its dependencies and passing them to
 * AppModule.providesDvirUtil. Of the sixteen Providers, get() resolves twelve. The other four are
 * forwarded as Provider objects: account properties, application state, the DVIR API request and
 * ParserUtils. Their objects are created only if and when the receiving code calls get() on them.
 * The constructor and create only store the Providers. Every get() call resolves the twelve again,
 * calls the module method once and rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesDvirUtilFactory implements Factory<DvirUtil> {
  /**
   * There are sixteen Providers in the module method's parameter order. Four of them,
   * accountPropertyUtilProvider, appStateProvider, dvirApiRequestProvider and parserUtilsProvider,
   * are never resolved in this class and are handed on unchanged.
   */
  private final Provider<Context> contextProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

  private final Provider<DvirDbHelper> dvirDbHelperProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirPointDbHelper> dvirPointDbHelperProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  /**
   * This Provider is forwarded without calling get(). The module method's parameter is a Provider,
   * so passing accountPropertyUtilProvider.get() instead would not compile unless
   * AppModule.providesDvirUtil changed too.
   */
  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DvirApiRequest> dvirApiRequestProvider;

  private final Provider<ParserUtils> parserUtilsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvidesDvirUtilFactory(Provider<Context> contextProvider,
      Provider<UserUtils> userUtilsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirDbHelper> dvirDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirPointDbHelper> dvirPointDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> appStateProvider, Provider<AppUtils> appUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DvirApiRequest> dvirApiRequestProvider, Provider<ParserUtils> parserUtilsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    // Only assignments happen here and no Provider is called. Constructing this factory therefore
    // cannot create any database helper, sync helper or other dependency.
    this.contextProvider = contextProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
    this.dvirDbHelperProvider = dvirDbHelperProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirPointDbHelperProvider = dvirPointDbHelperProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.appStateProvider = appStateProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.dvirApiRequestProvider = dvirApiRequestProvider;
    this.parserUtilsProvider = parserUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public DvirUtil get() {
    // Left-to-right evaluation calls these providers in order: context, userUtils, syncHelper, the
    // four DVIR and asset DB helpers and devicePrefs, then appUtils, dispatcher and vbusEvents.
    // The four Provider arguments in between cost nothing at this point. For example, two get()
    // calls invoke contextProvider twice but never call dvirApiRequestProvider from this class. An
    // exception from any resolved provider stops the remaining calls, and no DvirUtil is built.
    return providesDvirUtil(contextProvider.get(), userUtilsProvider.get(), syncHelperProvider.get(), assetDbHelperProvider.get(), dvirAreaDbHelperProvider.get(), dvirDbHelperProvider.get(), dvirFormDbHelperProvider.get(), dvirPointDbHelperProvider.get(), devicePrefsProvider.get(), accountPropertyUtilProvider, appStateProvider, appUtilsProvider.get(), dispatcherProvider.get(), dvirApiRequestProvider, parserUtilsProvider, vbusEventsProvider.get());
  }

  /**
   * Static alternative to the constructor. It takes the same sixteen Providers in constructor
   * order, and like the constructor it resolves none of them.
   */
  public static AppModule_ProvidesDvirUtilFactory create(Provider<Context> contextProvider,
      Provider<UserUtils> userUtilsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirDbHelper> dvirDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirPointDbHelper> dvirPointDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> appStateProvider, Provider<AppUtils> appUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DvirApiRequest> dvirApiRequestProvider, Provider<ParserUtils> parserUtilsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesDvirUtilFactory(contextProvider, userUtilsProvider, syncHelperProvider, assetDbHelperProvider, dvirAreaDbHelperProvider, dvirDbHelperProvider, dvirFormDbHelperProvider, dvirPointDbHelperProvider, devicePrefsProvider, accountPropertyUtilProvider, appStateProvider, appUtilsProvider, dispatcherProvider, dvirApiRequestProvider, parserUtilsProvider, vbusEventsProvider);
  }

  /**
   * The parameters mix resolved objects with Providers, matching AppModule.providesDvirUtil, so a
   * direct caller must pass Provider instances for those four positions. If the module method
   * returns null, checkNotNullFromProvides throws a NullPointerException instead of returning it.
   */
  public static DvirUtil providesDvirUtil(Context context, UserUtils userUtils,
      SyncHelper syncHelper, AssetDbHelper assetDbHelper, DvirAreaDbHelper dvirAreaDbHelper,
      DvirDbHelper dvirDbHelper, DvirFormDbHelper dvirFormDbHelper,
      DvirPointDbHelper dvirPointDbHelper, VtDevicePreferences devicePrefs,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> appStateProvider, AppUtils appUtils,
      CoroutineDispatcherProvider dispatcher, Provider<DvirApiRequest> dvirApiRequestProvider,
      Provider<ParserUtils> parserUtilsProvider, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDvirUtil(context, userUtils, syncHelper, assetDbHelper, dvirAreaDbHelper, dvirDbHelper, dvirFormDbHelper, dvirPointDbHelper, devicePrefs, accountPropertyUtilProvider, appStateProvider, appUtils, dispatcher, dvirApiRequestProvider, parserUtilsProvider, vbusEvents));
  }
}
