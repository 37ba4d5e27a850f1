/*
 * Dagger members injector that fills the fragment's presenter field. create wraps a Provider. Each
 * injectMembers call asks that Provider for a presenter and hands it to the static setter, which
 * assigns the field.
 */
package com.solnonia.drivertraq.dvir;


import dagger.MembersInjector;

import javax.inject.Provider;

public final class DvirHistoryFragment_MembersInjector implements MembersInjector<DvirHistoryFragment> {
  private final Provider<DvirHistoryContract.Presenter> dvirHistoryPresenterProvider;

  public DvirHistoryFragment_MembersInjector(Provider<DvirHistoryContract.Presenter> dvirHistoryPresenterProvider) {
    this.dvirHistoryPresenterProvider = dvirHistoryPresenterProvider;
  }

  public static MembersInjector<DvirHistoryFragment> create(Provider<DvirHistoryContract.Presenter> dvirHistoryPresenterProvider) {
    return new DvirHistoryFragment_MembersInjector(dvirHistoryPresenterProvider);
  }

  @Override
  public void injectMembers(DvirHistoryFragment instance) {
    injectDvirHistoryPresenter(instance, dvirHistoryPresenterProvider.get());
  }

  /**
   * The field is assigned directly, so it must stay visible from this package.
   */
  public static void injectDvirHistoryPresenter(DvirHistoryFragment instance, DvirHistoryContract.Presenter dvirHistoryPresenter) {
    instance.dvirHistoryPresenter = dvirHistoryPresenter;
  }
}
