/*
 * Turns an incoming broadcast Intent into a receiver object chosen by its action string, after
 * checking that at least one user session exists and that any user id sent with it matches a
 * session. createHandlerByAction is the only entry point. It rejects bad requests by broadcasting
 * a failure result and returning null. Otherwise it resolves a session, falling back to the
 * background session, decodes optional alert extras, and builds the matching receiver with the
 * injected helpers and the two vehicle bus StateFlows. One piece of state lasts across calls: the
 * last driver-history change intent, which a later general-dialog answer can replay, so that
 * request must come first.
 */
package com.solnonia.vtlib.di.factories

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos_integration.receivers.AbstractReceiver
import com.solnonia.hos_integration.receivers.AccountSettingsReceiver
import com.solnonia.hos_integration.receivers.CertifiedLogPdfReceiver
import com.solnonia.hos_integration.receivers.DriverHistoryChangeReceiver
import com.solnonia.hos_integration.receivers.DriverProfileReceiver
import com.solnonia.hos_integration.receivers.DriverStatusRequestReceiver
import com.solnonia.hos_integration.receivers.EldLoginReceiver
import com.solnonia.hos_integration.receivers.EldLogoutReceiver
import com.solnonia.hos_integration.receivers.ExemptionsAlertReceiver
import com.solnonia.hos_integration.receivers.GetEquipmentListReceiver
import com.solnonia.hos_integration.receivers.GetLoggedInUsersReceiver
import com.solnonia.hos_integration.receivers.HosAllowedDriverStatusesReceiver
import com.solnonia.hos_integration.receivers.HosClockReceiver
import com.solnonia.hos_integration.receivers.MalfunctionAndDiagnosticCountReceiver
import com.solnonia.hos_integration.receivers.PendingHistoryUpdatesReceiver
import com.solnonia.hos_integration.receivers.PinReceiver
import com.solnonia.hos_integration.receivers.SSOJwtTokenReceiver
import com.solnonia.hos_integration.receivers.ShipmentReceiver
import com.solnonia.hos_integration.receivers.SwitchDriverReceiver
import com.solnonia.hos_integration.receivers.SwitchToIntrastateReceiver
import com.solnonia.hos_integration.receivers.SwitchVehicleReceiver
import com.solnonia.hos_integration.receivers.SwitchYardMovesReceiver
import com.solnonia.hos_integration.receivers.TrailerReceiver
import com.solnonia.hos_integration.receivers.UncertifiedLogsReciever
import com.solnonia.hos_integration.receivers.VbusConnectionChangedReceiver
import com.solnonia.hos_integration.receivers.VehicleQueryReceiver
import com.solnonia.hos_integration.receivers.VehicleUpdateReceiver
import com.solnonia.hos_integration.receivers.ViolationUpdateRequestReceiver
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.AssetStatusUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Holds the helpers and flows that the receivers need; appUtils and assetStatusUtil are plain
 * constructor parameters rather than properties, so no method can reach them after construction.
 */
class BroadcastHandlerFactory(
    private val context: Context,
    val appState: ApplicationState,
    private val applicationScope: CoroutineScope,
    private val accountPropUtil: AccountPropertyUtil,
    private val assetDbHelper: AssetDbHelper,
    private val loggedInUserDbHelper: LoggedInUserDbHelper,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    appUtils: AppUtils,
    assetStatusUtil: AssetStatusUtil,
    private val userUtils: UserUtils,
    private val gson: Gson,
    private val syncHelper: SyncHelper,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {

    /**
     * The most recent HOS_CHANGE_DRIVER_HISTORY intent seen by this factory instance. It is
     * written only at the top of createHandlerByAction and read only by the HOS_GENERAL_DIALOG
     * branch, which checks isInitialized first because no driver-history request may have arrived
     * yet.
     */
    private lateinit var lastDutyStatusIntentRequest: Intent


    /**
     * Returns an unstarted receiver for the action, or null once a failure result has already been
     * broadcast, and throws IllegalArgumentException for any action not listed. Failure replies
     * use the request action with "_RESULT" appended, e.g.
     * "com.solnonia.intent.action.HOS_PIN_VALIDATION" is answered on
     * "com.solnonia.intent.action.HOS_PIN_VALIDATION_RESULT".
     */
    fun createHandlerByAction(intent: Intent): AbstractReceiver? {
        // With no session at all nothing else runs, so in that case the driver-history request is
        // not stored either.
        if (appState.getAllUserSessions().isEmpty()) {
            AbstractReceiver.sendFailure(
                context,
                Intent("${intent.action}_RESULT"), intent, ResultCode.HOS_NO_AUTHENTICATED_USER, "No Authenticated User"
            )
            return null
        }
        // This is stored before the user id is validated, so a request later rejected for an
        // invalid user still becomes the replay target for a later dialog answer.
        if (intent.action == "com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY") {
            lastDutyStatusIntentRequest = intent
        }

        val userId = intent.getStringExtra("HOS_USER_ID")
        // A missing HOS_USER_ID is looked up as an empty string, and a failed lookup falls back to
        // the background session.
        val userSession = appState.getUserSessionByAccountName(userId ?: "")
        val userSessionEnsured = userSession ?: appState.backgroundSession

        // Only a non-blank id that matches no session is an error. A null or blank id quietly uses
        // the background session: an unknown "driver7" fails with HOS_ERROR_NO_USER_FOUND, while
        // no id at all proceeds.
        if (userId != null && userId.isNotBlank() && userSession == null) {
            AbstractReceiver.sendFailure(
                context,
                Intent("${intent.action}_RESULT"),
                intent,
                ResultCode.HOS_ERROR_NO_USER_FOUND,
                "Invalid User Id"
            )
            return null
        }


        val appComponent = VtApplication.instance.appComponent

        val alertDriversBundleJson = intent.getStringExtra("DRIVER_ALERT_EXTRAS")
        // Null or blank JSON gives a null Bundle. Only the intrastate-switch and general-dialog
        // branches read this value.
        val alertDriversBundle = if (alertDriversBundleJson.isNullOrBlank()) null else Gson().fromJson(alertDriversBundleJson, Bundle::class.java)

        Log.i(TAG, "PROCESSING THE INTENT: ${intent.action}")
        Log.i(TAG, "FOR THE USER SESSION: ${userSessionEnsured.username}")
        Log.i(TAG, "ALL LOGGED IN SESSIONS: ${appState.getAllUserSessions().joinToString(", ") { it.username }}")
        // Each branch only builds a receiver and does not run it. Several branches bind two
        // actions to one receiver class, which then tells them apart by the intent.
        return when (intent.action) {

            "com.solnonia.intent.action.HOS_PIN_VALIDATION", "com.solnonia.intent.action.HOS_SET_PIN" ->
                PinReceiver(context, intent, userSessionEnsured, appComponent, applicationScope)

            "com.solnonia.intent.action.HOS_SET_LOCKSCREEN_DISABLED" -> object : AbstractReceiver(context, intent, userSessionEnsured) {
                // This writes to the foreground session's preferences, not to userSessionEnsured,
                // so HOS_USER_ID has no effect on whose lock screen setting changes. A missing
                // extra counts as false.
                override fun go() {
                    val shouldDisableLockscreen = intent.getBooleanExtra("DISABLE_LOCKSCREEN", false)
                    appState.foregroundSession.userPrefs.isLockScreenDisabled = shouldDisableLockscreen
                    sendSuccess()
                }
            }

            "com.solnonia.intent.action.HOS_REQUEST_DRIVER_STATUS_UPDATE" -> DriverStatusRequestReceiver(context, intent, userSessionEnsured, accountPropUtil)

            "com.solnonia.intent.action.HOS_MALFUNCTION_AND_DIAGNOSTICS_CHECK" -> MalfunctionAndDiagnosticCountReceiver(context, intent, userSessionEnsured, gson)

            "com.solnonia.intent.action.HOS_GET_EQUIPMENT_ATTACHED_LIST", "com.solnonia.intent.action.HOS_GET_EQUIPMENT_LIST" -> GetEquipmentListReceiver(context, intent, userSessionEnsured, assetDbHelper, gson)

            "com.solnonia.intent.action.HOS_NUMBER_OF_UNCERTIFIED_LOGS" -> {
                // The integration type is read from device prefs each time a receiver is built, so
                // it reflects the current setting.
                val ttlIntegrationType = appComponent.devicePrefs.getAppTypeIntegration()
                UncertifiedLogsReciever(context, intent, userSessionEnsured, gson, ttlIntegrationType)
            }

            "com.solnonia.intent.action.HOS_CHANGE_DISTANCE_UNITS" -> object : AbstractReceiver(context, intent, userSessionEnsured) {
                override fun go() {
                    val distanceUnitsStr = intent.getStringExtra("HOS_DISTANCE_UNITS") ?: ""
                    // A missing extra is turned into an empty string above, so both missing and
                    // blank values end here with HOS_CANCELED.
                    if (distanceUnitsStr.isBlank()) {
                        sendFailure(ResultCode.HOS_CANCELED, "No Distance Units Received")
                        return
                    }

                    // valueOf needs the exact name of an OdometerUnits constant; any other text
                    // throws IllegalArgumentException inside go() instead of producing a failure
                    // result.
                    userSessionEnsured.userPrefs.odometerUnits = OdometerUnits.valueOf(distanceUnitsStr)
                    val successIntent = Intent(resultAction)
                    // The reply echoes the units as read back from the preferences after the
                    // write, not the raw input string.
                    successIntent.putExtra("HOS_DISTANCE_UNITS", userSessionEnsured.userPrefs.odometerUnits.toString())
                    sendSuccess(successIntent)
                }
            }

            "com.solnonia.intent.action.HOS_ELD_LOGIN" -> EldLoginReceiver(context, intent, userSessionEnsured, appState, driverDailyUtil, equipmentUtil, eventFactory, syncHelper, applicationScope, vbusConnectionChangedEvents)

            "com.solnonia.intent.action.HOS_GET_CERTIFIED_LOG_PDF" -> CertifiedLogPdfReceiver(context, intent, userSessionEnsured)

            "com.solnonia.intent.action.HOS_PENDING_EDIT_REQUESTS" -> PendingHistoryUpdatesReceiver(context, intent, userSessionEnsured, appState, driverHistoryDbHelper, gson)

            "com.solnonia.intent.action.HOS_SWITCH_YARD_MOVES" ->
                SwitchYardMovesReceiver(context, intent, userSessionEnsured, appComponent, applicationScope, appState, vbusChangedEvents)

            "com.solnonia.intent.action.HOS_REQUEST_DRIVER_VIOLATION_UPDATE" -> ViolationUpdateRequestReceiver(context, intent, userSessionEnsured)

            "com.solnonia.intent.action.HOS_CHANGE_TRAILER" -> {
                // Apart from the injected helpers, this receiver also takes device prefs and
                // network utilities from the application component.
                TrailerReceiver(
                    context, intent, userSessionEnsured, gson,
                    appComponent.devicePrefs, driverDailyUtil, equipmentUtil,
                    eventFactory, userUtils, syncHelper, applicationScope,
                    vbusChangedEvents, appComponent.networkUtils
                )
            }

            "com.solnonia.intent.action.HOS_CHANGE_SHIPPING_MANIFEST", "com.solnonia.intent.action.HOS_GET_SHIPPING_MANIFEST" -> {
                ShipmentReceiver(applicationScope, context, intent, userSessionEnsured, driverDailyUtil, eventFactory, vbusChangedEvents)
            }
            "com.solnonia.intent.action.HOS_GET_ALLOWED_STATUSES" -> HosAllowedDriverStatusesReceiver(context, intent, userSessionEnsured, appState, vbusConnectionChangedEvents, vbusChangedEvents)
            "com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY" -> {
                // Without a vehicle bus connection, Canadian HOS3 drivers must first confirm the no-connection dialog
                if (vbusConnectionChangedEvents.value.connectionStatus.isDisconnected
                    && userSessionEnsured.userPrefs.operatingZone.isCanada
                    && appComponent.devicePrefs.getAppTypeIntegration().isHos3
                )
                    // All three conditions must hold: no bus connection, a Canadian operating zone
                    // and an HOS3 integration type. Any other combination goes to
                    // DriverHistoryChangeReceiver. The early return hands this one-off receiver
                    // straight back from the function.
                    return object : AbstractReceiver(context, intent, userSessionEnsured) {
                        override fun go() {
                            // The dialog is built for the resolved session. The failure that
                            // follows tells the requester that confirmation is still pending, and
                            // the stored lastDutyStatusIntentRequest lets a later
                            // HOS_GENERAL_DIALOG answer replay the change.
                            val activityInitializer = appComponent.activityInitializerFactory.create(userSessionEnsured)
                            val messageToDriver = context.getString(R.string.eld_unable_to_establish_link_warning_message)
                            activityInitializer.sendMissingVbusConnectionDialog(messageToDriver, null, true)
                            sendFailure(ResultCode.CHANGE_DRIVER_HISTORY_DRIVER_CONFIRMATION_REQUIRED,"Accept Canada No Connection Dialog first.")
                        }
                    }
                else DriverHistoryChangeReceiver(
                    context, intent, userSessionEnsured, applicationScope,
                    appComponent, appComponent.eventFactory,
                    vbusConnectionChangedEvents, vbusChangedEvents
                )
            }
            "com.solnonia.intent.action.HOS_ELD_LOGOUT" -> EldLogoutReceiver(context, intent, userSessionEnsured, vbusConnectionChangedEvents)
            "com.solnonia.intent.action.HOS_SWITCH_VEHICLE" -> {
                SwitchVehicleReceiver(context, intent, userSessionEnsured, appState, equipmentUtil, appComponent.networkUtils)
            }
            "com.solnonia.intent.action.HOS_VEHICLE_QUERY" -> VehicleQueryReceiver(context, intent, userSessionEnsured, equipmentUtil)
            "com.solnonia.intent.action.HOS_GET_DRIVERS_PROFILE" -> DriverProfileReceiver(context, intent, userSessionEnsured, accountPropUtil, userUtils)
            "com.solnonia.intent.action.INTENT_HOS_CREATE_UVA" -> object : AbstractReceiver(context, intent, userSessionEnsured) {
                override fun go() {
                    // This takes the vehicle bus snapshot current when go() runs, and both events
                    // are built from that same snapshot.
                    val vbusDataJson = vbusChangedEvents.value.vbusData
                    val unidSession = appState.getUnidentifiedDriverSession()
                    if (unidSession != null) {
                        // Both events are created in a coroutine, driving first and on-duty
                        // second. Success is sent right away without waiting, so a success result
                        // does not mean the events exist yet.
                        applicationScope.launch {
                            appComponent.eventFactory
                                .createAutoDrivingEvent(unidSession, vbusDataJson, RDateTime.now().minus(15.minutes))
                            appComponent.eventFactory.createAutoOnDutyEvent(unidSession, vbusDataJson, RDateTime.now())
                        }
                        sendSuccess()
                    } else {
                        // Without an unidentified-driver session no events are created.
                        sendFailure(ResultCode.HOS_ERROR_NO_USER_FOUND, "NO UNID SESSION")
                    }
                }
            }
            "com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED" -> VbusConnectionChangedReceiver(context, intent, userSessionEnsured, vbusConnectionChangedEvents)
            "com.solnonia.intent.action.HOS_REMOVE_MINNESOTA_EXCPETION", "com.solnonia.intent.action.HOS_REMOVE_SHORT_HAUL_EXCPETION" -> ExemptionsAlertReceiver(context, intent, userSessionEnsured, appComponent, applicationScope, vbusChangedEvents)
            "com.solnonia.intent.action.HOS_VEHICLE_UPDATE" -> VehicleUpdateReceiver(context, intent, userSessionEnsured, equipmentUtil, syncHelper, userUtils)
            "com.solnonia.intent.action.HOS_ACCOUNT_SETTINGS" -> AccountSettingsReceiver(context, intent, appState, userSessionEnsured, accountPropUtil, gson)
            "com.solnonia.intent.action.HOS_GET_CLOCKS" -> {
                HosClockReceiver(
                    context, intent, userSessionEnsured, appComponent,
                    gson, vbusChangedEvents, vbusConnectionChangedEvents
                )
            }
            "com.solnonia.intent.action.HOS_GET_LOGGED_IN_USERS" -> GetLoggedInUsersReceiver(context, intent, userSessionEnsured, gson, loggedInUserDbHelper)
            "com.solnonia.intent.action.HOS_SSO_JWT_TOKEN" -> {
                SSOJwtTokenReceiver(context, intent, userSessionEnsured, appComponent)
            }
            "com.solnonia.intent.action.HOS_SWITCH_INTRASTATE_RULES" -> {
                // This action needs DRIVER_ALERT_EXTRAS. If it is missing or blank, the bundle is
                // null and the !! throws NullPointerException while the receiver is being built.
                SwitchToIntrastateReceiver(context, intent, userSessionEnsured, appComponent, applicationScope, alertDriversBundle!!, vbusChangedEvents)
            }
            "com.solnonia.intent.action.HOS_GENERAL_DIALOG" -> {
                // A dialog answer for a pending duty status change replays the stored request
                val isRequestToChangeDriverProfileViaSafetyCheck = alertDriversBundle?.getBoolean("com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY") ?: false
                // Replay happens only when the dialog's alert bundle flags the driver-history
                // action and a driver-history request has been stored. Otherwise the dialog answer
                // is simply acknowledged with success.
                if (isRequestToChangeDriverProfileViaSafetyCheck && ::lastDutyStatusIntentRequest.isInitialized) {
                    // The replayed receiver processes the stored driver-history intent, but it
                    // answers on the dialog's own result action, e.g.
                    // "com.solnonia.intent.action.HOS_GENERAL_DIALOG_RESULT", with all of the
                    // dialog intent's extras copied over.
                    val resultIntent =
                        Intent("${intent.action}_RESULT").putExtras(intent)

                    DriverHistoryChangeReceiver(
                        context, lastDutyStatusIntentRequest, userSessionEnsured, applicationScope,
                        appComponent, appComponent.eventFactory, vbusConnectionChangedEvents, vbusChangedEvents, resultIntent
                    )
                } else {
                    object : AbstractReceiver(context, intent, userSessionEnsured) {
                        override fun go() {
                            sendSuccess()
                        }
                    }
                }
            }
            "com.solnonia.intent.action.HOS_SWITCH_DRIVER" -> {
                // This returns directly from the function, which has the same effect as yielding
                // the value from the when expression.
                return SwitchDriverReceiver(context, intent, userSessionEnsured, appState, applicationScope, vbusChangedEvents)
            }
            else -> throw IllegalArgumentException("Unknown Intent")
        }
    }
}
