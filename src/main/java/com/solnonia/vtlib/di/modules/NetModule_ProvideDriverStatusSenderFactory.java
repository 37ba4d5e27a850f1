/*
 * Supplies a DriverStatusSender by handing twelve dependencies to
 * NetModule.provideDriverStatusSender. They are a context, a coroutine scope, account and network
 * utilities, a dispatcher provider, the driver status API request, device preferences, asset and
 * user database helpers, a driver status DAO, an integration points publisher and a VbusEvents
 * stream. The constructor and create() only store the providers. get() resolves them in one pass
 * and forwards the values through the static provideDriverStatusSender helper, which rejects a
 * null result. Nothing is cached, so each get() calls the module method again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.api.DriverStatusApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.NetworkUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class NetModule_ProvideDriverStatusSenderFactory implements Factory<DriverStatusSender> {
  private final Provider<Context> contextProvider;

  /**
   * Held as a Provider<CoroutineScope>, so the scope passed on is whatever that provider returns
   * when get() runs, not at construction.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DriverStatusApiRequest> driverStatusApiRequestProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<DriverStatusDao> driverStatusDaoProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Stores all twelve providers in the order of the module method's parameters. Every parameter
   * type is distinct, so a swapped argument would fail to compile rather than silently wire the
   * wrong dependency.
   */
  public NetModule_ProvideDriverStatusSenderFactory(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverStatusApiRequest> driverStatusApiRequestProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<NetworkUtils> networkUtilsProvider,
      Provider<DriverStatusDao> driverStatusDaoProvider,
      Provider<UserDbHelper> userDbHelperProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driverStatusApiRequestProvider = driverStatusApiRequestProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.driverStatusDaoProvider = driverStatusDaoProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public DriverStatusSender get() {
    // Calls get() on all twelve providers before the sender is built, so an exception thrown by
    // any of them stops the call before the module method runs. Values are evaluated left to
    // right, context first and VbusEvents last.
    return provideDriverStatusSender(contextProvider.get(), applicationScopeProvider.get(), accountPropertyUtilProvider.get(), dispatcherProvider.get(), driverStatusApiRequestProvider.get(), devicePrefsProvider.get(), assetDbHelperProvider.get(), networkUtilsProvider.get(), driverStatusDaoProvider.get(), userDbHelperProvider.get(), integrationPointsPublisherProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Same as the constructor: a static entry point taking the same twelve providers in the same
   * order.
   */
  public static NetModule_ProvideDriverStatusSenderFactory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverStatusApiRequest> driverStatusApiRequestProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<AssetDbHelper> assetDbHelperProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<DriverStatusDao> driverStatusDaoProvider,
      Provider<UserDbHelper> userDbHelperProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new NetModule_ProvideDriverStatusSenderFactory(contextProvider, applicationScopeProvider, accountPropertyUtilProvider, dispatcherProvider, driverStatusApiRequestProvider, devicePrefsProvider, assetDbHelperProvider, networkUtilsProvider, driverStatusDaoProvider, userDbHelperProvider, integrationPointsPublisherProvider, vbusEventsProvider);
  }

  /**
   * Usable directly with already-resolved instances; get() goes through this method as well, so
   * both paths apply the same null check.
   */
  public static DriverStatusSender provideDriverStatusSender(Context context,
      CoroutineScope applicationScope, AccountPropertyUtil accountPropertyUtil,
      CoroutineDispatcherProvider dispatcher, DriverStatusApiRequest driverStatusApiRequest,
      VtDevicePreferences devicePrefs, AssetDbHelper assetDbHelper, NetworkUtils networkUtils,
      DriverStatusDao driverStatusDao, UserDbHelper userDbHelper,
      IntegrationPointsPublisher integrationPointsPublisher, VbusEvents vbusEvents) {
    // checkNotNullFromProvides throws a NullPointerException when
    // NetModule.provideDriverStatusSender returns null, so a DriverStatusSender returned from here
    // is never null.
    return Preconditions.checkNotNullFromProvides(NetModule.provideDriverStatusSender(context, applicationScope, accountPropertyUtil, dispatcher, driverStatusApiRequest, devicePrefs, assetDbHelper, networkUtils, driverStatusDao, userDbHelper, integrationPointsPublisher, vbusEvents));
  }
}
