/*
 * Maps hours-of-service event types to Android string resource IDs for labels and descriptions,
 * and rewrites English remark text into localized strings through a Context. It also sorts event
 * types into groups and gives substitute statuses and compatibility names. The private getDesc
 * table feeds getLabel and the no-argument getDescription. The Context-taking getDescription picks
 * between that resource, the caller's text and getSpecialTranslation. Every function is a
 * stateless extension, so calls can happen in any order and from any thread that may use the
 * Context.
 */
@file:JvmName("EventTypeExtensionsKt")

package com.solnonia.hos.util

import android.content.Context

import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isLoginOrLogout
import com.solnonia.hosrules.extensions.isParsableString
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.extensions.isYardMoves
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.AsphaltBeginBreak
import com.solnonia.hosrules.model.AsphaltEndBreak
import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.CanAdlHours
import com.solnonia.hosrules.model.CanAdlHoursOption1
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.CanCycle
import com.solnonia.hosrules.model.CanCycle1
import com.solnonia.hosrules.model.CanCycle2
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.model.CanOffDutyDeferDay2
import com.solnonia.hosrules.model.CanOffDutyDeferNone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.CanadianExemptionDeclared
import com.solnonia.hosrules.model.CargoSecurement
import com.solnonia.hosrules.model.CarrierInformationChanged
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.CoDriverAdded
import com.solnonia.hosrules.model.CoDriverRemoved
import com.solnonia.hosrules.model.CycleChanged
import com.solnonia.hosrules.model.DataTransferMonitoring
import com.solnonia.hosrules.model.Deferral
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagMissingClear
import com.solnonia.hosrules.model.DiagOther
import com.solnonia.hosrules.model.DiagOtherClear
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.DiagPowerClear
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.DiagSyncClear
import com.solnonia.hosrules.model.DiagTransfer
import com.solnonia.hosrules.model.DiagTransferClear
import com.solnonia.hosrules.model.DiagUnidentified
import com.solnonia.hosrules.model.DiagUnidentifiedClear
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.DvirCompleted
import com.solnonia.hosrules.model.EldAuthentication
import com.solnonia.hosrules.model.EldIdentifier
import com.solnonia.hosrules.model.EldLoginLogout
import com.solnonia.hosrules.model.EldUnAuthentication
import com.solnonia.hosrules.model.ErodsFileTransfer
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.GpsNoFix
import com.solnonia.hosrules.model.HOSExemptBegin
import com.solnonia.hosrules.model.HOSExemptEnd
import com.solnonia.hosrules.model.HazMatBeginBreak
import com.solnonia.hosrules.model.HazMatEndBreak
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.InterRP
import com.solnonia.hosrules.model.Intermediate
import com.solnonia.hosrules.model.Internal
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.Logout
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.MalOther
import com.solnonia.hosrules.model.MalOtherClear
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.MalPosClear
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.model.MalPowerClear
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.model.MalRecordClear
import com.solnonia.hosrules.model.MalSync
import com.solnonia.hosrules.model.MalSyncClear
import com.solnonia.hosrules.model.MalTime
import com.solnonia.hosrules.model.MalTimeClear
import com.solnonia.hosrules.model.MalTransfer
import com.solnonia.hosrules.model.MalTransferClear
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OffRoad
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.OnRoad
import com.solnonia.hosrules.model.OperatingZoneChanged
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.PaperLogMode
import com.solnonia.hosrules.model.PassengerSeatMovingVehicleBegin
import com.solnonia.hosrules.model.PassengerSeatMovingVehicleEnd
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOffRP
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.ShippingDocChanged
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.SleeperBerthPairingDisabled
import com.solnonia.hosrules.model.SleeperBerthPairingEnabled
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.StartTimeOfDay
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.model.SwitchTrailer
import com.solnonia.hosrules.model.SwitchUnlistedTrailer
import com.solnonia.hosrules.model.SwitchVehicle
import com.solnonia.hosrules.model.SyncEngine
import com.solnonia.hosrules.model.TabletNotCharging
import com.solnonia.hosrules.model.TollRoadBegin
import com.solnonia.hosrules.model.TollRoadEnd
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.UnconfirmedDataTransfer
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusConnectedRemark
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.VbusDisconnectedRemark
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.YM
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.vtlib.R
import com.solnonia.vtlib.compliance_tests.DataRecordingComplianceTest_b
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent

/**
 * Returns a Pair of string resource IDs, label first and description second, which callers must
 * resolve with Context.getString. The `is` checks run top to bottom and only the first match
 * counts, so moving a branch above another can change the result for any type that matches both.
 * Types not listed fall to else and get the empty_string ID for both parts. Some entries reuse the
 * label ID as the description, and each Vbus event shares one branch with its remark counterpart.
 */
private fun REventType.getDesc () = when (this) {
    is OffDuty -> R.string.OffDuty_label to R.string.empty_string
    is Sleeper -> R.string.Sleeper_label to R.string.empty_string
    is Driving -> R.string.Driving_label to R.string.empty_string
    is OnDuty -> R.string.OnDuty_label to R.string.empty_string
    is WaitingAtSite -> R.string.WaitingAtSite_label to R.string.empty_string
    is Inter -> R.string.Inter_label to R.string.Inter_desc
    is InterRP -> R.string.InterRP_label to R.string.InterRP_desc
    is PersonalConveyance -> R.string.PersonalConveyance_label to R.string.empty_string
    is ClearPC -> R.string.ClearPC_label to R.string.ClearPC_desc
    is YardMoves -> R.string.YardMoves_label to R.string.scd_yard_moves_label
    is ClearYM -> R.string.ClearYM_label to R.string.ClearYM_desc
    is Certify -> R.string.Certify_label to R.string.Certify_label
    is Login -> R.string.Eld_Login_label to R.string.empty_string
    is Logout -> R.string.Eld_Logout_label to R.string.empty_string
    is PowerOn -> R.string.PowerOn_label to R.string.PowerOn_desc
    is PowerOnRP -> R.string.PowerOnRP_label to R.string.PowerOnRP_desc
    is PowerOff -> R.string.PowerOff_label to R.string.PowerOff_desc
    is PowerOffRP -> R.string.PowerOffRP_label to R.string.PowerOffRP_desc
    is MalPower -> R.string.MalPower_label to R.string.MalPower_desc
    is MalSync -> R.string.MalSync_label to R.string.MalSync_desc
    is MalTime -> R.string.MalTime_label to R.string.MalTime_desc
    is MalPos -> R.string.MalPos_label to R.string.MalPos_desc
    is MalRecord -> R.string.MalRecord_label to R.string.MalRecord_desc
    is MalTransfer -> R.string.MalTransfer_label to R.string.MalTransfer_desc
    is MalOther -> R.string.MalOther_label to R.string.MalOther_desc
    is MalPowerClear -> R.string.MalPowerClear_label to R.string.MalPowerClear_desc
    is MalSyncClear -> R.string.MalSyncClear_label to R.string.MalSyncClear_desc
    is MalTimeClear -> R.string.MalTimeClear_label to R.string.MalTimeClear_desc
    is MalPosClear -> R.string.MalPosClear_label to R.string.MalPosClear_desc
    is MalRecordClear -> R.string.MalRecordClear_label to R.string.MalRecordClear_desc
    is MalTransferClear -> R.string.MalTransferClear_label to R.string.MalTransferClear_desc
    is MalOtherClear -> R.string.MalOtherClear_label to R.string.MalOtherClear_desc
    is DiagPower -> R.string.DiagPower_label to R.string.DiagPower_desc
    is DiagSync -> R.string.DiagSync_label to R.string.DiagSync_desc
    is DiagMissing -> R.string.DiagMissing_label to R.string.DiagMissing_desc
    is DiagTransfer -> R.string.DiagTransfer_label to R.string.DiagTransfer_desc
    is DiagUnidentified -> R.string.DiagUnidentified_label to R.string.DiagUnidentified_desc
    is DiagOther -> R.string.DiagOther_label to R.string.DiagOther_desc
    is DiagPowerClear -> R.string.DiagPowerClear_label to R.string.DiagPowerClear_desc
    is DiagSyncClear -> R.string.DiagSyncClear_label to R.string.DiagSyncClear_desc
    is DiagMissingClear -> R.string.DiagMissingClear_label to R.string.DiagMissingClear_desc
    is DiagTransferClear -> R.string.DiagTransferClear_label to R.string.DiagTransferClear_desc
    is DiagUnidentifiedClear -> R.string.DiagUnidentifiedClear_label to R.string.DiagUnidentifiedClear_desc
    is DiagOtherClear -> R.string.DiagOtherClear_label to R.string.DiagOtherClear_label
    is GpsNoFix -> R.string.GpsNoFix_label to R.string.GpsNoFix_desc
    is TabletNotCharging -> R.string.TabletNotCharging_label to R.string.TabletNotCharging_desc
    is SyncEngine -> R.string.SyncEngine_label to R.string.SyncEngine_desc
    is DataTransferMonitoring -> R.string.DTMonitoring_label to R.string.DTMonitoring_desc
    is UnconfirmedDataTransfer -> R.string.UnconfirmedDataTransfer_label to R.string.UnconfirmedDataTransfer_desc
    is CanOffDutyDeferNone-> R.string.CanOffDutyDeferNone_label to R.string.CanOffDutyDeferNone
    is CanOffDutyDeferDay1 -> R.string.CanOffDutyDeferDay1_label to R.string.CanOffDutyDeferDay1
    is CanOffDutyDeferDay2 -> R.string.CanOffDutyDeferDay2_label to R.string.CanOffDutyDeferDay2
    is CanCycle1 -> R.string.Cycle1 to R.string.CanCycle1
    is CanCycle2 -> R.string.Cycle2 to R.string.CanCycle2
    is CanSouthZone -> R.string.CanS to R.string.CanSouthZone
    is CanNorthZone -> R.string.CanN to R.string.CanNorthZone
    is USAZone -> R.string.USA to R.string.usa
    is MexZone -> R.string.Mex to R.string.mex
    is CanAdlHoursOption1 -> R.string.CanAdlHoursOption1_label to R.string.CanAdlHoursOption1_desc
    is CanAdlHoursOption2 -> R.string.CanAdlHoursOption2_label to R.string.CanAdlHoursOption2_desc
    is AgriculturalOperations -> R.string.AgriculturalOperations_label to R.string.AgriculturalOperations_desc
    is ExcludeDriveTime -> R.string.ExcludeDriveTime_label to R.string.ExcludeDriveTime_desc
    is StateOfEmergency -> R.string.StateOfEmergency_label to R.string.StateOfEmergency_desc
    is Remark -> R.string.Remark_label to R.string.empty_string
    is AddedException -> R.string.Exception_label to R.string.added_exception_note
    is RemovedException -> R.string.Removed_Exception_label to R.string.removed_exception_note
    is AsphaltBeginBreak -> R.string.Asphalt_Break to R.string.beginning_asphalt_remark_note
    is AsphaltEndBreak -> R.string.Asphalt_End_Break to R.string.ending_asphalt_remark_note
    is AssumeRoleAsActiveDriver -> R.string.assuming_rol_active_driver to R.string.assuming_rol_active_desc
    is RemoveRoleAsActiveDriver -> R.string.removing_rol_active_driver to R.string.removing_rol_active_desc
    is BorderCrossing -> R.string.Border_Crossing_label to R.string.bordercrossing_remark_note
    is CanadianExemptionDeclared -> R.string.CanadianExemptionDeclared_label to R.string.CanadianExemptionDeclared_desc
    is CargoSecurement -> R.string.Cargo_label to R.string.cargo_securement_remark_note
    is CarrierInformationChanged -> R.string.Carrier_Changed_label to R.string.carrier_info_change_remark_note
    is CycleChanged -> R.string.CycleChanged_label to R.string.CycleChanged_desc
    is CoDriverAdded -> R.string.CoDriverAdded_label to R.string.empty_string
    is CoDriverRemoved -> R.string.CoDriverRemoved_label to R.string.empty_string
    is DvirCompleted -> R.string.Dvir_Complete_label to R.string.dvir_completion_note
    is EldAuthentication -> R.string.eld_authenticate_note to R.string.empty_string
    is EldUnAuthentication -> R.string.eld_unauthenticate_note to R.string.empty_string
    is EldIdentifier -> R.string.eld_identifier to R.string.empty_string
    is ErodsFileTransfer -> R.string.ErodsFileTransfer_label to R.string.ErodsFileTransfer_desc
    is HazMatBeginBreak -> R.string.HazMat_Break_label to R.string.beginning_hazmat_remark_note
    is HazMatEndBreak -> R.string.HazMat_End_Break_label to R.string.ending_hazmat_remark_note
    is HOSExemptBegin -> R.string.HOSExemptBegin_label to R.string.HOSExemptBegin_desc
    is HOSExemptEnd -> R.string.HOSExemptEnd_label to R.string.HOSExemptEnd_desc
    is OffRoad -> R.string.OffRoad_label to R.string.off_road_remark_note
    is OnRoad -> R.string.OnRoad_label to R.string.on_road_remark_note
    is OperatingZoneChanged -> R.string.OperatingZoneChanged_label to R.string.OperatingZoneChanged_desc
    is PaperLogMode -> R.string.PaperLogMode_label to R.string.PaperLogMode_desc
    is PassengerSeatMovingVehicleBegin -> R.string.PassengerSeatMovingVehicleBegin_label to  R.string.PassengerSeatMovingVehicleBegin_desc
    is PassengerSeatMovingVehicleEnd -> R.string.PassengerSeatMovingVehicleEnd_label to  R.string.PassengerSeatMovingVehicleEnd_desc
    is PreTripDvirNotPerformed -> R.string.PreTrip_Missing_label to R.string.pre_trip_dvir_not_perf_remark_note
    is CycleChanged -> R.string.Ruleset_Changed_label to R.string.country_ruleset_changed_remark_note
    is ShippingDocChanged -> R.string.Shipping_Docs_Changed_label to R.string.empty_string
    is SleeperBerthPairingEnabled -> R.string.SleeperBerthPairingEnabled_label to R.string.SleeperBerthPairingEnabled_label
    is SleeperBerthPairingDisabled -> R.string.SleeperBerthPairingDisabled_label to R.string.SleeperBerthPairingDisabled_label
    is StartOfDayOdo -> R.string.Remark_label to R.string.start_of_day_odometer_remark_note
    is StartTimeOfDay -> R.string.StartTimeOfDay_label to R.string.StartTimeOfDay_label
    is SwitchVehicle -> R.string.Vehicle_label to R.string.switch_equipment_note_format
    is SwitchTrailer -> R.string.Trailer_label to R.string.st_switch_trailer_note
    is SwitchUnlistedTrailer -> R.string.Unlisted_Trailer_label to R.string.empty_string
    is TollRoadBegin -> R.string.Toll_Road_label to R.string.start_toll_road_remark_note
    is TollRoadEnd -> R.string.Toll_Road_End_label to R.string.end_toll_road_remark_note
    is VbusConnected, is VbusConnectedRemark -> R.string.Remark_label to R.string.vbus_connected_remark_note
    is VbusDisconnected, is VbusDisconnectedRemark -> R.string.Remark_label to R.string.vbus_disconnected_message

    else -> R.string.empty_string to R.string.empty_string
}

/**
 * Gives a resource ID, not text; an unlisted type yields the empty_string ID rather than failing.
 */
fun REventType.getLabel() = getDesc().first
/**
 * Resource ID only; the Context overload below falls back to this when the caller passes no usable
 * text.
 */
fun REventType.getDescription() = getDesc().second
/**
 * Returns strName unchanged, unlike getCompatStrName, which swaps the names of the two Vbus
 * events.
 */
fun REventType.getName() = strName

// Rewrites known English remark text into its localized form.
fun REventType.getSpecialTranslation(context: Context, remarkString: String): String {
    // Subject-less when: conditions are tried in order and the first true one wins, and types are
    // matched by equality with their objects. Depending on the branch, a remark with no expected
    // phrase comes back unchanged, as an empty string or fully replaced by a fixed resource.
    // Callers must therefore handle an empty result. For example, AssumeRoleAsActiveDriver with a
    // remark lacking its phrase returns "".
    return when {
        // Only the English phrase is swapped and any text around it is kept; a remark without the
        // phrase returns "", not the original.
        this == AssumeRoleAsActiveDriver -> {
            val activeDriver = "Assuming Role as Active Driver"
            val assumingRolActiveDriver = context.getString(R.string.assuming_role_active_driver)
            if (remarkString.contains(activeDriver))
                remarkString.replace(activeDriver, assumingRolActiveDriver)
            else ""
        }

        // Same pattern as the branch above: localize the phrase in place, or return "" when it is
        // absent.
        this == RemoveRoleAsActiveDriver -> {
            val removedActiveDriver = "Removed as Active Driver"
            val removedActiveDriverReplace = context.getString(R.string.removed_active_driver)
            if (remarkString.contains(removedActiveDriver))
                remarkString.replace(removedActiveDriver, removedActiveDriverReplace)
            else ""
        }

        // Splits "Crossed into X from Y" into two format arguments, " X" (leading space kept) and
        // "Y". substringAfter returns the whole string when its delimiter is missing. So a remark
        // without "Crossed into" passes its text before " from " as the first argument, and one
        // without " from " passes the whole remark as the second.
        this == BorderCrossing -> {
            context.getString(R.string.bordercrossing_remark_note)
                .format(remarkString.substringAfter("Crossed into").substringBefore(" from "),
                    remarkString.substringAfter(" from ")
            )
        }

        // The ruleset guard is needed because CycleChanged has a second branch further down;
        // remarks containing " ruleset" skip this one and reach the later branch. "Cycle changed
        // from A to B" gives " A" and "B" as arguments.
        this == CycleChanged && !remarkString.contains(" ruleset") -> {
          context.getString(R.string.cycle_changed_remark_note)
                .format(remarkString.substringAfter("Cycle changed from").substringBefore(" to "),
                    remarkString.substringAfter(" to ")
            )
        }

        // Only remarks starting with "Engine Sync Diagnostic" are rewritten. The number between "
        // within " and " seconds)" is parsed as an Int, so "... within 5 seconds)" formats the
        // note with 5. Any failure to parse that number leaves the remark as it was.
        this == DiagSync -> {
            if (remarkString.startsWith("Engine Sync Diagnostic")) {
                remarkString.substringAfter(" within ").substringBefore(" seconds)").toIntOrNull()?.let {
                    context.getString(R.string.engine_sync_diagnostic_note).format(it)
                } ?: remarkString
            } else
                remarkString
        }

        this == DiagMissing -> {
            // Takes the list after "Missing: ", splits it on ", " and maps each item by exact,
            // case-sensitive match on the enum constant names. "Missing: Odometer, Vin" becomes
            // the localized odometer and VIN labels joined by ", ". An unknown item becomes "" but
            // keeps its slot, so "Location, Foo" ends in a trailing ", ".
            val missing = remarkString.substringAfter("Missing: ").split(", ").joinToString(", ") {
                when (it) {
                    DataRecordingComplianceTest_b.MissingDataElements.DateTime.name -> context.getString(R.string.ri_date_and_time)
                    DataRecordingComplianceTest_b.MissingDataElements.EngineHours.name -> context.getString(R.string.eld_engine_hours)
                    DataRecordingComplianceTest_b.MissingDataElements.Location.name -> context.getString(R.string.dl_location)
                    DataRecordingComplianceTest_b.MissingDataElements.Odometer.name -> context.getString(R.string.dl_odometer)
                    DataRecordingComplianceTest_b.MissingDataElements.UserName.name -> context.getString(R.string.username)
                    DataRecordingComplianceTest_b.MissingDataElements.Vin.name -> context.getString(R.string.st_vin)
                    else -> ""
                }
            }
           // The joined list fills the note's single placeholder; an empty list still produces the
           // note text.
           context.getString(R.string.diagnostic_missing_data_note).format(missing)
        }

        // Formats with everything after "Completion of", leading space included; without that
        // phrase the whole remark is used.
        this == DvirCompleted -> {
            val completionOfDvir = "Completion of"
             context.getString(R.string.completion_of_dvir_remark_note).format(remarkString.substringAfter(completionOfDvir))
        }

        // The lowercase "Co-driver Added: " check runs before "Co-Driver(s): ", so a remark
        // containing both uses the logged-in note. The plain authentication note only applies when
        // neither co-driver form matches. Anything else returns "".
        this == EldAuthentication -> {
            when {
                remarkString.contains("Co-driver Added: ") -> {
                    val coDriver = "Co-driver Added: "
                    context.getString(R.string.eld_auth_co_drivers_logged_in_remark_note)
                        .format(remarkString.substringAfter(coDriver))
                }

                remarkString.contains("Co-Driver(s): ") -> {
                    val coDriver = "Co-Driver(s): "
                     context.getString(R.string.eld_auth_co_drivers_remark_note)
                        .format(remarkString.substringAfter(coDriver))
                }

                // Matched by the note text that EldAuthenticationRemarkEvent defines for its
                // DRIVER_AUTHENTICATE action, so the English wording is kept in one place.
                remarkString.contains(EldAuthenticationRemarkEvent.ActionType.DRIVER_AUTHENTICATE.note) -> {
                    context.getString(R.string.eld_authenticate_note)
                }

                else -> ""
            }
        }

        // Checks the co-driver form first, then the DRIVER_UNAUTHENTICATE note; any other remark
        // returns "".
        this == EldUnAuthentication -> {
            when {
                remarkString.contains("Co-driver Removed: ") -> {
                    val coDriver = "Co-driver Removed: "
                    context.getString(R.string.eld_auth_co_drivers_logged_out_remark_note)
                        .format(remarkString.substringAfter(coDriver))
                }

                remarkString.contains(EldAuthenticationRemarkEvent.ActionType.DRIVER_UNAUTHENTICATE.note) -> {
                    context.getString(R.string.eld_unauthenticate_note)
                }

                else -> ""
            }
        }

        // The text after the English prefix fills the note; when the prefix is missing the whole
        // remark is used.
        this == PreTripDvirNotPerformed -> {
            val codriverNotAddedText = "Pre-trip DVIR not performed for "
             context.getString(R.string.pre_trip_dvir_not_perf_remark_note)
               .format(remarkString.substringAfter(codriverNotAddedText))
        }

        // Reached only by CycleChanged remarks that contain " ruleset", because the earlier branch
        // takes the rest. "Changed to X ruleset" formats the note with " X".
        this == CycleChanged -> {
            val cycleChanged = "Changed to"
            val ruleSet = " ruleset"
             context.getString(R.string.country_ruleset_changed_remark_note)
                 .format(remarkString.substringAfter(cycleChanged).substringBefore(ruleSet))
        }

        // Formats with the text after "Start of day odometer:", leading space included; the whole
        // remark is used if that label is missing.
        this == StartOfDayOdo -> {
            val startOfDayOdometer = "Start of day odometer:"
            context.getString(R.string.start_of_day_odometer_remark_note).format(remarkString.substringAfter(startOfDayOdometer))
        }

        // Tries the spaced phrase first and then the joined "StartTimeOfDay" spelling, replacing
        // whichever is found and keeping the text after it. If neither appears the result is "".
        this == StartTimeOfDay -> {
            val startTimeOfDay = "Start Time Of Day changed to:"
            val startTimeOfDayReplace = context.getString(R.string.start_time_of_day_changed)
            if(remarkString.contains(startTimeOfDay))
                 remarkString.replace(startTimeOfDay, startTimeOfDayReplace)
            else {
                val startTimeOfDayName = "StartTimeOfDay changed to:"
                if(remarkString.contains(startTimeOfDayName))
                    remarkString.replace(startTimeOfDayName, startTimeOfDayReplace)
                else
                    ""
            }
        }

        // The first two branches translate English attach/detach remarks. The last two detect text
        // that is already localized by removing "%s" from the format string and looking for what
        // remains. Such text comes back unchanged instead of being formatted twice. That check
        // only strips the literal "%s" form of the placeholder.
        this == SwitchTrailer -> {
            when {
                remarkString.contains("Attached Trailer(s) ") -> {
                    val attachedTrailer = "Attached Trailer(s) "
                    context.getString(R.string.st_attached_trailer_note)
                        .format(remarkString.substringAfter(attachedTrailer))
                }

                remarkString.contains("Detached Trailer(s) ") -> {
                    val dettachedTrailer = "Detached Trailer(s) "
                    context.getString(R.string.st_detached_trailer_note)
                        .format(remarkString.substringAfter(dettachedTrailer))
                }

                remarkString.contains(context.getString(R.string.st_attached_trailer_note).replace("%s", "")) -> {
                    remarkString
                }

                remarkString.contains(context.getString(R.string.st_detached_trailer_note).replace("%s", "")) -> {
                    remarkString
                }

                else -> ""
            }
        }

        // Same logic as SwitchTrailer, applied to unlisted trailers; a change to one branch likely
        // needs the same change here.
        this == SwitchUnlistedTrailer -> {
            when {
                remarkString.contains("Attached Trailer(s) ") -> {
                    val attachedTrailer = "Attached Trailer(s) "
                    context.getString(R.string.st_attached_trailer_note)
                        .format(remarkString.substringAfter(attachedTrailer))
                }

                remarkString.contains("Detached Trailer(s) ") -> {
                    val dettachedTrailer = "Detached Trailer(s) "
                    context.getString(R.string.st_detached_trailer_note)
                        .format(remarkString.substringAfter(dettachedTrailer))
                }

                remarkString.contains(context.getString(R.string.st_attached_trailer_note).replace("%s", "")) -> {
                    remarkString
                }

                remarkString.contains(context.getString(R.string.st_detached_trailer_note).replace("%s", "")) -> {
                    remarkString
                }

                else -> ""
            }
        }

        // "Switched vehicle A to B" formats with "A" and "B"; the second argument is taken after
        // the first " to ", so a vehicle name containing " to " splits early.
        this == SwitchVehicle -> {
            val switchedVehicle = "Switched vehicle "
            val replaceTo = " to "
            context.getString(R.string.st_switch_vehicle_note).format(remarkString.substringAfter(switchedVehicle).substringBefore(replaceTo),
                remarkString.substringAfter(replaceTo)
            )
        }

        // Login and logout ignore the remark text and always return their fixed localized note.
        this == Login -> {
            context.getString(R.string.eld_login_remark_note)
        }

        this == Logout -> {
            context.getString(R.string.eld_logout_remark_note)
        }

        // The remark text is ignored here and in the next branch; only VbusConnected and
        // VbusDisconnected are compared, not their remark variants.
        this == VbusConnected -> {
            context.getString(R.string.vbus_connected_remark_note)
        }

        this == VbusDisconnected -> {
            context.getString(R.string.vbus_disconnected_remark_note)
        }

        // The three types share one template filled with everything after the first "Added", so
        // "Added X" gives " X". A remark without "Added" passes whole.
        this == AddedException || this == AgriculturalOperations || this == StateOfEmergency -> {
            val added = "Added"
            context.getString(R.string.added_exception_note)
                .format(remarkString.substringAfter(added))
        }

        // Everything after the first "Removed" fills the template, leading space included.
        this == RemovedException -> {
            val removed = "Removed"
            context.getString(R.string.removed_exception_note)
                .format(remarkString.substringAfter(removed))
        }

        // The toll-road and road-status branches that follow return fixed notes and ignore the
        // remark.
        this == TollRoadBegin -> {
            context.getString(R.string.start_toll_road_remark_note)
        }

        this == TollRoadEnd -> {
            context.getString(R.string.end_toll_road_remark_note)
        }

        this == OffRoad -> {
            context.getString(R.string.off_road_remark_note)
        }

        this == OnRoad -> {
            context.getString(R.string.on_road_remark_note)
        }

        // Uses startsWith, not contains, and tests "Co-Driver(s): " before "Co-driver Added: ".
        // Unlike EldAuthentication, an unmatched remark comes back unchanged rather than as "".
        this == CoDriverAdded -> {
            when {
                remarkString.startsWith("Co-Driver(s): ") -> {
                    val coDriver = "Co-Driver(s): "
                    context.getString(R.string.eld_auth_co_drivers_remark_note)
                        .format(remarkString.substringAfter(coDriver))
                }

                remarkString.startsWith("Co-driver Added: ") -> {
                    val coDriverAdded = "Co-driver Added: "
                    context.getString(R.string.eld_auth_co_drivers_logged_in_remark_note)
                        .format(remarkString.substringAfter(coDriverAdded))
                }

                else -> {
                    remarkString
                }
            }
        }

        // Formats without checking for the prefix, so a remark without "Co-driver Removed: " is
        // inserted whole.
        this == CoDriverRemoved -> {
            val coDriver = "Co-driver Removed: "
            context.getString(R.string.eld_auth_co_drivers_logged_out_remark_note)
                .format(remarkString.substringAfter(coDriver))
        }

        // Applies to any type not handled above, but only when the whole remark equals the phrase
        // exactly, so the replace swaps the entire string.
        remarkString == "Automatic Transition" -> {
            remarkString.replace("Automatic Transition", context.getString(R.string.automatic_transition_remark_note))
        }

        else -> { remarkString }
    }
}

/**
 * Parsable types with non-null text go through getSpecialTranslation, even when that text is
 * blank, and may come back as "". For other types, null or blank text falls back to the resource
 * description resolved through the Context. Non-blank text is returned as given. For example, a
 * non-parsable type with "  " gives the resource text, while a parsable type with "" gives
 * getSpecialTranslation's result.
 */
fun REventType.getDescription(context: Context, itemName: String? = null): String? {
    return if (isParsableString() && itemName != null) {
        getSpecialTranslation(context, itemName)
    } else if (itemName.isNullOrBlank()) {
        context.getString(getDescription())
    } else {
        itemName
    }
}

/**
 * True for certification, intermediate, power and login/logout types as judged by the hosrules
 * checks, for the two ELD authentication remarks and for every MalDiag subtype.
 */
fun REventType.isAnnotateEditOnly() =
    isCertificationType() ||
            isInterType() ||
            isPowerType() ||
            isLoginOrLogout() ||
            this is EldAuthentication ||
            this is EldUnAuthentication ||
            this is MalDiag

/**
 * Uses `is` against group types, so every subtype of any listed group counts as an ELD event;
 * types outside these groups return false.
 */
fun REventType.isEldEventType() =
    this is DutyStatus ||
            this is Intermediate ||
            this is PC ||
            this is YM ||
            this is Certify ||
            this is EldLoginLogout ||
            this is Power ||
            this is MalDiag ||
            this is Deferral ||
            this is CanCycle ||
            this is ROperatingZone ||
            this is CanAdlHours

/**
 * Plain function form of the check; the property below delegates to it so both always agree.
 */
fun REventType.isInternalRemark() = this is Internal

/**
 * Both the property getter and the function would otherwise compile to the same JVM method name
 * isInternalRemark, so the getter is renamed for Java callers.
 */
@get:JvmName("isInternalRemarkProperty")
val REventType.isInternalRemark: Boolean
    get() = isInternalRemark()

/**
 * Personal conveyance, agricultural operations, state of emergency and exclude-drive-time map to
 * OffDuty, and yard moves to OnDuty. The off-duty group is tested first, so it wins for any type
 * matching both. All other types come back as themselves.
 */
fun REventType.adjustForSpecialEvents(): REventType {
    return if (isPersonalConveyance() || isAgriculturalOperations() || isStateOfEmergency() || isExcludeDriveTime()) {
        OffDuty
    } else if (isYardMoves()) {
        OnDuty
    } else {
        this
    }
}

/**
 * Equality checks, so only these two objects count as DVIR types.
 */
fun REventType.isDvirType() =
    this == DvirCompleted ||
            this == PreTripDvirNotPerformed

/**
 * Every type except the two Vbus events returns the same value as getName.
 */
fun REventType.getCompatStrName(): String {
    // VbusConnected and VbusDisconnected are reported under their remark str names.
    return when(this) {
        VbusConnected -> VbusConnectedRemark.strName
        VbusDisconnected -> VbusDisconnectedRemark.strName
        else -> strName
    }
}

/**
 * Only the Canadian zones and Mexico have their own names; USAZone and any other zone fall to
 * "USA".
 */
fun ROperatingZone.getCompatStrName(): String {
    return when(this) {
        CanSouthZone -> "CanadaSouth"
        CanNorthZone-> "CanadaNorth"
        MexZone -> "Mexico"
        else -> "USA"
    }
}
