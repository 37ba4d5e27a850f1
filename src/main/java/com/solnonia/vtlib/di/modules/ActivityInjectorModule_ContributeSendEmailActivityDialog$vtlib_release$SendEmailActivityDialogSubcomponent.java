/*
 * Factory.create receives the SendEmailActivityDialog being injected and yields a new child
 * holding it as a binding. The caller then hands the same dialog to inject, which fills its
 * members, with a fresh child each time.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * The subcomponent that dagger-android generates for ActivityInjectorModule.contributeSendEmailActivityDialog:
 * it injects one SendEmailActivityDialog. Declared under its binary name, which is how DaggerApplicationComponent
 * names it.
 */
@Subcomponent
public interface ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent extends AndroidInjector<SendEmailActivityDialog> {
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<SendEmailActivityDialog> {}
}
