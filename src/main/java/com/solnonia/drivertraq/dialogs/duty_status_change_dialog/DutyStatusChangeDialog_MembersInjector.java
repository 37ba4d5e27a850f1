/*
 * Supplies a DutyStatusChangeDialog with its model and its presenter through two static helpers.
 * Each helper writes one field and nothing else, so they can be called in either order.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog;

import dagger.MembersInjector;

public abstract class DutyStatusChangeDialog_MembersInjector implements MembersInjector<DutyStatusChangeDialog> {
  public DutyStatusChangeDialog_MembersInjector() {
  }

  public static void injectModel(DutyStatusChangeDialog instance, DutyStatusChangeModel model) {
    instance.model = model;
  }

  /**
   * Setting the presenter does not touch the model field, and the model helper does not touch this
   * one.
   */
  public static void injectDutyStatusChangePresenter(DutyStatusChangeDialog instance,
      DutyStatusChangeContract.Presenter dutyStatusChangePresenter) {
    instance.dutyStatusChangePresenter = dutyStatusChangePresenter;
  }
}
