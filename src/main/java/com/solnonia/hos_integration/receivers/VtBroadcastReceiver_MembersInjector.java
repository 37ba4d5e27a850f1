/*
 * Sets the broadcast handler factory, application coroutine scope and dispatcher provider on a
 * VtBroadcastReceiver. The constructor keeps three providers, and injectMembers calls each one's
 * get() and passes the result to a static method that assigns the matching receiver field.
 */
package com.solnonia.hos_integration.receivers;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VtBroadcastReceiver_MembersInjector implements MembersInjector<VtBroadcastReceiver> {
    /**
     * Stores the providers without calling them; the dependencies are only resolved later, in
     * injectMembers.
     */
    public VtBroadcastReceiver_MembersInjector(Provider<BroadcastHandlerFactory> provider, Provider<CoroutineScope> provider2, Provider<CoroutineDispatcherProvider> provider3) {
        this.broadcastHandlerFactoryProvider = provider;
        this.applicationScopeProvider = provider2;
        this.dispatcherProvider = provider3;
    }

    /**
     * The order is handler factory, then scope, then dispatcher. If a get() throws, the fields
     * after it stay unassigned.
     */
    public void injectMembers(VtBroadcastReceiver vtBroadcastReceiver) {
        injectBroadcastHandlerFactory(vtBroadcastReceiver, this.broadcastHandlerFactoryProvider.get());
        injectApplicationScope(vtBroadcastReceiver, this.applicationScopeProvider.get());
        injectDispatcherProvider(vtBroadcastReceiver, this.dispatcherProvider.get());
    }

    /**
     * Static, so a caller that already holds the objects can set one field without building an
     * injector. The argument is stored as is, including null.
     */
    public static void injectBroadcastHandlerFactory(VtBroadcastReceiver vtBroadcastReceiver, BroadcastHandlerFactory broadcastHandlerFactory) {
        vtBroadcastReceiver.broadcastHandlerFactory = broadcastHandlerFactory;
    }

    public static void injectApplicationScope(VtBroadcastReceiver vtBroadcastReceiver, CoroutineScope coroutineScope) {
        vtBroadcastReceiver.applicationScope = coroutineScope;
    }

    public static void injectDispatcherProvider(VtBroadcastReceiver vtBroadcastReceiver, CoroutineDispatcherProvider coroutineDispatcherProvider) {
        vtBroadcastReceiver.dispatcherProvider = coroutineDispatcherProvider;
    }

    /**
     * Read on every injectMembers call, so each call gets fresh values from the providers.
     */
    private Provider<BroadcastHandlerFactory> broadcastHandlerFactoryProvider;

    private Provider<CoroutineScope> applicationScopeProvider;

    private Provider<CoroutineDispatcherProvider> dispatcherProvider;
}
