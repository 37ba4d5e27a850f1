/*
 * Classifies event types with two kinds of test: == against a single object for one kind of event,
 * and is against a sealed group for a whole family. A group test also covers every member added to
 * that group later. The type-number tests look at the ELD type alone: CanCycle1 (type 9) passes
 * isCCMTAType but not isFMCSAType, and Remark (type 0) passes neither.
 */
package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.model.*

/*
 * Predicates on event types, as properties (type.isDriving). The same tests as functions
 * (type.isDriving(), isDriving(type)) are in REventTypeFunctions.kt.
 */

val REventType.isDriving: Boolean get() = this == Driving
/**
 * Only the OffDuty object; WaitingAtSite shares its ELD code but fails this test.
 */
val REventType.isOffDuty: Boolean get() = this == OffDuty
/**
 * Yard moves fail this test; isOnDutyType also counts them.
 */
val REventType.isOnDuty: Boolean get() = this == OnDuty
val REventType.isSleeper: Boolean get() = this == Sleeper
val REventType.isWaitingAtSite: Boolean get() = this == WaitingAtSite
/**
 * AgriculturalOperations is not a DutyStatus subclass, so isDutyStatus is false for it while
 * isDutyStatusType is true.
 */
val REventType.isAgriculturalOperations: Boolean get() = this == AgriculturalOperations
val REventType.isExcludeDriveTime: Boolean get() = this == ExcludeDriveTime
val REventType.isStateOfEmergency: Boolean get() = this == StateOfEmergency
/**
 * Off duty, and the driving or work that counts as off duty (personal conveyance, agricultural
 * operations, excluded drive time, state of emergency).
 */
val REventType.isOffDutyType: Boolean get() = this == OffDuty || isPersonalConveyance || isAgriculturalOperations || isExcludeDriveTime || isStateOfEmergency

/**
 * On duty, and yard moves, which count as on duty.
 */
val REventType.isOnDutyType: Boolean get() = this == OnDuty || isYardMoves
/**
 * One of the five duty statuses (ELD event type 1).
 */
val REventType.isDutyStatus: Boolean get() = this is DutyStatus

/**
 * An event that takes part in the duty-status sequence: a duty status, personal conveyance or yard
 * moves (not their clears), or exempt driving or work that counts as off duty.
 */
val REventType.isDutyStatusType: Boolean get() = this is DutyStatus || isPersonalConveyance || isYardMoves || isAgriculturalOperations || isExcludeDriveTime || isStateOfEmergency

/**
 * Both Inter and InterRP.
 */
val REventType.isInterType: Boolean get() = this is Intermediate
/**
 * True for the clears too (ClearPC, ClearPU, ClearYM), because they belong to the PC and YM
 * groups; isDutyStatusType leaves the clears out.
 */
val REventType.isPcOrYmType: Boolean get() = this is PC || this is YM
/**
 * PersonalUse, the older spelling, counts the same as PersonalConveyance.
 */
val REventType.isPersonalConveyance: Boolean get() = this == PersonalConveyance || this == PersonalUse
val REventType.isClearPC: Boolean get() = this == ClearPC || this == ClearPU
val REventType.isYardMoves: Boolean get() = this == YardMoves
val REventType.isClearYM: Boolean get() = this == ClearYM
val REventType.isCertificationType: Boolean get() = this == Certify
/**
 * True for both Login and Logout; the code tells them apart.
 */
val REventType.isLoginOrLogout: Boolean get() = this is EldLoginLogout
val REventType.isPowerType: Boolean get() = this is Power
val REventType.isMalfunction: Boolean get() = this is Malfunction
val REventType.isMalfunctionClear: Boolean get() = this is MalfunctionClear
val REventType.isDiagnostic: Boolean get() = this is Diagnostic
val REventType.isDiagnosticClear: Boolean get() = this is DiagnosticClear
/**
 * Includes CanOffDutyDeferNone, so every deferral event passes, the no-deferral one included.
 */
val REventType.isCanOffDutyDeferType: Boolean get() = this is Deferral
val REventType.isCanOffDutyDeferNone: Boolean get() = this == CanOffDutyDeferNone
val REventType.isCanOffDutyDeferDay1: Boolean get() = this == CanOffDutyDeferDay1
val REventType.isCanOffDutyDeferDay2: Boolean get() = this == CanOffDutyDeferDay2
val REventType.isCanCycleType: Boolean get() = this is CanCycle
val REventType.isCanCycle1: Boolean get() = this == CanCycle1
val REventType.isCanCycle2: Boolean get() = this == CanCycle2
val REventType.isCanAdlHoursType: Boolean get() = this is CanAdlHours
/**
 * All four zones pass, USA and Mexico included, since ROperatingZone holds them all.
 */
val REventType.isOperatingZoneType: Boolean get() = this is ROperatingZone
val REventType.isCanSouthZone: Boolean get() = this == CanSouthZone
val REventType.isCanNorthZone: Boolean get() = this == CanNorthZone
val REventType.isUSAZone: Boolean get() = this == USAZone
val REventType.isMexZone: Boolean get() = this == MexZone
val REventType.isCycleChanged: Boolean get() = this == CycleChanged
/**
 * A remark written by the driver.
 */
val REventType.isRemark: Boolean get() = this == Remark

val REventType.isStartOfDayOdoRemark: Boolean get() = this == StartOfDayOdo
/**
 * Only the begin event; AsphaltEndBreak fails it.
 */
val REventType.isAsphaltBeginBreak: Boolean get() = this == AsphaltBeginBreak
val REventType.isHazMatBeginBreak: Boolean get() = this == HazMatBeginBreak
/**
 * An event of the USA ELD event types 1 to 7.
 */
val REventType.isFMCSAType: Boolean get() = type in 1..7

/**
 * An event of the Canadian ELD event types 1 to 11.
 */
val REventType.isCCMTAType: Boolean get() = type in 1..11

/**
 * Events whose stored remark text has a known English form that can be shown translated.
 */
val REventType.isParsableString: Boolean get() = this in parsableStringTypes


/**
 * Membership is a set lookup on the singleton objects, and any type not listed, Remark for one,
 * gives false. AgriculturalOperations and StateOfEmergency, two duty-status-sequence types, sit
 * here among the Internal notes.
 */
private val parsableStringTypes: Set<REventType> = setOf(
    AddedException, AgriculturalOperations, AssumeRoleAsActiveDriver, BorderCrossing, CoDriverAdded,
    CoDriverRemoved, CycleChanged, DiagMissing, DiagSync, DvirCompleted, EldAuthentication,
    EldUnAuthentication, Login, Logout, OffRoad, OnRoad, PreTripDvirNotPerformed,
    RemoveRoleAsActiveDriver, RemovedException, StartOfDayOdo, StartTimeOfDay, StateOfEmergency,
    SwitchTrailer, SwitchUnlistedTrailer, SwitchVehicle, TollRoadBegin, TollRoadEnd, VbusConnected,
    VbusDisconnected
)
