/*
 * Lets dagger-android inject a CanOffDutyDeferralDialog: the dialog is handed to Factory.create,
 * and the injector it returns fills the dialog's injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for FragmentInjectorModule.contributeCanOffDutyDeferralDialogInjector:
 * it injects one CanOffDutyDeferralDialog. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent extends AndroidInjector<CanOffDutyDeferralDialog> {
  /**
   * create binds the given dialog; with no modules, every other dependency comes from the parent
   * component.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<CanOffDutyDeferralDialog> {}
}
