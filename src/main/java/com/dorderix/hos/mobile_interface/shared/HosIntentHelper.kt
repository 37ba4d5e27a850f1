/*
 * Turns HOS Intents into typed model objects along two paths. getHosResponse handles replies to
 * requests. It checks RESULT_CODE first and returns Response.Error for any non-success code.
 * Otherwise it drops the action's suffix, picks a model by action, and wraps it in
 * Response.Success. getSubscriptionResponse handles pushed updates: it matches the full action,
 * skips any result-code check, returns the bare model, and always passes -1 as the first
 * constructor argument. Both read extras through the private require helpers at the end, so a
 * missing required key makes the whole call throw instead of returning a partial model.
 */
package com.dorderix.hos.mobile_interface.shared

import android.content.Intent
import android.net.Uri

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AccountSettingsUtil
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DriverClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DvirReviewStatus
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EquipmentListOptionModel
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EventType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EventTypeStringConverter
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosButton
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosDialogAction
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.LoggedInUserModel
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.MalfunctionAndDiagnosticsQueryDataModel
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.OdometerUnits
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.PendingRequest
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.State
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.UncertifiedLogsJSON
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.VbusConnectionStatus
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ViolationUpdate
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.WarningUpdate

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

import timber.log.Timber

/**
 * Yields null for a null Intent or for an action that no branch matches. It yields Response.Error
 * when RESULT_CODE is not HOS_SUCCESS and Response.Success with the built model otherwise. The
 * annotation declares only NullPointerException to Java callers. Nothing in the function catches
 * anything, so ClassCastException from the duty-status cast, SerializationException from JSON
 * decoding and any exception thrown by a valueOf call also reach the caller.
 */
@Throws(NullPointerException::class)
fun getHosResponse(hosResponse: Intent?): Response<ResponseModel>? {

    // A null Intent returns before any Json instance is built or anything is logged.
    if (hosResponse == null) return null

    // A new Json instance is built on every call and configured by hosResponseFormat. Only the
    // branches that decode a JSON extra use it.
    val jsonFormat = Json { hosResponseFormat() }

    // RESULT_CODE is required even on error replies. If it is absent, requireIntExtra throws
    // before the error check can run. Here ResultCode.valueOf takes the raw Int, not a name.
    val resultCode = ResultCode.valueOf(
        hosResponse.requireIntExtra(
            "RESULT_CODE",
        ),
    )

    // The check runs before the action is matched. An error reply with an unknown action therefore
    // still gives Response.Error, not null. The return also skips REQUEST_CODE and the logging
    // below. A missing RESULT_DESC becomes an empty description instead of an exception.
    if (resultCode != ResultCode.HOS_SUCCESS) {
        return Response.Error(
            resultCode,
            hosResponse.getStringExtra("RESULT_DESC") ?: "",
        )
    }

    // REQUEST_CODE is read only once the reply is known to be a success, so error replies may omit
    // it. Like every Int read through requireIntExtra, a value of Int.MAX_VALUE counts as absent.
    val requestCode =
        hosResponse.requireIntExtra(
            "REQUEST_CODE",
        )

    // These log lines run only for success replies. The extras line prints the Bundle's string
    // form, so every key and value the sender attached shows up in the log.
    Timber.i("PROCESSING THE INTENT: ${hosResponse.action}")
    Timber.i("Extras: ${hosResponse.extras}")

    // A null action reaches no branch and falls to else, which returns null. So does an action of
    // seven characters or fewer, because trimming leaves an empty string. Ten actions listed
    // together further down share one branch that builds DriverAlertActionResponse from the
    // request code alone, so the model type does not tell them apart. The bare HOS_GO_OFFDUTY
    // label in that group has no prefix, so it matches only an action that is exactly that text
    // plus the suffix.
    val res =
        // The last 7 characters of the action are a result suffix and are ignored for matching
        when (hosResponse.action?.dropLast(7)) {
            "com.solnonia.intent.action.HOS_LOGIN" -> {
                // The status string goes through EventTypeStringConverter. A null result throws
                // NullPointerException with its own message. A non-null result that is not an
                // EventType.DutyStatus fails the cast with ClassCastException. Drive and shift
                // millis are required Longs, where Long.MAX_VALUE counts as absent. The cycle
                // string is also required.
                HosLoginResponse(
                    requestCode,
                    eventType =
                        (
                            EventTypeStringConverter.fromString(
                                hosResponse.requireStringExtra(
                                    "HOS_EXTRA_CURRENT_STATUS",
                                ),
                            ) ?: throw NullPointerException("Incompatible Event Type received")
                        )
                            as EventType.DutyStatus,
                    availableDriveTimeMillis =
                        hosResponse.requireLongExtra(
                            "HOS_EXTRA_AVAILABLE_DRIVE_MILLIS",
                        ),
                    availableShiftTimeMillis =
                        hosResponse.requireLongExtra(
                            "HOS_EXTRA_AVAILABLE_SHIFT_MILLIS",
                        ),
                    currentCycle =
                        hosResponse.requireStringExtra(
                            "HOS_EXTRA_CURRENT_CYCLE",
                        ),
                )
            }
            "com.solnonia.intent.action.HOS_LOGIN_SSO" -> {
                // Reads the same five extras under the same keys as the HOS_LOGIN branch; only the
                // model type differs. A key renamed in one branch must be renamed in the other.
                HosLoginSSOResponse(
                    requestCode,
                    eventType =
                        (
                            EventTypeStringConverter.fromString(
                                hosResponse.requireStringExtra(
                                    "HOS_EXTRA_CURRENT_STATUS",
                                ),
                            ) ?: throw NullPointerException("Incompatible Event Type received")
                        )
                            as EventType.DutyStatus,
                    availableDriveTimeMillis =
                        hosResponse.requireLongExtra(
                            "HOS_EXTRA_AVAILABLE_DRIVE_MILLIS",
                        ),
                    availableShiftTimeMillis =
                        hosResponse.requireLongExtra(
                            "HOS_EXTRA_AVAILABLE_SHIFT_MILLIS",
                        ),
                    currentCycle =
                        hosResponse.requireStringExtra(
                            "HOS_EXTRA_CURRENT_CYCLE",
                        ),
                )
            }
            "com.solnonia.intent.action.HOS_GET_CLOCKS" -> {
                // The decode target type is inferred from the clockList parameter of
                // HosClockResponse. This extra's key is spelled in the full action style, unlike
                // the short HOS_EXTRA keys elsewhere. returnCode reads RESULT_CODE again. By this
                // point that is the Int that mapped to HOS_SUCCESS, so it never holds an error
                // code.
                HosClockResponse(
                    requestCode,
                    clockList =
                        jsonFormat.decodeFromString(
                            hosResponse.requireStringExtra(
                                "com.solnonia.intent.action.HOS_EXTRA_CLOCK_LIST",
                            ),
                        ),
                    returnCode =
                        hosResponse.requireIntExtra(
                            "RESULT_CODE",
                        ),
                )
            }
            "com.solnonia.intent.action.HOS_GET_ALLOWED_STATUSES" -> {
                // The statuses come from a String[] extra via getStringArrayExtra, so a sender
                // using an ArrayList<String> for this key makes the call throw. The PC and YM
                // flags fall back to false when absent, so a missing flag reads as disabled.
                HosAllowedStatusesResponse(
                    requestCode,
                    allowedStatuses =
                        hosResponse.requireStringListExtra(
                            "HOS_EXTRA_STATUS_LIST",
                        ).map {
                            // fromString gives null for a name it does not know. The elvis turns
                            // that into an exception, so one unknown status aborts the whole list
                            // and the result never holds nulls.
                            EventTypeStringConverter.fromString(it)
                                ?: throw NullPointerException("Incompatible Event Type received")
                        },
                    isPCEnabled = hosResponse.getBooleanExtra("HOS_EXTRA_PC_ENABLED", false),
                    isYMEnabled = hosResponse.getBooleanExtra("HOS_EXTRA_YM_ENABLED", false),
                    userId =
                        hosResponse.requireStringExtra(
                            "HOS_USER_ID",
                        ),
                )
            }
            "com.solnonia.intent.action.INTENT_HOS_CREATE_UVA" -> {
                // Only the user id is read. A missing HOS_USER_ID throws, as it does in every
                // branch that reads it.
                HosCreateUVAResponse(
                    requestCode = requestCode,
                    userId = hosResponse.requireStringExtra("HOS_USER_ID"),
                )
            }
            "com.solnonia.intent.action.HOS_PENDING_EDIT_REQUESTS" -> {
                // The extra holds a JSON array of PendingRequest objects despite its key's
                // wording. "[]" decodes to an empty list, and malformed JSON throws
                // SerializationException from decodeFromString.
                PendingEditRequestsResponse(
                    requestCode,
                    pendingRequests =
                        jsonFormat.decodeFromString<List<PendingRequest>>(
                            hosResponse.requireStringExtra("HOS_EXTRA_NUMBER_OF_PENDING_REQUESTS_JSON"),
                        ),
                    userId = hosResponse.requireStringExtra("HOS_USER_ID"),
                )
            }
            "com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY" -> {
                // This branch and the history dialog branch below carry nothing but the request
                // code and the user id.
                HosChangeHistoryResponse(
                    requestCode,
                    userId = hosResponse.requireStringExtra("HOS_USER_ID"),
                )
            }
            "com.solnonia.intent.action.HOS_HISTORY_CHANGE_DIALOG" -> {
                HosHistoryChangeDialogResponse(
                    requestCode,
                    userId = hosResponse.requireStringExtra("HOS_USER_ID"),
                )
            }
            "com.solnonia.intent.action.HOS_SWITCH_EQUIPMENT_DIALOG" -> {
                // editVehicleResult is taken from RESULT_DESC, which is required here. On the
                // error path above, a missing description becomes empty instead of throwing.
                HosSwitchEquipmentResponse(
                    requestCode,
                    userId = hosResponse.requireStringExtra("HOS_USER_ID"),
                    editVehicleResult = hosResponse.requireStringExtra("RESULT_DESC"),
                )
            }
            "com.solnonia.intent.action.HOS_GET_CERTIFIED_LOG_PDF" -> {
                // The PDF arrives as a Parcelable Uri. If it is absent, the !! throws a bare
                // NullPointerException, and only the Uri's string form is kept in the model.
                // CL_DATE and RESULT_DESC are required strings, and returnCode is the same success
                // Int checked at the top.
                GetCertifiedLogPdfResponse(
                    requestCode,
                    userId = hosResponse.requireStringExtra("HOS_USER_ID"),
                    filePdf = hosResponse.getParcelableExtra<Uri>("HOS_EXTRA_CL_PDF_FILE")!!.toString(),
                    date = hosResponse.requireStringExtra("CL_DATE"),
                    resultValue = hosResponse.requireStringExtra("RESULT_DESC"),
                    returnCode = hosResponse.requireIntExtra("RESULT_CODE"),
                )
            }
            "com.solnonia.intent.action.HOS_NUMBER_OF_UNCERTIFIED_LOGS" -> {
                // The extra is a single JSON object, not an array. The model's parameter is
                // spelled userID, unlike the userId of the other branches.
                HosNumberOfUncertifiedLogsResponse(
                    requestCode,
                    uncertifiedLogsJSON =
                        jsonFormat.decodeFromString<UncertifiedLogsJSON>(
                            hosResponse.requireStringExtra("HOS_EXTRA_UNCERTIFIED_LOGS_NUM_JSON"),
                        ),
                    userID = hosResponse.requireStringExtra("HOS_USER_ID"),
                )
            }
            "com.solnonia.intent.action.HOS_GET_LOGGED_IN_USERS" -> {
                // The only branch that reads no user id. The extra is a JSON array, so an empty
                // array gives an empty list of users.
                HosLoggedInUsersResponse(
                    requestCode,
                    loggedInUsers =
                        jsonFormat.decodeFromString<List<LoggedInUserModel>>(
                            hosResponse.requireStringExtra("HOS_EXTRA_LOGGED_IN_USERS_JSON"),
                        ),
                )
            }
            "com.solnonia.intent.action.HOS_LOGOUT" -> {
                // Logout carries only the request code and the required user id.
                HosLogoutResponse(
                    requestCode,
                    userId =
                        hosResponse.requireStringExtra(
                            "HOS_USER_ID",
                        ),
                )
            }
            "com.solnonia.intent.action.HOS_PIN_VALIDATION" -> {
                // PIN validation reads only the required user id beside the request code.
                HosPinValidationResponse(
                    requestCode,
                    userId =
                        hosResponse.requireStringExtra(
                            "HOS_USER_ID",
                        ),
                )
            }
            "com.solnonia.intent.action.HOS_SET_PIN" -> {
                // HOS_SET_PIN builds the same HosPinValidationResponse as the branch above, so
                // callers can tell the two apart only by the request code.
                HosPinValidationResponse(
                    requestCode,
                    userId =
                        hosResponse.requireStringExtra(
                            "HOS_USER_ID",
                        ),
                )
            }
            "com.solnonia.intent.action.HOS_SWITCH_VEHICLE" -> {
                // No extras are read. The model carries the request code alone.
                ChangeVehicleResponse(
                    requestCode,
                )
            }
            "com.solnonia.intent.action.HOS_VEHICLE_QUERY" -> {
                // The state is optional and read once into a local, so the null check and the
                // conversion see the same value. When it is absent, the model gets null instead of
                // an exception.
                val state = hosResponse.getStringExtra("HOS_EXTRA_VQ_LICENSE_PLATE_STATE")
                // The plate number is read with getStringExtra and may be null. Every other
                // vehicle and device field goes through requireStringExtra, so one missing device
                // key makes the whole query throw.
                HosVehicleQueryResponse(
                    requestCode,
                    licensePlateNumber = hosResponse.getStringExtra("HOS_EXTRA_VQ_LICENSE_PLATE"),
                    licensePlateState = if (state != null) State.getStateFromName(state) else null,
                    vehicleName = hosResponse.requireStringExtra("HOS_EXTRA_VQ_VEHICLE_NAME"),
                    vin = hosResponse.requireStringExtra("HOS_EXTRA_VQ_VIN"),
                    vBusDevice = hosResponse.requireStringExtra("HOS_EXTRA_VQ_VBUS_DEVICE"),
                    deviceConnectionType = hosResponse.requireStringExtra("HOS_EXTRA_VQ_DEVICE_CONNECTION_TYPE"),
                    description = hosResponse.requireStringExtra("HOS_EXTRA_VQ_DEVICE_DESCRIPTION"),
                    macAddress = hosResponse.requireStringExtra("HOS_EXTRA_VQ_DEVICE_MAC_ADDRESS"),
                    manufacturer = hosResponse.requireStringExtra("HOS_EXTRA_VQ_DEVICE_MANUFACTURER"),
                    wifiAPSsid = hosResponse.requireStringExtra("HOS_EXTRA_VQ_DEVICE_WIFI_AP_SSID"),
                    ssid = hosResponse.requireStringExtra("HOS_EXTRA_VQ_DEVICE_WIFI_AP_SSID"),
                    wifiSsid = hosResponse.requireStringExtra("HOS_EXTRA_VQ_DEVICE_WIFI_SSID"),
                )
            }

            "com.solnonia.intent.action.HOS_GET_EQUIPMENT_ATTACHED_LIST" -> {
                // The equipment list is a JSON array under HOS_EXTRA_EQUIPMENTS_JSON, the same key
                // HOS_CHANGE_TRAILER decodes below.
                HosGetEquipmentListResponse(
                    requestCode,
                    equipmentListOptions =
                        jsonFormat.decodeFromString<List<EquipmentListOptionModel>>(
                            hosResponse.requireStringExtra("HOS_EXTRA_EQUIPMENTS_JSON"),
                        ),
                    userId = hosResponse.requireStringExtra("HOS_USER_ID"),
                )
            }
            "com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED" -> {
                // Builds the same model as the HOS_VBUS_CONNECTION_CHANGED_RESULT subscription
                // branch, but with the request code in place of -1. Both convert the status
                // through VbusConnectionStatus.valueOf.
                VbusConnectionStatusUpdate(
                    requestCode,
                    vBusConnectionStatus =
                        VbusConnectionStatus.valueOf(
                            hosResponse.requireStringExtra("HOS_EXTRA_VC_STATUS"),
                        ),
                )
            }
            "com.solnonia.intent.action.HOS_GET_DRIVERS_PROFILE" -> {
                // Every profile field is required. driverId is a Long, so Long.MAX_VALUE counts as
                // absent. The timezone offset is an Int, so Int.MAX_VALUE counts as absent.
                DriverProfileResponse(
                    requestCode,
                    userName = hosResponse.requireStringExtra("HOS_EXTRA_DP_USERNAME"),
                    firstName = hosResponse.requireStringExtra("HOS_EXTRA_DP_FIRST_NAME"),
                    lastName = hosResponse.requireStringExtra("HOS_EXTRA_DP_LAST_NAME"),
                    driverId = hosResponse.requireLongExtra("HOS_EXTRA_DP_DRIVER_ID"),
                    carrierName = hosResponse.requireStringExtra("HOS_EXTRA_DP_CARRIER_NAME"),
                    dotCarrierNumber =
                        hosResponse.requireStringExtra(
                            "HOS_EXTRA_DP_CARRIER_DOT_NUMBER",
                        ),
                    drivingRule = hosResponse.requireStringExtra("HOS_EXTRA_DP_DRIVING_RULE"),
                    homeTerminalTimezone =
                        hosResponse.requireStringExtra(
                            "HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE",
                        ),
                    homeTerminalTimezoneOffset =
                        hosResponse.requireIntExtra(
                            "HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE_OFFSET",
                        ),
                )
            }
            "com.solnonia.intent.action.HOS_ELD_LOGIN" -> {
                // ELD login reads no extras beyond the request code.
                HosEldLogInResponse(
                    requestCode,
                )
            }
            "com.solnonia.intent.action.HOS_ELD_LOGOUT" -> {
                // ELD logout likewise carries only the request code.
                HosEldLogoutResponse(
                    requestCode,
                )
            }
            "com.solnonia.intent.action.HOS_DVIR" -> {
                // The review status is looked up by name through DvirReviewStatus.valueOf, and
                // anything that call throws for an unmatched name propagates.
                HosDvirResponse(
                    requestCode = requestCode,
                    userId =
                        hosResponse.requireStringExtra(
                            "HOS_USER_ID",
                        ),
                    dvirReviewStatus =
                        DvirReviewStatus.valueOf(
                            hosResponse.requireStringExtra(
                                "HOS_DVIR_REVIEW_STATUS",
                            ),
                        ),
                )
            }
            "com.solnonia.intent.action.HOS_VEHICLE_UPDATE" -> {
                // returnCode is the RESULT_CODE Int already matched to HOS_SUCCESS at the top.
                HosVehicleUpdateResponse(
                    requestCode,
                    returnCode = hosResponse.requireIntExtra("RESULT_CODE"),
                )
            }
            "com.solnonia.intent.action.HOS_REQUEST_DRIVER_VIOLATION_UPDATE" -> {
                // The violation data arrives as parallel lists, one per field. Strings come from
                // ArrayList<String> extras, timestamp millis from a Serializable ArrayList<Long>
                // and codes from an ArrayList<Integer>. Each list is required even when empty.
                val ruleTypeList =
                    hosResponse.requireStringArrayListExtra(
                        "HOS_EXTRA_DV_DRIVING_RULE_TYPE",
                    )
                val iconLabelList =
                    hosResponse.requireStringArrayListExtra("HOS_EXTRA_DV_ICON_LABEL")
                val messageList =
                    hosResponse.requireStringArrayListExtra("HOS_EXTRA_DV_MESSAGE")
                val timestampList =
                    hosResponse.requireStringArrayListExtra("HOS_EXTRA_DV_TIMESTAMP")
                val timestampMillisList =
                    hosResponse.requireLongArrayExtra("HOS_EXTRA_DV_TIMESTAMP_MILLIS")
                val titleList =
                    hosResponse.requireStringArrayListExtra("HOS_EXTRA_DV_TITLE")
                val clocksList =
                    hosResponse.requireStringArrayListExtra("HOS_EXTRA_DV_CLOCK")
                val codesList =
                    hosResponse.requireIntegerArrayListExtra(
                        "HOS_EXTRA_DV_CODES",
                    )

                val violationUpdates: MutableList<ViolationUpdate> = mutableListOf()
                // The loop is bounded by the rule type list, so every other list needs at least as
                // many entries. With two rule types and three messages, two violations are built
                // and the third message is ignored. With two rule types and one title, the call
                // throws IndexOutOfBoundsException at i = 1.
                for (i in ruleTypeList.indices) {
                    // Entry i takes element i of every list. The clock name is converted per entry
                    // through DriverClock.valueOf, so one bad name aborts the whole update.
                    val violationUpdate =
                        ViolationUpdate(
                            ruleType = ruleTypeList[i],
                            code = codesList[i],
                            clock = DriverClock.valueOf(clocksList[i]),
                            iconLabel = iconLabelList[i],
                            message = messageList[i],
                            timestamp = timestampList[i],
                            timestampMillis = timestampMillisList[i],
                            title = titleList[i],
                        )
                    violationUpdates.add(violationUpdate)
                }
                // The message is built with -1 in the first slot, the same value the subscription
                // version passes, not the request code read above. toList hands the model a new
                // read-only list instead of the mutable builder.
                ViolationUpdateMessage(-1, userName = hosResponse.requireStringExtra("HOS_EXTRA_DV_USER_NAME"), violations = violationUpdates.toList())
            }
            "com.solnonia.intent.action.HOS_REQUEST_DRIVER_STATUS_UPDATE" -> {
                // The exception types are required as an ArrayList<String> but may be empty. Each
                // name is converted through DrivingExceptionType.valueOf.
                val drivingExceptionTypeList =
                    hosResponse.requireStringArrayListExtra(
                        "HOS_EXTRA_DRIVING_EXCEPTION_TYPE",
                    )
                // The event subtype, available cycle, cycle limit, drive-until-break and break
                // limit strings are optional and may be null. Their millis counterparts fall back
                // to 0, so an absent value reads the same as zero. All other fields are required.
                // The keys match the HOS_DRIVER_STATUS_UPDATE subscription branch, so changes must
                // be made in both.
                DriverStatusUpdate(
                    -1,
                    userName = hosResponse.requireStringExtra("HOS_EXTRA_DS_USERNAME"),
                    eventType = hosResponse.requireStringExtra("HOS_EXTRA_DS_EVENT_TYPE"),
                    eventSubType =
                        hosResponse.getStringExtra("HOS_EXTRA_DS_EVENT_SUBTYPE"),
                    eventTime = hosResponse.requireStringExtra("HOS_EXTRA_DS_EVENT_TIME"),
                    eventTimeMilli = hosResponse.requireLongExtra("HOS_EXTRA_DS_EVENT_TIME_MILLIS"),
                    drivingExceptionType =
                        drivingExceptionTypeList.map { exceptionType ->
                            DrivingExceptionType.valueOf(exceptionType)
                        },
                    currentCycle = hosResponse.requireStringExtra("HOS_EXTRA_DS_CURRENT_CYCLE"),
                    availableCycle =
                        hosResponse.getStringExtra("HOS_EXTRA_DS_AVAILABLE_CYCLE"),
                    availableCycleMills =
                        hosResponse.getLongExtra("HOS_EXTRA_DS_AVAILABLE_CYCLE_MILLIS", 0),
                    availableDrive =
                        hosResponse.requireStringExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE"),
                    availableDriveMills =
                        hosResponse.requireLongExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS"),
                    availableShift =
                        hosResponse.requireStringExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT"),
                    availableShiftMills =
                        hosResponse.requireLongExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT_MILLIS"),
                    cycleLimit = hosResponse.getStringExtra("HOS_EXTRA_DS_CYCLE_LIMIT"),
                    cycleLimitMills =
                        hosResponse.getLongExtra("HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS", 0),
                    driveLimit = hosResponse.requireStringExtra("HOS_EXTRA_DS_DRIVE_LIMIT"),
                    driveLimitMills =
                        hosResponse.requireLongExtra("HOS_EXTRA_DS_DRIVE_LIMIT_MILLIS"),
                    shiftLimit = hosResponse.requireStringExtra("HOS_EXTRA_DS_SHIFT_LIMIT"),
                    shiftLimitMills =
                        hosResponse.requireLongExtra("HOS_EXTRA_DS_SHIFT_LIMIT_MILLIS"),
                    availDriveUntilBreak =
                        hosResponse.getStringExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK"),
                    availDriveUntilBreakMills =
                        hosResponse.getLongExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK_MILLIS", 0),
                    breakLimit = hosResponse.getStringExtra("HOS_EXTRA_DS_BREAK_LIMIT"),
                    breakLimitMills =
                        hosResponse.getLongExtra("HOS_EXTRA_DS_BREAK_LIMIT_MILLIS", 0),
                    gainTimeWhen =
                        hosResponse.requireStringExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN"),
                    gainTimeWhenMills =
                        hosResponse.requireLongExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN_MILLIS"),
                    gainTimeHowMuch =
                        hosResponse.requireStringExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH"),
                    gainTimeHowMuchMills =
                        hosResponse.requireLongExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH_MILLIS"),
                )
            }
            "com.solnonia.intent.action.HOS_ACCOUNT_SETTINGS" -> {
                // The request code is passed under the parameter name returnCode. The settings
                // come from one JSON object decoded into AccountSettingsUtil.
                HosAccountSettingsResponse(
                    returnCode = requestCode,
                    accountSettingsUtil =
                        jsonFormat.decodeFromString<AccountSettingsUtil>(
                            hosResponse.requireStringExtra("HOS_EXTRA_ACCOUNT_SETTINGS_JSON"),
                        ),
                    userId = hosResponse.requireStringExtra("HOS_USER_ID"),
                )
            }
            "com.solnonia.intent.action.HOS_SHOW_ELD_DIALOGS" -> {
                // The request code again goes into the parameter named returnCode, next to the
                // required user id.
                HosEldDialogsResponse(returnCode = requestCode, userId = hosResponse.requireStringExtra("HOS_USER_ID"))
            }
            "com.solnonia.intent.action.HOS_GET_SHIPPING_MANIFEST" -> {
                // driverId is a required Long. Document numbers and commodities come from separate
                // String[] extras and are read independently; nothing checks that their lengths
                // match.
                GetShipmentInfoResponse(
                    returnCode = requestCode,
                    userId = hosResponse.requireStringExtra("HOS_USER_ID"),
                    driverId = hosResponse.requireLongExtra("HOS_EXTRA_SM_DRIVER_ID"),
                    shipperName =
                        hosResponse.requireStringExtra(
                            "HOS_EXTRA_SM_SHIPPER_NAME",
                        ),
                    documentNumbers =
                        hosResponse.requireStringListExtra(
                            "HOS_EXTRA_SM_DOCUMENT_NUMBERS",
                        ),
                    commodities =
                        hosResponse.requireStringListExtra(
                            "HOS_EXTRA_SM_COMMODITY",
                        ),
                )
            }
            "com.solnonia.intent.action.HOS_CHANGE_SHIPPING_MANIFEST" -> {
                // Only the request code and the required user id are carried.
                ChangeShipmentResponse(requestCode, userId = hosResponse.requireStringExtra("HOS_USER_ID"))
            }
            "com.solnonia.intent.action.HOS_SHIPPING_DOC_DIALOG" -> {
                // Reads the same shipper, document and commodity keys as HOS_GET_SHIPPING_MANIFEST
                // but takes no driver id.
                HosShippingDocsDialogResponse(
                    returnCode = requestCode,
                    userId = hosResponse.requireStringExtra("HOS_USER_ID"),
                    shipperName =
                        hosResponse.requireStringExtra(
                            "HOS_EXTRA_SM_SHIPPER_NAME",
                        ),
                    documentNumbers =
                        hosResponse.requireStringListExtra(
                            "HOS_EXTRA_SM_DOCUMENT_NUMBERS",
                        ),
                    commodities =
                        hosResponse.requireStringListExtra(
                            "HOS_EXTRA_SM_COMMODITY",
                        ),
                )
            }
            "com.solnonia.intent.action.HOS_CHANGE_DISTANCE_UNITS" -> {
                // The unit name is read from HOS_DISTANCE_UNITS, a key without the EXTRA part, and
                // converted by OdometerUnits.valueOf.
                HosChangeDistanceUnitsResponse(
                    requestCode,
                    userId = hosResponse.requireStringExtra("HOS_USER_ID"),
                    distanceUnit =
                        OdometerUnits.valueOf(
                            hosResponse.requireStringExtra("HOS_DISTANCE_UNITS"),
                        ),
                )
            }
            "com.solnonia.intent.action.HOS_SET_LOCKSCREEN_DISABLED" -> {
                // Carries the request code and the required user id only.
                DisableLockScreenResponse(requestCode, userId = hosResponse.requireStringExtra("HOS_USER_ID"))
            }
            "com.solnonia.intent.action.HOS_OP_ZONE_AND_CYCLE_DIALOG" -> {
                // The cycle dialog also carries only the request code and the user id.
                HosChangeCycleDialogResponse(requestCode, userId = hosResponse.requireStringExtra("HOS_USER_ID"))
            }
            "com.solnonia.intent.action.HOS_CHANGE_TRAILER" -> {
                // Decodes the same HOS_EXTRA_EQUIPMENTS_JSON array as the equipment list branch
                // but reads no user id.
                ChangeTrailerResponse(
                    requestCode,
                    equipments =
                        jsonFormat.decodeFromString<List<EquipmentListOptionModel>>(
                            hosResponse.requireStringExtra("HOS_EXTRA_EQUIPMENTS_JSON"),
                        ),
                )
            }
            "com.solnonia.intent.action.HOS_REMOVE_SHORT_HAUL_EXCPETION",
            "com.solnonia.intent.action.HOS_SWITCH_YARD_MOVES",
            "com.solnonia.intent.action.HOS_GENERAL_DIALOG",
            "HOS_GO_OFFDUTY",
            "com.solnonia.intent.action.HOS_CHANGE_ZONES",
            "com.solnonia.intent.action.HOS_REMOVE_MINNESOTA_EXCPETION",
            "com.solnonia.intent.action.HOS_SWITCH_INTRASTATE_RULES",
            "com.solnonia.intent.action.HOS_END_YARD_MOVES",
            "com.solnonia.intent.action.HOS_END_PERSONAL_USE",
            "com.solnonia.intent.action.HOS_PIN_AUTHENTICATION_DIALOG",
            -> DriverAlertActionResponse(requestCode)
            "com.solnonia.intent.action.HOS_SWITCH_DRIVER" -> {
                // No extras are read for a driver switch; only the request code is kept.
                SwitchDriverResponse(
                    requestCode,
                )
            }
            "com.solnonia.intent.action.HOS_PENDING_HISTORY_CHANGES_DIALOG" -> {
                // Here HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS is read as a required Int. The
                // subscription path decodes the same key as a JSON PendingRequest, so the sender
                // must use the matching type for each action.
                PendingEditDialogResponse(
                    requestCode,
                    userId = hosResponse.requireStringExtra("HOS_USER_ID"),
                    driverEditsPrimaryDriver =
                        hosResponse.requireIntExtra("HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS"),
                )
            }
            "com.solnonia.intent.action.HOS_MALFUNCTION_AND_DIAGNOSTICS_CHECK" -> {
                // The JSON text is required. If it is absent, the call throws before any decoding.
                val malfunctionAndDiagnosticsJson: String =
                    hosResponse.requireStringExtra(
                        "HOS_EXTRA_MALFUNCTIONS_AND_DIAGNOSTICS_JSON",
                    )

                // The decoded model is not passed on whole; four of its fields are copied out
                // below.
                val malfunctionDiagnosticsModel =
                    jsonFormat.decodeFromString<MalfunctionAndDiagnosticsQueryDataModel>(
                        malfunctionAndDiagnosticsJson,
                    )

                // Arguments are positional: request code, user id, unread diagnostic flag,
                // malfunction flag, diagnostics, malfunctions. If the constructor swaps two
                // parameters of the same type, these values would land in the wrong fields with no
                // error.
                MalfunctionDiagCheckResponse(
                    requestCode,
                    hosResponse.requireStringExtra("HOS_USER_ID"),
                    malfunctionDiagnosticsModel.hasUnreadDataDiagnostic,
                    malfunctionDiagnosticsModel.hasMalfunctions,
                    malfunctionDiagnosticsModel.diagnostics,
                    malfunctionDiagnosticsModel.malfunctions,
                )
            }
            "com.solnonia.intent.action.HOS_UNCERTIFIED_LOGS_DIALOG" -> {
                // The uncertified logs dialog carries only the request code and the user id.
                HosUncertifiedLogsDialogResponse(
                    requestCode,
                    userId = hosResponse.requireStringExtra("HOS_USER_ID"),
                )
            }
            "com.solnonia.intent.action.HOS_MANUAL_VBUS_CONNECTION_DIALOG" -> {
                // Reads nothing beyond the request code.
                HosManualVbusConnectionResponse(
                    requestCode,
                )
            }
            "com.solnonia.intent.action.HOS_ADD_REMARK_DIALOG" -> {
                // The remark dialog carries the request code and the required user id.
                HosAddRemarkDialogResponse(requestCode, userId = hosResponse.requireStringExtra("HOS_USER_ID"))
            }
            "com.solnonia.intent.action.HOS_SSO_JWT_TOKEN" -> {
                // The flag defaults to false, so a reply without HOS_EXTRA_IS_USER_ID_FOUND is
                // reported as not found.
                JwtTokenSSOResponse(
                    requestCode,
                    isUserIDFound =
                        hosResponse.getBooleanExtra(
                            "HOS_EXTRA_IS_USER_ID_FOUND",
                            false,
                        ),
                )
            }

            else -> return null
        }
    // The else branch has already returned null, so res always holds a built model here.
    return Response.Success(res)
}

/**
 * Builds a model for a pushed update, or gives null for a null Intent or an unknown action. It
 * reads neither RESULT_CODE nor REQUEST_CODE, matches the full action with nothing trimmed, and
 * returns the model without a Response wrapper. Exceptions from the helpers, valueOf or decoding
 * reach the caller.
 */
fun getSubscriptionResponse(hosSubscriptionResponse: Intent?): ResponseModel? {
    // A null Intent returns before any Json instance is built or anything is logged.
    if (hosSubscriptionResponse == null) return null

    // This Json instance is configured by hosSubscriptionFormat, not the format used for replies.
    // It is used by the pending history, UI update and alerts branches.
    val jsonFormat = Json { hosSubscriptionFormat() }

    // Logging runs before the action is matched, so unknown actions are logged too before null is
    // returned.
    Timber.i("PROCESSING THE INTENT: ${hosSubscriptionResponse.action}")
    Timber.i("Extras: ${hosSubscriptionResponse.extras}")

    // The action must equal a label exactly. A null action or one with any added suffix falls to
    // else and gives null.
    return when (hosSubscriptionResponse.action) {
        "com.solnonia.intent.action.HOS_LOGOUT_DETAILS" -> {
            // isPrimary defaults to true when absent, so a sender has to send false explicitly for
            // a non-primary driver. The app type is required and converted through
            // AppType.valueOf.
            DriverLogoutDetails(
                -1,
                userName =
                    hosSubscriptionResponse.requireStringExtra(
                        "HOS_EXTRA_LD_USERNAME",
                    ),
                isPrimary =
                    hosSubscriptionResponse.getBooleanExtra(
                        "HOS_EXTRA_LD_IS_PRIMARY",
                        true,
                    ),
                appType =
                    AppType.valueOf(hosSubscriptionResponse.requireStringExtra("HOS_APP_TYPE")),
            )
        }

        "com.solnonia.intent.action.HOS_LOGIN_DETAILS" -> {
            // Uses the same three keys as the logout branch above, with the same true default for
            // isPrimary.
            DriverLoginDetails(
                -1,
                userName =
                    hosSubscriptionResponse.requireStringExtra(
                        "HOS_EXTRA_LD_USERNAME",
                    ),
                isPrimary =
                    hosSubscriptionResponse.getBooleanExtra(
                        "HOS_EXTRA_LD_IS_PRIMARY",
                        true,
                    ),
                appType =
                    AppType.valueOf(hosSubscriptionResponse.requireStringExtra("HOS_APP_TYPE")),
            )
        }

        "com.solnonia.intent.action.HOS_VEHICLE_STARTED_MOVING" -> {
            // All four values are required. Each time string and its millis value are read
            // separately and never checked against each other.
            VehicleMoving(
                -1,
                dutyBeginTime =
                    hosSubscriptionResponse.requireStringExtra(
                        "HOS_DUTY_BEGIN",
                    ),
                dutyBeginTimeMillis =
                    hosSubscriptionResponse.requireLongExtra(
                        "HOS_DUTY_BEGIN_MILLIS",
                    ),
                nextInvalidHosViolationTime =
                    hosSubscriptionResponse.requireStringExtra(
                        "NEXT_VIOLATION_TIME",
                    ),
                nextInvalidHosViolationTimeMillis =
                    hosSubscriptionResponse.requireLongExtra(
                        "NEXT_VIOLATION_TIME_MILLIS",
                    ),
            )
        }

        "com.solnonia.intent.action.HOS_DRIVER_STATUS_UPDATE" -> {
            // The exception type list is required as an ArrayList<String>, though it may be empty.
            val drivingExceptionTypeList =
                hosSubscriptionResponse.requireStringArrayListExtra(
                    "HOS_EXTRA_DRIVING_EXCEPTION_TYPE",
                )
            // Mirrors the status update built in the reply path, field for field and key for key.
            // A field made optional or required in one place has to change in the other too.
            DriverStatusUpdate(
                -1,
                userName =
                    hosSubscriptionResponse.requireStringExtra(
                        "HOS_EXTRA_DS_USERNAME",
                    ),
                eventType =
                    hosSubscriptionResponse.requireStringExtra(
                        "HOS_EXTRA_DS_EVENT_TYPE",
                    ),
                eventSubType =
                    hosSubscriptionResponse.getStringExtra("HOS_EXTRA_DS_EVENT_SUBTYPE"),
                eventTime =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DS_EVENT_TIME"),
                eventTimeMilli =
                    hosSubscriptionResponse.requireLongExtra("HOS_EXTRA_DS_EVENT_TIME_MILLIS"),
                drivingExceptionType =
                    drivingExceptionTypeList.map { exceptionType ->
                        DrivingExceptionType.valueOf(exceptionType)
                    },
                currentCycle =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DS_CURRENT_CYCLE"),
                availableCycle =
                    hosSubscriptionResponse.getStringExtra("HOS_EXTRA_DS_AVAILABLE_CYCLE"),
                availableCycleMills =
                    hosSubscriptionResponse.getLongExtra("HOS_EXTRA_DS_AVAILABLE_CYCLE_MILLIS", 0),
                availableDrive =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE"),
                availableDriveMills =
                    hosSubscriptionResponse.requireLongExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS"),
                availableShift =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT"),
                availableShiftMills =
                    hosSubscriptionResponse.requireLongExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT_MILLIS"),
                cycleLimit =
                    hosSubscriptionResponse.getStringExtra("HOS_EXTRA_DS_CYCLE_LIMIT"),
                cycleLimitMills =
                    hosSubscriptionResponse.getLongExtra("HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS", 0),
                driveLimit =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DS_DRIVE_LIMIT"),
                driveLimitMills =
                    hosSubscriptionResponse.requireLongExtra("HOS_EXTRA_DS_DRIVE_LIMIT_MILLIS"),
                shiftLimit =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DS_SHIFT_LIMIT"),
                shiftLimitMills =
                    hosSubscriptionResponse.requireLongExtra("HOS_EXTRA_DS_SHIFT_LIMIT_MILLIS"),
                availDriveUntilBreak =
                    hosSubscriptionResponse.getStringExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK"),
                availDriveUntilBreakMills =
                    hosSubscriptionResponse.getLongExtra(
                        "HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK_MILLIS",
                        0,
                    ),
                breakLimit = hosSubscriptionResponse.getStringExtra("HOS_EXTRA_DS_BREAK_LIMIT"),
                breakLimitMills =
                    hosSubscriptionResponse.getLongExtra(
                        "HOS_EXTRA_DS_BREAK_LIMIT_MILLIS",
                        0,
                    ),
                gainTimeWhen =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN"),
                gainTimeWhenMills =
                    hosSubscriptionResponse.requireLongExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN_MILLIS"),
                gainTimeHowMuch =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH"),
                gainTimeHowMuchMills =
                    hosSubscriptionResponse.requireLongExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH_MILLIS"),
            )
        }
        "com.solnonia.intent.action.HOS_DRIVER_WARNING_UPDATE" -> {
            // The user name is required and read before the lists, so a missing name fails first.
            val userName =
                hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DW_USER_NAME")

            val ruleTypeList =
                hosSubscriptionResponse.requireStringArrayListExtra(
                    "HOS_EXTRA_DW_DRIVING_RULE_TYPE",
                )
            val timestampList =
                hosSubscriptionResponse.requireStringArrayListExtra(
                    "HOS_EXTRA_DW_TIMESTAMP",
                )
            val timestampMillisList =
                hosSubscriptionResponse.requireLongArrayExtra(
                    "HOS_EXTRA_DW_TIMESTAMP_MILLIS",
                )
            val titleList =
                hosSubscriptionResponse.requireStringArrayListExtra(
                    "HOS_EXTRA_DW_TITLE",
                )
            val messageList =
                hosSubscriptionResponse.requireStringArrayListExtra(
                    "HOS_EXTRA_DW_MESSAGE",
                )

            // Warnings are collected here and copied to a read-only list when the model is built.
            val warningUpdates: MutableList<WarningUpdate> = mutableListOf()
            // The rule type list sets the count. The timestamp, millis, title and message lists
            // need at least that many entries. With three rule types and two titles, the third
            // step throws IndexOutOfBoundsException.
            for (i in ruleTypeList.indices) {
                val warningUpdate =
                    WarningUpdate(
                        ruleType = ruleTypeList[i],
                        timestamp = timestampList[i],
                        timestampMillis = timestampMillisList[i],
                        title = titleList[i],
                        message = messageList[i],
                    )
                warningUpdates.add(warningUpdate)
            }
            // The warnings go to the model as a copy made by toList, with -1 in the first slot.
            DriverWarningUpdate(-1, userName = userName, warnings = warningUpdates.toList())
        }
        "com.solnonia.intent.action.HOS_DRIVER_VIOLATION_UPDATE" -> {
            // Reads the same DV keys and list types as the reply-path violation branch.
            val ruleTypeList =
                hosSubscriptionResponse.requireStringArrayListExtra(
                    "HOS_EXTRA_DV_DRIVING_RULE_TYPE",
                )
            val iconLabelList =
                hosSubscriptionResponse.requireStringArrayListExtra("HOS_EXTRA_DV_ICON_LABEL")
            val messageList =
                hosSubscriptionResponse.requireStringArrayListExtra("HOS_EXTRA_DV_MESSAGE")
            val timestampList =
                hosSubscriptionResponse.requireStringArrayListExtra("HOS_EXTRA_DV_TIMESTAMP")
            val timestampMillisList =
                hosSubscriptionResponse.requireLongArrayExtra("HOS_EXTRA_DV_TIMESTAMP_MILLIS")
            val titleList =
                hosSubscriptionResponse.requireStringArrayListExtra("HOS_EXTRA_DV_TITLE")
            val clocksList =
                hosSubscriptionResponse.requireStringArrayListExtra("HOS_EXTRA_DV_CLOCK")
            val codesList =
                hosSubscriptionResponse.requireIntegerArrayListExtra(
                    "HOS_EXTRA_DV_CODES",
                )

            val violationUpdates: MutableList<ViolationUpdate> = mutableListOf()
            // Same bounds as the other violation loop: every list must be at least as long as the
            // rule type list. Entries beyond that length are ignored.
            for (i in ruleTypeList.indices) {
                val violationUpdate =
                    ViolationUpdate(
                        ruleType = ruleTypeList[i],
                        code = codesList[i],
                        clock = DriverClock.valueOf(clocksList[i]),
                        iconLabel = iconLabelList[i],
                        message = messageList[i],
                        timestamp = timestampList[i],
                        timestampMillis = timestampMillisList[i],
                        title = titleList[i],
                    )
                violationUpdates.add(violationUpdate)
            }
            // Unlike the reply path, the user name here is read only after all violations are
            // built.
            ViolationUpdateMessage(
                -1,
                userName =
                    hosSubscriptionResponse.requireStringExtra(
                        "HOS_EXTRA_DV_USER_NAME",
                    ),
                violations = violationUpdates.toList(),
            )
        }
        "com.solnonia.intent.action.HOS_ELD_MALFUNCTION_UPDATE" -> {
            // isMalfunction defaults to false, so an absent flag reads as not a malfunction.
            // eventTimeMillis defaults to 0, while the eventTime string next to it is required.
            MalfDiagUpdate(
                -1,
                userId = hosSubscriptionResponse.requireStringExtra("HOS_USER_ID"),
                isMalfunction =
                    hosSubscriptionResponse.getBooleanExtra(
                        "HOS_EXTRA_EM_IS_MALFUNCTION",
                        false,
                    ),
                eventCode =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_EM_EVENT_CODE"),
                eventDescription =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_EM_EVENT_DESCRIPTION"),
                eventTime =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_EM_EVENT_TIME"),
                eventTimeMillis =
                    hosSubscriptionResponse.getLongExtra("HOS_EXTRA_EM_EVENT_TIME_MILLIS", 0),
                eventType =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_EM_EVENT_TYPE"),
            )
        }
        "com.solnonia.intent.action.HOS_DRIVER_HISTORY_UPDATE" -> {
            // The subtype is read from the DS-prefixed key, which the status branches treat as
            // optional; here it is required. Odometer and distance since last GPS fall back to
            // 0.0, and both millis values fall back to 0, so absent readings look like zero.
            HosDriverHistoryChanged(
                -1,
                userName =
                    hosSubscriptionResponse.requireStringExtra(
                        "HOS_EXTRA_DH_USERNAME",
                    ),
                eventTime =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DH_EVENT_TIME"),
                eventTimeMillis =
                    hosSubscriptionResponse.getLongExtra(
                        "HOS_EXTRA_DH_EVENT_TIME_MILLIS",
                        0,
                    ),
                eventType =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DH_EVENT_TYPE"),
                eventSubType =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DS_EVENT_SUBTYPE"),
                odometer =
                    hosSubscriptionResponse.getDoubleExtra(
                        "HOS_EXTRA_DH_ODOMETER_KM",
                        0.0,
                    ),
                vin = hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DH_VIN"),
                engineHours =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DH_ENGINE_HOURS"),
                engineHourMillis =
                    hosSubscriptionResponse.getLongExtra(
                        "HOS_EXTRA_DH_ENGINE_HOURS_MILLIS",
                        0,
                    ),
                distanceSinceLastValidCoord =
                    hosSubscriptionResponse.getDoubleExtra(
                        "HOS_EXTRA_DH_DISTANCE_LAST_GPS_KM",
                        0.0,
                    ),
                notes = hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DH_NOTES"),
            )
        }
        "com.solnonia.intent.action.HOS_PENDING_HISTORY_UPDATES" -> {
            // HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS is decoded here as one JSON PendingRequest object,
            // while the reply path reads it as an Int. The buttons come from a JSON array, and the
            // title and message are required.
            HosPendingEditsUpdatesResponse(
                -1,
                pendingRequest =
                    jsonFormat.decodeFromString<PendingRequest>(
                        hosSubscriptionResponse.requireStringExtra(
                            "HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS",
                        ),
                    ),
                buttons =
                    jsonFormat.decodeFromString<List<HosButton>>(
                        hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DA_HOS_BUTTONS"),
                    ),
                notificationTitle =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DA_TITLE"),
                notificationMessage =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DA_MESSAGE"),
            )
        }
        "com.solnonia.intent.action.HOS_DRIVER_AIR_MILE_UPDATE" -> {
            // Every numeric field is a required Double, so Double.MAX_VALUE counts as absent. The
            // same HOS_EXTRA_DRIVING_EXCEPTION_TYPE key holds a single name here but a string list
            // in the status branches.
            DriverAirMileUpdate(
                -1,
                userId = hosSubscriptionResponse.requireStringExtra("HOS_USER_ID"),
                distanceMiles =
                    hosSubscriptionResponse.requireDoubleExtra("HOS_EXTRA_DISTANCE_MILES"),
                distanceKm =
                    hosSubscriptionResponse.requireDoubleExtra("HOS_EXTRA_DISTANCE_KM"),
                originLatitude =
                    hosSubscriptionResponse.requireDoubleExtra(
                        "HOS_EXTRA_EXCEPTION_LATITUDE_START",
                    ),
                originLongitude =
                    hosSubscriptionResponse.requireDoubleExtra(
                        "HOS_EXTRA_EXCEPTION_LONGITUDE_START",
                    ),
                drivingExceptionType =
                    DrivingExceptionType.valueOf(
                        hosSubscriptionResponse.requireStringExtra(
                            "HOS_EXTRA_DRIVING_EXCEPTION_TYPE",
                        ),
                    ),
                airMileLimitMiles =
                    hosSubscriptionResponse.requireDoubleExtra(
                        "HOS_EXTRA_AIR_MILE_LIMIT_MILES",
                    ),
            )
        }
        "com.solnonia.intent.action.LOGS_CERTIFIED" -> {
            // The log date arrives twice, as a Long in millis and as a string, and both are
            // required, as are both forms of the certification time.
            HosLogsCertifiedResponse(
                -1,
                userId = hosSubscriptionResponse.requireStringExtra("HOS_USER_ID"),
                date = hosSubscriptionResponse.requireLongExtra("HOS_EXTRA_LOG_DATE_MILLIS"),
                dateString =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_LOG_DATE"),
                dateCertifiedAutomatic =
                    hosSubscriptionResponse.requireStringExtra(
                        "HOS_EXTRA_LOG_CERT_TIME",
                    ),
                dateCertifiedAutomaticMillis =
                    hosSubscriptionResponse.requireLongExtra(
                        "HOS_EXTRA_LOG_CERT_TIME_MILLIS",
                    ),
            )
        }
        "com.solnonia.intent.action.HOS_DRIVER_UI_UPDATE" -> {
            // The dialog action is decoded from a JSON object with the subscription Json format.
            DriverUiUpdate(
                -1,
                action =
                    jsonFormat.decodeFromString<HosDialogAction>(
                        hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DA_ACTION"),
                    ),
                userId = hosSubscriptionResponse.requireStringExtra("HOS_USER_ID"),
            )
        }
        "com.solnonia.intent.action.HOS_DRIVER_ALERTS_UPDATE" -> {
            // Buttons and action are decoded from separate JSON extras. Priority is converted by
            // name through Priority.valueOf. replyAvailable is read from
            // HOS_EXTRA_DA_REQUIRE_INPUT and defaults to false.
            DriverAlertsUpdate(
                -1,
                buttons =
                    jsonFormat.decodeFromString<List<HosButton>>(
                        hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DA_HOS_BUTTONS"),
                    ),
                action =
                    jsonFormat.decodeFromString<HosDialogAction>(
                        hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DA_ACTION"),
                    ),
                userId = hosSubscriptionResponse.requireStringExtra("HOS_USER_ID"),
                notificationTitle =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DA_TITLE"),
                notificationBody =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_DA_MESSAGE"),
                priority =
                    Priority.valueOf(
                        hosSubscriptionResponse.requireStringExtra(
                            "HOS_EXTRA_DA_PRIORITY",
                        ),
                    ),
                replyAvailable =
                    hosSubscriptionResponse.getBooleanExtra(
                        "HOS_EXTRA_DA_REQUIRE_INPUT",
                        false,
                    ),
            )
        }
        "com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED_RESULT" -> {
            // Same model and conversion as the HOS_VBUS_CONNECTION_CHANGED reply branch, with -1
            // in place of a request code.
            VbusConnectionStatusUpdate(
                -1,
                vBusConnectionStatus =
                    VbusConnectionStatus.valueOf(
                        hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_VC_STATUS"),
                    ),
            )
        }
        "com.solnonia.intent.action.HOS_SWITCH_DRIVER_DETAILS" -> {
            // Co-driver names come from a String[] extra. An empty array gives an empty list,
            // while an absent one throws from the !! in requireStringListExtra.
            HosSwitchDriverDetails(
                -1,
                primaryDriverUserName =
                    hosSubscriptionResponse.requireStringExtra(
                        "HOS_EXTRA_SD_PRIMARY_DRIVER_USERNAME",
                    ),
                coDriversUserName =
                    hosSubscriptionResponse.requireStringListExtra(
                        "HOS_EXTRA_SD_CO_DRIVERS_USERNAME",
                    ),
            )
        }
        "com.solnonia.intent.action.HOS_VBUS_DATA_UPDATE" -> {
            // All numeric readings are required Doubles; engine hours is a Double here but a
            // string in the history update. The moving and ignition flags default to false when
            // absent.
            VbusDataResponse(
                -1,
                vehicleName =
                    hosSubscriptionResponse.requireStringExtra("HOS_EXTRA_VD_VEHICLE_NAME"),
                engineHours =
                    hosSubscriptionResponse.requireDoubleExtra(
                        "HOS_EXTRA_VD_ENGINE_HOURS",
                    ),
                engineRpm =
                    hosSubscriptionResponse.requireDoubleExtra("HOS_EXTRA_VD_ENGINE_RPM"),
                isMoving =
                    hosSubscriptionResponse.getBooleanExtra(
                        "HOS_EXTRA_VD_IS_MOVING",
                        false,
                    ),
                isIgnitionOn =
                    hosSubscriptionResponse.getBooleanExtra(
                        "HOS_EXTRA_VD_IS_IGNITION_ON",
                        false,
                    ),
                odometer =
                    hosSubscriptionResponse.requireDoubleExtra(
                        "HOS_EXTRA_VD_ODOMETER_KM",
                    ),
                speedInKph =
                    hosSubscriptionResponse.requireDoubleExtra("HOS_EXTRA_VD_SPEED_KPH"),
                latitude =
                    hosSubscriptionResponse.requireDoubleExtra("HOS_EXTRA_VD_LATITUDE"),
                longitude =
                    hosSubscriptionResponse.requireDoubleExtra("HOS_EXTRA_VD_LONGITUDE"),
            )
        }

        else -> null
    }
}

/**
 * Helper functions begins
 */
private fun Intent.requireIntExtra(key: String): Int {
    // Int.MAX_VALUE serves as the absence marker. For an extra of 42, getIntExtra returns 42 and
    // it is passed through. With no extra, it returns 2147483647 and the call throws. A sender
    // that really sends 2147483647 is also rejected. Under Bundle rules, a value stored with
    // another type also yields the default and so counts as absent.
    val value = this.getIntExtra(key, Int.MAX_VALUE)
    return if (value != Int.MAX_VALUE) value else throw NullPointerException("No value provided for non-nullable Int extra")
}

/**
 * Same marker scheme with Long.MAX_VALUE. A value of 9223372036854775807 throws exactly as a
 * missing key does, and every other Long, including 0 and negatives, is returned.
 */
private fun Intent.requireLongExtra(key: String): Long {
    val value =
        this.getLongExtra(
            key,
            Long.MAX_VALUE,
        )
    return if (value != Long.MAX_VALUE) value else throw NullPointerException("No value provided for non-nullable Long extra")
}

/**
 * The check is exact equality with Double.MAX_VALUE. Any other value passes, including 0.0,
 * infinities and NaN, since NaN never compares equal to the marker.
 */
private fun Intent.requireDoubleExtra(key: String): Double {
    val value =
        this.getDoubleExtra(
            key,
            Double.MAX_VALUE,
        )
    return if (value != Double.MAX_VALUE) value else throw NullPointerException("No value provided for non-nullable Double extra")
}

/**
 * getStringExtra gives null when the key is absent or, under Bundle rules, holds another type, and
 * both cases throw here.
 */
private fun Intent.requireStringExtra(key: String): String {
    val value = this.getStringExtra(key)
    return value ?: throw NullPointerException("No value provided for non-nullable String extra")
}

/**
 * Reads a String[] extra. An ArrayList<String> under the same key does not satisfy it, and a
 * missing one throws a NullPointerException with no message from the !!.
 */
private fun Intent.requireStringListExtra(key: String): List<String> = this.getStringArrayExtra(key)!!.toList()

/**
 * Reads an ArrayList<String> extra, the counterpart of the String[] helper above. Callers must
 * pick the helper that matches how the sender stored the key.
 */
private fun Intent.requireStringArrayListExtra(key: String): List<String> = this.getStringArrayListExtra(key)!!.toList()

/**
 * Reads an ArrayList<Integer> extra. The !! throws when it is absent, and toList gives the caller
 * its own copy.
 */
private fun Intent.requireIntegerArrayListExtra(key: String): List<Int> = this.getIntegerArrayListExtra(key)!!.toList()

private fun Intent.requireLongArrayExtra(key: String): List<Long> {
    // The first read only tests presence and type. A missing key, or one stored as a long[] array
    // instead of an ArrayList, makes the safe cast yield null and throws. The element type is not
    // checked at runtime, so the Long part of the cast is unverified.
    this.getSerializableExtra(key) as? ArrayList<Long> ?: throw NullPointerException("No value provided for non-nullable Long Array extra")
    // The extra is read a second time for the actual value and copied with toList, so the model
    // does not share the Bundle's ArrayList.
    return (
        this.getSerializableExtra(key)
            as ArrayList<Long>
    ).toList()
}

// -----------------------------------------// End of helper functions -------------------------------------------------------------
