/*
 * Creates UserUtils from a UserDbHelper and an AccountGeneral through AppModule.providesUserUtils.
 * Both providers are resolved only when get is called, and a null module result is rejected.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesUserUtilsFactory implements Factory<UserUtils> {
  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  public AppModule_ProvidesUserUtilsFactory(Provider<UserDbHelper> userDbHelperProvider,
      Provider<AccountGeneral> accountGeneralProvider) {
    this.userDbHelperProvider = userDbHelperProvider;
    this.accountGeneralProvider = accountGeneralProvider;
  }

  @Override
  public UserUtils get() {
    // The UserDbHelper provider is asked before the AccountGeneral provider, and both are asked
    // again on each call because nothing is kept here.
    return providesUserUtils(userDbHelperProvider.get(), accountGeneralProvider.get());
  }

  public static AppModule_ProvidesUserUtilsFactory create(
      Provider<UserDbHelper> userDbHelperProvider,
      Provider<AccountGeneral> accountGeneralProvider) {
    return new AppModule_ProvidesUserUtilsFactory(userDbHelperProvider, accountGeneralProvider);
  }

  public static UserUtils providesUserUtils(UserDbHelper userDbHelper,
      AccountGeneral accountGeneral) {
    // A null result from the module method is turned into a NullPointerException rather than
    // returned.
    return Preconditions.checkNotNullFromProvides(AppModule.providesUserUtils(userDbHelper, accountGeneral));
  }
}
