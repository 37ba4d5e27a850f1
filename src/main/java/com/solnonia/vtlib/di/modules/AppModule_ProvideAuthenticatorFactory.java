/*
 * Supplies SolnoNiaServerAuthenticator by resolving a Context, AppUtils and OkHttpHelper on each
 * get() and forwarding them, in that order, to AppModule.provideAuthenticator.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.util.AppUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies SolnoNiaServerAuthenticator from the context, AppUtils and OkHttpHelper. Nothing is
 * cached in this class, so each get() asks AppModule for another instance.
 */
public final class AppModule_ProvideAuthenticatorFactory implements Factory<SolnoNiaServerAuthenticator> {
  private final Provider<Context> contextProvider;

  private final Provider<AppUtils> appUtilsProvider;

  /**
   * The OkHttpHelper is fetched from this provider on every get(), so the authenticator receives
   * whatever instance the provider yields at that moment.
   */
  private final Provider<OkHttpHelper> okHttpHelperProvider;

  public AppModule_ProvideAuthenticatorFactory(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    this.contextProvider = contextProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
  }

  @Override
  public SolnoNiaServerAuthenticator get() {
    // Provider calls run left to right; a failure in contextProvider stops the other two from
    // being asked.
    return provideAuthenticator(contextProvider.get(), appUtilsProvider.get(), okHttpHelperProvider.get());
  }

  public static AppModule_ProvideAuthenticatorFactory create(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    return new AppModule_ProvideAuthenticatorFactory(contextProvider, appUtilsProvider, okHttpHelperProvider);
  }

  /**
   * Static path for callers that already hold the three values.
   */
  public static SolnoNiaServerAuthenticator provideAuthenticator(Context context,
      AppUtils appUtils, OkHttpHelper okHttpHelper) {
    SolnoNiaServerAuthenticator authenticator = AppModule.provideAuthenticator(context, appUtils, okHttpHelper);
    // Rejects a null authenticator from AppModule with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(authenticator);
  }
}
