/*
 * Supplies AssetApiRequest instances to a Dagger graph from seven providers. Construction only
 * stores the providers. Each get() call resolves all of them and hands the resulting objects to
 * NetModule.providesAssetApiRequest through the static providesAssetApiRequest method. That static
 * method is the one path to NetModule, so get() and any direct caller both pass through the same
 * null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesAssetApiRequestFactory implements Factory<AssetApiRequest> {
  /**
   * Providers are kept unresolved, so the Context, OkHttpHelper, Gson, DvirFormDbHelper,
   * DvirFormTemplateSync, TerminalDao and dispatcher objects are fetched only when get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirFormTemplateSync> dvirFormTemplateSyncProvider;

  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesAssetApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirFormTemplateSync> dvirFormTemplateSyncProvider,
      Provider<TerminalDao> terminalDaoProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirFormTemplateSyncProvider = dvirFormTemplateSyncProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  /**
   * Java evaluates the arguments left to right, so the Context provider is asked first and the
   * dispatcher provider last; if one provider throws, the later ones are not called. No result is
   * cached here, so repeated calls reuse an instance only if the providers or NetModule do.
   */
  @Override
  public AssetApiRequest get() {
    return providesAssetApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dvirFormDbHelperProvider.get(), dvirFormTemplateSyncProvider.get(), terminalDaoProvider.get(), dispatcherProvider.get());
  }

  /**
   * Static equivalent of the public constructor, taking the seven providers in the same order and
   * doing no checking of its own.
   */
  public static NetModule_ProvidesAssetApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirFormTemplateSync> dvirFormTemplateSyncProvider,
      Provider<TerminalDao> terminalDaoProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesAssetApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dvirFormDbHelperProvider, dvirFormTemplateSyncProvider, terminalDaoProvider, dispatcherProvider);
  }

  public static AssetApiRequest providesAssetApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, DvirFormDbHelper dvirFormDbHelper,
      DvirFormTemplateSync dvirFormTemplateSync, TerminalDao terminalDao,
      CoroutineDispatcherProvider dispatcher) {
    // checkNotNullFromProvides throws a NullPointerException when NetModule returns null, so this
    // method never hands back a null AssetApiRequest.
    return Preconditions.checkNotNullFromProvides(NetModule.providesAssetApiRequest(context, okHttpHelper, gson, dvirFormDbHelper, dvirFormTemplateSync, terminalDao, dispatcher));
  }
}
