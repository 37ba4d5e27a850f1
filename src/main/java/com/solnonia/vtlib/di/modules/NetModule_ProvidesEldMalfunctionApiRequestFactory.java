/*
 * Builds EldMalfunctionApiRequest instances for Dagger from six providers: context, OkHttpHelper,
 * Gson, AssetDbHelper, AssetSync and dispatcher provider. get() resolves all of them and calls
 * NetModule.providesEldMalfunctionApiRequest. create wraps providers into a new factory, and the
 * static provides method makes the module call with ready values and a null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.sync.AssetSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesEldMalfunctionApiRequestFactory implements Factory<EldMalfunctionApiRequest> {
    /**
     * Besides the network pieces, this request receives an asset database helper and an AssetSync,
     * so resolving it also resolves both of those dependencies.
     */
    private final Provider<AssetDbHelper> assetDbHelperProvider;

    private final Provider<AssetSync> assetSyncProvider;

    private final Provider<Context> contextProvider;

    private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<OkHttpHelper> okHttpHelperProvider;

    /**
     * The parameter order here is context, OkHttpHelper, Gson, AssetDbHelper, AssetSync,
     * dispatcher. It is repeated in create, get and the static method and has to match NetModule's
     * method.
     */
    public NetModule_ProvidesEldMalfunctionApiRequestFactory(Provider<Context> contextProvider,
            Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
            Provider<AssetDbHelper> assetDbHelperProvider, Provider<AssetSync> assetSyncProvider,
            Provider<CoroutineDispatcherProvider> dispatcherProvider) {
        this.contextProvider = contextProvider;
        this.okHttpHelperProvider = okHttpHelperProvider;
        this.gsonProvider = gsonProvider;
        this.assetDbHelperProvider = assetDbHelperProvider;
        this.assetSyncProvider = assetSyncProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public EldMalfunctionApiRequest get() {
        // Every call resolves all six providers afresh; this factory keeps no instance.
        return providesEldMalfunctionApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), assetDbHelperProvider.get(), assetSyncProvider.get(), dispatcherProvider.get());
    }

    public static NetModule_ProvidesEldMalfunctionApiRequestFactory create(
            Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
            Provider<Gson> gsonProvider, Provider<AssetDbHelper> assetDbHelperProvider,
            Provider<AssetSync> assetSyncProvider,
            Provider<CoroutineDispatcherProvider> dispatcherProvider) {
        return new NetModule_ProvidesEldMalfunctionApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, assetDbHelperProvider, assetSyncProvider, dispatcherProvider);
    }

    public static EldMalfunctionApiRequest providesEldMalfunctionApiRequest(Context context,
            OkHttpHelper okHttpHelper, Gson gson, AssetDbHelper assetDbHelper,
            AssetSync assetSync, CoroutineDispatcherProvider dispatcherProvider) {
        // checkNotNullFromProvides throws NullPointerException if NetModule returns null.
        return Preconditions.checkNotNullFromProvides(NetModule.providesEldMalfunctionApiRequest(context, okHttpHelper, gson, assetDbHelper, assetSync, dispatcherProvider));
    }
}
