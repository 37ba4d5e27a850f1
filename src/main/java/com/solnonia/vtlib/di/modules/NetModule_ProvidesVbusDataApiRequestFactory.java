/*
 * Supplies VbusDataApiRequest objects by resolving a Context, an OkHttpHelper, a Gson and a
 * dispatcher provider and passing them to NetModule.providesVbusDataApiRequest. create builds the
 * factory from providers, and the static provides method runs the module call directly with ready
 * values.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesVbusDataApiRequestFactory implements Factory<VbusDataApiRequest> {
    private final Provider<Context> contextProvider;

    private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<OkHttpHelper> okHttpHelperProvider;

    /**
     * Stores the providers without resolving them, so dependencies are fetched only when get()
     * runs.
     */
    public NetModule_ProvidesVbusDataApiRequestFactory(Provider<Context> contextProvider,
            Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
            Provider<CoroutineDispatcherProvider> dispatcherProvider) {
        this.contextProvider = contextProvider;
        this.okHttpHelperProvider = okHttpHelperProvider;
        this.gsonProvider = gsonProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public VbusDataApiRequest get() {
        // Each call resolves all four providers again and calls the module method anew; nothing is
        // cached.
        return providesVbusDataApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
    }

    public static NetModule_ProvidesVbusDataApiRequestFactory create(
            Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
            Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
        return new NetModule_ProvidesVbusDataApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
    }

    public static VbusDataApiRequest providesVbusDataApiRequest(Context context,
            OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcherProvider) {
        // A null from the module method surfaces as NullPointerException here instead of being
        // injected.
        return Preconditions.checkNotNullFromProvides(NetModule.providesVbusDataApiRequest(context, okHttpHelper, gson, dispatcherProvider));
    }
}
