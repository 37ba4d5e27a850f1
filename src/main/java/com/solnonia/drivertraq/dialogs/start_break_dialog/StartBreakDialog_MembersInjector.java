/*
 * Sets the StartBreakContract presenter on a StartBreakDialog through one static helper, which
 * writes straight to the dialog's field.
 */
package com.solnonia.drivertraq.dialogs.start_break_dialog;

import dagger.MembersInjector;

public abstract class StartBreakDialog_MembersInjector implements MembersInjector<StartBreakDialog> {
  public StartBreakDialog_MembersInjector() {
  }

  public static void injectStartBreakPresenter(StartBreakDialog instance,
      StartBreakContract.Presenter startBreakPresenter) {
    instance.startBreakPresenter = startBreakPresenter;
  }
}
