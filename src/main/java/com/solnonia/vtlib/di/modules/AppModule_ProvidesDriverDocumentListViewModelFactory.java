/*
 * Provides a ViewModel built from an ApplicationState, a DriverDailyDocumentDao and a
 * CoroutineScope by calling AppModule.providesDriverDocumentListViewModel. Each get resolves the
 * three providers, calls the module and rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * The factory is typed to the ViewModel base class, so callers receive only a ViewModel and must
 * cast to reach any more specific API.
 */
public final class AppModule_ProvidesDriverDocumentListViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<DriverDailyDocumentDao> driverDailyDocumentDaoProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public AppModule_ProvidesDriverDocumentListViewModelFactory(
      Provider<ApplicationState> appStateProvider,
      Provider<DriverDailyDocumentDao> driverDailyDocumentDaoProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.appStateProvider = appStateProvider;
    this.driverDailyDocumentDaoProvider = driverDailyDocumentDaoProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public ViewModel get() {
    // The three providers are asked in order: app state, then DAO, then scope. Because nothing is
    // cached, each get produces whatever the module returns for a new call.
    return providesDriverDocumentListViewModel(appStateProvider.get(), driverDailyDocumentDaoProvider.get(), applicationScopeProvider.get());
  }

  public static AppModule_ProvidesDriverDocumentListViewModelFactory create(
      Provider<ApplicationState> appStateProvider,
      Provider<DriverDailyDocumentDao> driverDailyDocumentDaoProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new AppModule_ProvidesDriverDocumentListViewModelFactory(appStateProvider, driverDailyDocumentDaoProvider, applicationScopeProvider);
  }

  public static ViewModel providesDriverDocumentListViewModel(ApplicationState appState,
      DriverDailyDocumentDao driverDailyDocumentDao, CoroutineScope applicationScope) {
    // The module result is returned as ViewModel, and a null return makes checkNotNullFromProvides
    // throw NullPointerException.
    ViewModel viewModel = AppModule.providesDriverDocumentListViewModel(appState, driverDailyDocumentDao, applicationScope);
    return Preconditions.checkNotNullFromProvides(viewModel);
  }
}
