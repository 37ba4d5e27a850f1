/*
 * Supplies a ManageCoDriversContract.Presenter to Dagger by delegating to
 * ManageCoDriversDialogModule.providerManageCodriversPresenter. Unlike the other two dependencies,
 * the EventFactory provider is passed through unresolved, so the module decides when an
 * EventFactory is obtained. A null module result raises NullPointerException before anything is
 * returned.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversContract;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory implements Factory<ManageCoDriversContract.Presenter> {
  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<ApplicationComponent> applicationComponentProvider;

  public ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory(
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<ApplicationComponent> applicationComponentProvider) {
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationComponentProvider = applicationComponentProvider;
  }

  @Override
  public ManageCoDriversContract.Presenter get() {
    // eventFactoryProvider is handed over as a Provider rather than via get(), because the module
    // parameter is Provider<EventFactory>. VbusEvents and ApplicationComponent are resolved on
    // every call, and nothing is cached.
    return providerManageCodriversPresenter(eventFactoryProvider, vbusEventsProvider.get(), applicationComponentProvider.get());
  }

  public static ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory create(
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<ApplicationComponent> applicationComponentProvider) {
    return new ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory(eventFactoryProvider, vbusEventsProvider, applicationComponentProvider);
  }

  public static ManageCoDriversContract.Presenter providerManageCodriversPresenter(
      Provider<EventFactory> eventFactoryProvider, VbusEvents vbusEvents,
      ApplicationComponent applicationComponent) {
    // checkNotNullFromProvides turns a null return from the module into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(ManageCoDriversDialogModule.providerManageCodriversPresenter(eventFactoryProvider, vbusEvents, applicationComponent));
  }
}
