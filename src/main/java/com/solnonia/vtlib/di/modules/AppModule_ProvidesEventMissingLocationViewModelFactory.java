/*
 * Creates the event missing location ViewModel, typed only as the androidx ViewModel base class,
 * from five providers: each get() reads the Context, ApplicationComponent, EldEventActions,
 * ApplicationState and CoroutineScope in that order and passes them to
 * AppModule.providesEventMissingLocationViewModel. A null result is rejected by
 * checkNotNullFromProvides with a NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EldEventActions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AppModule_ProvidesEventMissingLocationViewModelFactory implements Factory<ViewModel> {
  private final Provider<Context> appContextProvider;

  // The module method receives the whole ApplicationComponent as well as the four individual
  // dependencies.
  private final Provider<ApplicationComponent> applicationComponentProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public AppModule_ProvidesEventMissingLocationViewModelFactory(
      Provider<Context> appContextProvider,
      Provider<ApplicationComponent> applicationComponentProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.appContextProvider = appContextProvider;
    this.applicationComponentProvider = applicationComponentProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.appStateProvider = appStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public ViewModel get() {
    // Each get() calls the module method again; this class keeps no instance, so any reuse of the
    // ViewModel has to come from the caller or from AppModule.
    return providesEventMissingLocationViewModel(appContextProvider.get(), applicationComponentProvider.get(), eldEventActionsProvider.get(), appStateProvider.get(), applicationScopeProvider.get());
  }

  public static AppModule_ProvidesEventMissingLocationViewModelFactory create(
      Provider<Context> appContextProvider,
      Provider<ApplicationComponent> applicationComponentProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new AppModule_ProvidesEventMissingLocationViewModelFactory(appContextProvider, applicationComponentProvider, eldEventActionsProvider, appStateProvider, applicationScopeProvider);
  }

  // Returns the base ViewModel type, so callers needing the concrete class must cast the result.
  public static ViewModel providesEventMissingLocationViewModel(Context appContext,
      ApplicationComponent applicationComponent, EldEventActions eldEventActions,
      ApplicationState appState, CoroutineScope applicationScope) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesEventMissingLocationViewModel(appContext, applicationComponent, eldEventActions, appState, applicationScope));
  }
}
