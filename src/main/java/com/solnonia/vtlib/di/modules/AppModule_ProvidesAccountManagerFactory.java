/*
 * Obtains an AccountManager for a Context through AppModule.providesAccountManager. Every get()
 * resolves the Context provider and calls the module again. A null result is rejected with a
 * NullPointerException instead of being returned.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesAccountManagerFactory implements Factory<AccountManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesAccountManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountManager get() {
    return providesAccountManager(contextProvider.get());
  }

  public static AppModule_ProvidesAccountManagerFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvidesAccountManagerFactory(contextProvider);
  }

  /**
   * Usable without a provider when a Context is already at hand. The same null check applies.
   */
  public static AccountManager providesAccountManager(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesAccountManager(context));
  }
}
