/*
 * Models every event kind as a singleton object under a sealed hierarchy, so events are compared
 * by identity and grouped by is checks on the intermediate sealed classes. The (type, code) pair
 * is not unique: OffDuty, WaitingAtSite and the three exempt types all carry 1 and 1, PersonalUse
 * and ClearPU repeat the personal conveyance pairs, and both CanAdlHours options carry 11 and 1.
 * Only strName tells every kind apart.
 */
package com.solnonia.hosrules.model

/**
 * The kind of a driver-history event. [strName] is the code stored for the event; [type] and
 * [code] are the ELD event type and event code written to the output files (FMCSA types 1-7,
 * Canadian types 8-11). Events that are no ELD record (remarks and other notes) carry type 0.
 */
sealed class REventType(val strName: String, val type: Int, val code: Int) {
    /**
     * String templates and logs print strName; for example, "$OffDuty" gives OffDuty.
     */
    override fun toString(): String = strName
}

/** ELD type 1: a change in duty status; codes 1 off duty, 2 sleeper berth, 3 driving, 4 on duty. */
sealed class DutyStatus(strName: String, code: Int) : REventType(strName, 1, code)

/**
 * Codes 1 to 4 are the ELD event codes, so changing them changes what is written to the output
 * files.
 */
object OffDuty : DutyStatus("OffDuty", 1)
object Sleeper : DutyStatus("Sleeper", 2)
object Driving : DutyStatus("Driving", 3)
object OnDuty : DutyStatus("OnDuty", 4)

/** Oil-field waiting time, recorded as off duty. */
object WaitingAtSite : DutyStatus("WaitingAtSite", 1)

/**
 * Exempt driving or work that takes part in the duty-status sequence but counts as off duty; it is
 * recorded as off duty.
 */
object AgriculturalOperations : REventType("AgriculturalOperations", 1, 1)
/**
 * Not a DutyStatus subclass, so is DutyStatus is false for these three even though they are
 * recorded as off duty; isDutyStatusType names them one by one.
 */
object ExcludeDriveTime : REventType("ExcludeDriveTime", 1, 1)
object StateOfEmergency : REventType("StateOfEmergency", 1, 1)

/** ELD type 2: an intermediate log; code 1 conventional, 2 reduced location precision. */
sealed class Intermediate(strName: String, code: Int) : REventType(strName, 2, code)

/**
 * Both intermediate objects belong to the Intermediate group, which isInterType tests.
 */
object Inter : Intermediate("Inter", 1)
object InterRP : Intermediate("InterRP", 2)

/** ELD type 3, personal conveyance: code 1 while in use, 0 when cleared. */
sealed class PC(strName: String, code: Int) : REventType(strName, 3, code)

object PersonalConveyance : PC("PersonalConveyance", 1)
/**
 * Code 0 marks a clear; isPcOrYmType still counts it, since it belongs to PC.
 */
object ClearPC : PC("ClearPC", 0)

/** Older spellings of the personal conveyance codes; read back as [PersonalConveyance] and [ClearPC]. */
object PersonalUse : PC("PersonalUse", 1)
/**
 * ClearPU shares type 3, code 0 with ClearPC and ClearYM; isClearPC accepts both spellings.
 */
object ClearPU : PC("ClearPU", 0)

/** ELD type 3, yard moves: code 2 while in use, 0 when cleared. */
sealed class YM(strName: String, code: Int) : REventType(strName, 3, code)

/**
 * Code 2 tells yard moves apart from personal conveyance (code 1) within ELD type 3.
 */
object YardMoves : YM("YardMoves", 2)
object ClearYM : YM("ClearYM", 0)

/** ELD type 4: a certification of records; the code is capped at 9 certifications. */
object Certify : REventType("Certify", 4, 9)

/** ELD type 5: code 1 login, 2 logout. */
sealed class EldLoginLogout(strName: String, code: Int) : REventType(strName, 5, code)

/**
 * Login and Logout are the only members of EldLoginLogout.
 */
object Login : EldLoginLogout("Login", 1)
object Logout : EldLoginLogout("Logout", 2)

/**
 * ELD type 6: code 1 power-up, 2 power-up with reduced location precision, 3 shut-down, 4 shut-down
 * with reduced location precision.
 */
sealed class Power(strName: String, code: Int) : REventType(strName, 6, code)

/**
 * The RP variants differ only in code; isPowerType accepts all four.
 */
object PowerOn : Power("PowerOn", 1)
object PowerOnRP : Power("PowerOnRP", 2)
object PowerOff : Power("PowerOff", 3)
object PowerOffRP : Power("PowerOffRP", 4)

/**
 * ELD type 7: code 1 malfunction logged, 2 malfunction cleared, 3 diagnostic logged, 4 diagnostic
 * cleared. [malDiagCode] is the malfunction (letter) or data diagnostic (digit) code.
 */
sealed class MalDiag(strName: String, code: Int, val malDiagCode: Char) : REventType(strName, 7, code)

/**
 * Each group fixes its ELD code, so a member chooses only its name and malDiagCode.
 */
sealed class Malfunction(strName: String, malDiagCode: Char) : MalDiag(strName, 1, malDiagCode)
sealed class MalfunctionClear(strName: String, malDiagCode: Char) : MalDiag(strName, 2, malDiagCode)
sealed class Diagnostic(strName: String, malDiagCode: Char) : MalDiag(strName, 3, malDiagCode)
sealed class DiagnosticClear(strName: String, malDiagCode: Char) : MalDiag(strName, 4, malDiagCode)

/**
 * A malfunction and its clear carry the same malDiagCode; for example, MalPower and MalPowerClear
 * both use the same letter.
 */
object MalPower : Malfunction("MalPower", 'P')
object MalSync : Malfunction("MalSync", 'E')
object MalTime : Malfunction("MalTime", 'T')
object MalPos : Malfunction("MalPos", 'L')
object MalRecord : Malfunction("MalRecord", 'R')
object MalTransfer : Malfunction("MalTransfer", 'S')
object MalOther : Malfunction("MalOther", 'O')

object MalPowerClear : MalfunctionClear("MalPowerClear", 'P')
object MalSyncClear : MalfunctionClear("MalSyncClear", 'E')
object MalTimeClear : MalfunctionClear("MalTimeClear", 'T')
object MalPosClear : MalfunctionClear("MalPosClear", 'L')
object MalRecordClear : MalfunctionClear("MalRecordClear", 'R')
object MalTransferClear : MalfunctionClear("MalTransferClear", 'S')
object MalOtherClear : MalfunctionClear("MalOtherClear", 'O')

/**
 * Diagnostics use digits and malfunctions use letters, so the two sets of malDiagCode values never
 * overlap.
 */
object DiagPower : Diagnostic("DiagPower", '1')
object DiagSync : Diagnostic("DiagSync", '2')
object DiagMissing : Diagnostic("DiagMissing", '3')
object DiagTransfer : Diagnostic("DiagTransfer", '4')
object DiagUnidentified : Diagnostic("DiagUnidentified", '5')
object DiagOther : Diagnostic("DiagOther", '6')

object DiagPowerClear : DiagnosticClear("DiagPowerClear", '1')
object DiagSyncClear : DiagnosticClear("DiagSyncClear", '2')
object DiagMissingClear : DiagnosticClear("DiagMissingClear", '3')
object DiagTransferClear : DiagnosticClear("DiagTransferClear", '4')
object DiagUnidentifiedClear : DiagnosticClear("DiagUnidentifiedClear", '5')
object DiagOtherClear : DiagnosticClear("DiagOtherClear", '6')

/** Compliance monitoring entries kept with the malfunctions; no ELD record of their own. */
object DataTransferMonitoring : REventType("DataTransferMonitoring", 0, 0)
/**
 * Direct REventType subclasses with type 0, outside Internal, so is Internal is false for them.
 */
object GpsNoFix : REventType("GpsNoFix", 0, 0)
object SyncEngine : REventType("SyncEngine", 0, 0)
object TabletNotCharging : REventType("TabletNotCharging", 0, 0)
object UnconfirmedDataTransfer : REventType("UnconfirmedDataTransfer", 0, 0)

/** Canadian type 8: off-duty time deferral; code 0 none, 1 day 1, 2 day 2. */
sealed class Deferral(strName: String, code: Int) : REventType(strName, 8, code)

/**
 * Code 0 is an explicit no-deferral event; isCanOffDutyDeferType still accepts it.
 */
object CanOffDutyDeferNone : Deferral("CanOffDutyDeferNone", 0)
object CanOffDutyDeferDay1 : Deferral("CanOffDutyDeferDay1", 1)
/**
 * Codes 0, 1 and 2 line up with the ordinals of None, Day1 and Day2 in CanOffDutyDeferDay.
 */
object CanOffDutyDeferDay2 : Deferral("CanOffDutyDeferDay2", 2)

/** Canadian type 9: a change of cycle; code 1 cycle 1 (7 days), 2 cycle 2 (14 days). */
sealed class CanCycle(strName: String, code: Int) : REventType(strName, 9, code)

/**
 * Code 1 is cycle 1 and code 2 is cycle 2; isCanCycleType accepts both.
 */
object CanCycle1 : CanCycle("CanCycle1", 1)
object CanCycle2 : CanCycle("CanCycle2", 2)

/**
 * Canadian type 10: a change of operating zone; code 1 south of latitude 60°N, 2 north of it, 3 in
 * the United States (4 is used here for Mexico).
 */
sealed class ROperatingZone(strName: String, code: Int) : REventType(strName, 10, code)

object CanSouthZone : ROperatingZone("CanSouthZone", 1)
object CanNorthZone : ROperatingZone("CanNorthZone", 2)
object USAZone : ROperatingZone("USAZone", 3)
/**
 * Mexico's code 4 follows the three zone codes; toRCountry maps each zone to its country.
 */
object MexZone : ROperatingZone("MexZone", 4)

/** Canadian type 11: additional hours not recorded. */
sealed class CanAdlHours(strName: String) : REventType(strName, 11, 1)

/**
 * Both options share type 11 and code 1, so the (type, code) pair cannot tell them apart; the
 * objects themselves can.
 */
object CanAdlHoursOption1 : CanAdlHours("CanAdlHoursOption1")
object CanAdlHoursOption2 : CanAdlHours("CanAdlHoursOption2")

/**
 * Remarks and the notes the app writes itself (border crossings, vehicle switches, ...); no ELD
 * record of their own.
 */
sealed class Internal(strName: String) : REventType(strName, 0, 0)

/**
 * Internal members carry type 0 and code 0, so isFMCSAType and isCCMTAType are false for all of
 * them.
 */
object Remark : Internal("Remark")
/**
 * RDriverHistory reads the exceptions of this event, and of RemovedException, from the note.
 */
object AddedException : Internal("AddedException")
object RemovedException : Internal("RemovedException")
object AsphaltBeginBreak : Internal("AsphaltBeginBreak")
object AsphaltEndBreak : Internal("AsphaltEndBreak")
/**
 * Role changes come as a pair of separate types, like the begin and end pairs further down.
 */
object AssumeRoleAsActiveDriver : Internal("AssumeRoleAsActiveDriver")
object RemoveRoleAsActiveDriver : Internal("RemoveRoleAsActiveDriver")
object BorderCrossing : Internal("BorderCrossing")
object CanadianExemptionDeclared : Internal("CanadianExemptionDeclared")
object CargoSecurement : Internal("CargoSecurement")
object CarrierInformationChanged : Internal("CarrierInformationChanged")
object CoDriverAdded : Internal("CoDriverAdded")
object CoDriverRemoved : Internal("CoDriverRemoved")
/**
 * CycleChanged is an Internal note, while CanCycle1 and CanCycle2 are the ELD type 9 records.
 */
object CycleChanged : Internal("CycleChanged")
object DvirCompleted : Internal("DvirCompleted")
object EldAuthentication : Internal("EldAuthentication")
object EldUnAuthentication : Internal("EldUnAuthentication")
object EldIdentifier : Internal("EldIdentifier")
object ErodsFileTransfer : Internal("ErodsFileTransfer")
object HazMatBeginBreak : Internal("HazMatBeginBreak")
object HazMatEndBreak : Internal("HazMatEndBreak")
object HOSExemptBegin : Internal("HOSExemptBegin")
object HOSExemptEnd : Internal("HOSExemptEnd")
object OffRoad : Internal("OffRoad")
object OnRoad : Internal("OnRoad")
/**
 * OperatingZoneChanged is a note; the zone itself is recorded by the ROperatingZone types.
 */
object OperatingZoneChanged : Internal("OperatingZoneChanged")
object PaperLogMode : Internal("PaperLogMode")
object PassengerSeatMovingVehicleBegin : Internal("PassengerSeatMovingVehicleBegin")
object PassengerSeatMovingVehicleEnd : Internal("PassengerSeatMovingVehicleEnd")
object PreTripDvirNotPerformed : Internal("PreTripDvirNotPerformed")
object ShippingDocChanged : Internal("ShippingDocChanged")
object SleeperBerthPairingEnabled : Internal("SleeperBerthPairingEnabled")
object SleeperBerthPairingDisabled : Internal("SleeperBerthPairingDisabled")
/**
 * StartOfDayOdo is the type isStartOfDayOdoRemark tests, and it is one of the parsable string
 * types.
 */
object StartOfDayOdo : Internal("StartOfDayOdo")
object StartTimeOfDay : Internal("StartTimeOfDay")
object SwitchVehicle : Internal("SwitchVehicle")
object SwitchTrailer : Internal("SwitchTrailer")
object SwitchUnlistedTrailer : Internal("SwitchUnlistedTrailer")
object TollRoadBegin : Internal("TollRoadBegin")
object TollRoadEnd : Internal("TollRoadEnd")
object VbusConnected : Internal("VbusConnected")
object VbusDisconnected : Internal("VbusDisconnected")
object VbusConnectedRemark : Internal("VbusConnectedRemark")
object VbusDisconnectedRemark : Internal("VbusDisconnectedRemark")
