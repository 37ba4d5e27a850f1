/*
 * Sets the AdditionalHoursContract presenter on a CanAdlHoursInputDialog through one static
 * helper, which writes straight to the dialog's field with no check for null.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog;

import dagger.MembersInjector;

public abstract class CanAdlHoursInputDialog_MembersInjector implements MembersInjector<CanAdlHoursInputDialog> {
  public CanAdlHoursInputDialog_MembersInjector() {
  }

  public static void injectAdditionalHoursPresenter(CanAdlHoursInputDialog instance,
      AdditionalHoursContract.Presenter additionalHoursPresenter) {
    instance.additionalHoursPresenter = additionalHoursPresenter;
  }
}
