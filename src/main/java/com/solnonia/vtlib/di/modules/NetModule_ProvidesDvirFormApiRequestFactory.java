/*
 * Produces DvirFormApiRequest instances for Dagger. get() resolves six providers (context,
 * OkHttpHelper, Gson, DvirPointMediaDbHelper, ParserUtils and dispatcher provider) and forwards
 * them to NetModule.providesDvirFormApiRequest. create builds the factory from providers, and the
 * static provides method makes the same module call with ready values and rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDvirFormApiRequestFactory implements Factory<DvirFormApiRequest> {
    private final Provider<Context> contextProvider;

    private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

    private final Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<OkHttpHelper> okHttpHelperProvider;

    private final Provider<ParserUtils> parserUtilsProvider;

    /**
     * Unlike the DVIR request factory, this one takes ParserUtils before the dispatcher. The
     * parameter order across the constructor, create, get and the static method follows
     * NetModule.providesDvirFormApiRequest, so any change to that order must be mirrored in all
     * four.
     */
    public NetModule_ProvidesDvirFormApiRequestFactory(Provider<Context> contextProvider,
            Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
            Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider,
            Provider<ParserUtils> parserUtilsProvider,
            Provider<CoroutineDispatcherProvider> dispatcherProvider) {
        this.contextProvider = contextProvider;
        this.okHttpHelperProvider = okHttpHelperProvider;
        this.gsonProvider = gsonProvider;
        this.dvirPointMediaDbHelperProvider = dvirPointMediaDbHelperProvider;
        this.parserUtilsProvider = parserUtilsProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public DvirFormApiRequest get() {
        // The providers are resolved on every call, in the same order as the module method's
        // parameters. This class caches no result.
        return providesDvirFormApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dvirPointMediaDbHelperProvider.get(), parserUtilsProvider.get(), dispatcherProvider.get());
    }

    public static NetModule_ProvidesDvirFormApiRequestFactory create(
            Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
            Provider<Gson> gsonProvider, Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider,
            Provider<ParserUtils> parserUtilsProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
        return new NetModule_ProvidesDvirFormApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dvirPointMediaDbHelperProvider, parserUtilsProvider, dispatcherProvider);
    }

    public static DvirFormApiRequest providesDvirFormApiRequest(Context context,
            OkHttpHelper okHttpHelper, Gson gson, DvirPointMediaDbHelper dvirPointMediaDbHelper,
            ParserUtils parserUtils, CoroutineDispatcherProvider dispatcherProvider) {
        // checkNotNullFromProvides turns a null from the module method into a NullPointerException
        // at injection time.
        return Preconditions.checkNotNullFromProvides(NetModule.providesDvirFormApiRequest(context, okHttpHelper, gson, dvirPointMediaDbHelper, parserUtils, dispatcherProvider));
    }
}
