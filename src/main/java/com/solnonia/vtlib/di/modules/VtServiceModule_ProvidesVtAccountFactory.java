/*
 * Supplies an IUserSession that VtServiceModule.providesVtAccount derives from ApplicationState.
 * Each get() resolves ApplicationState again and delegates to the static method below. A null
 * session from the module raises NullPointerException in providesVtAccount instead of being
 * returned, so callers may rely on a non-null session.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.model.IUserSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesVtAccountFactory implements Factory<IUserSession> {
  private final Provider<ApplicationState> appStateProvider;

  public VtServiceModule_ProvidesVtAccountFactory(Provider<ApplicationState> appStateProvider) {
    this.appStateProvider = appStateProvider;
  }

  @Override
  public IUserSession get() {
    return providesVtAccount(appStateProvider.get());
  }

  public static VtServiceModule_ProvidesVtAccountFactory create(
      Provider<ApplicationState> appStateProvider) {
    return new VtServiceModule_ProvidesVtAccountFactory(appStateProvider);
  }

  public static IUserSession providesVtAccount(ApplicationState appState) {
    IUserSession instance = VtServiceModule.providesVtAccount(appState);
    return Preconditions.checkNotNullFromProvides(instance);
  }
}
