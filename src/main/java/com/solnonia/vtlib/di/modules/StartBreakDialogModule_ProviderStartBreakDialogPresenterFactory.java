/*
 * Lets Dagger obtain StartBreakContract.Presenter instances. get() resolves five providers and
 * calls StartBreakDialogModule's static method, which constructs a StartBreakPresenter. create
 * wraps providers into a factory, and the public static provides method puts a null check around
 * the module call so callers never receive null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakContract;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory implements Factory<StartBreakContract.Presenter> {
    /**
     * The fields are alphabetical, but the constructor, create, get and both static methods take
     * context, application state, scope, event factory and vbus events in that order.
     */
    private final Provider<Context> appContextProvider;

    private final Provider<CoroutineScope> applicationScopeProvider;

    private final Provider<ApplicationState> applicationStateProvider;

    private final Provider<EventFactory> eventFactoryProvider;

    private final Provider<VbusEvents> vbusEventsProvider;

    public StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory(
            Provider<Context> appContextProvider,
            Provider<ApplicationState> applicationStateProvider,
            Provider<CoroutineScope> applicationScopeProvider,
            Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider) {
        this.appContextProvider = appContextProvider;
        this.applicationStateProvider = applicationStateProvider;
        this.applicationScopeProvider = applicationScopeProvider;
        this.eventFactoryProvider = eventFactoryProvider;
        this.vbusEventsProvider = vbusEventsProvider;
    }

    @Override
    public StartBreakContract.Presenter get() {
        // No presenter is kept. Each call resolves all five providers and builds a new presenter,
        // which reads the foreground session current at that moment.
        return providerStartBreakDialogPresenter(appContextProvider.get(), applicationStateProvider.get(), applicationScopeProvider.get(), eventFactoryProvider.get(), vbusEventsProvider.get());
    }

    public static StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory create(
            Provider<Context> appContextProvider,
            Provider<ApplicationState> applicationStateProvider,
            Provider<CoroutineScope> applicationScopeProvider,
            Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider) {
        return new StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory(appContextProvider, applicationStateProvider, applicationScopeProvider, eventFactoryProvider, vbusEventsProvider);
    }

    public static StartBreakContract.Presenter providerStartBreakDialogPresenter(Context appContext,
            ApplicationState appState, CoroutineScope applicationScope, EventFactory eventFactory,
            VbusEvents vbusEvents) {
        // The module method has package-private access, so this public wrapper in the same package
        // is how code elsewhere can call it. checkNotNullFromProvides throws NullPointerException
        // on a null result.
        return Preconditions.checkNotNullFromProvides(StartBreakDialogModule.providerStartBreakDialogPresenter(appContext, appState, applicationScope, eventFactory, vbusEvents));
    }
}
