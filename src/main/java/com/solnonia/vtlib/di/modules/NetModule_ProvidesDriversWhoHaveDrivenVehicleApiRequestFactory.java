/*
 * Supplies DriversWhoHaveDrivenVehicleApiRequest instances to Dagger. It holds four providers, and
 * each get() pulls a Context, a dispatcher provider, a Gson and an OkHttpHelper from them and
 * passes them to NetModule's providing method. The static create and provides methods let callers
 * build the factory from providers, or call the module method directly with values they already
 * have.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory implements Factory<DriversWhoHaveDrivenVehicleApiRequest> {
    /**
     * The providers are stored rather than resolved, so no dependency is fetched until get() runs.
     */
    private final Provider<Context> contextProvider;

    private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<OkHttpHelper> okHttpHelperProvider;

    public NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory(Provider<Context> contextProvider,
            Provider<CoroutineDispatcherProvider> dispatcherProvider,
            Provider<Gson> gsonProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
        this.contextProvider = contextProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.gsonProvider = gsonProvider;
        this.okHttpHelperProvider = okHttpHelperProvider;
    }

    @Override
    public DriversWhoHaveDrivenVehicleApiRequest get() {
        // Nothing is cached here. Every call resolves all four providers again and re-invokes the
        // module method, so any reuse of the result depends on how the caller wraps this factory.
        return providesDriversWhoHaveDrivenVehicleApiRequest(contextProvider.get(), dispatcherProvider.get(), gsonProvider.get(), okHttpHelperProvider.get());
    }

    public static NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory create(
            Provider<Context> contextProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider,
            Provider<Gson> gsonProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
        return new NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory(contextProvider, dispatcherProvider, gsonProvider, okHttpHelperProvider);
    }

    public static DriversWhoHaveDrivenVehicleApiRequest providesDriversWhoHaveDrivenVehicleApiRequest(
            Context context, CoroutineDispatcherProvider dispatcherProvider, Gson gson, OkHttpHelper okHttpHelper) {
        // checkNotNullFromProvides throws NullPointerException if the module method returns null,
        // so callers never receive a null request.
        return Preconditions.checkNotNullFromProvides(NetModule.providesDriversWhoHaveDrivenVehicleApiRequest(context, dispatcherProvider, gson, okHttpHelper));
    }
}
