/*
 * Builds the duty status change presenter for Dagger from a view, the model, an EventFactory and
 * the ApplicationComponent. The constructor stores four providers. get() resolves the view and
 * component immediately but passes the model and event factory providers on unresolved, and
 * DutyStatusChangeDialogModule resolves them while constructing the presenter. The result passes
 * through a null check before it is returned.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeContract;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeModel;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EventFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * DutyStatusChangeDialogModule 클래스에서 생성한 DutyStatusChangeContract.Presenter 객체를 제공하기 위한 팩토리 클래스입니다.
 * 이 클래스는 DutyStatusChangeContract.View, DutyStatusChangeModel, EventFactory, ApplicationComponent 객체 등 다양한 객체들을 이용하여 Presenter 객체를 생성합니다.
 */
public final class DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory implements Factory<DutyStatusChangeContract.Presenter> {
  private final Provider<DutyStatusChangeContract.View> viewProvider;

  /**
   * Kept as a Provider and forwarded as a Provider, so the model is obtained inside the module
   * method rather than in get().
   */
  private final Provider<DutyStatusChangeModel> dutyStatusChangeModelProvider;

  /**
   * Also forwarded unresolved; the module calls get() on it only when the presenter is built.
   */
  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ApplicationComponent> applicationComponentProvider;

  public DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory(
      Provider<DutyStatusChangeContract.View> viewProvider,
      Provider<DutyStatusChangeModel> dutyStatusChangeModelProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ApplicationComponent> applicationComponentProvider) {
    this.viewProvider = viewProvider;
    this.dutyStatusChangeModelProvider = dutyStatusChangeModelProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.applicationComponentProvider = applicationComponentProvider;
  }

  @Override
  public DutyStatusChangeContract.Presenter get() {
    // Only the view and application component are resolved here; the other two providers are
    // passed as they are because the module method's signature takes Providers for them.
    return providerDutyStatusChangePresenter(viewProvider.get(), dutyStatusChangeModelProvider, eventFactoryProvider, applicationComponentProvider.get());
  }

  /**
   * Equivalent to the constructor; the providers must follow the field order, since get() forwards
   * them by position.
   */
  public static DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory create(
      Provider<DutyStatusChangeContract.View> viewProvider,
      Provider<DutyStatusChangeModel> dutyStatusChangeModelProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ApplicationComponent> applicationComponentProvider) {
    return new DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory(viewProvider, dutyStatusChangeModelProvider, eventFactoryProvider, applicationComponentProvider);
  }

  /**
   * This mixes resolved values and Providers to match the module method's signature exactly; a
   * null presenter throws NullPointerException.
   */
  public static DutyStatusChangeContract.Presenter providerDutyStatusChangePresenter(
      DutyStatusChangeContract.View view, Provider<DutyStatusChangeModel> model, Provider<EventFactory> eventFactory,
      ApplicationComponent applicationComponent) {
    return Preconditions.checkNotNullFromProvides(DutyStatusChangeDialogModule.providerDutyStatusChangePresenter(view, model, eventFactory, applicationComponent));
  }
}
