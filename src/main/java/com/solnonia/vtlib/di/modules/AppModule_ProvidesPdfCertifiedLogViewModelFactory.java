/*
 * Supplies a ViewModel built by AppModule.providesPdfCertifiedLogViewModel from five dependencies
 * taken from providers, one of them the PdfCertifiedLogCreator type that
 * AppModule_ProvidesPdfCertifiedLogCreatorFactory builds. The binding is declared as the base
 * ViewModel type, so consumers see only that type and not the concrete class the module returns.
 * get resolves the providers and delegates, while the static method takes ready values.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesPdfCertifiedLogViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  /**
   * The creator arrives through its own provider, so it is only built, together with its own six
   * dependencies, when get runs.
   */
  private final Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvidesPdfCertifiedLogViewModelFactory(
      Provider<ApplicationState> applicationStateProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.applicationStateProvider = applicationStateProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.pdfCertifiedLogCreatorProvider = pdfCertifiedLogCreatorProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public ViewModel get() {
    // Every call resolves all five providers again and calls the module method again. Nothing is
    // cached here, so whether one ViewModel is reused depends entirely on whoever calls get.
    return providesPdfCertifiedLogViewModel(applicationStateProvider.get(), crashlyticsProvider.get(), eventFactoryProvider.get(), pdfCertifiedLogCreatorProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvidesPdfCertifiedLogViewModelFactory create(
      Provider<ApplicationState> applicationStateProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesPdfCertifiedLogViewModelFactory(applicationStateProvider, crashlyticsProvider, eventFactoryProvider, pdfCertifiedLogCreatorProvider, vbusEventsProvider);
  }

  public static ViewModel providesPdfCertifiedLogViewModel(ApplicationState applicationState,
      FirebaseCrashlytics crashlytics, EventFactory eventFactory,
      PdfCertifiedLogCreator pdfCertifiedLogCreator, VbusEvents vbusEvents) {
    // A null result from the module method becomes a NullPointerException here instead of
    // surfacing later at the point of use.
    return Preconditions.checkNotNullFromProvides(AppModule.providesPdfCertifiedLogViewModel(applicationState, crashlytics, eventFactory, pdfCertifiedLogCreator, vbusEvents));
  }
}
