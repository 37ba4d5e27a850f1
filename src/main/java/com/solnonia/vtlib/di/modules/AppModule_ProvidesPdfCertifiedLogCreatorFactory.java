/*
 * Builds a PdfCertifiedLogCreator for Dagger by taking six dependencies from injected providers
 * and passing them to AppModule.providesPdfCertifiedLogCreator. The graph can use this in two
 * ways. It can keep an instance made by create and call get whenever it needs a creator. Or it can
 * call the static providesPdfCertifiedLogCreator directly with values it already holds. Both paths
 * end in the same module call and the same non-null check, and the class holds no state beyond the
 * six providers.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.util.DvirUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesPdfCertifiedLogCreatorFactory implements Factory<PdfCertifiedLogCreator> {
  /**
   * The provider fields are only read inside get. Constructing the factory resolves none of them,
   * so nothing is built until a creator is actually requested.
   */
  private final Provider<CanOutputFilePdfCreator> canOutputFilePdfCreatorProvider;

  private final Provider<DailyLogHtmlPdfCreator> htmlPdfCreatorProvider;

  private final Provider<DailyLogPdfCreator> pdfCreatorProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvidesPdfCertifiedLogCreatorFactory(
      Provider<CanOutputFilePdfCreator> canOutputFilePdfCreatorProvider,
      Provider<DailyLogHtmlPdfCreator> htmlPdfCreatorProvider,
      Provider<DailyLogPdfCreator> pdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.canOutputFilePdfCreatorProvider = canOutputFilePdfCreatorProvider;
    this.htmlPdfCreatorProvider = htmlPdfCreatorProvider;
    this.pdfCreatorProvider = pdfCreatorProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public PdfCertifiedLogCreator get() {
    // The providers are resolved in parameter order, so a dependency that fails to build throws
    // before the module method runs. Whether each value is a new object or a shared one depends on
    // the binding behind its provider, not on this class.
    return providesPdfCertifiedLogCreator(canOutputFilePdfCreatorProvider.get(), htmlPdfCreatorProvider.get(), pdfCreatorProvider.get(), dvirUtilProvider.get(), eldMalfunctionDbHelperProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvidesPdfCertifiedLogCreatorFactory create(
      Provider<CanOutputFilePdfCreator> canOutputFilePdfCreatorProvider,
      Provider<DailyLogHtmlPdfCreator> htmlPdfCreatorProvider,
      Provider<DailyLogPdfCreator> pdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvidesPdfCertifiedLogCreatorFactory(canOutputFilePdfCreatorProvider, htmlPdfCreatorProvider, pdfCreatorProvider, dvirUtilProvider, eldMalfunctionDbHelperProvider, dispatcherProvider);
  }

  public static PdfCertifiedLogCreator providesPdfCertifiedLogCreator(
      CanOutputFilePdfCreator canOutputFilePdfCreator, DailyLogHtmlPdfCreator htmlPdfCreator,
      DailyLogPdfCreator pdfCreator, DvirUtil dvirUtil,
      EldMalfunctionDbHelper eldMalfunctionDbHelper, CoroutineDispatcherProvider dispatcher) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // no caller of this factory ever receives a null creator.
    return Preconditions.checkNotNullFromProvides(AppModule.providesPdfCertifiedLogCreator(canOutputFilePdfCreator, htmlPdfCreator, pdfCreator, dvirUtil, eldMalfunctionDbHelper, dispatcher));
  }
}
