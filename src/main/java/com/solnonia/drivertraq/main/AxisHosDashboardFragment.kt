/*
 * Drives the hours-of-service dashboard: it wires its buttons and arc gauges onto the view
 * inflated by the base fragment, handles their taps, and redraws the gauges from the clocks of
 * `rHosAlg`. `onCreateView` must finish before `onVtButtonClick` or `updateUI` run, because both
 * read `lateinit` fields that only it assigns. `updateUI` reads the driver daily for the current
 * moment from `userSession.driverDailyCache`. It nests the clocks so the shift, duty and drive
 * gauges each show the tightest of the wider limits around them. `setupBreakClock` fills the break
 * gauge only when the daily's driving rules call for a 30-minute break.
 */
package com.solnonia.drivertraq.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import com.solnonia.drivertraq.dialogs.CycleRecapDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.driver_options.DriverOptionActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.adjustForSpecialEvents
import com.solnonia.hos.util.calcBreakTimeOffDuty
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.getLabel
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.circularprogressbar.ArcProgress
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.util.ClocksDialogFragment
import com.solnonia.vtlib.util.StartBreakUtil
import com.solnonia.vtlib.util.VtImageTextButton
import com.solnonia.vtlib.util.minOf
import kotlin.collections.joinToString
import kotlin.comparisons.maxOf

/**
 * Adds the navigation buttons and the cycle, shift, duty, drive and break gauges to the base
 * dashboard fragment, whose own fields such as `rHosAlg`, `userPrefs` and the text views are used
 * here as inherited state.
 */
class AxisHosDashboardFragment : HosDashboardFragment() {

    private lateinit var changeStatusBtn: Button
    private lateinit var switchEquipmentBtn: Button

    private lateinit var dvirBtn: VtImageTextButton
    private lateinit var historyBtn: VtImageTextButton
    private lateinit var logsBtn: VtImageTextButton
    private lateinit var optionsBtn: VtImageTextButton
    private lateinit var roadsideInspectionBtn: VtImageTextButton
    private lateinit var updateOrdersBtn: VtImageTextButton

    private lateinit var cycleAP: ArcProgress
    private lateinit var dutyAP: ArcProgress
    private lateinit var driveAP: ArcProgress
    private lateinit var breakAP: ArcProgress
    private lateinit var shiftAP: ArcProgress

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base fragment inflates the layout, and every id looked up below must exist in it or
        // the typed assignment fails.
        val rv = super.onCreateView(inflater, container, savedInstanceState)
        rv?.let {
            dvirBtn = rv.findViewById(R.id.dvirBtn)
            historyBtn = rv.findViewById(R.id.historyBtn)
            logsBtn = rv.findViewById(R.id.logsBtn)
            optionsBtn = rv.findViewById(R.id.optionsBtn)
            roadsideInspectionBtn = rv.findViewById(R.id.roadsideInspectionBtn)
            updateOrdersBtn = rv.findViewById(R.id.updateOrdersBtn)
            changeStatusBtn = rv.findViewById(R.id.changeStatusBtn)
            switchEquipmentBtn = rv.findViewById(R.id.btnSwitchEquipment)
            breakAP = rv.findViewById(R.id.break_arcprogress)
            cycleAP = rv.findViewById(R.id.cycle_arcprogress)
            driveAP = rv.findViewById(R.id.drive_arcprogress)
            dutyAP = rv.findViewById(R.id.duty_arcprogress)
            shiftAP = rv.findViewById(R.id.shift_arcprogress)
        }

        // Listeners go on only after the lookups above, since reading an unassigned `lateinit`
        // field throws. The fragment itself is the listener for all eight buttons.
        dvirBtn.setOnClickListener(this)
        historyBtn.setOnClickListener(this)
        logsBtn.setOnClickListener(this)
        optionsBtn.setOnClickListener(this)
        roadsideInspectionBtn.setOnClickListener(this)
        updateOrdersBtn.setOnClickListener(this)
        changeStatusBtn.setOnClickListener(this)
        switchEquipmentBtn.setOnClickListener(this)

        return rv
    }

    override fun onVtButtonClick(view: View) {
        // Matches the tapped view against the stored fields. A view that matches none of them does
        // nothing.
        when (view) {
            dvirBtn -> performDvir()
            historyBtn -> {
                CycleRecapDialog.newInstance().show(parentFragmentManager, "HosRecapDialog")
            }
            logsBtn -> {
                (activity as? MainActivityDrawer)?.closeOpenLogsDrawer()
            }
            optionsBtn -> {
                startActivity(Intent(activity, DriverOptionActivity::class.java))
            }
            roadsideInspectionBtn -> {
                startActivity(
                    Intent(
                        requireContext(),
                        RoadsideInspectionStartActivity::class.java
                    )
                )
            }
            // The package name comes from a string resource, so the partner app can change without
            // a code change here.
            updateOrdersBtn -> {
                try {
                    val partnerAppPackageName =
                        getString(com.solnonia.vtlib.R.string.partner_app_navigation_launch_activity)
                    val launchIntent =
                        appContext.packageManager.getLaunchIntentForPackage(partnerAppPackageName)

                    // `getLaunchIntentForPackage` returns null when that package has no launchable
                    // activity, for example when it is not installed. That case gets the same
                    // error dialog as a failed start, under a different tag.
                    if (launchIntent != null) {
                        // Assigning `flags` replaces any flags the package manager put on the
                        // intent rather than adding to them.
                        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(launchIntent)
                    } else {
                        ErrorDialog.newInstance(getString(R.string.partner_app_navigation_error_message))
                            .show(parentFragmentManager, "ActivityNotFound")
                    }
                } catch (exception: ActivityNotFoundException) {
                    ErrorDialog.newInstance(getString(R.string.partner_app_navigation_error_message))
                        .show(parentFragmentManager, "ActivityNotFoundError")
                    Log.e(AxisHosDashboardFragment::class.java.simpleName, exception.localizedMessage)
                }
            }
            changeStatusBtn -> {
                // An activity that is not a `MainActivityDrawer` counts as having the drawer
                // closed. Status changes are blocked only while the settings drawer is open.
                val isSettingsDrawerOpen=(activity as? MainActivityDrawer)?.isSettingsDrawerOpen ?: false
                if (!isSettingsDrawerOpen) {
                    val curStatus = rHosAlg.currentDutyStatusEvent

                    // Passes the type of the current duty status event, so validation can judge
                    // the new event against it.
                    validateCreateNewHistoryEvent(curStatus.eventType)
                }
            }
            switchEquipmentBtn -> {
                // With ELD features off, the tap is ignored and no dialog opens.
                if (enableEldFeatures) {
                    val driverDaily =
                        userSession.driverDailyCache.getDaily(RDateTime.now())

                    val switchTruckFragment =
                        SwitchEquipmentDialog.newInstance(
                            true,
                            driverDaily.logDate,
                            true,
                            SwitchEquipmentDialog.ActionType.SWITCH
                        )
                    // Request code 6 is how this fragment can recognise a result coming back from
                    // the dialog.
                    switchTruckFragment.setTargetFragment(this, 6)
                    switchTruckFragment.show(parentFragmentManager, "switchTruckDialogFragment")
                }
            }
        }
    }

    override fun updateUI() {
        // One `now` feeds the daily lookup and every clock below, so all the gauges describe the
        // same instant.
        val now = RDateTime.now()
        val daily = userSession.driverDailyCache.getDaily(now)

        driverNameTV.text = userUtils.getFullName(userPrefs.userServerId)
        // Without ELD features, vehicle and trailer show the literal "N/A" rather than the
        // localized "none" string.
        vehicleIdTV.text = if(enableEldFeatures) (daily.vehicle?.name ?: appContext.resources.getString(R.string.none)) else "N/A"

        trailerIdTV.text = if (enableEldFeatures) {
            if (daily.trailersAttached.isEmpty())
                appContext.resources.getString(R.string.none)
            else
                daily.trailersAttached.joinToString(transform = { it.name })
        } else "N/A"

        val country = userPrefs.country
        // This `when` has no `else`, so it compiles only while these three cases cover every
        // `RCountry`.
        val resId = when (country) {
            RCountry.USA -> R.drawable.ic_us_flag
            RCountry.Canada -> R.drawable.ic_ca_flag
            RCountry.Mexico -> R.drawable.ic_mx_flag
        }
        countryFlagIV.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                resId,
                null
            )
        )

        val status = rHosAlg.currentDutyStatusEvent.eventType

        // The adjusted status sets the label here and also decides the break gauge state further
        // down.
        val adjustedStatus = status.adjustForSpecialEvents()
        dutyStatusTv.setText(getString(adjustedStatus.getLabel()))

        // Break and cycle rules follow the algorithm's operating zone, while the duty gauge below
        // follows the user's country preference. The two can differ.
        val drivingRuleUtil = DrivingRuleUtil(daily, rHosAlg.operatingZone.toRCountry())

        val show30MinBreak = drivingRuleUtil.isUsa30MinBreakRequired()
        breakAP.visibility = if (show30MinBreak) View.VISIBLE else View.GONE

        val showCycleClock = drivingRuleUtil.isCycleResetRequired()
        cycleAP.visibility = if (showCycleClock) View.VISIBLE else View.GONE

        val showDutyClock = userPrefs.country == RCountry.Canada
        dutyAP.visibility = if (showDutyClock) View.VISIBLE else View.GONE

        // Cycle progress
        val cycle = rHosAlg.calcCycleDutyClock(now)
        ClocksDialogFragment.applyClockColor(appContext, cycleAP, cycle.limit, cycle.left, "", false)

        // Shift progress
        val elapsed = rHosAlg.calcShiftElapsedRClock(now, userPrefs.willPairOffSbPeriods)
        // The limit and the time left are each the smaller of the two clocks, taken independently.
        // With cycle at 70h limit and 3h left, and shift at 14h limit and 10h left, the gauge
        // shows a 14h limit with 3h left.
        ClocksDialogFragment.applyClockColor(
            appContext,
            shiftAP,
            minOf(cycle.limit, elapsed.limit),
            minOf(cycle.left, elapsed.left),
            "",
            false
        )

        // Duty progress
        val duty = rHosAlg.calcShiftDutyRClock(now)
        // The duty gauge is capped by cycle and shift as well as by its own clock. Its values are
        // set even when the gauge is hidden outside Canada.
        ClocksDialogFragment.applyClockColor(
            appContext,
            dutyAP,
            minOf(cycle.limit, elapsed.limit, duty.limit),
            minOf(cycle.left, elapsed.left, duty.left),
            "",
            false
        )

        // Drive progress
        val drive = rHosAlg.calcShiftDriveRClock(now)
        // Drive is the innermost clock, so its gauge shows whichever of the four runs out first.
        ClocksDialogFragment.applyClockColor(
            appContext,
            driveAP,
            minOf(cycle.limit, elapsed.limit, duty.limit, drive.limit),
            minOf(cycle.left, elapsed.left, duty.left, drive.left),
            "",
            false
        )

        // The state is false for off duty, sleeper and waiting at site, and true for every other
        // adjusted status. It is set even when the break gauge is hidden.
        breakAP.setState(!(adjustedStatus == OffDuty || adjustedStatus == Sleeper || adjustedStatus == WaitingAtSite))

        // Break values are computed only when the gauge is visible.
        if (show30MinBreak) {
            setupBreakClock(now, daily)
        }
    }

    /**
     * Shows one of two clocks. During a break it shows the break time still to serve, scaled to
     * the user's chosen break duration. Otherwise it shows the driving time left before a break is
     * required.
     */
    private fun setupBreakClock(now: RDateTime, daily: IDriverDaily) {
        if (rHosAlg.isOnBreak()) {
            val breakRClock = rHosAlg.calcBreakTimeOffDuty(now)
            val adjustedBreakRClock = StartBreakUtil.adjust30MinBreakDurationClock(breakRClock, userPrefs.breakDuration)
            val limit = adjustedBreakRClock.limit
            // The time left is clamped at zero, so a break already served past its length shows an
            // empty gauge: -10 min becomes 0. The limit is not clamped.
            val left = maxOf(adjustedBreakRClock.left, RDuration.ZERO)
            val subText =  resources.getString(R.string.apc_break_time_left_bottom_sub_text)
            ClocksDialogFragment.applyClockColor(appContext, breakAP, limit, left, subText, false)
        }
        else {
            val breakRClock = rHosAlg.calcUntilUsa30MinuteBreakRClock(now)
            val limit = breakRClock.limit
            // An overdue break also clamps to zero here instead of drawing a negative arc.
            val left = maxOf(breakRClock.left, RDuration.ZERO)
            val subText =  resources.getString(R.string.apc_break_time_till_bottom_sub_text)
            ClocksDialogFragment.applyClockColor(appContext, breakAP, limit, left, subText, false)
        }
    }
}
