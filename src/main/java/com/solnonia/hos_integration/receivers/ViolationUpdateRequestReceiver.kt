/*
 * Reports the driver's hours-of-service violations found between the start of the current daily
 * record and now. Each violation is spread across several parallel lists: rule label, icon label,
 * title, message, timestamp text, timestamp millis, code and clock. The same index in every list
 * describes the same violation. Titles, messages and codes depend on the rule cycle read from the
 * session's HOS algorithm.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DriverClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.util.getIcon
import com.solnonia.hos.util.getMessageViolation
import com.solnonia.hos.util.getTitle
import com.solnonia.hos.util.getXrsViolationCode
import com.solnonia.hos.util.label
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.model.IUserSession

class ViolationUpdateRequestReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        // This intent is created first and filled after the violation loop. It is handed to
        // sendSuccess only when at least one violation exists.
        val intent = Intent(requestIntent.action + "_RESULT")

        val cycle = userSession.hosAlgUpdateManager.getRHosAlg().cycle
        // Violations are collected from the start of today until now
        val violationCalculationStartTime = userSession.driverDailyCache.getDaily(
            RDateTime.now()
        ).toStartOfDay()
        val violationCalculationInterval = RInterval(violationCalculationStartTime, RDateTime.now())
        val violations = userSession.getRHosAlg().hosList.getAllViolations(
            userPrefs.willPairOffSbPeriods,
            violationCalculationInterval
        )

        // With no violations, none of the lists are built. The caller receives only the
        // HOS_ERROR_NO_VIOLATIONS code and its message.
        if (violations.isEmpty()) {
            val expMessage = "No Violations"
            sendFailure(ResultCode.HOS_ERROR_NO_VIOLATIONS, expMessage)
            return
        }

        val drivingRuleType = ArrayList<String>()
        val clocks = ArrayList<String>()
        val iconLabels = ArrayList<String>()
        val messages = ArrayList<String>()
        val timestamps = ArrayList<String>()
        val timestampMillis = ArrayList<Long>()
        val titles = ArrayList<String>()
        val codes = ArrayList<Int>()

        for (violation in violations) {
            // The icon and the code also depend on the violated limit, so two violations of the
            // same rule type can differ in those entries.
            iconLabels.add(violation.drivingRuleType.getIcon(violation.limit))
            drivingRuleType.add(violation.drivingRuleType.label)
            timestamps.add(violation.timestamp.toString())
            timestampMillis.add(violation.timestamp.millis)
            titles.add(violation.drivingRuleType.getTitle(context, cycle))
            messages.add(
                violation.drivingRuleType.getMessageViolation(
                    context, cycle, violation.timestamp, violation.limit
                )
            )
            codes.add(violation.drivingRuleType.getXrsViolationCode(cycle, violation.limit))


            // Maps rule types onto DriverClock groups and stores the group's enum name. For
            // example, SHIFT_DRIVE_HOURS yields "DRIVE", CAN13_3_SHIFT_ELAPSED_HOURS yields
            // "SHIFT", and any rule type not listed yields "NONE".
            clocks.add(
                when (violation.drivingRuleType) {
                    RDrivingRuleType.CYCLE_DUTY_HOURS,
                    RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS,
                    RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS -> DriverClock.CYCLE

                    RDrivingRuleType.SHIFT_DRIVE_HOURS,
                    RDrivingRuleType.MEX_SHIFT_DRIVE_HOURS,
                    RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS,
                    RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS -> DriverClock.DRIVE

                    RDrivingRuleType.SHIFT_ELAPSED_HOURS,
                    RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS,
                    RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS -> DriverClock.DUTY

                    RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS -> DriverClock.SHIFT

                    else -> DriverClock.NONE
                }.name
            )
        }

        // The account name is added once for the whole reply, not once per violation.
        intent.putExtra("HOS_EXTRA_DV_USER_NAME", userSession.vtAccount.accountName)
        intent.putStringArrayListExtra("HOS_EXTRA_DV_DRIVING_RULE_TYPE", drivingRuleType)
        intent.putStringArrayListExtra("HOS_EXTRA_DV_ICON_LABEL", iconLabels)
        intent.putStringArrayListExtra("HOS_EXTRA_DV_MESSAGE", messages)
        intent.putStringArrayListExtra("HOS_EXTRA_DV_TIMESTAMP", timestamps)
        intent.putStringArrayListExtra("HOS_EXTRA_DV_CLOCK", clocks)
        intent.putIntegerArrayListExtra("HOS_EXTRA_DV_CODES", codes)
        // Intent has no long-list variant, so this ArrayList<Long> goes through the Serializable
        // putExtra overload and must be read back as a Serializable.
        intent.putExtra("HOS_EXTRA_DV_TIMESTAMP_MILLIS", timestampMillis)
        intent.putStringArrayListExtra("HOS_EXTRA_DV_TITLE", titles)

        sendSuccess(intent)
    }
}
