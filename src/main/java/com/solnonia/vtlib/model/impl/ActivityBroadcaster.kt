/*
 * Turns warnings from the hours-of-service rules into user-facing alerts by implementing
 * ActivityInitializer. Most methods read localized text from appContext, optionally pack extras
 * into a Bundle, and pass title, message, priority, optional button labels, extras and an action
 * string to driverAlertsUtil.sendBroadcast; the action string decides what kind of dialog the
 * receiver shows. A few paths show UI directly instead: dialog fragments when a FragmentManager is
 * supplied, or an AlertDialog built on a caller's Activity. The class holds no mutable state, so
 * the methods are independent and need no particular call order; only the direct-UI paths depend
 * on a live Activity or FragmentManager from the caller.
 */
package com.solnonia.vtlib.model.impl

import android.accounts.Account
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hos_integration.util.DriverAlertsUtil
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.SwitchToIntrastateDialogActivity
import com.solnonia.vtlib.model.ActivityInitializer
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.DateTimeUtil

/**
 * appContext supplies every string resource and the LocalBroadcastManager instance,
 * driverAlertsUtil carries every broadcast alert, and appType only chooses the path in
 * sendMissingVbusConnectionDialog.
 */
class ActivityBroadcaster(
private val appContext: Context,
private val driverAlertsUtil: DriverAlertsUtil,
private val appType: AppType
) : ActivityInitializer {
    /**
     * The activity and view arguments are not read, so this behaves the same from any caller: a
     * HIGH-priority general dialog titled with the generic warning string.
     */
    override fun sendAuthPcYm(
        activity: Activity?,
        warningMessage: String,
        view: View?,
    )
    {

        // Routes through the class's own sendBasicWarningDialog, so any change to how basic
        // warnings are broadcast also applies here.
        sendBasicWarningDialog(
            appContext.getString(R.string.warning),
            warningMessage,
            Priority.HIGH
        )


    }

    /**
     * The simplest broadcast form: no button labels and no extras, so the receiver has only the
     * title, message and priority to work with.
     */
    override fun sendBasicWarningDialog(title: String, warningMessage: String, priority: Priority) {
        driverAlertsUtil.sendBroadcast(
            title, warningMessage, priority, null, null, null,
            "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
        )
    }

    /**
     * Callers can pass sendBroadcast = false to suppress the alert, and the method then does
     * nothing at all.
     */
    override fun sendChangeOperatingZoneDialog(
        warningMessage: String,
        newStateCountry: RStateCountry,
        newOperatingZone: ROperatingZone,
        lastOperatingZone: ROperatingZone,
        sendBroadcast: Boolean
    ) {
        if (!sendBroadcast)
            return

        // Each zone and state value goes in as its toString() form, so the receiver gets plain
        // strings under the ARG_ keys rather than the enum-like objects.
        val args = Bundle()
        args.putString("ARG_NEW_STATE_COUNTRY", newStateCountry.toString())
        args.putString("ARG_NEW_OPERATING_ZONE", newOperatingZone.toString())
        args.putString(
            "ARG_LAST_OPERATING_ZONE",
            lastOperatingZone.toString()
        )

        // Unlike the general-dialog calls, this uses the eight-argument sendBroadcast form and
        // passes a trailing false.
        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.operating_zone_dialog_title),
            warningMessage,
            Priority.HIGH,
            null,
            null,
            args,
            "com.solnonia.intent.action.HOS_CHANGE_ZONES", false
        )
    }

    override fun sendCargoSecurementCoreDialog() {

    }

    override fun sendVbusDataLossWarnDialog(warningMessage:String)
    {
        // The title and message go into the bundle under TITLE and MESSAGE as well as into the
        // direct sendBroadcast arguments, so a receiver reading either source sees the same text.
        val title = appContext.getString(R.string.warning)
        val bundle = Bundle()
        bundle.putString("TITLE", title)
        bundle.putString("MESSAGE", warningMessage)
        driverAlertsUtil.sendBroadcast(
            title,
            warningMessage,
            Priority.HIGH,
            null,
            null,
            bundle,
            "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
        )

    }

    /**
     * This is a general dialog that carries both OK and No button labels, unlike the plain
     * warnings.
     */
    override fun sendInterstateCommerceDialog() {
        val args = Bundle()
        args.putString(
            "TITLE",
            appContext.getString(R.string.interstate_commerce_warning_title)
        )
        args.putString(
            "MESSAGE",
            appContext.getString(R.string.driving_rules_has_been_switched)
        )

        // The same two resource strings are resolved again here and duplicated in args under TITLE
        // and MESSAGE.
        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.interstate_commerce_warning_title),
            appContext.getString(R.string.driving_rules_has_been_switched),
            Priority.HIGH,
            appContext.getString(R.string.ok),
            appContext.getString(R.string.no),
            args,
            "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
        )
    }

    /**
     * The timer start is sent as epoch milliseconds from RDateTime.millis, so the receiver has to
     * rebuild the time from a Long.
     */
    override fun sendGoOnDutyDialog(onDutyTimerStartTime: RDateTime, noVbusDataReceived: Boolean) {
        val args = Bundle()
        args.putLong("ON_DUTY_TIMER_START_TIME", onDutyTimerStartTime.millis)
        args.putBoolean("NO_VBUS_DATA_RECEIVED", noVbusDataReceived)

        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.warning),
            appContext.getString(R.string.vehicle_stationary_message), Priority.HIGH,
            null, null,
            args,
            "com.solnonia.intent.action.HOS_GO_ONDUTY",
            false
        )
    }

    /**
     * This call sends no extras, so the receiver has only the OK and No labels and the
     * HOS_SWITCH_YARD_MOVES action to act on.
     */
    override fun sendYmSwitchDialog() {
        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.ym_notification_arriving_terminal),
            appContext.getString(R.string.ym_notification_switch_message), Priority.HIGH,
            appContext.getString(R.string.ok),
            appContext.getString(R.string.no),
            null,
            "com.solnonia.intent.action.HOS_SWITCH_YARD_MOVES"
        )
    }

    /**
     * The caller's extras bundle is passed through unchanged, and this alert uses MEDIUM rather
     * than HIGH priority.
     */
    override fun sendDeviceServiceDialog(extras: Bundle) {
        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.warning),
            appContext.getString(R.string.device_out_of_service_message), Priority.MEDIUM,
            null, null,
            extras,
            "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
        )
    }

    /**
     * Shows the off-duty deferral warning as a dialog when a fragment manager is available,
     * otherwise broadcasts it as a general alert.
     */
    override fun sendDeferralWarningDialog(
        fragmentManager: FragmentManager?,
        offDutyLimits: Pair<RDuration, RDuration>
    ) {
        // The branch depends only on fragmentManager; offDutyLimits is used either way, as a
        // dialog argument or as formatted broadcast text.
        if (fragmentManager != null) {
            val dialog = CanOffDutyDeferralWarningDialog.newInstance(offDutyLimits)
            dialog.show(fragmentManager, "CanOffDutyDeferralWarningDialog")
        } else {
            val title = appContext.getString(R.string.off_duty_deferral_hours_title)
            // The first value of the pair fills the yesterday message and the second fills the
            // today message, so swapping the pair swaps the lines shown.
            val yesterdayOffDutyHoursFormatted =
                DateTimeUtil.formatHhMmSsWithSuffix(offDutyLimits.first, true)
            val todayOffDutyHoursFormatted =
                DateTimeUtil.formatHhMmSsWithSuffix(offDutyLimits.second, true)
            val yesterdayOffDutyHours = String.format(
                appContext.getString(R.string.off_duty_deferral_hours_yesterday_message),
                yesterdayOffDutyHoursFormatted
            )
            val todayOffDutyHours = String.format(
                appContext.getString(R.string.off_duty_deferral_hours_today_message),
                todayOffDutyHoursFormatted
            )
            // The two lines are joined with a newline into one message and sent with no extras, so
            // the receiver cannot see the raw durations.
            val message = yesterdayOffDutyHours + "\n" + todayOffDutyHours

            driverAlertsUtil.sendBroadcast(
                title, message,
                Priority.HIGH,
                null, null, null,
                "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
            )
        }
    }

    /**
     * Of the parameters, only devicePreferences and rodsActivity are used; the fragment manager,
     * title and account name are ignored.
     */
    override fun sendDriverAuthentication(
        supportFragmentManager: FragmentManager,
        rodsActivity: RoadsideInspectionStartActivity,
        devicePreferences: VtDevicePreferences,
        title: String,
        accountName: String
    ) {
        // The roadside-inspection flag is cleared before the activity finishes, so the preference
        // is already false when the finish is processed.
        devicePreferences.setRoadsideInspectionMode(false)
        rodsActivity.finish()
    }

    /**
     * The HOS_END_YARD_MOVES action lets the receiver treat this as ending yard moves rather than
     * as a general dialog; no buttons or extras are sent.
     */
    override fun sendYmWarningDialog() {
        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.ym_warning_dialog_title),
            appContext.getString(R.string.ym_warning_dialog_message), Priority.HIGH,
            null, null, null,
            "com.solnonia.intent.action.HOS_END_YARD_MOVES",
            false
        )
    }

    /**
     * This has the same shape as sendYmWarningDialog, but uses the HOS_END_PERSONAL_USE action and
     * personal conveyance strings.
     */
    override fun sendPcWarningDialog() {
        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.pc_warning_dialog_title),
            appContext.getString(R.string.pc_warning_dialog_message), Priority.HIGH,
            null, null, null,
            "com.solnonia.intent.action.HOS_END_PERSONAL_USE",
            false
        )
    }

    /**
     * true selects the limit-reached text and false selects the limit-reset text; both go out
     * under the same warning title and HIGH priority.
     */
    override fun sendPcLimitReachedDialog(limitReached: Boolean) {
        val message = when (limitReached) {
            true -> appContext.getString(R.string.personal_conveyance_limit_dialog_msg)
            else -> appContext.getString(R.string.pc_limit_reset_msg)
        }
        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.warning),
            message, Priority.HIGH,
            null, null, null,
            "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
        )
    }

    /**
     * The key comes from SwitchToIntrastateDialogActivity.ARG_STATE, so the sender and that
     * activity always share the same key for the current state.
     */
    override fun sendIntrastateDialog(currentState: RStateCountry) {
        val args = Bundle()
        args.putString(SwitchToIntrastateDialogActivity.ARG_STATE, currentState.toString())

        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.switch_to_intrastate_title),
            appContext.getString(R.string.switch_to_intrastate_message), Priority.HIGH,
            appContext.getString(R.string.ok),
            appContext.getString(R.string.no),
            args,
            "com.solnonia.intent.action.HOS_SWITCH_INTRASTATE_RULES"
        )
    }

    override fun sendMissElementsDialog(warningMessage: String) {
        // The caller's text is inserted as a format argument into
        // eld_missing_element_warning_message, so the full message is built from that resource.
        val message = appContext.getString(R.string.eld_missing_element_warning_message, warningMessage)

        val args = Bundle()
        args.putString("MESSAGE", message)

        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.warning),
            message, Priority.HIGH,
            appContext.getString(R.string.ok),
            appContext.getString(R.string.no),
            args,
            "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
        )
    }

    /**
     * The title string is used for both title and message; the number of missed cycle days travels
     * only in the extras under ARG_CYCLE_DAYS.
     */
    override fun sendMissLocDialog(cycleDaysMissed: Int) {
        val args = Bundle()
        args.putInt(EventMissingLocationActivity.ARG_CYCLE_DAYS, cycleDaysMissed)

        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.dialog_missing_locations_title),
            appContext.getString(R.string.dialog_missing_locations_title), Priority.HIGH,
            null, null,
            args,
            "com.solnonia.intent.action.HOS_MISSING_LOC",
            false
        )
    }

    override fun sendMissingVbusConnectionDialog(
        warningMessage: String, activity: Activity?,
        statusConfirm: Boolean
    ) {
        // The broadcast path runs when the app type is DRIVE or when no confirmation is needed.
        // Only a non-DRIVE app with statusConfirm = true gets the direct dialog. For example,
        // DRIVE with statusConfirm = true still broadcasts, and the bundle flag is true.
        if (appType == AppType.DRIVE || !statusConfirm) {
            val args = Bundle()
            // The boolean is stored under a key that is itself an action string, so receivers must
            // read it with exactly this key.
            args.putBoolean("com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY", statusConfirm)

            driverAlertsUtil.sendBroadcast(
                appContext.getString(R.string.warning),
                warningMessage, Priority.MEDIUM,
                null, null,
                args,
                "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
            )
        } else {
            // On the direct path a null activity means nothing is shown and nothing is broadcast.
            if (activity == null)
                return
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.warning)
            builder.setMessage(warningMessage)
            // Pressing confirm sends ACTION_CONFIRM_DUTY_STATUS_CHANGE through
            // LocalBroadcastManager, which only reaches receivers registered in this app's
            // process, and then dismisses the dialog.
            builder.setPositiveButton(R.string.confirm) { dialog, _ ->
                if (statusConfirm) {
                    val intent = Intent("ACTION_CONFIRM_DUTY_STATUS_CHANGE")
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
                }
                dialog.dismiss()
            }
            val alertDialog = builder.create()
            alertDialog.show()
        }
    }

    override fun sendPendingEditsDialog(
        fragmentManager: FragmentManager?,
        editsPending: Boolean,
        launcher: ((DialogInterface, Boolean) -> Unit)?
    ) {
        // The dialog is shown only when a fragment manager is present and edits are pending.
        // The launcher callback is never invoked here.
        if (fragmentManager != null && editsPending) {
            // The dialog's simple class name is used as the fragment tag.
            val viewHistorySuggestionsDialog = ViewHistorySuggestionsDialog.newInstance()
            viewHistorySuggestionsDialog.show(
                fragmentManager!!,
                ViewHistorySuggestionsDialog::class.java.simpleName
            )
        }
    }

    /**
     * The username is passed under HOS_USER_ID, and the authenticate_pin_dialog string serves as
     * both title and message.
     */
    override fun sendPinAuthDialog(username: String) {
        val args = Bundle()
        args.putString("HOS_USER_ID", username)

        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.authenticate_pin_dialog),
            appContext.getString(R.string.authenticate_pin_dialog), Priority.HIGH,
            null, null,
            args,
            "com.solnonia.intent.action.HOS_PIN_AUTHENTICATION_DIALOG",
            false
        )
    }

    /**
     * This is a MEDIUM-priority general dialog; as in sendVbusDataLossWarnDialog, the title and
     * message are also duplicated into the bundle.
     */
    override fun sendPreTripDvirWarn() {
        val title = appContext.getString(R.string.warning)
        val message = appContext.getString(R.string.warning_perform_pre_trip_dvir)
        val args = Bundle()
        args.putString("TITLE", title)
        args.putString("MESSAGE", message)

        driverAlertsUtil.sendBroadcast(
            title,
            message, Priority.MEDIUM,
            null, null,
            args,
            "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
        )
    }

    /**
     * The HOS_REMOVE_MINNESOTA_EXCPETION action must match the receiver's filter character for
     * character, including its spelling.
     */
    override fun sendMinnesotaExceptionWarn(warningMessage: String) {
        val args = Bundle()
        args.putString("MESSAGE", warningMessage)

        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.warning),
            warningMessage, Priority.HIGH,
            null, null,
            args,
            "com.solnonia.intent.action.HOS_REMOVE_MINNESOTA_EXCPETION"
        )
    }


    /**
     * This sends no extras and uses its own action string, so the receiver gets only the caller's
     * message text.
     */
    override fun sendShortHaulViolation(warningMessage:String)
    {
        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.warning),
            warningMessage, Priority.HIGH,
            null, null,
            null,
            "com.solnonia.intent.action.HOS_REMOVE_SHORT_HAUL_EXCPETION"
        )

    }

    override fun sendVbusConnectionFailedDialog(vbusDeviceName: String) {
        // isBlank is true for an empty or whitespace-only name, so a name of "  " also falls back
        // to the generic message without a device name.
        val message = if (vbusDeviceName.isBlank()) {
            appContext.getString(R.string.vbus_connection_failed_dialog_msg)
        } else {
            String.format(appContext.getString(R.string.vbus_connection_failed_message), vbusDeviceName)
        }
        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.warning),
            message,
            Priority.HIGH,
            null,
            null,
            null,
            "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
        )
    }

    override fun sendVbusConnectionTimeoutDialog() {
        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.vbus_reconnection_timeout_title),
            appContext.getString(R.string.vbus_reconnection_timeout_message), Priority.HIGH,
            null, null, null,
            "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
        )
    }

    /**
     * The account object itself is a format argument, so its toString() goes into the formatted
     * text. Its name alone is stored separately under ARG_ACCOUNT.
     */
    override fun sendDriverMultWarn(driverFullName: String, driverAccount: Account) {
        val message = String.format(
            appContext.getString(R.string.driver_multiple_session_msg_format),
            driverFullName, driverAccount
        )

        val args = Bundle()
        args.putString("TITLE", appContext.getString(R.string.driver_multiple_session))
        args.putString("MESSAGE", message)
        args.putString("ARG_ACCOUNT", driverAccount.name)

        // The formatted text built above reaches the receiver only through args under MESSAGE; the
        // direct message argument is the device_out_of_service_message string.
        driverAlertsUtil.sendBroadcast(
            appContext.getString(R.string.driver_multiple_session),
            appContext.getString(R.string.device_out_of_service_message), Priority.MEDIUM,
            null, null,
            args,
            "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
        )
    }

    override fun sendExemptDriverDialogConfirmation(fragmentManager: FragmentManager?) {

    }

    override fun sendDriverViolationWarnDialog(title: String, message: String, isDot: Boolean) {
    }

    override fun sendMalfuncPopUpDialog(eventType: REventType) {
    }

    override fun sendUncertifiedLogsDialog(fragmentManager: FragmentManager?) {
    }
}
