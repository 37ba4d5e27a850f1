/*
 * Builds a ViewModel for the switch yard moves binding by drawing five dependencies from providers
 * and handing them to AppModule.providesSwitchYardMovesViewModel. The constructor and create only
 * store the providers, so nothing is resolved until get runs. Each get call resolves every
 * provider again and asks the module for a new result. The static providesSwitchYardMovesViewModel
 * lets a caller that already holds the five objects skip the providers, and it still rejects a
 * null module result.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesSwitchYardMovesViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationComponent> applicationComponentProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Providers are stored as given and not checked for null here, so a null provider fails only
   * when get dereferences it.
   */
  public AppModule_ProvidesSwitchYardMovesViewModelFactory(
      Provider<ApplicationComponent> applicationComponentProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.applicationComponentProvider = applicationComponentProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public ViewModel get() {
    // Arguments are evaluated left to right, so the component provider is asked first and the
    // VbusEvents provider last. If one provider throws, the later ones are never asked and no
    // ViewModel is built.
    return providesSwitchYardMovesViewModel(applicationComponentProvider.get(), applicationStateProvider.get(), applicationScopeProvider.get(), eventFactoryProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvidesSwitchYardMovesViewModelFactory create(
      Provider<ApplicationComponent> applicationComponentProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesSwitchYardMovesViewModelFactory(applicationComponentProvider, applicationStateProvider, applicationScopeProvider, eventFactoryProvider, vbusEventsProvider);
  }

  public static ViewModel providesSwitchYardMovesViewModel(
      ApplicationComponent applicationComponent, ApplicationState applicationState,
      CoroutineScope applicationScope, EventFactory eventFactory, VbusEvents vbusEventFactory) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so get never hands out null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesSwitchYardMovesViewModel(applicationComponent, applicationState, applicationScope, eventFactory, vbusEventFactory));
  }
}
