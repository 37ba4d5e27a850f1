/*
 * Wraps each event-type property in a call form and adds nothing of its own: every function
 * returns the property of the same name, so a change to a test belongs in the property alone. The
 * receiver forms cover every property. The argument forms cover only the fourteen types listed at
 * the end.
 */
package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.model.REventType

/*
 * The predicates of REventTypeExtensions.kt as functions: type.isDriving() and isDriving(type).
 */

fun REventType.isDriving(): Boolean = isDriving
/**
 * Without parentheses the body names the property, not this function, so the call does not
 * recurse; the same holds on every line here.
 */
fun REventType.isOffDuty(): Boolean = isOffDuty
fun REventType.isOnDuty(): Boolean = isOnDuty
fun REventType.isSleeper(): Boolean = isSleeper
fun REventType.isWaitingAtSite(): Boolean = isWaitingAtSite
fun REventType.isAgriculturalOperations(): Boolean = isAgriculturalOperations
fun REventType.isExcludeDriveTime(): Boolean = isExcludeDriveTime
fun REventType.isStateOfEmergency(): Boolean = isStateOfEmergency
fun REventType.isOffDutyType(): Boolean = isOffDutyType
fun REventType.isOnDutyType(): Boolean = isOnDutyType
/**
 * isDutyStatus is narrower than isDutyStatusType: the first accepts only the DutyStatus group, the
 * second also accepts personal conveyance, yard moves and the exempt types.
 */
fun REventType.isDutyStatus(): Boolean = isDutyStatus
fun REventType.isDutyStatusType(): Boolean = isDutyStatusType
fun REventType.isInterType(): Boolean = isInterType
fun REventType.isPcOrYmType(): Boolean = isPcOrYmType
fun REventType.isPersonalConveyance(): Boolean = isPersonalConveyance
fun REventType.isClearPC(): Boolean = isClearPC
fun REventType.isYardMoves(): Boolean = isYardMoves
fun REventType.isClearYM(): Boolean = isClearYM
fun REventType.isCertificationType(): Boolean = isCertificationType
fun REventType.isLoginOrLogout(): Boolean = isLoginOrLogout
fun REventType.isPowerType(): Boolean = isPowerType
fun REventType.isMalfunction(): Boolean = isMalfunction
fun REventType.isMalfunctionClear(): Boolean = isMalfunctionClear
fun REventType.isDiagnostic(): Boolean = isDiagnostic
fun REventType.isDiagnosticClear(): Boolean = isDiagnosticClear
fun REventType.isCanOffDutyDeferType(): Boolean = isCanOffDutyDeferType
fun REventType.isCanOffDutyDeferNone(): Boolean = isCanOffDutyDeferNone
fun REventType.isCanOffDutyDeferDay1(): Boolean = isCanOffDutyDeferDay1
fun REventType.isCanOffDutyDeferDay2(): Boolean = isCanOffDutyDeferDay2
fun REventType.isCanCycleType(): Boolean = isCanCycleType
fun REventType.isCanCycle1(): Boolean = isCanCycle1
fun REventType.isCanCycle2(): Boolean = isCanCycle2
fun REventType.isCanAdlHoursType(): Boolean = isCanAdlHoursType
fun REventType.isOperatingZoneType(): Boolean = isOperatingZoneType
fun REventType.isCanSouthZone(): Boolean = isCanSouthZone
fun REventType.isCanNorthZone(): Boolean = isCanNorthZone
fun REventType.isUSAZone(): Boolean = isUSAZone
fun REventType.isMexZone(): Boolean = isMexZone
fun REventType.isCycleChanged(): Boolean = isCycleChanged
fun REventType.isRemark(): Boolean = isRemark
fun REventType.isStartOfDayOdoRemark(): Boolean = isStartOfDayOdoRemark
fun REventType.isAsphaltBeginBreak(): Boolean = isAsphaltBeginBreak
fun REventType.isHazMatBeginBreak(): Boolean = isHazMatBeginBreak
/**
 * The same test on the ELD type number: true for 1 to 7 only, so a Canadian type such as Deferral
 * (8) is false here but true for isCCMTAType.
 */
fun REventType.isFMCSAType(): Boolean = isFMCSAType
fun REventType.isCCMTAType(): Boolean = isCCMTAType
/**
 * True only for the types in the parsable set of REventTypeExtensions.kt.
 */
fun REventType.isParsableString(): Boolean = isParsableString

@JvmName("isAgriculturalOperationsOf") fun isAgriculturalOperations(type: REventType): Boolean = type.isAgriculturalOperations
@JvmName("isCertificationTypeOf") fun isCertificationType(type: REventType): Boolean = type.isCertificationType
@JvmName("isClearPCOf") fun isClearPC(type: REventType): Boolean = type.isClearPC
@JvmName("isClearYMOf") fun isClearYM(type: REventType): Boolean = type.isClearYM
/**
 * isDriving(type) and type.isDriving() give the same result; choose whichever reads better at the
 * call site.
 */
@JvmName("isDrivingOf") fun isDriving(type: REventType): Boolean = type.isDriving
@JvmName("isDutyStatusTypeOf") fun isDutyStatusType(type: REventType): Boolean = type.isDutyStatusType
@JvmName("isExcludeDriveTimeOf") fun isExcludeDriveTime(type: REventType): Boolean = type.isExcludeDriveTime
@JvmName("isInterTypeOf") fun isInterType(type: REventType): Boolean = type.isInterType
@JvmName("isOffDutyTypeOf") fun isOffDutyType(type: REventType): Boolean = type.isOffDutyType
@JvmName("isPcOrYmTypeOf") fun isPcOrYmType(type: REventType): Boolean = type.isPcOrYmType
@JvmName("isPersonalConveyanceOf") fun isPersonalConveyance(type: REventType): Boolean = type.isPersonalConveyance
@JvmName("isPowerTypeOf") fun isPowerType(type: REventType): Boolean = type.isPowerType
@JvmName("isRemarkOf") fun isRemark(type: REventType): Boolean = type.isRemark
@JvmName("isStartOfDayOdoRemarkOf") fun isStartOfDayOdoRemark(type: REventType): Boolean = type.isStartOfDayOdoRemark
