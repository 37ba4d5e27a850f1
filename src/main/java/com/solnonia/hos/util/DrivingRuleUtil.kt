/*
 * Answers hours-of-service rule questions for one driver's daily record, and maps cycles to their
 * federal or zone-matched counterparts. Each predicate combines the country passed to the
 * constructor with the exception set, and some also read the daily record's cycle or cargo. The
 * class holds no mutable state, so calls can be made in any order and repeat the same answer for
 * the same inputs.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.extensions.isAgricultural
import com.solnonia.hosrules.extensions.isCanLocalNoLog
import com.solnonia.hosrules.extensions.isEmergencyConditions
import com.solnonia.hosrules.extensions.isMinnesotaConstruction
import com.solnonia.hosrules.extensions.isOilFieldOperations
import com.solnonia.hosrules.extensions.isOversizeLoads
import com.solnonia.hosrules.extensions.isPetroleumNoBreak
import com.solnonia.hosrules.extensions.isShortHaulNoLog
import com.solnonia.hosrules.extensions.isShortHaulOperations
import com.solnonia.hosrules.extensions.isShortHaulReadMixed
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.extensions.isTransportOfBeesOrLivestock
import com.solnonia.hosrules.extensions.isUtilityServiceVehicle
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.isCan120hr14daysNorth
import com.solnonia.hosrules.model.isCan120hr14daysSouth
import com.solnonia.hosrules.model.isCan70hr7daysSouth
import com.solnonia.hosrules.model.isCan80hr7daysNorth
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * The exceptions parameter defaults to the daily record's exception set, read once at
 * construction; passing a different set changes every predicate without touching the daily record.
 */
class DrivingRuleUtil(
    private val daily: IDriverDaily,
    private val country: RCountry,
    val exceptions: Set<RHosException> = daily.exceptions
) {

    /**
     * Both break exceptions count only for the USA; for any other country they return false even
     * when the exception is present.
     */
    fun isAsphalt() = country == RCountry.USA && RHosException.Asphalt30MinOnDutyBreak in exceptions

    fun isHazMat() = country == RCountry.USA && RHosException.HazMatInAttendanceBreak in exceptions

    /**
     * For Canada only the Canadian local no-log exception decides the result, and the account
     * setting plays no part. For every other country, either the short-haul path or the USA-only
     * not-a-CMV exception is enough.
     */
    fun isLocalNoLog(acctPropUtil: AccountPropertyUtil): Boolean {
        // The account's short-haul logging switch vetoes the short-haul path even when the no-log
        // or ready-mixed exception is set. This value is computed before the country branch, so
        // the account property is queried on every call.
        val shortHaulUsa = !acctPropUtil.isShortHaulLoggingDisabled() && (exceptions.isShortHaulNoLog() || exceptions.isShortHaulReadMixed())
        return if (country == RCountry.Canada) {
            exceptions.isCanLocalNoLog()
        } else {
            shortHaulUsa || isNotCmv()
        }
    }

    /**
     * Shared by isLocalNoLog and isUsa30MinBreakRequired, so the not-a-CMV exception both allows
     * no-log and removes the break requirement.
     */
    private fun isNotCmv() = country == RCountry.USA && RHosException.NotCmv in exceptions

    fun isShortHaulOperation() = country == RCountry.USA && exceptions.isShortHaulOperations()

    /**
     * A ready-mixed exception cancels this even when the short-haul no-log exception is also
     * present.
     */
    fun isShortHaulCdlDriverAndNotReadyMixedConcrete(): Boolean {
        return country == RCountry.USA && exceptions.isShortHaulNoLog() && !exceptions.isShortHaulReadMixed()
    }

    /**
     * The exception alone is not enough: the USA cycle must also be one of these three, so oil
     * field operations under US60hr7days gives false.
     */
    fun isUsaOilFieldOperations() = (country == RCountry.USA && exceptions.isOilFieldOperations())
            && (daily.cycleUsa == RCycle.US70hr8days || daily.cycleUsa == RCycle.Texas70hr7days || daily.cycleUsa == RCycle.NorthDakota70hr7days)

    fun isUsa24HourRestart() = country == RCountry.USA && exceptions.contains(RHosException.TwentyFourHourRestart)

    /**
     * This checks country != Canada rather than == USA, so Mexico can pass this test while the
     * USA-only helpers below return false. Any listed exemption, passenger cargo, or a limit that
     * is not longer than zero makes the result false. The drive limits always use the USA cycle
     * from the daily record, whatever country was passed in.
     */
    fun isUsa30MinBreakRequired() = (country != RCountry.Canada
            && daily.cargo != RCargo.PASSENGER
            && !exceptions.isAgricultural()
            && !exceptions.isEmergencyConditions()
            && !exceptions.isOversizeLoads()
            && !exceptions.isPetroleumNoBreak()
            && !isShortHaulOperation()
            && !isNotCmv()
            && !exceptions.isStateOfEmergency()
            && !exceptions.isTransportOfBeesOrLivestock()
            && !exceptions.isUtilityServiceVehicle()
            && !isMinnesotaConstruction()
            && RDriveLimits.getDriveLimits(daily.cargo, daily.getCycle(RCountry.USA)).until30MinBreakLimit.isLongerThan(RDuration.ZERO))

    /**
     * Needs both the exception and one of the two Minnesota cycles; the same exception on a
     * federal cycle gives false.
     */
    fun isMinnesotaConstruction() = (country == RCountry.USA && exceptions.isMinnesotaConstruction())
            && (daily.cycleUsa == RCycle.Minnesota60hr7days || daily.cycleUsa == RCycle.Minnesota70hr8days)

    /**
     * Groups state cycles by their day count rather than their hour total. Every listed 7-day
     * state cycle maps to US60hr7days and every listed 8-day one to US70hr8days, so Texas70hr7days
     * becomes US60hr7days and California80hr8days becomes US70hr8days. Any cycle not listed, such
     * as a federal or Canadian one, comes back unchanged.
     */
    fun getCorrespondingFederalCycle(currentCycle: RCycle): RCycle {
        var result = currentCycle
        when (currentCycle) {
            RCycle.Alabama60hr7days,
            RCycle.Florida70hr7days,
            RCycle.Illinois60hr7days,
            RCycle.Maryland70hr7days,
            RCycle.Massachusetts60hr7days,
            RCycle.Michigan60hr7days,
            RCycle.Minnesota60hr7days,
            RCycle.NewHampshire60hr7days,
            RCycle.NewYork60hr7days,
            RCycle.NorthCarolina70hr7days,
            RCycle.NorthDakota70hr7days,
            RCycle.Pennsylvania60hr7days,
            RCycle.SouthCarolina70hr7days,
            RCycle.Tennessee60hr7days,
            RCycle.Texas70hr7days,
            RCycle.Vermont60hr7days,
            RCycle.Virginia70hr7days,
            RCycle.Wisconsin70hr7days -> {
                result = RCycle.US60hr7days
            }

            RCycle.Alabama70hr8days,
            RCycle.California80hr8days,
            RCycle.Florida80hr8days,
            RCycle.Illinois70hr8days,
            RCycle.Maryland80hr8days,
            RCycle.Massachusetts70hr8days,
            RCycle.Michigan70hr8days,
            RCycle.Minnesota70hr8days,
            RCycle.NewHampshire70hr8days,
            RCycle.NewYork70hr8days,
            RCycle.NorthCarolina80hr8days,
            RCycle.Pennsylvania70hr8days,
            RCycle.SouthCarolina80hr8days,
            RCycle.Tennessee70hr8days,
            RCycle.Vermont70hr8days,
            RCycle.Virginia80hr8days,
            RCycle.Wisconsin80hr8days -> {
                result = RCycle.US70hr8days
            }

            else -> Unit
        }
        return result
    }

    fun getCanCorrespondingCyclePerZone(currentCycle: RCycle, operatingZone: ROperatingZone): RCycle {
        var result = currentCycle
        // A cycle is switched only when its zone disagrees with the operating zone, so
        // Can70hr7daysSouth in a north zone becomes Can80hr7daysNorth. A cycle that already
        // matches its zone is returned as given.
        if (currentCycle.isCan70hr7daysSouth() && operatingZone.isCanNorth()) result = RCycle.Can80hr7daysNorth
        else if (currentCycle.isCan120hr14daysSouth() && operatingZone.isCanNorth()) result = RCycle.Can120hr14daysNorth
        else if (currentCycle.isCan80hr7daysNorth() && operatingZone.isCanSouth()) result = RCycle.Can70hr7daysSouth
        else if (currentCycle.isCan120hr14daysNorth() && operatingZone.isCanSouth()) result = RCycle.Can120hr14daysSouth

        return result
    }

    fun isCanOilFieldServicePermit() =
        country == RCountry.Canada && exceptions.contains(RHosException.CanOilWellServicePermit)

    /**
     * All four conditions must hold: Canada, the Alberta cycle, property cargo and the
     * reduced-rest exception.
     */
    fun isReducedRestOption() =
        country == RCountry.Canada && daily.cycleCan == RCycle.Alberta && daily.cargo == RCargo.PROPERTY && RHosException.AbReducedRestOption in exceptions

    /**
     * A USA oil-field or Canadian fertilizer exception forces true before the cycle is looked at.
     * Otherwise the Alberta, British Columbia, Mexico and NorthDakota70hr7days cycles, or a
     * Canadian oil well service permit, make the result false.
     */
    fun isCycleResetRequired(): Boolean {
        // The cycle is chosen by the constructor's country, so the same daily record can give
        // different answers for USA and Canada.
        val cycle = daily.getCycle(country)
        val cycleResetLimit = cycle != RCycle.Alberta
                && cycle != RCycle.BritishColumbia
                && cycle != RCycle.Mexico
                && cycle != RCycle.NorthDakota70hr7days

        return if (
            (RCountry.USA == country && RHosException.OilFieldOperations in exceptions)
            || (RCountry.Canada == country && RHosException.Can14DayFertilizer in exceptions)
        ) {
            true
        } else {
            cycleResetLimit && !isCanOilFieldServicePermit()
        }
    }
}
