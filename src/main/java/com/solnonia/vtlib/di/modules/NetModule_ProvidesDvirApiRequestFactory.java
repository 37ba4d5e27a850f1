/*
 * Builds DvirApiRequest objects for Dagger by resolving six providers and passing their values to
 * NetModule.providesDvirApiRequest. The six are context, OkHttpHelper, Gson,
 * FailedResourceSyncDbHelper, dispatcher provider and ParserUtils. create wraps providers into a
 * new factory, and the static provides method makes the same module call with values already
 * resolved, plus a null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDvirApiRequestFactory implements Factory<DvirApiRequest> {
    /**
     * The fields are declared in alphabetical order. The constructor, create and both provide
     * paths use a different order: context, OkHttpHelper, Gson, FailedResourceSyncDbHelper,
     * dispatcher, ParserUtils. That parameter order is the one that must match NetModule's method.
     */
    private final Provider<Context> contextProvider;

    private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

    private final Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<OkHttpHelper> okHttpHelperProvider;

    private final Provider<ParserUtils> parserUtilsProvider;

    public NetModule_ProvidesDvirApiRequestFactory(Provider<Context> contextProvider,
            Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
            Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider,
            Provider<CoroutineDispatcherProvider> dispatcherProvider,
            Provider<ParserUtils> parserUtilsProvider) {
        // The constructor only stores the providers and resolves none of them, so building the
        // factory touches no dependency.
        this.contextProvider = contextProvider;
        this.okHttpHelperProvider = okHttpHelperProvider;
        this.gsonProvider = gsonProvider;
        this.failedResourceSyncDbHelperProvider = failedResourceSyncDbHelperProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.parserUtilsProvider = parserUtilsProvider;
    }

    @Override
    public DvirApiRequest get() {
        // Each call resolves every provider in argument order and calls the module method again;
        // no instance is kept between calls.
        return providesDvirApiRequest(contextProvider.get(), okHttpHelperProvider.get(),
                gsonProvider.get(), failedResourceSyncDbHelperProvider.get(), dispatcherProvider.get(), parserUtilsProvider.get());
    }

    public static NetModule_ProvidesDvirApiRequestFactory create(
            Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
            Provider<Gson> gsonProvider,
            Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider,
            Provider<CoroutineDispatcherProvider> dispatcherProvider,
            Provider<ParserUtils> parserUtilsProvider) {
        return new NetModule_ProvidesDvirApiRequestFactory(contextProvider, okHttpHelperProvider,
                gsonProvider, failedResourceSyncDbHelperProvider, dispatcherProvider, parserUtilsProvider);
    }

    public static DvirApiRequest providesDvirApiRequest(Context context, OkHttpHelper okHttpHelper,
            Gson gson, FailedResourceSyncDbHelper failedResourceSyncDbHelper,
            CoroutineDispatcherProvider dispatcherProvider, ParserUtils parserUtils) {
        // A null result from NetModule fails here with NullPointerException instead of reaching
        // the injection site.
        return Preconditions.checkNotNullFromProvides(NetModule.providesDvirApiRequest(context, okHttpHelper, gson, failedResourceSyncDbHelper, dispatcherProvider, parserUtils));
    }
}
