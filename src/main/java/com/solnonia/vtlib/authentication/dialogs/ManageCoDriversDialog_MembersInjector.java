/*
 * Gives a ManageCoDriversDialog its co-driver presenter. injectMembers takes one from the provider
 * and writes it into the dialog's field through the static setter, which a component can also call
 * directly.
 */
package com.solnonia.vtlib.authentication.dialogs;

import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ManageCoDriversDialog_MembersInjector implements MembersInjector<ManageCoDriversDialog> {
  private final Provider<ManageCoDriversContract.Presenter> manageCoDriverPresenterProvider;

  public ManageCoDriversDialog_MembersInjector(Provider<ManageCoDriversContract.Presenter> manageCoDriverPresenterProvider) {
    this.manageCoDriverPresenterProvider = manageCoDriverPresenterProvider;
  }

  public static MembersInjector<ManageCoDriversDialog> create(Provider<ManageCoDriversContract.Presenter> manageCoDriverPresenterProvider) {
    return new ManageCoDriversDialog_MembersInjector(manageCoDriverPresenterProvider);
  }

  @Override
  public void injectMembers(ManageCoDriversDialog instance) {
    // The provider is asked again on every injection, so two dialogs share a presenter only if the
    // provider returns the same one.
    injectManageCoDriverPresenter(instance, manageCoDriverPresenterProvider.get());
  }

  public static void injectManageCoDriverPresenter(ManageCoDriversDialog instance, ManageCoDriversContract.Presenter manageCoDriverPresenter) {
    instance.manageCoDriverPresenter = manageCoDriverPresenter;
  }
}
