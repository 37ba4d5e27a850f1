/*
 * Implements ActivityInitializer by turning each prompt request into an activity started through
 * appContext, a DialogFragment shown on the caller's FragmentManager, or a generic warning screen.
 * Every activity start goes through start(), which adds FLAG_ACTIVITY_NEW_TASK and the optional
 * extras. Every plain warning goes through warning(), which fills DriverViolationActivityDialog's
 * title and message. The extras keys written here must match what each target activity reads, so
 * renaming a key means changing both sides. The class holds no state beyond the context, so its
 * methods can be called in any order.
 */
package com.solnonia.vtlib.model.impl

import android.accounts.Account
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog
import com.solnonia.drivertraq.dialogs.ConfirmExemptDriverDialog
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.drivertraq.dialogs.UncertifiedLogsDialog
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.drivertraq.dialogs.ZoneChangeConfirmationActivityDialog
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.CanMissingDataElementsWarningActivityDialog
import com.solnonia.vtlib.activities.DeviceOutOfServiceActivityDialog
import com.solnonia.vtlib.activities.MinnesotaExemptionWarningActivityDialog
import com.solnonia.vtlib.activities.MultipleLoginWarningActivityDialog
import com.solnonia.vtlib.activities.OneMinuteConfirmOnDutyActivityDialog
import com.solnonia.vtlib.activities.ShortHaulViolationActivityDialog
import com.solnonia.vtlib.activities.SwitchToIntrastateDialogActivity
import com.solnonia.vtlib.activities.VbusConnectionFailedActivityDialog
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog
import com.solnonia.vtlib.compliance_tests.MalfunctionListActivity
import com.solnonia.vtlib.model.ActivityInitializer
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_personal_use_limit.PersonalConveyanceLimitActivityDialog
import com.solnonia.vtlib.services.service_violation.DriverViolationActivityDialog
import kotlin.Pair

/**
 * Shows the warnings and prompts in this app's own screens, when no integration app takes them
 * (see ActivityBroadcaster for that case). Activities are started as new tasks, since the
 * callers are often services; dialogs that need a screen are shown on the given fragment manager,
 * or as a plain warning when there is none.
 */
class LocalActivityLauncher(private val appContext: Context) : ActivityInitializer {

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because appContext is not an Activity. Android refuses
     * startActivity from such a context without that flag.
     */
    private fun start(activity: Class<out Activity>, extras: Bundle? = null) {
        val intent = Intent(appContext, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // When extras is null, the intent carries no extras at all.
        extras?.let { intent.putExtras(it) }
        appContext.startActivity(intent)
    }

    /**
     * Many send methods below reduce to this call, so those warnings all look the same to the
     * driver and differ only in title and message.
     */
    private fun warning(title: String, message: String) = start(
        DriverViolationActivityDialog::class.java,
        Bundle().apply {
            putString("ARG_TITLE", title)
            putString("ARG_MESSAGE", message)
        }
    )

    /**
     * Read on every call, so it follows the current resource configuration.
     */
    private val warningTitle: String
        get() = appContext.getString(R.string.warning)

    /**
     * The dialog only receives the account's name, under ACCOUNT_NAME.
     */
    override fun sendDriverMultWarn(warn: String, driver: Account) =
        start(MultipleLoginWarningActivityDialog::class.java, Bundle().apply { putString("ACCOUNT_NAME", driver.name) })

    /**
     * The callers give the title first, then the message (as ActivityBroadcaster reads them).
     */
    override fun sendBasicWarningDialog(title: String, message: String, priority: Priority) = warning(title, message)

    /**
     * Starts with no extras; the screen carries its own text.
     */
    override fun sendPcWarningDialog() = start(PersonalConveyanceWarningActivityDialog::class.java)

    /** [limitReached] false: the new day's limit-reset message (as ActivityBroadcaster reads it). */
    override fun sendPcLimitReachedDialog(limitReached: Boolean) =
        start(PersonalConveyanceLimitActivityDialog::class.java, Bundle().apply { putBoolean("ARG_LIMIT_REACHED", limitReached) })

    /**
     * Like the personal-conveyance warning, this starts with no extras.
     */
    override fun sendYmWarningDialog() = start(YardMovesWarningActivityDialog::class.java)

    override fun sendYmSwitchDialog() = start(SwitchYardMovesActivityDialog::class.java)

    /**
     * Both the title and the message come from resources.
     */
    override fun sendPreTripDvirWarn() = warning(warningTitle, appContext.getString(R.string.local_pre_trip_dvir_warning))

    override fun sendVbusDataLossWarnDialog(message: String) = warning(warningTitle, message)

    /**
     * numDays fills the message's format argument; for example, 3 puts 3 into the text.
     */
    override fun sendMissLocDialog(numDays: Int) = warning(
        appContext.getString(R.string.dialog_missing_locations_title),
        appContext.getString(R.string.local_missing_locations_message, numDays)
    )

    /**
     * The message reaches the screen under MESSAGE.
     */
    override fun sendMissElementsDialog(message: String) =
        start(CanMissingDataElementsWarningActivityDialog::class.java, Bundle().apply { putString("MESSAGE", message) })

    /**
     * Reuses the failed-connection screen with the timeout text, so a timeout and a failure show
     * the same dialog.
     */
    override fun sendVbusConnectionTimeoutDialog() =
        sendVbusConnectionFailedDialog(appContext.getString(R.string.local_vbus_connection_timeout))

    override fun sendVbusConnectionFailedDialog(message: String) =
        start(VbusConnectionFailedActivityDialog::class.java, Bundle().apply { putString("ERROR_MESSAGE", message) })

    /**
     * Shows the caller's title with the same timeout text as a plain warning.
     */
    override fun sendMissingVbusConnectionDialog(title: String, activity: Activity, isCertified: Boolean) =
        warning(title, appContext.getString(R.string.local_vbus_connection_timeout))

    /**
     * The state travels as a Serializable under the activity's own ARG_STATE key.
     */
    override fun sendIntrastateDialog(vehicleRoute: RStateCountry) = start(
        SwitchToIntrastateDialogActivity::class.java,
        Bundle().apply { putSerializable(SwitchToIntrastateDialogActivity.ARG_STATE, vehicleRoute) }
    )

    override fun sendInterstateCommerceDialog() = warning(
        appContext.getString(R.string.interstate_commerce_warning_title),
        appContext.getString(R.string.driving_rules_has_been_switched)
    )

    /**
     * Shown at once on the caller's fragment manager under a fixed tag.
     */
    override fun sendExemptDriverDialogConfirmation(fm: FragmentManager) =
        ConfirmExemptDriverDialog.newInstance().show(fm, "ConfirmExemptDriverDialog")

    /**
     * The cargo securement reminder is the core's own notification; nothing more is shown here.
     */
    override fun sendCargoSecurementCoreDialog() {
    }

    /**
     * The caller's bundle is passed on as given.
     */
    override fun sendDeviceServiceDialog(extras: Bundle) = start(DeviceOutOfServiceActivityDialog::class.java, extras)

    override fun sendPinAuthDialog(title: String) = warning(title, appContext.getString(R.string.authenticate_pin_dialog))

    /**
     * As ActivityBroadcaster reads them: the message, the state, the new zone, the last zone and
     * whether to ask at all.
     */
    override fun sendChangeOperatingZoneDialog(
        message: String,
        country: RStateCountry,
        prevZone: ROperatingZone,
        newZone: ROperatingZone,
        shouldPerformIntrastateCheck: Boolean
    ) {
        // When no check is requested, nothing is shown and no screen starts.
        if (!shouldPerformIntrastateCheck) return
        // The state goes as a Serializable, and each zone goes as its toString text.
        start(ZoneChangeConfirmationActivityDialog::class.java, Bundle().apply {
            putSerializable(ZoneChangeConfirmationActivityDialog.ARG_NEW_STATE_COUNTRY, country)
            putString(ZoneChangeConfirmationActivityDialog.ARG_NEW_OPERATING_ZONE, prevZone.toString())
            putString(ZoneChangeConfirmationActivityDialog.ARG_LAST_OPERATING_ZONE, newZone.toString())
        })
    }

    override fun sendGoOnDutyDialog(time: RDateTime, enabled: Boolean) = start(
        OneMinuteConfirmOnDutyActivityDialog::class.java,
        Bundle().apply {
            // The start time is passed as epoch milliseconds so the screen can count from it.
            putLong("ON_DUTY_TIMER_START_TIME", time.millis)
            putBoolean("NO_VBUS_DATA_RECEIVED", enabled)
        }
    )

    /**
     * Opens the malfunction list with no extras.
     */
    override fun sendMalfuncPopUpDialog(eventType: REventType) = start(MalfunctionListActivity::class.java)

    override fun sendShortHaulViolation(message: String) = start(
        ShortHaulViolationActivityDialog::class.java,
        Bundle().apply {
            // The title is always the generic warning title; only the message comes from the
            // caller.
            putString("TITLE", warningTitle)
            putString("MESSAGE", message)
        }
    )

    override fun sendMinnesotaExceptionWarn(message: String) =
        start(MinnesotaExemptionWarningActivityDialog::class.java, Bundle().apply { putString("MESSAGE", message) })

    override fun sendDeferralWarningDialog(fm: FragmentManager?, deferralInfo: Pair<RDuration, RDuration>) {
        // Without a fragment manager, the two durations are shown as their text joined by " / ".
        if (fm == null) {
            warning(warningTitle, "${deferralInfo.first} / ${deferralInfo.second}")
        } else {
            // A new Pair is built from the two durations and handed to the dialog.
            CanOffDutyDeferralWarningDialog.newInstance(Pair(deferralInfo.first, deferralInfo.second))
                .show(fm, "CanOffDutyDeferralWarningDialog")
        }
    }

    /**
     * Shown on the caller's fragment manager under a fixed tag.
     */
    override fun sendUncertifiedLogsDialog(fm: FragmentManager) = UncertifiedLogsDialog().show(fm, "UncertifiedLogsDialog")

    override fun sendDriverViolationWarnDialog(title: String, message: String, showAgain: Boolean) = warning(title, message)

    override fun sendAuthPcYm(activity: Activity?, entity: String, v: View?) = warning(warningTitle, entity)

    override fun sendDriverAuthentication(
        supportFragmentManager: FragmentManager,
        roadsideInspectionStartActivity: RoadsideInspectionStartActivity,
        vtDevicePreferences: VtDevicePreferences,
        account: String,
        password: String
    ) = warning(warningTitle, account)

    override fun sendPendingEditsDialog(
        supportFragmentManager: FragmentManager,
        showWarning: Boolean,
        positiveListener: (DialogInterface, Boolean) -> Unit
    ) {
        // A plain warning appears only when showWarning is true; otherwise nothing is shown.
        if (showWarning) warning(warningTitle, appContext.getString(R.string.local_pending_edits_message))
    }
}
