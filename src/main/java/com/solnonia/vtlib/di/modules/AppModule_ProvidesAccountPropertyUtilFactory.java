/*
 * Builds an AccountPropertyUtil from a Context, an AccountPropertyDbHelper, a FirebaseCrashlytics
 * instance and a Gson, passing them to AppModule.providesAccountPropertyUtil. The four providers
 * are stored unresolved and queried in that order on every get() call. The static
 * providesAccountPropertyUtil makes the module call and throws if it returns null. No
 * AccountPropertyUtil is stored here, so reuse depends on the providers.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesAccountPropertyUtilFactory implements Factory<AccountPropertyUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyDbHelper> acctPropertyDbHelperProvider;

  /**
   * Supplies the Crashlytics instance passed as the third module argument. It is looked up only
   * when get() runs.
   */
  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<Gson> gsonProvider;

  public AppModule_ProvidesAccountPropertyUtilFactory(Provider<Context> contextProvider,
      Provider<AccountPropertyDbHelper> acctPropertyDbHelperProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider, Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.acctPropertyDbHelperProvider = acctPropertyDbHelperProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public AccountPropertyUtil get() {
    // If any of the four providers throws, the later ones are not queried and AppModule is not
    // called.
    return providesAccountPropertyUtil(contextProvider.get(), acctPropertyDbHelperProvider.get(), crashlyticsProvider.get(), gsonProvider.get());
  }

  public static AppModule_ProvidesAccountPropertyUtilFactory create(
      Provider<Context> contextProvider,
      Provider<AccountPropertyDbHelper> acctPropertyDbHelperProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider, Provider<Gson> gsonProvider) {
    return new AppModule_ProvidesAccountPropertyUtilFactory(contextProvider, acctPropertyDbHelperProvider, crashlyticsProvider, gsonProvider);
  }

  /**
   * The argument order must match AppModule.providesAccountPropertyUtil, since values are
   * forwarded by position with no other mapping.
   */
  public static AccountPropertyUtil providesAccountPropertyUtil(Context context,
      AccountPropertyDbHelper accountPropertyDbHelper, FirebaseCrashlytics crashlytics,
      Gson gson) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesAccountPropertyUtil(context, accountPropertyDbHelper, crashlytics, gson));
  }
}
