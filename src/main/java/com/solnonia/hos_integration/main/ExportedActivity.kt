/*
 * Takes a single HOS request carried by the launching intent's action, performs it by showing a
 * dialog or starting a child activity, and turns the outcome into a result intent before
 * finishing. onCreate refuses the call when no driver session exists (except for the PIN
 * authentication action) and wires the helpers. onStart runs processReceivedIntent once, which
 * first switches to the driver named by HOS_USER_ID. The outcome returns through one of several
 * callbacks: onFinish for dialog fragments, onActivityResult for child activities, the SyncDialog
 * callbacks for logout, or onAccountAuthenticated for PIN login. A local broadcast can end the
 * activity early with a vehicle-movement result.
 */
package com.solnonia.hos_integration.main

import android.accounts.Account
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.drivertraq.dialogs.ZoneChangeConfirmationActivityDialog
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationActivity
import com.solnonia.hos_integration.dashboard.HosEldDialogsIntegrationActivity
import com.solnonia.hos_integration.dialogs.HosAddExceptionDialog
import com.solnonia.hos_integration.dialogs.HosCycleRecapDialog
import com.solnonia.hos_integration.dialogs.HosGainTimeAtDialog
import com.solnonia.hos_integration.dialogs.HosHistoryChangeDialog
import com.solnonia.hos_integration.dialogs.HosLogoutDialog
import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog
import com.solnonia.hos_integration.dialogs.HosUncertifiedLogsDialog
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.hos_integration.receivers.AbstractReceiver
import com.solnonia.hos_integration.util.DriverAlertsUtil
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.extensions.isCurrentDrivingEvent
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.OneMinuteConfirmOnDutyActivityDialog
import com.solnonia.vtlib.app.DeveloperAPI
import com.solnonia.vtlib.compliance_tests.MalfunctionListActivity
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog
import com.solnonia.vtlib.dialogs.LogoutDialog
import com.solnonia.vtlib.dialogs.vbus.VbusConnectionDialogChain
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.VtAppCompatActivity
import com.solnonia.vtlib.util.extensions.TAG

/**
 * Implements the dialog and sync listener interfaces so that every dialog it shows reports back
 * here, and each of those callbacks ends in setResult followed by finish().
 */
class ExportedActivity : VtAppCompatActivity(), LogoutDialog.LogoutDialogListener, VtDialogFragment.DialogClosedListener, SyncDialog.SyncDialogListener, DriverAuthenticationDialog.OnAccountAuthenticatedListener {

    /**
     * These helpers are assigned from appComponent in onCreate. They are never assigned when
     * onCreate returns early because no session exists, so only code that runs after that check
     * may use them.
     */
    private lateinit var dvirDbHelper: DvirDbHelper
    private lateinit var equipmentUtil: EquipmentUtil
    private lateinit var integrationPointsDvirHelper: IntegrationPointsDvirHelper
    private lateinit var networkUtils: NetworkUtils
    private lateinit var driverAlertsUtil: DriverAlertsUtil
    /**
     * Ensures processReceivedIntent runs once per request. onStart fires again after the activity
     * returns from a child or the background, and the flag is saved in the instance state, so a
     * recreated activity does not repeat the action.
     */
    private var isIntentProcessed: Boolean = false
    /**
     * Set from the logout dialog's confirmation and kept across recreation in onSaveInstanceState.
     */
    private var shouldCreateOffDutyOnLogout: Boolean = false

    /**
     * Listens for ACTION_FINISH_EXPORTED_ACTIVITY on the local broadcast manager. It may close
     * this activity with a VEHICLE_MOVEMENT_DETECTED result, depending on the action that started
     * it.
     */
    private val finishVtActivity = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = this@ExportedActivity.intent.action
            // These five actions open driver-alert style screens, so vehicle movement does not end
            // them. Every other action, for example HOS_DASHBOARD, gives false here.
            val allowBackgroundDetection = when (action) {
                "com.solnonia.intent.action.HOS_CHANGE_ZONES" -> true
                "com.solnonia.intent.action.HOS_GO_ONDUTY" -> true
                "com.solnonia.intent.action.HOS_END_PERSONAL_USE" -> true
                "com.solnonia.intent.action.HOS_END_YARD_MOVES" -> true
                "com.solnonia.intent.action.HOS_SWITCH_YARD_MOVES" -> true
                else -> false
            }
            Log.i(TAG, "Received Callback From Vbus Data" + RDateTime.now().toString("hh:mm:ss"))
            // The activity is finished only when all three hold: the integration type passes
            // isHos3, the action is not in the list above, and the session is a background
            // account. Otherwise the broadcast is logged and ignored.
            if (isHos3(devicePrefs.getAppTypeIntegration()) && !allowBackgroundDetection && userSession.isBackgroundAccount) {
                Log.i(TAG, "Sending Intent Result" + RDateTime.now().toString("hh:mm:ss"))
                val resultCode = ResultCode.VEHICLE_MOVEMENT_DETECTED.code
                // Built by hand rather than through makeResultIntent, so its action is always
                // HOS_LOG_REVIEW_RESULT whatever the request action was, and it carries no counter
                // or request code.
                val result = Intent("com.solnonia.intent.action.HOS_LOG_REVIEW_RESULT").apply {
                    putExtra("RESULT_CODE", resultCode)
                    putExtra("HOS_USER_ID", username)
                    putExtra("RESULT_DESC", "Vehicle Movement Detected finishing activity")
                }
                this@ExportedActivity.setResult(resultCode, result)
                finish()
            }
        }
    }

    companion object {
        const val ACTION_FINISH_EXPORTED_ACTIVITY = "ACTION_FINISH_EXPORTED_ACTIVITY"
        /**
         * Each code tags a child activity started for a result, so that onActivityResult can tell
         * which child returned.
         */
        private const val REQUEST_CODE_INSPECT = 0 // HOS_DVIR
        private const val REQUEST_CODE_HOS_DASH = 1 // HOS_DASHBOARD
        private const val REQUEST_CODE_RODS = 2 // HOS_LOG_REVIEW
        private const val REQUEST_CODE_DRIVERLOGS = 3 // HOS_VIEW_LOGS_DIALOG
        private const val REQUEST_CODE_MALFUNC_LIST = 4 // HOS_MALFUNCTIONS_LIST_DIALOG
        private const val REQUEST_CODE_DIAG_LIST = 5 // HOS_DIAGNOSTIC_LIST_DIALOG
        private const val REQUEST_CODE_DRIVER_ALERT = 6 // com.solnonia.intent.action.HOS_GO_ONDUTY
        /**
         * Bundle keys under which the two mutable flags survive recreation.
         */
        private const val ARG_IS_INTENT_PROCESSED = "ARG_IS_INTENT_PROCESSED"
        private const val ARG_SHOULD_CREATE_OFF_DUTY_ON_LOGOUT = "ARG_SHOULD_CREATE_OFF_DUTY_ON_LOGOUT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no sessions at all, only the PIN authentication action may continue, because it is
        // the one that creates a session. Every other action is answered at once with
        // HOS_NO_AUTHENTICATED_USER.
        if (appState.allUserSessions.isEmpty() && intent.action != "com.solnonia.intent.action.HOS_PIN_AUTHENTICATION_DIALOG") {
            val code = ResultCode.HOS_NO_AUTHENTICATED_USER
            setResult(code.code, makeResultIntent(code.code, "No authenticated user"))
            finish()
            return
        }
        // Helpers are taken only after the session check, so an early return leaves them unset, as
        // noted on the fields.
        dvirDbHelper = appComponent.dvirDbHelper
        equipmentUtil = appComponent.equipmentUtil
        integrationPointsDvirHelper = appComponent.integrationPointsDvirHelper
        networkUtils = appComponent.networkUtils

        // A null savedInstanceState means a fresh launch, so both flags start false. After
        // recreation, the saved values stop the action from running twice.
        isIntentProcessed = savedInstanceState?.getBoolean(ARG_IS_INTENT_PROCESSED, false) ?: false
        shouldCreateOffDutyOnLogout = savedInstanceState?.getBoolean(ARG_SHOULD_CREATE_OFF_DUTY_ON_LOGOUT, false) ?: false
        // Registered here and unregistered in onDestroy, so the early-finish broadcast is heard
        // for the whole lifetime of the activity, including while a child activity is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishVtActivity, IntentFilter(ACTION_FINISH_EXPORTED_ACTIVITY))
        val integrationPointsPublisher: IntegrationPointsPublisher = appComponent.integrationPointsPublisher
        // HOS_PIN_AUTHENTICATION_DIALOG comes here with nobody logged in: the util takes no session then.
        driverAlertsUtil = DriverAlertsUtil(appContext, appState.optionalForegroundSession, integrationPointsPublisher)
    }

    override fun onStart() {
        super.onStart()
        // The flag is set before the call, so a second onStart during processing cannot start the
        // action again.
        if (!isIntentProcessed) {
            isIntentProcessed = true
            processReceivedIntent()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate. Without it the local broadcast manager would
        // keep a reference to a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishVtActivity)
    }

    /** When a dialog fragment finishes; reports success.  */
    override fun onFinish(dialog: DialogFragment, bundle: Bundle?) {
        super.onFinish(dialog, bundle)

        // Every dialog shown with this activity as dialogClosedListener ends up here. The reply is
        // HOS_SUCCESS with the description "<action> Finished successfully", whatever the dialog
        // did.
        val code = ResultCode.HOS_SUCCESS.code
        val result = makeResultIntent(code, intent.action + " Finished successfully")

        // Whatever the dialog returned is copied into the reply, so callers can read
        // dialog-specific values from the same result intent.
        if (bundle != null) {
            result.putExtras(bundle)
        }

        setResult(code, result)
        finish()
    }

    /** When control is returned from an activity that was launched with StartActivityForResult  */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request codes not listed below are ignored, and the activity stays open.
        when (requestCode) {
            REQUEST_CODE_INSPECT -> {
                // When the child returns no data, the id is -1. The helper's get is then expected
                // to find nothing, and the reply reads "DVIR Canceled" with an empty review
                // status.
                val dvirId = data?.getLongExtra("EXTRA_DVIR_FINISH_ID", -1L) ?: -1L
                val dvir: Dvir? = dvirDbHelper.get(dvirId)

                val message: String = dvir?.condition?.label ?: "DVIR Canceled"
                // The child's own resultCode is passed through unchanged, unlike the other
                // branches, which always report success.
                val result = makeResultIntent(resultCode, message).apply {
                    val reviewStatus: String = dvir?.dvirReviewStatus?.name ?: ""
                    putExtra("HOS_DVIR_REVIEW_STATUS", reviewStatus)
                }

                setResult(resultCode, result)
                finish()
            }
            // For these children only their return matters. Their result code and data are
            // discarded and the caller always gets HOS_SUCCESS with "User Exited Activity".
            REQUEST_CODE_HOS_DASH,
            REQUEST_CODE_RODS,
            REQUEST_CODE_DIAG_LIST,
            REQUEST_CODE_MALFUNC_LIST,
            REQUEST_CODE_DRIVERLOGS,
            REQUEST_CODE_DRIVER_ALERT -> {
                val code: Int = ResultCode.HOS_SUCCESS.code

                setResult(code, makeResultIntent(code, "User Exited Activity"))
                finish()
            }
        }
    }

    /**
     * Both flags are written before super so they go into the same bundle that onCreate reads
     * back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(ARG_IS_INTENT_PROCESSED, isIntentProcessed)
        outState.putBoolean(ARG_SHOULD_CREATE_OFF_DUTY_ON_LOGOUT, shouldCreateOffDutyOnLogout)

        super.onSaveInstanceState(outState)
    }

    private fun makeResultIntent(resultCode: Int, desc: String?): Intent {
        // The reply mirrors the request. The action gets a "_RESULT" suffix (HOS_DVIR becomes
        // HOS_DVIR_RESULT), and the caller's INTERNAL_COUNTER and REQUEST_CODE are echoed back,
        // each defaulting to 0 when absent, so the caller can match replies to requests.
        val action = intent.action ?: ""
        val counter = intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0)
        val requestCode = intent.getIntExtra("REQUEST_CODE", 0)

        // The local name intent hides the activity's intent inside apply. The request values are
        // therefore read into locals first.
        val intent = Intent(action + "_RESULT").apply {
            putExtra("RESULT_CODE", resultCode)
            putExtra("com.solnonia.intent.INTERNAL_COUNTER", counter)
            putExtra("REQUEST_CODE", requestCode)
            putExtra("RESULT_DESC", desc)

            // The no-user reply is sent from onCreate before any session is known, so it leaves
            // out HOS_USER_ID. Every other reply names the session current at that moment.
            if (resultCode != ResultCode.HOS_NO_AUTHENTICATED_USER.code) {
                putExtra("HOS_USER_ID", userSession.username)
            }
        }

        return intent
    }

    /**
     * Switches to the user session named in the intent, then handles the requested action.
     */
    private fun processReceivedIntent() {
        // A null or blank HOS_USER_ID looks up an empty name. When that finds nothing, the request
        // runs for whichever session is already in the foreground.
        val userId = intent.getStringExtra("HOS_USER_ID")
        val session = appState.getUserSessionByAccountName(userId.orEmpty())

        if (session != null) {
            appState.switchForegroundVtAccount(session)
            // The reply and the action are the named driver's, not the session captured at the start.
            userSession = session
        } else if (!userId.isNullOrBlank()) {
            // Only a non-blank user id that matches no session is an error. For example, "driverA"
            // with only "driverB" logged in ends here with HOS_ERROR_NO_USER_FOUND.
            val error = ResultCode.HOS_ERROR_NO_USER_FOUND.code
            setResult(error, makeResultIntent(error, "Invalid User Passed"))
            finish()

            return
        }

        Log.i(TAG, "PROCESSING THE INTENT: ${intent.action}")
        Log.i(TAG, "FOR THE USER SESSION: ${appState.optionalForegroundSession?.username}")
        Log.i(TAG, "ALL LOGGED IN SESSIONS: ${appState.allUserSessions.joinToString(", ") { it.username }}")

        // Several actions carry their parameters as JSON in DRIVER_ALERT_EXTRAS. It is parsed once
        // here, and each branch reads its own keys from the resulting Bundle, which may be null.
        val extras: String? = intent.getStringExtra("DRIVER_ALERT_EXTRAS")
        val appBundleFromJson: Bundle? = driverAlertsUtil.getBundleFromJson(extras)
        // Every branch returns after starting its flow, and its callback later sets the result.
        // Falling out of the when means the action was not recognised.
        when (intent.action) {
            "com.solnonia.intent.action.HOS_DASHBOARD" -> {
                val intent = Intent(this, HosDashboardIntegrationActivity::class.java).apply {
                    putExtras(this@ExportedActivity.intent)
                }
                startActivityForResult(intent, REQUEST_CODE_HOS_DASH)
                return
            }
            "com.solnonia.intent.action.HOS_SHOW_ELD_DIALOGS" -> {
                // Uses the same request code as the dashboard, so on return it gets the same "User
                // Exited Activity" success reply.
                val intent = Intent(this, HosEldDialogsIntegrationActivity::class.java).apply {
                    putExtra("HOS_SHOW_START_OF_DAY_DIALOGS", true)
                    putExtras(this@ExportedActivity.intent)
                }
                startActivityForResult(intent, REQUEST_CODE_HOS_DASH)
                return
            }
            "com.solnonia.intent.action.HOS_SWITCH_EQUIPMENT_DIALOG" -> {
                // The caller's REQUEST_CODE, or -1 when absent, is handed to the dialog. Closing
                // the dialog reaches onFinish through dialogClosedListener.
                val dialog = SwitchEquipmentDialog.newInstance(false, null, false, SwitchEquipmentDialog.ActionType.SELECT,
                    requestCode = intent.getIntExtra("REQUEST_CODE", -1)).apply {
                    dialogClosedListener = this@ExportedActivity
                }
                dialog.show(supportFragmentManager, "switchTruckDialogFragment")
                return
            }
            "com.solnonia.intent.action.HOS_MANUAL_VBUS_CONNECTION_DIALOG" -> {
                // A VBUS connection needs a selected vehicle. Without one, the caller gets
                // HOS_ERROR_VC_NO_VEHICLE at once and no dialog appears.
                val selectedVehicle = equipmentUtil.getSelectedVehicle(userSession)
                if (selectedVehicle != null) {
                    val dialogChain = VbusConnectionDialogChain.instance
                    // The dialog chain is a shared instance, so it is pointed at this activity's
                    // fragment manager and activity before its first dialog is shown.
                    dialogChain.attachFragmentManager(supportFragmentManager)
                    dialogChain.setDialogChainActivity(this)
                    dialogChain.showSelectVbusDeviceTypeDialog(this, selectedVehicle)
                } else {
                    val error = ResultCode.HOS_ERROR_VC_NO_VEHICLE
                    setResult(error.code, makeResultIntent(error.code, "The driver is not connected to a vehicle"))
                    finish()
                }
                return
            }
            "com.solnonia.intent.action.HOS_SHIPPING_DOC_DIALOG" -> {
                val shipDocDialog = ShippingDocsDialog.newInstance(getString(R.string.enter_shipping_docs))
                shipDocDialog.dialogClosedListener = this
                shipDocDialog.show(supportFragmentManager, "EnterShipmentID")
                return
            }
            "com.solnonia.intent.action.HOS_GO_ONDUTY" -> {
                val requestCode = intent.getIntExtra("REQUEST_CODE", -1)
                val intent = Intent(appContext, OneMinuteConfirmOnDutyActivityDialog::class.java).apply {
                    putExtra("REQUEST_CODE", requestCode)
                    // This action requires DRIVER_ALERT_EXTRAS. When the JSON is missing or cannot
                    // be parsed, the bundle is null and building the intent throws instead of
                    // replying.
                    putExtras(appBundleFromJson ?: throw NullPointerException("Onduty Dialog extras cannot be null."))
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                startActivityForResult(intent, REQUEST_CODE_DRIVER_ALERT)
                return
            }
            "com.solnonia.intent.action.HOS_END_PERSONAL_USE" -> {
                val requestCode = intent.getIntExtra("REQUEST_CODE", -1)
                val intent = Intent(appContext, PersonalConveyanceWarningActivityDialog::class.java).apply {
                    putExtra("REQUEST_CODE", requestCode)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                startActivityForResult(intent, REQUEST_CODE_DRIVER_ALERT)
                return
            }
            "com.solnonia.intent.action.HOS_END_YARD_MOVES" -> {
                val requestCode = intent.getIntExtra("REQUEST_CODE", -1)
                val intent = Intent(appContext, YardMovesWarningActivityDialog::class.java).apply {
                    putExtra("REQUEST_CODE", requestCode)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                startActivityForResult(intent, REQUEST_CODE_DRIVER_ALERT)
                return
            }
            "com.solnonia.intent.action.HOS_CHANGE_ZONES" -> {
                // ARG_NEW_STATE_COUNTRY must name an RStateCountry constant, because valueOf
                // throws for any other name. The two zone keys are optional and become null extras
                // when absent.
                val stateCountry = appBundleFromJson?.getString("ARG_NEW_STATE_COUNTRY").orEmpty()
                val newCycle = RStateCountry.valueOf(stateCountry)
                val newZone = appBundleFromJson?.getString("ARG_NEW_OPERATING_ZONE")?.let { toROperatingZone(it) }
                val lastZone = appBundleFromJson?.getString("ARG_LAST_OPERATING_ZONE")?.let { toROperatingZone(it) }
                val intent = Intent(appContext, ZoneChangeConfirmationActivityDialog::class.java).apply {
                    // The cycle is passed as the enum itself, while both zones are passed as their
                    // strName strings.
                    putExtra("ARG_NEW_STATE_COUNTRY", newCycle)
                    putExtra("ARG_NEW_OPERATING_ZONE", newZone?.strName)
                    putExtra("ARG_LAST_OPERATING_ZONE", lastZone?.strName)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                startActivityForResult(intent, REQUEST_CODE_DRIVER_ALERT)
                return
            }
            "com.solnonia.intent.action.HOS_ADD_REMARK_DIALOG" -> {
                val remark = intent.getStringExtra("HOS_EXTRA_REMARK_MSG")
                val dialog = AddRemarkDialog.newInstance(xrsMsg = remark).apply {
                    dialogClosedListener = this@ExportedActivity
                }
                dialog.show(supportFragmentManager, dialog.javaClass.name)
                return
            }
            "com.solnonia.intent.action.HOS_MALFUNCTIONS_LIST_DIALOG" -> {
                // The malfunction and diagnostic actions start the same activity with the same
                // extras. Only the request code differs, and both codes map to the same success
                // reply.
                val intent = Intent(this, MalfunctionListActivity::class.java).apply {
                    putExtra("vehicle_asset_id", userPrefs.vehicleAssetId)
                    putExtra("is_requested", true)
                }
                startActivityForResult(intent, REQUEST_CODE_MALFUNC_LIST)
                return
            }
            "com.solnonia.intent.action.HOS_DIAGNOSTIC_LIST_DIALOG" -> {
                val intent = Intent(this, MalfunctionListActivity::class.java).apply {
                    putExtra("vehicle_asset_id", userPrefs.vehicleAssetId)
                    putExtra("is_requested", true)
                }
                startActivityForResult(intent, REQUEST_CODE_DIAG_LIST)
                return
            }
            "com.solnonia.intent.action.HOS_MALFUNCTION_EVENTS_DIALOG" -> {
                val dialog = MalfunctionListDialog.newInstance(userPrefs.vehicleAssetId, true).apply {
                    dialogClosedListener = this@ExportedActivity
                }
                dialog.show(supportFragmentManager, MalfunctionListDialog::class.java.simpleName)
                return
            }
            "com.solnonia.intent.action.HOS_MISSING_LOC" -> {
                // Cycle days default to 0 when the extras or the key are missing.
                val days = appBundleFromJson?.getInt(EventMissingLocationActivity.ARG_CYCLE_DAYS) ?: 0
                val dialog = EventMissingLocationListDialog.newInstance(days).apply {
                    dialogClosedListener = this@ExportedActivity
                }
                dialog.show(supportFragmentManager, "EventMissingLocationListDialog")
                return
            }
            "com.solnonia.intent.action.HOS_LOG_REVIEW" -> {
                val intent = Intent(this, RoadsideInspectionStartActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE_RODS)
                return
            }
            "com.solnonia.intent.action.HOS_HISTORY_CHANGE_DIALOG" -> {
                val requestCode = intent.getIntExtra("REQUEST_CODE", -1)
                // The dialog starts from the event type of the current duty status in the active
                // session's rules engine.
                val dialog = HosHistoryChangeDialog.newInstance(userSession.rHosAlg.currentDutyStatusEvent.eventType, requestCode).apply {
                    dialogClosedListener = this@ExportedActivity
                }
                dialog.show(supportFragmentManager, "HosHistoryChangeDialog")
                return
            }
            "com.solnonia.intent.action.HOS_VIEW_LOGS_DIALOG" -> {
                val intent = Intent(this, DriverLogsCardActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE_DRIVERLOGS)
                return
            }
            "com.solnonia.intent.action.HOS_DVIR" -> {
                // The helper resolves the inspection from the request and the session.
                // forwardToStartInspection then either starts it or replies with the helper's
                // error.
                forwardToStartInspection(integrationPointsDvirHelper.getInspectionFromIntent(userSession, intent))
                return
            }
            "com.solnonia.intent.action.HOS_LOGOUT" -> {
                // When HOS_SHOW_LOGOUT_DIALOG is absent, the default is to confirm through the
                // logout dialog. That path continues in onLogoutConfirm.
                if (intent.getBooleanExtra("HOS_SHOW_LOGOUT_DIALOG", true)) {
                    val logoutUserId = intent.getStringExtra("HOS_USER_ID")
                    // Without a HOS_USER_ID the logout applies to the current session. With one
                    // that matches no session, it fails with HOS_ERROR_LOGOUT_FAILED.
                    val logoutSession = if (logoutUserId != null) appState.getUserSessionByAccountName(logoutUserId) else userSession
                    if (logoutSession == null) {
                        val error = ResultCode.HOS_ERROR_LOGOUT_FAILED
                        setResult(error.code, makeResultIntent(error.code, "Logout failed. Invalid UserId."))
                        finish()
                    } else {
                        HosLogoutDialog.newInstance(logoutSession.androidAccount, true).show(supportFragmentManager, "LogoutDialog")
                    }
                } else {
                    // The silent logout needs the session found from HOS_USER_ID, so an absent
                    // user id fails here even though earlier actions would fall back to the
                    // foreground session. When the integration type passes isHos3, a driver in
                    // Drive status cannot log out.
                    val logoutError: Pair<Int, String>? = when {
                        session == null -> ResultCode.HOS_ERROR_NO_USER_FOUND.run { code to "Invalid User Passed" }
                        session.rHosAlg.currentDutyStatusEvent.isCurrentDrivingEvent() && isHos3(devicePrefs.getAppTypeIntegration()) -> ResultCode.HOS_ERROR_LOGOUT_FAILED.run { code to "Logout cannot be completed while in Drive status" }
                        else -> null
                    }
                    if (logoutError != null) {
                        val error = logoutError.first
                        setResult(error, makeResultIntent(error, logoutError.second))
                        finish()
                        return
                    }
                    // session is non-null here, because the null case returned through logoutError
                    // just above.
                    val accounts = arrayListOf(session!!.androidAccount)
                    // HOS_ALLOW_LOGIN_WITHOUT_SYNCING defaults to true, so offline logout is
                    // refused only when the caller explicitly passes false.
                    if (!networkUtils.isNetworkAvailable && !intent.getBooleanExtra("HOS_ALLOW_LOGIN_WITHOUT_SYNCING", true)) {
                        val error = ResultCode.HOS_ERROR_LOGOUT_FAILED
                        setResult(error.code, makeResultIntent(error.code, "Logout failed. No network connection."))
                        finish()
                    } else {
                        // An off-duty event is created only when the caller asks for it with
                        // HOS_GO_OFFDUTY and the current duty status is not already an off-duty
                        // type.
                        val shouldCreateOffDuty = intent.getBooleanExtra("HOS_GO_OFFDUTY", false) && !rHosAlg.currentDutyStatusEvent.eventType.isOffDutyType()
                        // The sync dialog path is taken only when no off-duty event is needed and
                        // the integration type is NONE. Its tag "syncDialogLogout" is what
                        // finishLogout checks before actually logging out.
                        if (!shouldCreateOffDuty && devicePrefs.getAppTypeIntegration() == AppType.NONE) {
                            SyncDialog.newInstance(accounts, SyncRequestType.INCREMENTAL_SYNC, null, true, false, true).show(supportFragmentManager, "syncDialogLogout")
                        } else {
                            appState.beginLogout(userSession.androidAccount, supportFragmentManager, shouldCreateOffDutyOnLogout = shouldCreateOffDuty)
                        }
                    }
                }
                return
            }
            "com.solnonia.intent.action.HOS_PENDING_HISTORY_CHANGES_DIALOG" -> {
                val enabledFeatures = appComponent.userUtils.getEnabledFeatures(userPrefs.userServerId)
                // Whether edit requests are pending depends on the user's enabled features and the
                // driver history stored for the session.
                val pendingRequestsAvailable = PendingEditsUtil.hasPendingRequests(appState, devicePrefs, appComponent.driverHistoryDbHelper, enabledFeatures, userSession)
                if (pendingRequestsAvailable) {
                    val suggestionsDialog = ViewHistorySuggestionsDialog.newInstance().apply {
                        dialogClosedListener = this@ExportedActivity
                    }
                    suggestionsDialog.show(supportFragmentManager, ViewHistorySuggestionsDialog::class.java.simpleName)
                } else {
                    val code = ResultCode.HOS_ERROR_HISTORY_CHANGES_NO_PENDING_CHANGES
                    // This counter defaults to -1, whereas makeResultIntent defaults it to 0. The
                    // failure is therefore broadcast through AbstractReceiver as well as returned
                    // with setResult.
                    val counter = intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1L)
                    AbstractReceiver.sendFailure(this, -1, intent.action, code, counter, "There are no pending edit requests")
                    setResult(code.code, makeResultIntent(code.code, "There are no pending edit requests"))
                    finish()
                }
                return
            }
            "com.solnonia.intent.action.HOS_RECAP" -> {
                val dialog = HosCycleRecapDialog.newInstance().apply {
                    dialogClosedListener = this@ExportedActivity
                }
                dialog.show(supportFragmentManager, "HOS_CYCLE_RECAP_DIALOG_TAG")
                return
            }
            "com.solnonia.intent.action.HOS_TIME_REMAINING" -> {
                val timeRemainingDialog = HosTimeRemainingClocksDialog.newInstance().apply {
                    dialogClosedListener = this@ExportedActivity
                }
                timeRemainingDialog.show(supportFragmentManager, "TimeRemainingDialog")
                return
            }
            "com.solnonia.intent.action.HOS_PIN_AUTHENTICATION_DIALOG" -> {
                val okText = getString(R.string.ok)
                val pinDialogText = getString(R.string.authenticate_pin_dialog)
                // The user to authenticate comes from the JSON extras rather than the top-level
                // HOS_USER_ID, which was used above only to switch sessions.
                val userId = appBundleFromJson?.getString("HOS_USER_ID") ?: ""
                val isPinOnly = false
                val driverAuthenticationDialog = DriverAuthenticationDialog.newInstance(okText, pinDialogText, userId, isPinOnly).apply {
                    setOnAccountAuthenticatedListener(this@ExportedActivity)
                }

                // This dialog reports through onAccountAuthenticated rather than
                // dialogClosedListener, and it is shown with no tag.
                driverAuthenticationDialog.show(supportFragmentManager, null)
                return
            }
            "com.solnonia.intent.action.HOS_GAIN_TIME" -> {
                val gainTimeDialog = HosGainTimeAtDialog.newInstance().apply {
                    dialogClosedListener = this@ExportedActivity
                }

                gainTimeDialog.show(supportFragmentManager, "GainTimeAtDialog")
                return
            }
            "com.solnonia.intent.action.HOS_OP_ZONE_AND_CYCLE_DIALOG" -> {
                val dialog = ZoneCycleSelectorDialog().apply {
                    dialogClosedListener = this@ExportedActivity
                }
                dialog.show(supportFragmentManager, ZoneCycleSelectorDialog::class.java.simpleName)
                return
            }
            "com.solnonia.intent.action.HOS_UNCERTIFIED_LOGS_DIALOG" -> {
                // Today is expressed as a local date in the rules engine's time zone before
                // certification is checked. The last argument is true only when the integration
                // type is NONE.
                val today = rHosAlg.toRLocalDate(RDateTime.now())
                // When nothing needs certifying, the caller gets HOS_ERROR_UL_NO_UNCERTIFIED_LOGS
                // both by broadcast and as the activity result, and no dialog is shown.
                if (DriverDailyUtil.isPreviousDaysCertified(userSession, today, devicePrefs.getAppTypeIntegration() == AppType.NONE)) {
                    val code = ResultCode.HOS_ERROR_UL_NO_UNCERTIFIED_LOGS
                    val counter = intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1L)
                    AbstractReceiver.sendFailure(this, -1, intent.action, code, counter, "No logs needs to be certified")
                    setResult(code.code, makeResultIntent(code.code, "No logs needs to be certified"))
                    finish()
                } else {
                    val requestCodeUncertifiedLogs = intent.getIntExtra("REQUEST_CODE", -1)
                    HosUncertifiedLogsDialog.newInstance(requestCodeUncertifiedLogs).apply {
                        dialogClosedListener = this@ExportedActivity
                    }.show(supportFragmentManager, "HosUncertifiedLogsDialog")
                }
                return
            }
            "com.solnonia.intent.action.HOS_EXCEPTION" -> {
                val today = rHosAlg.toRLocalDate(RDateTime.now())
                val exceptionDialog = HosAddExceptionDialog.newInstance(getString(R.string.add_exception), today).apply {
                    dialogClosedListener = this@ExportedActivity
                }
                exceptionDialog.show(supportFragmentManager, "HosExceptionDialog")
                return
            }
        }

        // Unknown or missing action: nothing to show, so finish.
        finish()
    }

    /**
     * The helper result carries either a DVIR or an error code with a description, and the error
     * is returned to the caller unchanged.
     */
    private fun forwardToStartInspection(result: IntegrationPointsDvirHelper.IntegrationPointsDvir) {
        val dvir = result.dvir
        if (dvir != null) {
            startInspection(dvir)
        } else {
            val errorCode = result.resultErrorCode
            val desc = result.resultErrorDesc

            setResult(errorCode.code, makeResultIntent(errorCode.code, desc))
            finish()
        }
    }

    /** Starts the inspection.  */
    private fun startInspection(dvir: Dvir?) {
        // Reached only from forwardToStartInspection with a non-null DVIR. The null check makes
        // the method reply with DVIR_ERROR_INSPECTION_FAILED if it is ever called otherwise.
        if (dvir == null) {
            val error = ResultCode.DVIR_ERROR_INSPECTION_FAILED
            setResult(error.code, makeResultIntent(error.code, "DVIR not found"))
            finish()
            return
        }

        // Only an untouched inspection is stamped with a start time, set to IN_PROGRESS, marked
        // DIRTY and saved. Inspections already in progress or finished are reopened as they are.
        if (dvir.status === DvirStatus.NOT_STARTED) {
            dvir.startTime = RDateTime.now()
            dvir.status = DvirStatus.IN_PROGRESS
            dvir.restState = RestState.DIRTY
            dvirDbHelper.updateOrInsert(dvir)
        }

        // Only the DVIR id is passed, so the save above happens before launch.
        val intent = Intent(this, PerformDvirActivity::class.java).apply {
            putExtra("dvirId", dvir.id)
        }

        startActivityForResult(intent, REQUEST_CODE_INSPECT)
    }

    /**
     * Keeps the confirmed off-duty choice in the saved state and starts the logout. When skipSync
     * is true, the VBUS connection is also dropped.
     */
    override fun onLogoutConfirm(dialog: DialogFragment, accountToLogout: Account, shouldCreateOffDutyOnLogout: Boolean, skipSync: Boolean) {
        this.shouldCreateOffDutyOnLogout = shouldCreateOffDutyOnLogout
        appState.beginLogout(accountToLogout, supportFragmentManager, shouldCreateOffDutyOnLogout = shouldCreateOffDutyOnLogout, disconnectFromVbus = skipSync)
    }

    /**
     * A completed sync logs out each account with HOS_SUCCESS.
     */
    override fun onSyncComplete(accounts: ArrayList<Account>) {
        for (account in accounts) {
            finishLogout(account)
        }
    }

    /**
     * A dismissed sync still logs the account out, but the code reported is HOS_CANCELED.
     */
    override fun onSyncDismissed(accounts: ArrayList<Account>) {
        for (account in accounts) {
            finishLogout(account, ResultCode.HOS_CANCELED, true)
        }
    }

    /**
     * A cancelled sync reports HOS_CANCELED and does not log the account out.
     */
    override fun onSyncCancelled(accounts: ArrayList<Account>) {
        for (account in accounts) {
            finishLogout(account, ResultCode.HOS_CANCELED)
        }
    }

    private fun finishLogout(account: Account, code: ResultCode = ResultCode.HOS_SUCCESS, isDismissed: Boolean = false) {
        // The account is logged out and all notifications cleared only when the logout came
        // through the sync dialog tagged "syncDialogLogout" and the sync either succeeded or was
        // dismissed. A cancelled sync skips this.
        if (supportFragmentManager.findFragmentByTag("syncDialogLogout") != null && (code == ResultCode.HOS_SUCCESS || isDismissed)) {
            appState.performLogout(account)

            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        }

        // EntryActivity is started in every case, even when no logout happened. The task-clearing
        // flags are added only when HOS does not run as a library.
        startActivity(Intent(this, EntryActivity::class.java).apply {
            putExtra("is_logout_app", true)
            if (!DeveloperAPI.isHosAsLibrary()) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        })

        // The message follows the outcome, not the code. A dismissed sync reports HOS_CANCELED yet
        // says "Logout Successful", and only a cancelled sync says "Logout Cancelled".
        val resultMessage = if (code != ResultCode.HOS_SUCCESS && !isDismissed) "Logout Cancelled for ${account.name}" else "Logout Successful for ${account.name}"
        val result = makeResultIntent(code.code, resultMessage).apply {
            putExtra("HOS_USER_ID", account.name)
        }

        // When several accounts come back, each call sets the result again, so the caller receives
        // the last account's reply.
        setResult(code.code, result)
        finish()
    }

    override fun onAccountAuthenticated(
        accountName: String,
        dialog: DriverAuthenticationDialog,
        allowPin: Boolean
    ) {

        // The newly authenticated account becomes the foreground session. userSession is updated
        // before onFinish so that the success reply carries this driver's HOS_USER_ID.
        appState.addUserSessionAndSetAsForegroundSession(accountName)
        dialog.dismiss()
        appState.getUserSessionByAccountName(accountName)?.let { userSession = it }
        onFinish(dialog)

    }
}
