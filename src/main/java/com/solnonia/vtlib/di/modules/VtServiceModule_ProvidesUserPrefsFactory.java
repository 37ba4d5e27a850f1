/*
 * Supplies an IUserPreferenceUtil derived from an IUserSession. get() resolves the session
 * provider and passes the session to VtServiceModule.providesUserPrefs, then rejects a null
 * result. The session is looked up on every call rather than stored, so each result is built from
 * whatever session the provider currently yields.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.IUserSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesUserPrefsFactory implements Factory<IUserPreferenceUtil> {
  private final Provider<IUserSession> userSessionProvider;

  public VtServiceModule_ProvidesUserPrefsFactory(Provider<IUserSession> userSessionProvider) {
    this.userSessionProvider = userSessionProvider;
  }

  @Override
  public IUserPreferenceUtil get() {
    return providesUserPrefs(userSessionProvider.get());
  }

  public static VtServiceModule_ProvidesUserPrefsFactory create(
      Provider<IUserSession> userSessionProvider) {
    return new VtServiceModule_ProvidesUserPrefsFactory(userSessionProvider);
  }

  public static IUserPreferenceUtil providesUserPrefs(IUserSession userSession) {
    IUserPreferenceUtil instance = VtServiceModule.providesUserPrefs(userSession);
    return Preconditions.checkNotNullFromProvides(instance);
  }
}
