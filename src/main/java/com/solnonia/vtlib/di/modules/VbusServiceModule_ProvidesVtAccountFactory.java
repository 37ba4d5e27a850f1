/*
 * Supplies the IUserSession binding: on each get() it reads an ApplicationState from its only
 * provider and passes it to VbusServiceModule.providesVtAccount. checkNotNullFromProvides then
 * turns a null session into a NullPointerException instead of handing null to dependents.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.model.IUserSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VbusServiceModule_ProvidesVtAccountFactory implements Factory<IUserSession> {
  private final Provider<ApplicationState> appStateProvider;

  public VbusServiceModule_ProvidesVtAccountFactory(Provider<ApplicationState> appStateProvider) {
    this.appStateProvider = appStateProvider;
  }

  @Override
  public IUserSession get() {
    return providesVtAccount(appStateProvider.get());
  }

  public static VbusServiceModule_ProvidesVtAccountFactory create(
      Provider<ApplicationState> appStateProvider) {
    return new VbusServiceModule_ProvidesVtAccountFactory(appStateProvider);
  }

  public static IUserSession providesVtAccount(ApplicationState appState) {
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVtAccount(appState));
  }
}
