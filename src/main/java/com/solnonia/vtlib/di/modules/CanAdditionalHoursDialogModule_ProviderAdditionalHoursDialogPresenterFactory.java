/*
 * Supplies AdditionalHoursContract.Presenter to Dagger by resolving seven providers and passing
 * their values to CanAdditionalHoursDialogModule.providerAdditionalHoursDialogPresenter. The
 * constructor and create only store the providers. Each get() resolves all seven in field order
 * and calls the static providerAdditionalHoursDialogPresenter, which forwards to the module and
 * turns a null result into an exception via Preconditions.checkNotNullFromProvides. A new
 * presenter is built on every get(), so the foreground session and the vbus change stream are read
 * from the resolved objects at that time.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursContract;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory implements Factory<AdditionalHoursContract.Presenter> {
  private final Provider<AdditionalHoursContract.View> viewProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  /**
   * The whole VbusEvents is resolved here, but the module passes on only its vbus-changed event
   * stream.
   */
  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Scope handed through to the presenter unchanged; its lifetime is set by whatever binds this
   * provider, not by this factory.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  public CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory(
      Provider<AdditionalHoursContract.View> viewProvider,
      Provider<ApplicationState> applicationStateProvider, Provider<Context> appContextProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.viewProvider = viewProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.appContextProvider = appContextProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public AdditionalHoursContract.Presenter get() {
    // Arguments follow the module method's parameter order, which places applicationState before
    // appContext, and each provider is called again on every get().
    return providerAdditionalHoursDialogPresenter(viewProvider.get(), applicationStateProvider.get(), appContextProvider.get(), eldEventActionsProvider.get(), eventFactoryProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  public static CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory create(
      Provider<AdditionalHoursContract.View> viewProvider,
      Provider<ApplicationState> applicationStateProvider, Provider<Context> appContextProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory(viewProvider, applicationStateProvider, appContextProvider, eldEventActionsProvider, eventFactoryProvider, vbusEventsProvider, applicationScopeProvider);
  }

  public static AdditionalHoursContract.Presenter providerAdditionalHoursDialogPresenter(
      AdditionalHoursContract.View view, ApplicationState applicationState, Context appContext,
      EldEventActions eldEventActions, EventFactory eventFactory, VbusEvents vbusEvents,
      CoroutineScope applicationScope) {
    // Throws rather than return a null presenter, so callers of get() can rely on a non-null
    // result.
    return Preconditions.checkNotNullFromProvides(CanAdditionalHoursDialogModule.providerAdditionalHoursDialogPresenter(view, applicationState, appContext, eldEventActions, eventFactory, vbusEvents, applicationScope));
  }
}
