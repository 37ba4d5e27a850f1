/*
 * Creates an AccountGeneral from a Context and an AccountManager through
 * AppModule.providesAccountGeneral. Each get() resolves both providers, Context first, calls the
 * module and rejects a null result via Preconditions.checkNotNullFromProvides. The factory stores
 * only the providers, never a built AccountGeneral.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;

import com.solnonia.vtlib.authentication.util.AccountGeneral;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesAccountGeneralFactory implements Factory<AccountGeneral> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public AppModule_ProvidesAccountGeneralFactory(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public AccountGeneral get() {
    return providesAccountGeneral(contextProvider.get(), accountManagerProvider.get());
  }

  public static AppModule_ProvidesAccountGeneralFactory create(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new AppModule_ProvidesAccountGeneralFactory(contextProvider, accountManagerProvider);
  }

  /**
   * Forwards the two objects by position. A null return from AppModule raises a
   * NullPointerException here.
   */
  public static AccountGeneral providesAccountGeneral(Context context,
      AccountManager accountManager) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesAccountGeneral(context, accountManager));
  }
}
