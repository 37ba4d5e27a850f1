/*
 * Supplies DvirFormHistoryApiRequest objects. Each get() resolves a Context, an OkHttpHelper, a
 * Gson and a dispatcher provider and passes them to NetModule.providesDvirFormHistoryApiRequest.
 * create and the static provides method offer the same steps to callers that hold either providers
 * or resolved values.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDvirFormHistoryApiRequestFactory implements Factory<DvirFormHistoryApiRequest> {
    private final Provider<Context> contextProvider;

    private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<OkHttpHelper> okHttpHelperProvider;

    /**
     * Only stores the four providers; none is resolved until get() is called.
     */
    public NetModule_ProvidesDvirFormHistoryApiRequestFactory(Provider<Context> contextProvider,
            Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
            Provider<CoroutineDispatcherProvider> dispatcherProvider) {
        this.contextProvider = contextProvider;
        this.okHttpHelperProvider = okHttpHelperProvider;
        this.gsonProvider = gsonProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public DvirFormHistoryApiRequest get() {
        // No instance is kept between calls. Each call re-resolves every provider and re-runs the
        // module method.
        return providesDvirFormHistoryApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
    }

    public static NetModule_ProvidesDvirFormHistoryApiRequestFactory create(
            Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
            Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
        return new NetModule_ProvidesDvirFormHistoryApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
    }

    public static DvirFormHistoryApiRequest providesDvirFormHistoryApiRequest(Context context,
            OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcherProvider) {
        // A null from the module method raises NullPointerException here rather than being
        // injected.
        return Preconditions.checkNotNullFromProvides(NetModule.providesDvirFormHistoryApiRequest(context, okHttpHelper, gson, dispatcherProvider));
    }
}
