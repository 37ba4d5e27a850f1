/*
 * Puts twenty Canadian rule functions behind one shape, ruleN(alg, instant) returning an RClock,
 * so they can be called alike in a fixed order. Each ruleN only forwards its two arguments
 * unchanged and returns the clock it gets back. The object holds no state, so calls can come in
 * any order and can repeat. The numbering follows the imports: rule1 and rule2 are section 12,
 * rule3 to rule6 section 13, rule7 and rule8 section 14, rule9 to rule13 section 16, and rule14 to
 * rule20 the later sections and the cycle-drive and Alberta break rules.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.albertaBreakHours
import com.solnonia.hosrules.rules.canada.can12Part1DailyDriveHours
import com.solnonia.hosrules.rules.canada.can12Part2DailyDutyHours
import com.solnonia.hosrules.rules.canada.can13Part1ShiftDriveHours
import com.solnonia.hosrules.rules.canada.can13Part2ShiftDutyHours
import com.solnonia.hosrules.rules.canada.can13Part3ShiftElapsedHours
import com.solnonia.hosrules.rules.canada.can13Part3ShiftElapsedHoursPessimistic
import com.solnonia.hosrules.rules.canada.can14Part1and2DailyOffDuty10Hours
import com.solnonia.hosrules.rules.canada.can14Part3DailyOffDuty2Hours
import com.solnonia.hosrules.rules.canada.can16DailyOffDutyDeferralHours
import com.solnonia.hosrules.rules.canada.can16PartaDailyOffDutyDeferralHours
import com.solnonia.hosrules.rules.canada.can16PartbDailyOffDutyDeferralHours
import com.solnonia.hosrules.rules.canada.can16PartcDailyOffDutyDeferralHours
import com.solnonia.hosrules.rules.canada.can16PartdDailyOffDutyDeferralHours
import com.solnonia.hosrules.rules.canada.can25Man24OffDutyHours
import com.solnonia.hosrules.rules.canada.can26Cycle1DutyHours
import com.solnonia.hosrules.rules.canada.can27PartaCycle2DutyHours
import com.solnonia.hosrules.rules.canada.can27PartbCycle2OffDutyHours
import com.solnonia.hosrules.rules.canada.can63OilWellCycleDutyHours
import com.solnonia.hosrules.rules.canada.canCycleDriveHours
import com.solnonia.hosrules.time.RDateTime

/**
 * The Canadian rules that RHosAlgCan evaluates at every duty status, in the order of the
 * regulation's sections.
 */
internal object RHosRule {
    fun rule1(alg: RHosAlg<*>, instant: RDateTime): RClock = can12Part1DailyDriveHours(alg, instant)
    fun rule2(alg: RHosAlg<*>, instant: RDateTime): RClock = can12Part2DailyDutyHours(alg, instant)
    fun rule3(alg: RHosAlg<*>, instant: RDateTime): RClock = can13Part1ShiftDriveHours(alg, instant)
    fun rule4(alg: RHosAlg<*>, instant: RDateTime): RClock = can13Part2ShiftDutyHours(alg, instant)
    /**
     * rule5 and rule6 check the same section 13(3) limit in its optimistic and pessimistic forms,
     * so the two clocks they return can differ.
     */
    fun rule5(alg: RHosAlg<*>, instant: RDateTime): RClock = can13Part3ShiftElapsedHours(alg, instant)
    fun rule6(alg: RHosAlg<*>, instant: RDateTime): RClock = can13Part3ShiftElapsedHoursPessimistic(alg, instant)
    fun rule7(alg: RHosAlg<*>, instant: RDateTime): RClock = can14Part1and2DailyOffDuty10Hours(alg, instant)
    fun rule8(alg: RHosAlg<*>, instant: RDateTime): RClock = can14Part3DailyOffDuty2Hours(alg, instant)
    /**
     * rule9 covers the deferral as a whole, and rule10 to rule13 cover its parts a to d, so a
     * deferral has five separate clock functions.
     */
    fun rule9(alg: RHosAlg<*>, instant: RDateTime): RClock = can16DailyOffDutyDeferralHours(alg, instant)
    /**
     * rule10 to rule12 reach their functions as extensions on alg instead of passing alg as the
     * first argument; the call passes the same values either way.
     */
    fun rule10(alg: RHosAlg<*>, instant: RDateTime): RClock = alg.can16PartaDailyOffDutyDeferralHours(instant)
    fun rule11(alg: RHosAlg<*>, instant: RDateTime): RClock = alg.can16PartbDailyOffDutyDeferralHours(instant)
    fun rule12(alg: RHosAlg<*>, instant: RDateTime): RClock = alg.can16PartcDailyOffDutyDeferralHours(instant)
    fun rule13(alg: RHosAlg<*>, instant: RDateTime): RClock = can16PartdDailyOffDutyDeferralHours(alg, instant)
    fun rule14(alg: RHosAlg<*>, instant: RDateTime): RClock = can25Man24OffDutyHours(alg, instant)
    fun rule15(alg: RHosAlg<*>, instant: RDateTime): RClock = can26Cycle1DutyHours(alg, instant)
    fun rule16(alg: RHosAlg<*>, instant: RDateTime): RClock = can27PartaCycle2DutyHours(alg, instant)
    fun rule17(alg: RHosAlg<*>, instant: RDateTime): RClock = can27PartbCycle2OffDutyHours(alg, instant)
    fun rule18(alg: RHosAlg<*>, instant: RDateTime): RClock = can63OilWellCycleDutyHours(alg, instant)
    fun rule19(alg: RHosAlg<*>, instant: RDateTime): RClock = canCycleDriveHours(alg, instant)
    fun rule20(alg: RHosAlg<*>, instant: RDateTime): RClock = albertaBreakHours(alg, instant)
}
