/*
 * Turns an RHosAlg's zone, cargo, cycle, co-drivers and exception set into rule flags, adding
 * country and cycle conditions to the single-exception checks. Each function reads those
 * properties and keeps no state, so call order does not matter. Several flags gate an exception by
 * zone, so one exception set can answer differently for USA and Canadian zones.
 */
package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RCycle.Alberta
import com.solnonia.hosrules.model.RCycle.BritishColumbia
import com.solnonia.hosrules.model.RCycle.Mexico
import com.solnonia.hosrules.model.RCycle.NorthDakota70hr7days
import com.solnonia.hosrules.model.RCycle.Texas70hr7days
import com.solnonia.hosrules.model.RCycle.US70hr8days
import com.solnonia.hosrules.model.RHosException.AdverseDrivingConditions
import com.solnonia.hosrules.model.RHosException.CanAdverseDrivingConditions
import com.solnonia.hosrules.model.RHosException.CanOilWellServicePermit
import com.solnonia.hosrules.model.RHosException.DrivingWindow16Hour
import com.solnonia.hosrules.model.RHosException.HiRail
import com.solnonia.hosrules.model.RHosException.OilFieldOperations
import com.solnonia.hosrules.model.RHosException.TwentyFourHourRestart
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isPassenger
import com.solnonia.hosrules.model.isProperty
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDuration

internal fun RHosAlg<*>.isAlaska(): Boolean =
    cycle == RCycle.Alaska70hr7days || cycle == RCycle.Alaska80hr8days

/**
 * Exempt when any clause holds: a Canadian zone, passenger cargo, one of the listed exceptions, or
 * a zero until30MinBreakLimit from RDriveLimits for this cargo and cycle.
 */
internal fun RHosAlg<*>.isExemptFromUsa30MinuteBreak(): Boolean =
    operatingZone.isCanada() ||
            cargo.isPassenger() ||
            _exceptions.isAgricultural() ||
            _exceptions.isEmergencyConditions() ||
            _exceptions.isOversizeLoads() ||
            _exceptions.isPetroleumNoBreak() ||
            _exceptions.isShortHaulNoBreak() ||
            _exceptions.isShortHaulOperations() ||
            _exceptions.isNotCmv() ||
            _exceptions.isStateOfEmergency() ||
            _exceptions.isTransportOfBeesOrLivestock() ||
            _exceptions.isUtilityServiceVehicle() ||
            _exceptions.isMinnesotaConstruction() ||
            RDriveLimits.getDriveLimits(cargo, cycle).until30MinBreakLimit == RDuration.ZERO

/**
 * Being an expression body, the when must cover every RCountry, so adding a country fails to
 * compile until a branch is added here; each branch reads only the exceptions belonging to that
 * country.
 */
internal fun RHosAlg<*>.isExemptFromDrivingRules() = when (operatingZone.toRCountry()) {
    RCountry.Canada -> _exceptions.isCanEmergencyConditions() || _exceptions.isCanLocalNoLog()
    RCountry.USA -> _exceptions.isDriverSalesPerson() ||
            _exceptions.isEmergencyConditions() ||
            _exceptions.isNotCmv() ||
            _exceptions.isShortHaulNoLog() ||
            _exceptions.isShortHaulReadMixed() ||
            _exceptions.isUtilityServiceVehicle() ||
            _exceptions.isMinnesotaConstruction()

    // Mexico is never exempt, whatever exceptions are set.
    RCountry.Mexico -> false
}

/**
 * Short-haul exceptions count only in a USA zone: a Canadian zone with ShortHaulNoLog gives false.
 */
internal fun RHosAlg<*>.isShortHaul(): Boolean = operatingZone.isUSA() && _exceptions.isShortHaulOperations()
fun RHosAlg<*>.is16HourDrivingWindow(): Boolean =
    operatingZone.isUSA() && cargo.isProperty() && _exceptions.contains(DrivingWindow16Hour)

/**
 * Picks the exception by zone, so a Canadian zone holding only AdverseDrivingConditions gives
 * false; USA and Mexico zones test AdverseDrivingConditions.
 */
internal fun RHosAlg<*>.isAdverseDrivingConditions(): Boolean =
    if (operatingZone.isCanada()) _exceptions.contains(CanAdverseDrivingConditions)
    else _exceptions.contains(AdverseDrivingConditions)

internal fun RHosAlg<*>.isTeamDriving() = coDrivers.isNotEmpty()
internal fun RHosAlg<*>.isCan14DayFertilizer() = cycle.isCanSouth() && _exceptions.isCan14DayFertilizer()
internal fun RHosAlg<*>.isHiRail() = operatingZone.isUSA() && _exceptions.contains(HiRail)

internal fun RHosAlg<*>.isUsaOilFieldOperations(): Boolean {
    // Also requires one of three cycles, so an Alaska cycle with OilFieldOperations in a USA zone
    // gives false here.
    return operatingZone.isUSA() && _exceptions.contains(OilFieldOperations) && (cycle == US70hr8days || cycle == Texas70hr7days || cycle == NorthDakota70hr7days)
}

internal fun RHosAlg<*>.isUsa24HourRestart(): Boolean {
    return operatingZone.isUSA() && _exceptions.contains(TwentyFourHourRestart)
}

/**
 * The oil field check runs first and overrides the cycle list: in a USA zone, NorthDakota70hr7days
 * plus OilFieldOperations gives true, while NorthDakota70hr7days alone gives false.
 */
internal fun RHosAlg<*>.isCycleResetRequired(): Boolean {
    // USA oil field operations always require a cycle reset.
    if (operatingZone.isUSA() && _exceptions.contains(OilFieldOperations)) {
        return true
    }

    // Otherwise a reset is required except on the four listed cycles or in a Canadian zone with
    // CanOilWellServicePermit.
    return cycle != Alberta &&
            cycle != BritishColumbia &&
            cycle != Mexico &&
            cycle != NorthDakota70hr7days &&
            !(operatingZone.isCanada() && _exceptions.contains(CanOilWellServicePermit))
}
