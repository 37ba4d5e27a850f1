/*
 * Runs a series of HOS and ELD checks when the activity starts, and each check may show an alert,
 * show a fragment dialog or launch a separate activity. onCreate fills the two lateinit fields
 * before any check runs, because the checks read them. Each check decides for itself from user
 * prefs, device prefs, today's daily from the session cache and the HOS algorithm, so several
 * prompts can come up in one pass. When the window gains focus, the activity sets a result from
 * its REQUEST_CODE extra and finishes.
 */
package com.solnonia.hos_integration.dashboard

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog
import com.solnonia.drivertraq.dialogs.ConfirmExemptDriverDialog
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.drivertraq.dialogs.UncertifiedLogsDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.getMissingLocationHistories
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.isDay2
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.VtAppCompatActivity

class HosEldDialogsIntegrationActivity : VtAppCompatActivity() {

    /**
     * Set only in onCreate, so reading either field before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var enabledVtFeatures: Set<VtFeature>
    private lateinit var acctPropUtils: AccountPropertyUtil


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enabledVtFeatures = appComponent.userUtils.getEnabledFeatures(userServerId)
        acctPropUtils = appComponent.accountPropertyUtil

        // The checks run one after another in this fixed order, and none stops the ones after it.
        showAuthorizedPmYmNotification()
        showPersonalConveyanceWarningDialog()
        showExemptDriverConfirmationDialog()
        showOffDutyDeferralWarningDialog()
        showEditSuggestionsDialog()
        showEventsMissingLocationDialog()
        showUncertifiedLogsDialog()
    }

    /**
     * A feature counts only when both the account property and the user pref allow it. If both
     * features are off, no dialog is shown.
     */
    private fun showAuthorizedPmYmNotification() {
        val canShowPersonalConveyance =
            acctPropUtils.showPersonalConveyance && userPrefs.showPersonalConveyance
        val canShowYardMoves = acctPropUtils.showYardMoves && userPrefs.showYardMoves

        if (!(canShowPersonalConveyance || canShowYardMoves)) return

        val content = getString(R.string.pcym_authorize_use_notification_content)
        // The format string takes the personal conveyance status first and the yard moves status
        // second; for example, personal conveyance on and yard moves off gives authorized,
        // not_authorized.
        val authorized = getString(if (canShowPersonalConveyance) R.string.authorized else R.string.not_authorized)
        val yardMoves = getString(if (canShowYardMoves) R.string.authorized else R.string.not_authorized)

        with(AlertDialog.Builder(this)) {
            setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
            // The dialog is not cancelable, so only the OK button closes it.
            setCancelable(false)
            setTitle(getString(R.string.warning))
            setMessage(String.format(content, authorized, yardMoves))
            show()
        }
    }

    /**
     * Skips the check when internal debug mode is off, the country is Canada and the selected
     * vehicle is in ELD mode with no vehicle bus connection. If no vehicle is selected, the ELD
     * condition is false and the check goes on.
     */
    private fun showPersonalConveyanceWarningDialog() {
        val connection = vbusConnectionChangedEvents.value.connectionStatus
        val isEldAndNotConnected =
            appState.selectedVehicle?.regulationMode == RegulationMode.ELD &&
                    !connection.isConnected

        if (!devicePrefs.isDebugModeInternal &&
            userPrefs.country.isCanada() &&
            isEldAndNotConnected
        ) return

        // The warning activity starts only when today's daily has no canPCLimitReachedTs,
        // isPersonalConveyance is true and the device prefs allow the warning for this session.
        if (userSession.driverDailyCache.getDaily(RDateTime.now()).canPCLimitReachedTs == null &&
            isPersonalConveyance &&
            devicePrefs.showPersonalConveyanceWarningDialog(userSession)
        ) {
            startActivity(Intent(this, PersonalConveyanceWarningActivityDialog::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    private fun showExemptDriverConfirmationDialog() {
        if (userPrefs.isExemptDriver && userPrefs.showDriverLogs) {
            ConfirmExemptDriverDialog.newInstance()
                .show(supportFragmentManager, "ExemptDriverPrompt")
        }
    }

    private fun showOffDutyDeferralWarningDialog() {
        // Only applies when the operating zone is Canada.
        if (!userPrefs.operatingZone.isCanada()) return

        val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        // Computes and shows the limits only when today is day 2 of an off-duty deferral. The HOS
        // sum covers the span from the start of today until now.
        if (daily.canOffDutyDeferDay.isDay2) {
            val hosSum = rHosAlg.calcHosSum(daily.toStartOfDay(), RDateTime.now())
            // The drive limits always use the Canadian cycle from the daily, whatever the user's
            // cycle pref is.
            val rDriveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, daily.getCycle(RCountry.Canada))
            val limits = rHosAlg.getPairOffDutyLimits(
                RDateTime.now(),
                hosSum,
                rDriveLimits
            )

            CanOffDutyDeferralWarningDialog.newInstance(limits)
                .show(supportFragmentManager, "CanOffDutyDeferralWarningDialog")
        }
    }

    private fun showEditSuggestionsDialog() {
        // This pending-edits query runs before the other conditions are checked, so it runs even
        // when the dialog will not be shown.
        val hasPendingRequests = PendingEditsUtil.hasPendingRequests(
            appState,
            devicePrefs,
            appComponent.driverHistoryDbHelper,
            enabledVtFeatures,
            userSession
        )

        if (enabledVtFeatures.isHosEnabled(devicePrefs) &&
            userSession.isDriver &&
            hasPendingRequests &&
            userPrefs.showDriverLogs &&
            !userSession.isUnidentifiedDriver
        ) {
            ViewHistorySuggestionsDialog.newInstance()
                .show(supportFragmentManager, ViewHistorySuggestionsDialog::class.java.simpleName)
        }
    }

    private fun showEventsMissingLocationDialog() {
        val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        // The lookback length comes from the user's own cargo and cycle prefs.
        val days = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays.days
        // Covers the cycle days before today plus all of today; for example, 7 cycle days reach
        // from the start of the day 7 days back to the end of today.
        val interval = RInterval(daily.toStartOfDay().minusDays(days), daily.toEndOfDay())

        val driverHistories = rHosAlg.getMissingLocationHistories()
        // Only duty status events decide whether the missing-location screen opens.
        val dutyStatusList = driverHistories.filter { it.eventType.isDutyStatusType() }
        if (dutyStatusList.isNotEmpty() &&
            dutyStatusList.any { interval.contains(it.eventTime) }) {
            appContext.startActivity(Intent(appContext, EventMissingLocationActivity::class.java).apply {
                putExtra(EventMissingLocationActivity.ARG_CYCLE_DAYS, days)
                // Needed because the activity is started from the application context and not from
                // an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    private fun showUncertifiedLogsDialog() {
        // Unidentified driver sessions in the foreground are never prompted to certify.
        if (appState.foregroundSession.isUnidentifiedDriver) return

        val today = rHosAlg.toRLocalDate(RDateTime.now())
        if (!DriverDailyUtil.isPreviousDaysCertified(userSession, today, false)) {
            UncertifiedLogsDialog.newInstance()
                .show(supportFragmentManager, "UncertifiedLogsDialog")
        }
    }

    /**
     * The result is the REQUEST_CODE extra, or -1 when the extra is missing. The activity finishes
     * every time its window gains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            setResult(intent.getIntExtra("REQUEST_CODE", -1))
            finish()
        }
    }

}
