/*
 * Turns a rule type into text. Each type is grouped by what it limits, and that group supplies
 * both the title string and the base violation code for other apps. getTitle feeds both messages,
 * and limitText formats the badge, the limit in each message and the time left in a warning. Any
 * cycle-kind rule with a limit of 120 hours or more adds 10 to its code, e.g. 5 + 10 = 15, while a
 * 70-hour limit gives 5. The JvmName annotations are needed because each top-level wrapper has the
 * same JVM signature as its extension.
 */
package com.solnonia.hos.util

import android.content.Context
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.RDrivingRuleType.*
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R

// How a broken or coming rule is shown to the driver and to other apps. Each function is callable
// as type.getX(...) and as getX(type, ...).

/**
 * What a rule limits, and the code other apps (XRS) know that kind of violation by.
 */
private enum class RuleKind(val titleRes: Int, val xrsCode: Int) {
    /**
     * The xrsCode values are the base codes getXrsViolationCode returns, so changing one changes
     * what other apps receive.
     */
    DRIVE(R.string.rule_title_drive, 1),
    DUTY(R.string.rule_title_duty, 2),
    ELAPSED(R.string.rule_title_elapsed, 3),
    BREAK(R.string.rule_title_break, 4),
    CYCLE(R.string.rule_title_cycle, 5),
    OFF_DUTY(R.string.rule_title_off_duty, 6)
}

private val RDrivingRuleType.kind: RuleKind
    get() = when (this) {
        SHIFT_DRIVE_HOURS, CAN12_1_DAILY_DRIVE_HOURS, CAN13_1_SHIFT_DRIVE_HOURS, MEX_SHIFT_DRIVE_HOURS -> RuleKind.DRIVE
        CAN12_2_DAILY_DUTY_HOURS, CAN13_2_SHIFT_DUTY_HOURS -> RuleKind.DUTY
        // The optimistic and pessimistic elapsed rules share one kind, so they get the same title
        // and code.
        SHIFT_ELAPSED_HOURS, SHIFT_ELAPSED_HOURS_PESSIMISTIC,
        CAN13_3_SHIFT_ELAPSED_HOURS, CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC -> RuleKind.ELAPSED
        BREAK_DRIVE_HOURS, ALBERTA_BREAK_HOURS, MEX_BREAK_DRIVE_HOURS -> RuleKind.BREAK
        CYCLE_DUTY_HOURS, CAN26_CYCLE1_DUTY_HOURS, CAN27A_CYCLE2_DUTY_HOURS,
        CAN63_OIL_WELL_CYCLE_DUTY_HOURS, CAN_CYCLE_DRIVE_HOURS -> RuleKind.CYCLE
        CAN14_1AND2_DAILY_OFF_DUTY_10HOURS, CAN14_3_DAILY_OFF_DUTY_2HOURS, CAN16_DAILY_OFF_DUTY_DEFERRAL_HOURS,
        CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS, CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS,
        CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS, CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS,
        CAN16_F_DAILY_OFF_DUTY_DEFERRAL_HOURS, CAN25_MAN_24OFF_DUTY_HOURS,
        CAN27B_CYCLE2_24OFF_DUTY_HOURS -> RuleKind.OFF_DUTY
    }

/**
 * The rule's name, e.g. "SHIFT_DRIVE_HOURS", as other apps receive it.
 */
val RDrivingRuleType.label: String
    get() = name

/**
 * A limit as hours and minutes, e.g. "11h" or "7h30m", "30m" under an hour.
 */
private fun RDuration.limitText(): String {
    // Trace: 450 minutes gives h 7 and m 30, so "7h30m"; 660 gives "11h"; 30 gives "30m".
    val minutes = standardMinutes
    val h = minutes / 60
    val m = minutes % 60
    return when {
        // Checked before m == 0, so zero minutes gives "0m", not "0h".
        h == 0L -> "${m}m"
        m == 0L -> "${h}h"
        else -> "${h}h${m}m"
    }
}

/**
 * The badge shown for a violation: its limit, e.g. "11h".
 */
fun RDrivingRuleType.getIcon(limit: RDuration): String = limit.limitText()

/**
 * The rule's title, e.g. "Driving limit"; a cycle rule names the cycle, e.g. "Cycle limit (USA 70
 * hours / 8 days)".
 */
@JvmName("titleOf")
fun RDrivingRuleType.getTitle(context: Context, cycle: RCycle): String {
    val title = context.getString(kind.titleRes)
    return if (kind == RuleKind.CYCLE) "$title (${cycle.label})" else title
}

/**
 * This wrapper compiles to the same static signature as the extension, which is why the extension
 * is named titleOf on the JVM.
 */
fun getTitle(type: RDrivingRuleType, context: Context, cycle: RCycle): String = type.getTitle(context, cycle)

/**
 * E.g. "Driving limit of 11h passed at 14:05".
 */
@JvmName("messageViolationOf")
fun RDrivingRuleType.getMessageViolation(context: Context, cycle: RCycle, timestamp: RDateTime, limit: RDuration): String =
    context.getString(
        R.string.rule_violation_message,
        getTitle(context, cycle),
        limit.limitText(),
        timestamp.toString("HH:mm")
    )

/**
 * The same arguments in the same order, with the rule type moved first; the extension is
 * messageViolationOf on the JVM.
 */
fun getMessageViolation(type: RDrivingRuleType, context: Context, cycle: RCycle, timestamp: RDateTime, limit: RDuration): String =
    type.getMessageViolation(context, cycle, timestamp, limit)

/**
 * E.g. "Driving limit of 11h will be reached in 30m", counted from [now].
 */
@JvmName("messageWarningOf")
fun RDrivingRuleType.getMessageWarning(context: Context, cycle: RCycle, now: RDateTime, warning: RDriverWarning): String {
    // A negative span is clamped to zero, which limitText shows as "0m"; e.g. now 14:00 and a
    // warning at 14:30 give "30m".
    val left = RDuration(now, warning.timestamp).let { if (it < RDuration.ZERO) RDuration.ZERO else it }
    return context.getString(
        R.string.rule_warning_message,
        getTitle(context, cycle),
        warning.limit.limitText(),
        left.limitText()
    )
}

fun getMessageWarning(type: RDrivingRuleType, context: Context, cycle: RCycle, now: RDateTime, warning: RDriverWarning): String =
    type.getMessageWarning(context, cycle, now, warning)

/**
 * The violation's code for XRS: what the rule limits (1 driving, 2 on duty, 3 elapsed shift time,
 * 4 break, 5 cycle, 6 off duty), plus 10 for a Canadian cycle 2 rule's 120-hour limit.
 */
fun RDrivingRuleType.getXrsViolationCode(cycle: RCycle, limit: RDuration): Int =
    kind.xrsCode + if (kind == RuleKind.CYCLE && limit.standardHours >= 120) 10 else 0
