/*
 * Provides DriverDailyDocumentDtoApiRequest instances from six stored providers. get() resolves
 * them in declaration order and forwards the values to
 * NetModule.providesDriverDailyDocumentApiRequest through the static method, which checks for
 * null. The type it yields is the input taken by
 * NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory in this package.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverDailyDocumentApiRequestFactory implements Factory<DriverDailyDocumentDtoApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Like the other providers, the media DAO and ParserUtils are not touched until get() runs,
   * because the constructor only assigns fields.
   */
  private final Provider<DriverDailyDocumentMediaDao> dailyDocumentMediaDaoProvider;

  private final Provider<ParserUtils> parserUtilsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesDriverDailyDocumentApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<DriverDailyDocumentMediaDao> dailyDocumentMediaDaoProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dailyDocumentMediaDaoProvider = dailyDocumentMediaDaoProvider;
    this.parserUtilsProvider = parserUtilsProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  /**
   * Resolves Context, OkHttpHelper, Gson, media DAO, ParserUtils and dispatcher in that order; an
   * exception from any provider aborts the call before NetModule is reached.
   */
  @Override
  public DriverDailyDocumentDtoApiRequest get() {
    return providesDriverDailyDocumentApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dailyDocumentMediaDaoProvider.get(), parserUtilsProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesDriverDailyDocumentApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<DriverDailyDocumentMediaDao> dailyDocumentMediaDaoProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesDriverDailyDocumentApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dailyDocumentMediaDaoProvider, parserUtilsProvider, dispatcherProvider);
  }

  public static DriverDailyDocumentDtoApiRequest providesDriverDailyDocumentApiRequest(
      Context context, OkHttpHelper okHttpHelper, Gson gson,
      DriverDailyDocumentMediaDao dailyDocumentMediaDao, ParserUtils parserUtils,
      CoroutineDispatcherProvider dispatcher) {
    // A null from NetModule is reported as a NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverDailyDocumentApiRequest(context, okHttpHelper, gson, dailyDocumentMediaDao, parserUtils, dispatcher));
  }
}
