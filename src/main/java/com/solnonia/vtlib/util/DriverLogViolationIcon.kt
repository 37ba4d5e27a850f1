/*
 * Rebuilds a row of round red TextViews inside the given LinearLayout, one for each distinct rule
 * and limit, sized from the screen density.
 */
package com.solnonia.vtlib.util

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.solnonia.hos.util.getIcon
import com.solnonia.hos.util.getTitle
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation

/**
 * The red round marks of a daily log's violations, one for each rule and limit broken (the
 * limit's hours as its text, the rule's title as what it says to accessibility).
 */
class DriverLogViolationIcon {

    fun setup(cycle: RCycle, wrapper: LinearLayout, violations: List<RDriverViolation>) {
        wrapper.removeAllViews()
        val context = wrapper.context
        // Pixels from dp, truncated: at density 2.625, 28 dp gives 73 px, and the margin after
        // each mark is 73 / 4 = 18 px.
        val size = (context.resources.displayMetrics.density * ICON_SIZE_DP).toInt()

        // Pairs of rule and limit dedupe the list; the first violation of each pair is drawn, in
        // list order.
        violations.distinctBy { it.drivingRuleType to it.limit }.forEach { violation ->
            val icon = TextView(context).apply {
                text = violation.drivingRuleType.getIcon(violation.limit)
                contentDescription = violation.drivingRuleType.getTitle(context, cycle)
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                // TextView.textSize takes scaled pixels, so the text follows the user's font size.
                textSize = ICON_TEXT_SP
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(Color.RED)
                }
            }
            wrapper.addView(icon, LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 4 })
        }
    }

    private companion object {
        const val ICON_SIZE_DP = 28f
        const val ICON_TEXT_SP = 11f
    }
}
