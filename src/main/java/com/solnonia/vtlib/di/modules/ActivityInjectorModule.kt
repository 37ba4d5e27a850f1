/*
 * The abstract methods are never called. Each return type becomes the map key under which
 * dagger-android binds a subcomponent factory, and the injector finds an object's entry by that
 * object's exact runtime class. Dagger rejects two methods returning the same type as a duplicate
 * key at build time, and injecting a class that has no entry makes the inject call throw.
 */
package com.solnonia.vtlib.di.modules

import com.solnonia.datatransfer.transfer.UsbDataTransferActivity
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog
import com.solnonia.vtlib.media.MediaReportActivity
import com.solnonia.vtlib.util.VtAppCompatActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The activities that the Android framework creates and that are injected through
 * AndroidInjection: one subcomponent per type (ActivityInjectorModule_Contribute...Subcomponent).
 */
@Module
abstract class ActivityInjectorModule {
    /**
     * To register another framework-created activity, add one method like this; only the return
     * type matters for lookup.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeCanOffDutyDeferralWarningDialog(): CanOffDutyDeferralWarningDialog

    @ContributesAndroidInjector
    internal abstract fun contributeLockScreenWarningActivityInjector(): LockScreenWarningActivity

    @ContributesAndroidInjector
    internal abstract fun contributeMediaReportActivityInjector(): MediaReportActivity

    @ContributesAndroidInjector
    internal abstract fun contributePersonalConveyanceWarningActivityDialogInjector(): PersonalConveyanceWarningActivityDialog

    @ContributesAndroidInjector
    internal abstract fun contributeSendEmailActivityDialog(): SendEmailActivityDialog

    @ContributesAndroidInjector
    internal abstract fun contributeSwitchYardMovesActivityDialogInjector(): SwitchYardMovesActivityDialog

    @ContributesAndroidInjector
    internal abstract fun contributeUsbDataTransferActivity(): UsbDataTransferActivity

    /**
     * Matches only objects whose class is exactly VtAppCompatActivity; subclasses need entries of
     * their own.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeVtAppCompatActivityInjector(): VtAppCompatActivity

    @ContributesAndroidInjector
    internal abstract fun contributeYardMovesWarningActivityDialogInjector(): YardMovesWarningActivityDialog
}
