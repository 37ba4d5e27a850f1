/*
 * Answers membership questions on a set of RHosException values. Each function checks for one
 * exception constant, except isShortHaulOperations, which groups several short-haul variants;
 * callers pass the driver's exception set and combine the answers into rule decisions.
 */
package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RHosException.*

fun Set<RHosException>.isAgricultural() = contains(Agricultural)
fun Set<RHosException>.isAlbertaReducedRestOption() = contains(AbReducedRestOption)
fun Set<RHosException>.isCaliforniaTankDriver() = contains(CaliforniaTankDriver)
fun Set<RHosException>.isCanAdverseDrivingConditions() = contains(CanAdverseDrivingConditions)
fun Set<RHosException>.isCanEmergencyConditions() = contains(CanEmergencyConditions)
fun Set<RHosException>.isCanFerry() = contains(CanFerry)
fun Set<RHosException>.isCan14DayFertilizer() = contains(Can14DayFertilizer)
fun Set<RHosException>.isCanLocalNoLog() = contains(CanLocalNoLog)
fun Set<RHosException>.isCanOilWellServicePermit() = contains(CanOilWellServicePermit)
fun Set<RHosException>.isCanSpecialPermit() = contains(CanSpecialPermit)
fun Set<RHosException>.isDriverSalesPerson() = contains(DriverSalesPerson)
fun Set<RHosException>.isEmergencyConditions() = contains(EmergencyConditions)
fun Set<RHosException>.isMichiganSeasonalConstruction() = contains(MichiganSeasonalConstruction)
fun Set<RHosException>.isMinnesotaConstruction() = contains(MinnesotaConstruction)
fun Set<RHosException>.isNotCmv() = contains(NotCmv)
fun Set<RHosException>.isOilFieldOperations() = contains(OilFieldOperations)
fun Set<RHosException>.isOversizeLoads() = contains(OversizeLoads)
fun Set<RHosException>.isPetroleumNoBreak() = contains(PetroleumNoBreak)
fun Set<RHosException>.isShortHaulNoBreak() = contains(ShortHaulNoBreak)
fun Set<RHosException>.isShortHaulNoLog() = contains(ShortHaulNoLog)
/**
 * The constant tested is ShortHaulReadyMixed.
 */
fun Set<RHosException>.isShortHaulReadMixed() = contains(ShortHaulReadyMixed)
fun Set<RHosException>.isStateOfEmergency() = contains(StateOfEmergency)
fun Set<RHosException>.isTransportOfBeesOrLivestock() = contains(TransportOfBeesOrLivestock)
fun Set<RHosException>.isUtilityServiceVehicle() = contains(UtilityServiceVehicle)
/**
 * True when any one of four short-haul exceptions is present, so a set holding just
 * ShortHaul12HourNoBreak returns true here while isShortHaulNoBreak and isShortHaulNoLog both
 * return false; an empty set returns false.
 */
fun Set<RHosException>.isShortHaulOperations(): Boolean =
    contains(ShortHaulNoLog) || contains(ShortHaulReadyMixed) || contains(ShortHaulNoBreak) || contains(
        ShortHaul12HourNoBreak
    )
