/*
 * Fills a dialog view with a table of hours-of-service limits for one country and cycle, or hides
 * that table and shows a confirmation message instead. All the work runs from the constructor:
 * init checks the cycle and takes exactly one of the two paths. The table path builds a list of
 * title and duration pairs chosen per country. It then inflates each pair into a row binding and
 * appends it to the container, shading alternate rows. The passed view must already hold every id
 * looked up here.
 */
package com.solnonia.drivertraq.util

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.LimitRowItemBinding
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil

/**
 * Constructing an instance changes the given view at once, and rows are only ever appended, so a
 * second instance on the same view adds the rows again under the first set.
 */
class ZoneLimitDialogUtil(private val activity: Activity, private val country: RCountry, private val driveLimits: RDriveLimits, private val view: View) {

    init {
        if (shouldShowTable()) {
            createAndLoadDataList()
        } else {
            // Hiding the container keeps the table area from showing while the message is visible.
            view.findViewById<View>(R.id.llContainer).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvEmptyTable).apply {
                visibility = View.VISIBLE
                text = loadMessage()
            }
        }
    }

    private fun shouldShowTable(): Boolean {
        // Only these six cycles get a table; any other cycle returns false, so init shows the
        // formatted message instead.
        return when (driveLimits.cycle) {
            RCycle.Can120hr14daysNorth,
            RCycle.Can120hr14daysSouth,
            RCycle.Can70hr7daysSouth,
            RCycle.Can80hr7daysNorth,
            RCycle.US60hr7days,
            RCycle.US70hr8days -> true

            else -> false
        }
    }

    private fun loadMessage(): String {
        // This when has no else branch, so it must name every RCountry value to compile; each
        // branch puts the cycle label into a country-specific string resource.
        return when (country) {
            RCountry.USA -> String.format(
                activity.getString(R.string.confirm_new_usa_cycle), driveLimits.cycle.label
            )
            RCountry.Canada -> String.format(
                activity.getString(R.string.confirm_new_canada_cycle), driveLimits.cycle.label
            )
            RCountry.Mexico -> String.format(
                activity.getString(R.string.confirm_new_mexican_cycle), driveLimits.cycle.label
            )
        }
    }

    private fun createAndLoadDataList() {
        val columnTitle = view.findViewById<TextView>(R.id.columnTitleTv)
        val containerLl = view.findViewById<LinearLayout>(R.id.containerLL)
        // The header is set from the cycle before any rows are added, so it sits above the rows in
        // the container.
        columnTitle.text = getColumnTitle(driveLimits.cycle)

        val limitsList = mutableListOf<LimitOperatingZoneViewModel>()
        // The order of the add calls is the order the rows appear. USA and Mexico share the same
        // four rows, while Canada gets seven.
        when (country) {
            RCountry.USA, RCountry.Mexico -> {
                // The cumulative-driving row shows until30MinBreakLimit, the driving allowed
                // before a 30-minute break is due.
                limitsList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.usa_cumulative_driving),
                        driveLimits.until30MinBreakLimit
                    )
                )
                limitsList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.usa_work_shift_driving),
                        driveLimits.shiftDriveLimit
                    )
                )
                limitsList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.usa_work_shift_on_duty),
                        driveLimits.shiftElapsedLimit
                    )
                )
                limitsList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.usa_cycle_on_duty),
                        driveLimits.cycleDutyLimit
                    )
                )
            }

            RCountry.Canada -> {
                limitsList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.can_daily_driving),
                        driveLimits.canDailyDriveLimit
                    )
                )
                limitsList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.can_daily_on_duty),
                        driveLimits.canDailyDutyLimit
                    )
                )
                limitsList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.can_daily_min_off_duty),
                        driveLimits.canDailyOffDutyLimit
                    )
                )
                // Canada reuses shiftDriveLimit and shiftElapsedLimit from the US rows. Its duty,
                // daily and off-duty values come from the can-prefixed fields.
                limitsList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.can_work_shift_driving),
                        driveLimits.shiftDriveLimit
                    )
                )
                limitsList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.can_work_shift_on_duty),
                        driveLimits.canShiftDutyLimit
                    )
                )
                limitsList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.can_elapsed_work_shift_window),
                        driveLimits.shiftElapsedLimit
                    )
                )
                limitsList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.can_cycle_on_duty),
                        driveLimits.cycleDutyLimit
                    )
                )
            }
        }

        // Rows with an odd index, such as index 1 and index 3 (the second and fourth rows), get
        // the light background and black text. Rows with an even index keep the layout defaults.
        limitsList.forEachIndexed { index, model ->
            val item = LimitRowItemBinding.inflate(activity.layoutInflater, containerLl, false).apply {
                titleTv.text = model.title
                operatingZoneLimitTv.text = DateTimeUtil.format(model.operatingZoneLimit)

                // Shade every other row
                if (index % 2 == 1) {
                    val textColor = ContextCompat.getColor(activity, R.color.Black)
                    root.setBackgroundColor(AppUtils.getAttrColor(activity, R.attr.colorLight))
                    titleTv.setTextColor(textColor)
                    operatingZoneLimitTv.setTextColor(textColor)
                }
            }
            containerLl.addView(item.root)
        }
    }

    private fun getColumnTitle(cycle: RCycle): String {
        // USA and Mexico show the raw cycle label. For Canada, the four combinations of cycle 1 or
        // 2 with south or north map to their own strings, and anything else falls back to the
        // label.
        return when (country) {
            RCountry.USA -> cycle.label
            RCountry.Mexico -> cycle.label
            RCountry.Canada -> when {
                cycle.isCycle1 && cycle.isCanSouth -> activity.getString(R.string.cycle_1_south)
                cycle.isCycle1 && cycle.isCanNorth -> activity.getString(R.string.cycle_1_north)
                cycle.isCycle2 && cycle.isCanSouth -> activity.getString(R.string.cycle_2_south)
                cycle.isCycle2 && cycle.isCanNorth -> activity.getString(R.string.cycle_2_north)
                else -> cycle.label
            }
        }
    }

    /**
     * This is a plain holder pairing a row title with its duration, and it is used only to carry
     * data into the row loop above.
     */
    class LimitOperatingZoneViewModel(
        val title: String, val operatingZoneLimit: RDuration
    )
}
