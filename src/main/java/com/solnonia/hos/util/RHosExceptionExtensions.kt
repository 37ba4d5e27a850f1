/*
 * Turns each RHosException value into three localized strings (summary, description, regulation)
 * read from Android string resources. It also converts exception sets to and from comma-separated
 * text and filters a set down to the exceptions that can apply in the USA, Canada or Mexico.
 * getInfo needs a Context for every lookup. The other helpers never change their input and return
 * new sets. The only shared state is two fixed private sets: the Canadian one is removed by the
 * USA and Mexico filters, and the USA one is removed by the Canada filter.
 */
package com.solnonia.hos.util

import android.content.Context
import com.solnonia.hosrules.model.RHosException
import com.solnonia.vtlib.R

/**
 * Stateless apart from the immutable sets below, so its functions can be called in any order.
 */
object RHosExceptionExtensions {

    /**
     * Used only by canExceptions() to strip USA entries. CaliforniaTankDriver,
     * MichiganSeasonalConstruction, MinnesotaConstruction and AbReducedRestOption appear neither
     * here nor in canExceptions, so no region filter in this object removes them.
     */
    private val usaExceptions = setOf(
        RHosException.Asphalt30MinOnDutyBreak,
        RHosException.AdverseDrivingConditions,
        RHosException.Agricultural,
        RHosException.DriverSalesPerson,
        RHosException.DrivingWindow16Hour,
        RHosException.EmergencyConditions,
        RHosException.HazMatInAttendanceBreak,
        RHosException.HiRail,
        RHosException.NotCmv,
        RHosException.OilFieldOperations,
        RHosException.OversizeLoads,
        RHosException.PetroleumNoBreak,
        RHosException.StateOfEmergency,
        RHosException.ShortHaulNoBreak,
        RHosException.ShortHaul12HourNoBreak,
        RHosException.ShortHaulNoLog,
        RHosException.ShortHaulReadyMixed,
        RHosException.TransportOfBeesOrLivestock,
        RHosException.TwentyFourHourRestart,
        RHosException.UtilityServiceVehicle
    )

    /**
     * Removed by both usaExceptions() and mexExceptions(); a Canadian value added to the enum must
     * also be added here, or it will pass through those filters.
     */
    private val canExceptions = setOf(
        RHosException.CanAdverseDrivingConditions,
        RHosException.CanEmergencyConditions,
        RHosException.Can14DayFertilizer,
        RHosException.CanFerry,
        RHosException.CanLocalNoLog,
        RHosException.CanOilWellServicePermit,
        RHosException.CanSpecialPermit
    )

    // Mexico shares the USA exception set.
    private val mexicoExceptions = usaExceptions

    /**
     * Plain holder for the three resolved strings; regulation may come from the shared
     * empty_string resource instead of a rule-specific one.
     */
    data class HosExceptionInfo(val summary: String, val description: String, val regulation: String)

    /**
     * Each branch makes three context.getString calls, which throw Resources.NotFoundException if
     * an id has no resource, so every referenced id must exist in the vtlib resources.
     */
    fun RHosException.getInfo(context: Context): HosExceptionInfo {
        /**
         * This when is an expression assigned to a typed val and has no else branch, so the
         * compiler requires a branch for every RHosException value; adding a value to the enum
         * without a branch here will not compile.
         */
        val hosException: HosExceptionInfo = when (this) {
            RHosException.StateOfEmergency -> {
                HosExceptionInfo(
                    context.getString(R.string.StateOfEmergency_summary),
                    context.getString(R.string.StateOfEmergency_desc),
                    context.getString(R.string.StateOfEmergency_reg)
                )
            }

            RHosException.AdverseDrivingConditions -> {
                HosExceptionInfo(
                    context.getString(R.string.AdverseDrivingConditions_summary),
                    context.getString(R.string.AdverseDrivingConditions_desc),
                    context.getString(R.string.AdverseDrivingConditions_reg)
                )
            }

            RHosException.EmergencyConditions -> {
                HosExceptionInfo(
                    context.getString(R.string.EmergencyConditions_summary),
                    context.getString(R.string.EmergencyConditions_desc),
                    context.getString(R.string.EmergencyConditions_reg)
                )
            }

            RHosException.DriverSalesPerson -> {
                HosExceptionInfo(
                    context.getString(R.string.DriverSalesPerson_summary),
                    context.getString(R.string.DriverSalesPerson_desc),
                    context.getString(R.string.DriverSalesPerson_reg)
                )
            }

            RHosException.OilFieldOperations -> {
                HosExceptionInfo(
                    context.getString(R.string.OilFieldOperations_summary),
                    context.getString(R.string.OilFieldOperations_desc),
                    context.getString(R.string.OilFieldOperations_reg)
                )
            }

            RHosException.ShortHaulNoBreak -> {
                HosExceptionInfo(
                    context.getString(R.string.ShortHaulNoBreak_summary),
                    context.getString(R.string.ShortHaulNoBreak_desc),
                    context.getString(R.string.ShortHaulNoBreak_reg)
                )
            }

            // The summary and description come from the ShortHaulNoBreak14Hour resources, and the
            // regulation string is shared with ShortHaulNoBreak, so editing ShortHaulNoBreak_reg
            // changes both entries.
            RHosException.ShortHaul12HourNoBreak -> {
                HosExceptionInfo(
                    context.getString(R.string.ShortHaulNoBreak14Hour_summary),
                    context.getString(R.string.ShortHaulNoBreak14Hour_desc),
                    context.getString(R.string.ShortHaulNoBreak_reg)
                )
            }

            // Reads the ShortHaulNoLog520 summary and description ids but the plain
            // ShortHaulNoLog_reg id, so the three ids do not share one prefix.
            RHosException.ShortHaulNoLog -> {
                HosExceptionInfo(
                    context.getString(R.string.ShortHaulNoLog520_summary),
                    context.getString(R.string.ShortHaulNoLog520_desc),
                    context.getString(R.string.ShortHaulNoLog_reg)
                )
            }

            RHosException.ShortHaulReadyMixed -> {
                HosExceptionInfo(
                    context.getString(R.string.ShortHaulReadyMixed_summary),
                    context.getString(R.string.ShortHaulReadyMixed_desc),
                    context.getString(R.string.ShortHaulReadyMixed_reg)
                )
            }

            RHosException.Agricultural -> {
                HosExceptionInfo(
                    context.getString(R.string.Agricultural_summary),
                    context.getString(R.string.Agricultural_desc),
                    context.getString(R.string.Agricultural_reg)
                )
            }

            RHosException.TwentyFourHourRestart -> {
                HosExceptionInfo(
                    context.getString(R.string.TwentyFourHourRestart_summary),
                    context.getString(R.string.TwentyFourHourRestart_desc),
                    context.getString(R.string.TwentyFourHourRestart_reg)
                )
            }

            RHosException.UtilityServiceVehicle -> {
                HosExceptionInfo(
                    context.getString(R.string.UtilityServiceVehicle_summary),
                    context.getString(R.string.UtilityServiceVehicle_desc),
                    context.getString(R.string.UtilityServiceVehicle_reg)
                )
            }

            RHosException.DrivingWindow16Hour -> {
                HosExceptionInfo(
                    context.getString(R.string.DrivingWindow16Hour_summary),
                    context.getString(R.string.DrivingWindow16Hour_desc),
                    context.getString(R.string.DrivingWindow16Hour_reg)
                )
            }

            RHosException.HazMatInAttendanceBreak -> {
                HosExceptionInfo(
                    context.getString(R.string.HazMatInAttendanceBreak_summary),
                    context.getString(R.string.HazMatInAttendanceBreak_desc),
                    context.getString(R.string.HazMatInAttendanceBreak_reg)
                )
            }

            RHosException.TransportOfBeesOrLivestock -> {
                HosExceptionInfo(
                    context.getString(R.string.TransportOfBeesOrLivestock_summary),
                    context.getString(R.string.TransportOfBeesOrLivestock_desc),
                    context.getString(R.string.TransportOfBeesOrLivestock_reg)
                )
            }

            RHosException.Asphalt30MinOnDutyBreak -> {
                HosExceptionInfo(
                    context.getString(R.string.Asphalt30MinOnDutyBreak_summary),
                    context.getString(R.string.Asphalt30MinOnDutyBreak_desc),
                    context.getString(R.string.Asphalt30MinOnDutyBreak_reg)
                )
            }

            RHosException.HiRail -> {
                HosExceptionInfo(
                    context.getString(R.string.HiRail_summary),
                    context.getString(R.string.HiRail_desc),
                    context.getString(R.string.HiRail_reg)
                )
            }

            RHosException.OversizeLoads -> {
                HosExceptionInfo(
                    context.getString(R.string.OversizeLoads_summary),
                    context.getString(R.string.OversizeLoads_desc),
                    context.getString(R.string.OversizeLoads_reg)
                )
            }

            RHosException.PetroleumNoBreak -> {
                HosExceptionInfo(
                    context.getString(R.string.PetroleumNoBreak_summary),
                    context.getString(R.string.PetroleumNoBreak_desc),
                    context.getString(R.string.PetroleumNoBreak_reg)
                )

            }

            RHosException.CaliforniaTankDriver -> {
                HosExceptionInfo(
                    context.getString(R.string.CaliforniaTankDriver_summary),
                    context.getString(R.string.CaliforniaTankDriver_desc),
                    context.getString(R.string.CaliforniaTankDriver_reg)
                )
            }

            // No regulation resource of its own; the shared empty_string resource fills the
            // regulation field.
            RHosException.MichiganSeasonalConstruction -> {
                HosExceptionInfo(
                    context.getString(R.string.MichiganSeasonalConstruction_summary),
                    context.getString(R.string.MichiganSeasonalConstruction_desc),
                    context.getString(R.string.empty_string)
                )
            }

            RHosException.MinnesotaConstruction -> {
                HosExceptionInfo(
                    context.getString(R.string.MinnesotaConstruction_summary),
                    context.getString(R.string.MinnesotaConstruction_desc),
                    context.getString(R.string.MinnesotaConstruction_reg)
                )
            }

            // Like MichiganSeasonalConstruction, the regulation field uses the shared empty_string
            // resource.
            RHosException.NotCmv -> {
                HosExceptionInfo(
                    context.getString(R.string.NotCmv_summary),
                    context.getString(R.string.NotCmv_desc),
                    context.getString(R.string.empty_string)
                )
            }

            RHosException.CanFerry ->
                HosExceptionInfo(
                    context.getString(R.string.CanFerry_summary),
                    context.getString(R.string.CanFerry_desc),
                    context.getString(R.string.CanFerry_reg)
                )

            // The description id is spelled CanFertiizer_desc while the other two use
            // CanFertilizer, so a rename of the resources must keep these exact ids.
            RHosException.Can14DayFertilizer -> {
                HosExceptionInfo(
                    context.getString(R.string.CanFertilizer_summary),
                    context.getString(R.string.CanFertiizer_desc),
                    context.getString(R.string.CanFertilizer_reg)
                )
            }

            RHosException.CanSpecialPermit ->
                HosExceptionInfo(
                    context.getString(R.string.CanSpecialPermit_summary),
                    context.getString(R.string.CanSpecialPermit_desc),
                    context.getString(R.string.CanSpecialPermit_reg)
                )

            RHosException.CanOilWellServicePermit -> HosExceptionInfo(
                context.getString(R.string.CanOilWellServicePermit_summary),
                context.getString(R.string.CanOilWellServicePermit_desc),
                context.getString(R.string.CanOilWellServicePermit_reg)
            )

            RHosException.CanEmergencyConditions ->
                HosExceptionInfo(
                    context.getString(R.string.CanEmergencyConditions_summary),
                    context.getString(R.string.CanEmergencyConditions_desc),
                    context.getString(R.string.CanEmergencyConditions_reg)
                )

            RHosException.CanAdverseDrivingConditions ->
                HosExceptionInfo(
                    context.getString(R.string.CanAdverseDrivingConditions_summary),
                    context.getString(R.string.CanAdverseDrivingConditions_desc),
                    context.getString(R.string.CanAdverseDrivingConditions_reg)
                )

            RHosException.CanLocalNoLog ->
                HosExceptionInfo(
                    context.getString(R.string.CanLocalNoLog_summary),
                    context.getString(R.string.CanLocalNoLog_desc),
                    context.getString(R.string.CanLocalNoLog_reg)
                )

            RHosException.AbReducedRestOption -> {
                HosExceptionInfo(
                    context.getString(R.string.AbReducedRestOption_summary),
                    context.getString(R.string.AbReducedRestOption_desc),
                    context.getString(R.string.AbReducedRestOption_reg)
                )
            }
        }

        /**
         * Always a value built by the exhaustive when above; no path returns null.
         */
        return hosException
    }


    /**
     * Copies every enum value into a mutable set and removes the given ones, e.g. input {HiRail}
     * gives all values except HiRail; empty input gives all values and input containing every
     * value gives an empty set. The final toSet() hands back a separate read-only copy.
     */
    fun complementOf(exceptions: Set<RHosException>): Set<RHosException> {
        return (RHosException.values().toMutableSet().apply { removeAll(exceptions) }).toSet()
    }

    /**
     * Null or "" gives an empty set. Otherwise the text is split on commas and each token is
     * looked up with valueOf. Tokens are not trimmed, so " HiRail" does not match and is dropped,
     * as is any unknown name. Duplicates collapse in the resulting set, so "HiRail,Foo,HiRail"
     * yields {HiRail}.
     */
    fun parseException(s: String?): Set<RHosException> {
        return if (s.isNullOrEmpty()) emptySet() else {
            s.split(",")
                .mapNotNull { t ->
                    try {
                        // valueOf throws IllegalArgumentException for a name with no matching
                        // value; the catch turns that into null so mapNotNull drops it instead of
                        // failing the whole parse.
                        RHosException.valueOf(t)
                    } catch (_: Exception) {
                        null
                    }
                }.toSet()
        }
    }

    /**
     * A null set and an empty set both give "", which parseException reads back as an empty set.
     * Elements are joined using their string form in the set's iteration order, so a round trip
     * through parseException depends on that string form equalling the valueOf name.
     */
    fun writeException(set: Set<RHosException>?): String {
        return set?.joinToString(",") ?: ""
    }

    /**
     * Works on a copy, so the caller's set is untouched. Removes only Canadian entries: {HiRail,
     * CanFerry, CaliforniaTankDriver} becomes {HiRail, CaliforniaTankDriver}, because
     * state-specific values are in neither private set.
     */
    fun usaExceptions(exceptions: Set<RHosException>): Set<RHosException> {
        return exceptions.toMutableSet()
            .apply { removeAll(canExceptions) }
    }

    /**
     * Removes USA entries from a copy, e.g. {HiRail, CanFerry, AbReducedRestOption} becomes
     * {CanFerry, AbReducedRestOption}; values listed in neither private set are kept.
     */
    fun canExceptions(exceptions: Set<RHosException>): Set<RHosException> {
        return exceptions.toMutableSet()
            .apply {
                removeAll(usaExceptions)
                // mexicoExceptions refers to the same set as usaExceptions, so this second removal
                // finds nothing left to remove.
                removeAll(mexicoExceptions)
            }
    }

    /**
     * Because Mexico shares the USA set, this filter gives the same result as usaExceptions() for
     * any input, e.g. {NotCmv, CanLocalNoLog} becomes {NotCmv}.
     */
    fun mexExceptions(exceptions: Set<RHosException>): Set<RHosException> {
        return exceptions.toMutableSet()
            .apply { removeAll(canExceptions) }
    }
}
