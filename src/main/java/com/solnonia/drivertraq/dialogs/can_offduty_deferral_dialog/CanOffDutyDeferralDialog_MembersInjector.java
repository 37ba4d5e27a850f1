/*
 * Gives a CanOffDutyDeferralDialog its ViewModelProvider.Factory through one static helper that
 * assigns the dialog's field directly, so that field cannot be private.
 */
package com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public abstract class CanOffDutyDeferralDialog_MembersInjector implements MembersInjector<CanOffDutyDeferralDialog> {
  public CanOffDutyDeferralDialog_MembersInjector() {
  }

  public static void injectViewModelFactory(CanOffDutyDeferralDialog instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
