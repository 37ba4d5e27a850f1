/*
 * Holds the hours-of-service limits for one cycle and cargo type as immutable values, built
 * through the nested Builder. Each getter starts from a stored base value and, when an exception
 * or flag on the given RHosAlg applies, replaces or extends it; in each `when` the first matching
 * branch wins. The companion fills a map at class load from the US, Canadian and Mexican limit
 * lists, keyed either by cycle name alone or by cycle name plus cargo name. getDriveLimits reads
 * that map, and getCycleForState matches a US state name against cycle names.
 */
package com.solnonia.hosrules.limits

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.algorithm.SplitSleeperTypeRestriction
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isAlbertaReducedRestOption
import com.solnonia.hosrules.extensions.isCanAdverseDrivingConditions
import com.solnonia.hosrules.extensions.isCanSpecialPermit
import com.solnonia.hosrules.extensions.isCaliforniaTankDriver
import com.solnonia.hosrules.extensions.isMichiganSeasonalConstruction
import com.solnonia.hosrules.extensions.is16HourDrivingWindow
import com.solnonia.hosrules.extensions.isAdverseDrivingConditions
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.extensions.isHiRail
import com.solnonia.hosrules.extensions.isTeamDriving
import com.solnonia.hosrules.extensions.isUsa24HourRestart
import com.solnonia.hosrules.extensions.isUsaOilFieldOperations
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours

import java.util.Locale

/**
 * The RDriveLimits class is immutable. Use the inner Builder class to achieve a modified copy.
 */
open class RDriveLimits protected constructor(builder: Builder) {

    /**
     * Cycle falls back to US70hr8days and cargo to PROPERTY when the builder left them null.
     */
    val cycle: RCycle = builder.cycle ?: RCycle.US70hr8days
    val cargo: RCargo = builder.cargo ?: RCargo.PROPERTY

    /**
     * The builder's breakLength is a val fixed at 30 minutes, so every instance carries a
     * 30-minute break length.
     */
    val breakLength: RDuration = builder.breakLength
    /**
     * These read lateinit builder properties, so build() throws
     * UninitializedPropertyAccessException if any of the six lateinit limits was never set.
     */
    val cycleDays: RDays = builder.cycleDays
    val cycleDutyLimit: RDuration = builder.cycleDutyLimit
    val cycleResetLimit: RDuration = builder.cycleResetLimit
    val isAbleToDeferOffDuty: Boolean = builder.isAbleToDeferOffDutyTime
    val shiftDriveLimit: RDuration = builder.shiftDriveLimit
    val shiftElapsedLimit: RDuration = builder.shiftElapsedLimit
    val shiftResetLimit: RDuration = builder.shiftResetLimit
    /**
     * The builder getter falls back to shiftResetLimit, so this is never null but still needs
     * shiftResetLimit to be set when no explicit value was given.
     */
    val splitSleeperCumulativeLimit: RDuration = builder.splitSleeperCumulativeLimit
    val sleeperPeriodLongHours: RDuration = builder.sleeperPeriodLongHours
    val sleeperPeriodShortHours: RDuration = builder.sleeperPeriodShortHours
    val sleeperPeriodLongHoursType: SplitSleeperTypeRestriction = builder.sleeperPeriodLongHoursType
    val sleeperPeriodShortHoursType: SplitSleeperTypeRestriction = builder.sleeperPeriodShortHoursType
    val until30MinBreakLimit: RDuration = builder.until30MinBreakLimit

    // Canadian-specific limits
    val canCycle2OnDutyHoursWithout24Off: RDuration = builder.canCycle2OnDutyHoursWithout24Off ?: RDuration.ZERO
    /**
     * Canadian limits default to ZERO when unset, so cycles outside Canada carry zeros here, and a
     * getter that adds 2 hours to such a value returns 2 hours.
     */
    val canCoreHoursLimits: RDuration = builder.canCoreHours ?: RDuration.ZERO
    val canCycleDriveLimit: RDuration = builder.canCycleDriveLimit ?: RDuration.ZERO
    val canDailyDriveLimit: RDuration = builder.canDailyDriveLimit ?: RDuration.ZERO
    val canDailyOffDutyLimit: RDuration = builder.canDailyOffDutyLimit ?: RDuration.ZERO
    val canDailyDutyLimit: RDuration = builder.canDailyDutyLimit ?: RDuration.ZERO
    val canShiftDutyLimit: RDuration = builder.canShiftDutyLimit ?: RDuration.ZERO

    /**
     * Copies every resolved field into a fresh Builder, so a modified copy can be built while this
     * instance stays unchanged.
     */
    fun newBuilder() = Builder(this)

    fun getCycleDays(hosAlg: RHosAlg<*>): RDays {
        // The 14-day fertilizer exception overrides whatever day count the cycle was configured
        // with.
        if (hosAlg.isCan14DayFertilizer) return RDays.days(14)
        return cycleDays
    }

    fun getCycleResetLimit(hosAlg: RHosAlg<*>): RDuration {
        // Oil field and 24-hour restart are checked before fertilizer, so when both apply the
        // reset is 24 hours, not 36.
        if (hosAlg.isUsaOilFieldOperations || hosAlg.isUsa24HourRestart) return 24.hours
        if (hosAlg.isCan14DayFertilizer) return 36.hours
        return cycleResetLimit
    }

    fun getShiftDriveLimit(hosAlg: RHosAlg<*>): RDuration {
        return when {
            // Adverse conditions come first, so with Michigan seasonal construction also set the
            // result is base plus 2 hours rather than 12; for example, a base of 11 hours gives
            // 13.
            hosAlg.isAdverseDrivingConditions -> shiftDriveLimit + 2.hours
            hosAlg._exceptions.isMichiganSeasonalConstruction -> 12.hours
            hosAlg._exceptions.isCaliforniaTankDriver -> 10.hours
            else -> shiftDriveLimit
        }
    }

    fun getShiftElapsedLimit(hosAlg: RHosAlg<*>): RDuration {
        val exceptions = hosAlg._exceptions

        // The order of the branches decides conflicts: a short-haul exception combined with
        // adverse conditions yields the fixed 14 or 12 hours, and the 2-hour extension is never
        // added.
        return when {
            hosAlg.is16HourDrivingWindow ||
            exceptions.isMichiganSeasonalConstruction ||
            hosAlg.isHiRail -> 16.hours
            exceptions.contains(RHosException.ShortHaulReadyMixed) ||
                    exceptions.contains(RHosException.ShortHaulNoBreak) ||
                    exceptions.isAlbertaReducedRestOption -> 14.hours
            exceptions.contains(RHosException.ShortHaulNoLog) ||
                    exceptions.contains(RHosException.ShortHaul12HourNoBreak) -> 12.hours
            // With a southern Canadian cycle and Canadian adverse conditions, a 14-hour base
            // becomes 16 hours.
            hosAlg.cycle.isCanSouth && exceptions.isCanAdverseDrivingConditions -> {
                shiftElapsedLimit + 2.hours
            }
            // When the Canadian adverse exception is set but the cycle is not southern, neither
            // this branch nor the one above matches, and the base value is returned.
            hosAlg.isAdverseDrivingConditions && !exceptions.isCanAdverseDrivingConditions -> {
                shiftElapsedLimit + RDuration.standardHours(2L)
            }
            else -> shiftElapsedLimit
        }
    }

    fun getShiftResetLimit(hosAlg: RHosAlg<*>): RDuration {
        return when {
            // The Alberta reduced rest option replaces the configured reset with 4 hours whatever
            // the base is.
            hosAlg._exceptions.isAlbertaReducedRestOption -> 4.hours
            else -> shiftResetLimit
        }
    }

    fun getSplitSleeperCumulativeLimit(hosAlg: RHosAlg<*>): RDuration {
        return when {
            // The Canada test uses this instance's cycle, not hosAlg.cycle, and team driving on
            // such a cycle replaces the configured limit with 8 hours.
            cycle.isCanada && hosAlg.isTeamDriving -> 8.hours
            else -> splitSleeperCumulativeLimit
        }
    }

    /**
     * Calculate the current Canadian daily driving limit, extended by a special permit, by adverse driving
     * conditions in the southern cycle, or by off-duty time deferred on day 1.
     */
    fun getCanDailyDriveLimit(instant: RDateTime, hosAlgCan: RHosAlgCan<*>): RDuration {
        // The instant is normalised to its day start so that the lookup below finds the last
        // deferral event recorded for that calendar date.
        val startOfDay = hosAlgCan.toStartOfDayDateTime(instant)
        var deferralTime = RDuration.ZERO

        val offDutyDeferEvent = hosAlgCan.getLastCanOffDutyDeferEvent(startOfDay.toRLocalDate())

        // The branches exclude each other: a special permit or southern adverse conditions give a
        // flat 2 hours, and a day-1 deferral counts only when neither applies, so the extensions
        // never stack.
        when {
            hosAlgCan._exceptions.isCanSpecialPermit -> {
                deferralTime = RDuration.standardHours(2L)
            }
            hosAlgCan.cycle.isCanSouth && hosAlgCan._exceptions.isCanAdverseDrivingConditions -> {
                deferralTime = RDuration.standardHours(2L)
            }
            // Only a day-1 deferral event extends the limit by its deferred amount; for example, a
            // 13-hour limit with 1.5 hours deferred gives 14.5 hours.
            offDutyDeferEvent != null && offDutyDeferEvent.toRDriverHistory().eventType.isCanOffDutyDeferDay1 -> {
                deferralTime = offDutyDeferEvent.toRDriverHistory().canOffDutyTimeDeferred
            }
        }

        return canDailyDriveLimit + deferralTime
    }

    /**
     * Calculate the current Canadian daily duty limit, extended by a special permit, by adverse driving
     * conditions in the southern cycle, or by off-duty time deferred on day 1.
     */
    fun getCanDailyDutyLimit(instant: RDateTime, hosAlgCan: RHosAlgCan<*>): RDuration {
        // The steps to choose the extension are the same as in getCanDailyDriveLimit; only the
        // base added to differs.
        val startOfDay = hosAlgCan.toStartOfDayDateTime(instant)
        var deferralTime = RDuration.ZERO

        val offDutyDeferEvent = hosAlgCan.getLastCanOffDutyDeferEvent(startOfDay.toRLocalDate())

        // Special permit first, then southern adverse conditions, then a day-1 deferral; at most
        // one of them is added.
        when {
            hosAlgCan._exceptions.isCanSpecialPermit -> {
                deferralTime = RDuration.standardHours(2L)
            }
            hosAlgCan.cycle.isCanSouth && hosAlgCan._exceptions.isCanAdverseDrivingConditions -> {
                deferralTime = RDuration.standardHours(2L)
            }
            offDutyDeferEvent != null && offDutyDeferEvent.toRDriverHistory().eventType.isCanOffDutyDeferDay1 -> {
                deferralTime = offDutyDeferEvent.toRDriverHistory().canOffDutyTimeDeferred
            }
        }

        // For example, a 14-hour daily duty limit under a special permit returns 16 hours.
        return canDailyDutyLimit + deferralTime
    }

    /**
     * Returns the Canadian core hours limit, 9 hours for the 14-day fertilizer exception.
     */
    fun getCanCoreHoursLimit(hosAlg: RHosAlgCan<*>): RDuration {
        return when {
            // The fertilizer exception replaces the configured core hours with 9 hours.
            hosAlg.isCan14DayFertilizer -> 9.hours
            else -> canCoreHoursLimits
        }
    }

    /**
     * Returns the Canadian daily off-duty limit, reduced by 2 hours under a special permit or adverse
     * driving conditions.
     */
    fun getCanDailyOffDutyLimit(hosAlg: RHosAlg<*>): RDuration {
        return when {
            // Both exceptions reduce the limit in any cycle, with no southern-cycle check; for
            // example, 10 hours becomes 8.
            hosAlg._exceptions.isCanSpecialPermit || hosAlg._exceptions.isCanAdverseDrivingConditions -> {
                canDailyOffDutyLimit - 2.hours
            }
            else -> canDailyOffDutyLimit
        }
    }

    /**
     * Returns the Canadian shift drive limit, extended by 2 hours under a special permit or adverse
     * driving conditions.
     */
    fun getCanShiftDriveLimit(hosAlg: RHosAlg<*>): RDuration {
        return when {
            hosAlg._exceptions.isCanSpecialPermit || hosAlg._exceptions.isCanAdverseDrivingConditions -> {
                // This extends the general shiftDriveLimit shared with the US getters, not a
                // Canadian-specific field, so 13 hours becomes 15.
                shiftDriveLimit + 2.hours
            }
            else -> shiftDriveLimit
        }
    }

    /**
     * Returns the Canadian shift duty limit, extended by 2 hours under a special permit or adverse
     * driving conditions in the southern cycle.
     */
    fun getCanShiftDutyLimit(hosAlg: RHosAlg<*>): RDuration {
        return when {
            // A special permit extends the limit in any cycle, while adverse conditions extend it
            // only in the southern cycle.
            hosAlg._exceptions.isCanSpecialPermit ||
                    (hosAlg.cycle.isCanSouth && hosAlg._exceptions.isCanAdverseDrivingConditions) -> {
                canShiftDutyLimit + 2.hours
            }
            else -> canShiftDutyLimit
        }
    }

    /**
     * Mutable counterpart of RDriveLimits: each setter takes whole hours, converts them with
     * standardHours, and returns this so that calls can be chained before build().
     */
    class Builder {
        var cycle: RCycle? = null
        var cargo: RCargo? = null
        /**
         * Declared as val, so this value cannot be changed through the builder.
         */
        val breakLength: RDuration = RDuration.standardMinutes(30L)
        /**
         * These six have no default; they must be set through a setter or the copy constructor
         * before build().
         */
        lateinit var cycleDays: RDays
        lateinit var cycleDutyLimit: RDuration
        lateinit var cycleResetLimit: RDuration
        lateinit var shiftDriveLimit: RDuration
        lateinit var shiftElapsedLimit: RDuration
        lateinit var shiftResetLimit: RDuration
        /**
         * Null means no explicit value was given, and the public property then resolves to
         * shiftResetLimit.
         */
        private var _splitSleeperCumulativeLimit: RDuration? = null

        /**
         * By default the long split sleeper period is 8 hours and must be continuous sleeper time,
         * while the 2-hour short period may be mixed.
         */
        var sleeperPeriodLongHours: RDuration = 8.hours
        var sleeperPeriodShortHours: RDuration = 2.hours
        var sleeperPeriodLongHoursType: SplitSleeperTypeRestriction = SplitSleeperTypeRestriction.ContinuousSleeper
        var sleeperPeriodShortHoursType: SplitSleeperTypeRestriction = SplitSleeperTypeRestriction.Mixable
        var until30MinBreakLimit: RDuration = RDuration.ZERO

        /**
         * Deferral of off-duty time is allowed unless it is switched off.
         */
        var isAbleToDeferOffDutyTime: Boolean = true

        // Canadian-specific driving limits
        var canCoreHours: RDuration? = null
        var canCycle2OnDutyHoursWithout24Off: RDuration? = null
        var canCycleDriveLimit: RDuration? = null
        var canDailyDriveLimit: RDuration? = null
        var canShiftDutyLimit: RDuration? = null
        var canDailyOffDutyLimit: RDuration? = null
        var canDailyDutyLimit: RDuration? = null

        /**
         * Copies an existing instance field by field, so that newBuilder can produce a modified
         * copy.
         */
        constructor(driveLimits: RDriveLimits) {
            cycle = driveLimits.cycle
            cargo = driveLimits.cargo
            cycleDays = driveLimits.cycleDays
            cycleDutyLimit = driveLimits.cycleDutyLimit
            cycleResetLimit = driveLimits.cycleResetLimit
            isAbleToDeferOffDutyTime = driveLimits.isAbleToDeferOffDuty
            shiftDriveLimit = driveLimits.shiftDriveLimit
            shiftElapsedLimit = driveLimits.shiftElapsedLimit
            shiftResetLimit = driveLimits.shiftResetLimit
            // The resolved value is stored as explicit, so changing shiftResetLimit on the copy
            // afterwards no longer moves this limit.
            splitSleeperCumulativeLimit = driveLimits.splitSleeperCumulativeLimit
            sleeperPeriodLongHours = driveLimits.sleeperPeriodLongHours
            sleeperPeriodShortHours = driveLimits.sleeperPeriodShortHours
            sleeperPeriodLongHoursType = driveLimits.sleeperPeriodLongHoursType
            sleeperPeriodShortHoursType = driveLimits.sleeperPeriodShortHoursType
            until30MinBreakLimit = driveLimits.until30MinBreakLimit

            // Canadian-specific limits
            canCycle2OnDutyHoursWithout24Off = driveLimits.canCycle2OnDutyHoursWithout24Off
            // The source already holds ZERO for unset Canadian limits, so the copy gets non-null
            // zeros rather than nulls.
            canCoreHours = driveLimits.canCoreHoursLimits
            canCycleDriveLimit = driveLimits.canCycleDriveLimit
            canDailyDriveLimit = driveLimits.canDailyDriveLimit
            canDailyOffDutyLimit = driveLimits.canDailyOffDutyLimit
            canDailyDutyLimit = driveLimits.canDailyDutyLimit
            canShiftDutyLimit = driveLimits.canShiftDutyLimit
        }

        /**
         * Leaves the lateinit limits uninitialised; the caller must set them before build().
         */
        constructor() {}

        fun cycle(cycle: RCycle): Builder {
            this.cycle = cycle
            return this
        }

        fun cargo(cargo: RCargo): Builder {
            this.cargo = cargo
            return this
        }

        fun cycleDays(days: Int): Builder {
            this.cycleDays = RDays.days(days)
            return this
        }

        fun cycleDutyLimit(hours: Int): Builder {
            this.cycleDutyLimit = RDuration.standardHours(hours.toLong())
            return this
        }

        fun cycleResetLimit(hours: Int): Builder {
            this.cycleResetLimit = RDuration.standardHours(hours.toLong())
            return this
        }

        fun isAbleToDeferOffDutyTime(yes: Boolean): Builder {
            this.isAbleToDeferOffDutyTime = yes
            return this
        }

        fun shiftDriveLimit(hours: Int): Builder {
            this.shiftDriveLimit = RDuration.standardHours(hours.toLong())
            return this
        }

        fun shiftElapsedLimit(hours: Int): Builder {
            this.shiftElapsedLimit = RDuration.standardHours(hours.toLong())
            return this
        }

        fun shiftResetLimit(hours: Int): Builder {
            this.shiftResetLimit = RDuration.standardHours(hours.toLong())
            return this
        }

        /**
         * Passing null clears the explicit value and restores the fallback to shiftResetLimit.
         */
        fun splitSleeperCumulativeLimitHours(hours: Int?): Builder {
            this._splitSleeperCumulativeLimit = hours?.hours
            return this
        }

        // Falls back to the shift reset limit when not set explicitly.
        var splitSleeperCumulativeLimit: RDuration
            get() {
                return this._splitSleeperCumulativeLimit ?: this.shiftResetLimit
            }
            set(value) {
                this._splitSleeperCumulativeLimit = value
            }

        fun sleeperPeriodLongHours(hours: Int): Builder {
            this.sleeperPeriodLongHours = RDuration.standardHours(hours.toLong())
            return this
        }

        fun sleeperPeriodShortHours(hours: Int): Builder {
            this.sleeperPeriodShortHours = RDuration.standardHours(hours.toLong())
            return this
        }

        fun sleeperPeriodLongHoursType(type: SplitSleeperTypeRestriction): Builder {
            this.sleeperPeriodLongHoursType = type
            return this
        }

        fun sleeperPeriodShortHoursType(type: SplitSleeperTypeRestriction): Builder {
            this.sleeperPeriodShortHoursType = type
            return this
        }

        /**
         * Takes whole hours, so a break limit of less than an hour cannot be set here.
         */
        fun until30MinBreakLimit(hours: Int): Builder {
            this.until30MinBreakLimit = RDuration.standardHours(hours.toLong())
            return this
        }

        fun canCoreHours(hours: Int): Builder {
            this.canCoreHours = RDuration.standardHours(hours.toLong())
            return this
        }

        fun canCycle2OnDutyHoursWithout24Off(hours: Int): Builder {
            this.canCycle2OnDutyHoursWithout24Off = RDuration.standardHours(hours.toLong())
            return this
        }

        fun canCycleDriveLimit(hours: Int): Builder {
            this.canCycleDriveLimit = RDuration.standardHours(hours.toLong())
            return this
        }

        fun canDailyOffDutyLimit(hours: Int): Builder {
            this.canDailyOffDutyLimit = RDuration.standardHours(hours.toLong())
            return this
        }

        fun canDailyDutyLimit(hours: Int): Builder {
            this.canDailyDutyLimit = RDuration.standardHours(hours.toLong())
            return this
        }

        fun canShiftDutyLimit(hours: Int): Builder {
            this.canShiftDutyLimit = RDuration.standardHours(hours.toLong())
            return this
        }

        fun canDailyDriveLimit(hours: Int): Builder {
            this.canDailyDriveLimit = RDuration.standardHours(hours.toLong())
            return this
        }

        /**
         * Every lateinit limit must be set by this point, or construction throws.
         */
        fun build(): RDriveLimits {
            return RDriveLimits(this)
        }
    }

    companion object {
        /**
         * Returns the drive limits registered for the HOS cycle alone, or otherwise those registered for
         * the combination of the HOS cycle and the cargo type.
         */
        fun getDriveLimits(cargo: RCargo, cycle: RCycle): RDriveLimits {
            // The cycle-only key is checked first, so for intra-state and Canadian cycles the
            // cargo argument is ignored.
            if (cache.containsKey(cycle.name)) {
                return cache[cycle.name]!!
            }

            // Cycle and cargo names are joined with no separator, matching how the init block
            // builds its keys.
            val key = cycle.name + cargo.name
            if (!cache.containsKey(key)) {
                // An unknown cycle and cargo combination fails with the composed key in the
                // message.
                throw RuntimeException("Illegal key: $key")
            }

            return cache[key]!!
        }

        /**
         * Property initialisers and init blocks run in textual order, so this declaration must
         * stay above the init block that fills the map.
         */
        private val cache: HashMap<String, RDriveLimits> = HashMap()

        init {
            // Later loops overwrite entries with the same key, so a Canadian province cycle whose
            // name matches an earlier entry replaces it.
            for (limits in RDriveLimitsUsa.getUsaWithCargoTypeLimits()) {
                cache[limits.cycle.name+limits.cargo.name] = limits
            }

            for (limits in RDriveLimitsUsa.getUsaIntraStateLimits()) {
                cache[limits.cycle.name] = limits
            }

            for (limits in RDriveLimitsCan.getCanadaLimits()) {
                cache[limits.cycle.name] = limits
            }

            for (limits in RDriveLimitsCan.getCanadaProvinceLimits()) {
                cache[limits.cycle.name] = limits
            }

            for (limits in RDriveLimitsMex.getMexicoLimits()) {
                cache[limits.cycle.name+limits.cargo.name] = limits
            }
        }

        /**
         * Get the US HOS cycle matching the number of days and state given. Returns null if no
         * matches are found.
         */
        fun getCycleForState(stateCountry: RStateCountry, days: Int): RCycle? {
            // Whitespace is stripped and the name lowercased, so "New York" becomes "newyork" for
            // the prefix match.
            val compareStr = stateCountry.stateName.replace("\\s+".toRegex(), "")
                .lowercase(Locale.ROOT)

            // First try to find one of the intra-state cycles.
            for (limits in RDriveLimitsUsa.getUsaIntraStateLimits()) {
                val stateStr = limits.cycle.name.lowercase(Locale.ROOT)
                // Matches lowercased cycle names that start with the state and end with the day
                // count; for days 8, the suffix tested is "8days".
                if (stateStr.startsWith(compareStr) && stateStr.endsWith("${days}days")) {
                    return limits.cycle
                }
            }

            // If an intra-state cycle wasn't found, try to find a cycle based on cargo type.
            for (limits in RDriveLimitsUsa.getUsaWithCargoTypeLimits()) {
                val stateStr = limits.cycle.name.lowercase(Locale.ROOT)
                if (stateStr.startsWith(compareStr) && stateStr.endsWith("${days}days")) {
                    return limits.cycle
                }
            }

            // Null when neither list has a cycle matching both the state prefix and the day
            // suffix.
            return null
        }
    }
}
