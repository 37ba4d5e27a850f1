/*
 * Fills six fields of an AuthenticatorFragment from providers: the HTTP helper, the login
 * presenter, device preferences, a coroutine scope, the dispatcher provider and network utilities.
 * The constructor and create only keep the providers, and nothing is fetched until injectMembers
 * runs. Each injectMembers call takes a fresh value from every provider and writes them in the
 * order shown. The static inject methods each set a single field and can be called on their own.
 */
package com.solnonia.vtlib.authentication;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.NetworkUtils;
import kotlinx.coroutines.CoroutineScope;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthenticatorFragment_MembersInjector implements MembersInjector<AuthenticatorFragment> {
  /**
   * One provider per injected field. Its get() is deferred until injectMembers runs.
   */
  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<AuthenticatorContract.Presenter> authenticatorPresenterProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  public AuthenticatorFragment_MembersInjector(Provider<OkHttpHelper> okHttpHelperProvider, Provider<AuthenticatorContract.Presenter> authenticatorPresenterProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<NetworkUtils> networkUtilsProvider) {
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.authenticatorPresenterProvider = authenticatorPresenterProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.networkUtilsProvider = networkUtilsProvider;
  }

  /**
   * A static factory that does the same as the constructor, for callers that only hold the
   * providers.
   */
  public static MembersInjector<AuthenticatorFragment> create(Provider<OkHttpHelper> okHttpHelperProvider, Provider<AuthenticatorContract.Presenter> authenticatorPresenterProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<NetworkUtils> networkUtilsProvider) {
    return new AuthenticatorFragment_MembersInjector(okHttpHelperProvider, authenticatorPresenterProvider, devicePrefsProvider, applicationScopeProvider, dispatcherProviderProvider, networkUtilsProvider);
  }

  @Override
  public void injectMembers(AuthenticatorFragment instance) {
    // The fields are only assigned here. If a provider fails partway, the fields set before it
    // keep their new values and the later ones keep whatever they held before.
    injectOkHttpHelper(instance, okHttpHelperProvider.get());
    injectAuthenticatorPresenter(instance, authenticatorPresenterProvider.get());
    injectDevicePrefs(instance, devicePrefsProvider.get());
    injectApplicationScope(instance, applicationScopeProvider.get());
    injectDispatcherProvider(instance, dispatcherProviderProvider.get());
    injectNetworkUtils(instance, networkUtilsProvider.get());
  }

  /**
   * Each field is written directly, so it must be visible from this package.
   */
  public static void injectOkHttpHelper(AuthenticatorFragment instance, OkHttpHelper okHttpHelper) {
    instance.okHttpHelper = okHttpHelper;
  }

  public static void injectAuthenticatorPresenter(AuthenticatorFragment instance, AuthenticatorContract.Presenter authenticatorPresenter) {
    instance.authenticatorPresenter = authenticatorPresenter;
  }

  public static void injectDevicePrefs(AuthenticatorFragment instance, VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectApplicationScope(AuthenticatorFragment instance, CoroutineScope applicationScope) {
    // The scope is stored as given; this class neither creates it nor cancels it.
    instance.applicationScope = applicationScope;
  }

  public static void injectDispatcherProvider(AuthenticatorFragment instance, CoroutineDispatcherProvider dispatcherProvider) {
    instance.dispatcherProvider = dispatcherProvider;
  }

  public static void injectNetworkUtils(AuthenticatorFragment instance, NetworkUtils networkUtils) {
    instance.networkUtils = networkUtils;
  }
}
