/*
 * dagger-android reaches this type only through its Factory. For each
 * CanOffDutyDeferralWarningDialog being injected, it calls create with that dialog and then calls
 * inject on the result with the same dialog, so every injection builds a fresh child.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for ActivityInjectorModule.contributeCanOffDutyDeferralWarningDialog:
 * it injects one CanOffDutyDeferralWarningDialog. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent extends AndroidInjector<CanOffDutyDeferralWarningDialog> {
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<CanOffDutyDeferralWarningDialog> {}
}
