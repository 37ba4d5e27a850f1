/*
 * Creates ParserUtils from a Context, an OkHttpHelper and a DvirSignatureMediaDbHelper by
 * forwarding them to AppModule.provideParserUtils. The providers stay unresolved until get(),
 * which resolves all three in parameter order on each call. It then passes them to the static
 * provideParserUtils, which makes the module call and rejects a null result, so the same check
 * applies through get() and through direct calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideParserUtilsFactory implements Factory<ParserUtils> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  /**
   * Supplies the signature media helper that becomes the third argument of the module call.
   */
  private final Provider<DvirSignatureMediaDbHelper> driverSignatureDbHelperProvider;

  public AppModule_ProvideParserUtilsFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<DvirSignatureMediaDbHelper> driverSignatureDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.driverSignatureDbHelperProvider = driverSignatureDbHelperProvider;
  }

  @Override
  public ParserUtils get() {
    return provideParserUtils(contextProvider.get(), okHttpHelperProvider.get(), driverSignatureDbHelperProvider.get());
  }

  public static AppModule_ProvideParserUtilsFactory create(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<DvirSignatureMediaDbHelper> driverSignatureDbHelperProvider) {
    return new AppModule_ProvideParserUtilsFactory(contextProvider, okHttpHelperProvider, driverSignatureDbHelperProvider);
  }

  /**
   * The parameter order here must match AppModule.provideParserUtils exactly, because the values
   * are forwarded by position.
   */
  public static ParserUtils provideParserUtils(Context contect, OkHttpHelper okHttpHelper,
      DvirSignatureMediaDbHelper driverSig) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideParserUtils(contect, okHttpHelper, driverSig));
  }
}
