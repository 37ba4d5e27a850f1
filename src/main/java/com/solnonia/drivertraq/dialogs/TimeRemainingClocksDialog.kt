/*
 * Shows arc clocks for hours-of-service time remaining (break, duty, cycle, shift and drive) for
 * one of the signed-in driver sessions, either as an ordinary dialog or as a locked,
 * non-cancelable lock-screen variant. onCreate takes a snapshot of the sessions and picks an index
 * into it, onCreateDialog finds the views and wires the buttons, and onStart and the driver arrows
 * call updateUI. updateUI re-reads the selected session's algorithm and preferences and recomputes
 * every clock. On the lock screen, off-road and toll-road checkboxes pass through a confirmation
 * dialog that records a remark event and flips the stored preference. A local broadcast closes the
 * locked variant.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.calcBreakTimeOffDuty
import com.solnonia.hos.util.calcCanCycleDriveHours
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hos.util.adjustForSpecialEvents
import com.solnonia.hos.util.getLabel
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.getSeconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.circularprogressbar.ArcProgress
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.ClocksDialogFragment
import com.solnonia.vtlib.util.StartBreakUtil
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.maxOf
import com.solnonia.vtlib.util.minOf
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

open class TimeRemainingClocksDialog : ClocksDialogFragment() {
    @Inject internal lateinit var eventFactory: EventFactory

    /**
     * These overridden base-class fields are first assigned from the selected session in onCreate.
     * They are reassigned at the start of every updateUI call, so after that they follow
     * driverIndex.
     */
    override lateinit var rHosAlg: RHosAlg<IDriverHistory>
    override lateinit var hosAlgUpdateManager: IHosAlgUpdateManager
    override lateinit var userPrefs: IUserPreferenceUtil
    lateinit var username: String

    /**
     * Cached copies of the off-road and toll-road preferences. The confirmation dialogs read them
     * to choose the wording and the remark event, and they are written back only after the user
     * confirms.
     */
    private var isOffRoad = false
    private var isTollRoad = false

    private lateinit var devicePrefs: VtDevicePreferences

    // UI
    private lateinit var timeRemainingTitle: TextView

    private lateinit var breakAP: ArcProgress
    private lateinit var dutyAP: ArcProgress
    private lateinit var cycleAP: ArcProgress
    private lateinit var shiftAP: ArcProgress
    private lateinit var driveAP: ArcProgress

    private lateinit var statusTV: TextView
    private lateinit var statusTypeTV: TextView
    private lateinit var countryFlag: ImageView

    private lateinit var dutyStatusIcon: ImageView

    private lateinit var previousDriverBtn: ImageButton
    private lateinit var nextDriverBtn: ImageButton
    private lateinit var coDriverLogsBtn: Button
    private lateinit var okBtn: Button
    /**
     * Snapshot of the session list taken in onCreate. driverIndex indexes into it, and updateUI
     * disables the previous and next buttons at the ends of the list.
     */
    private lateinit var allusersessions: List<IUserSession>

    private lateinit var cbOffRoad: CheckBox
    private lateinit var cbTollRoad: CheckBox
    /**
     * Saved under KEY_DRIVER_INDEX and restored in onCreate, so a recreated dialog keeps showing
     * the same driver.
     */
    private var driverIndex: Int = 0

    /**
     * Dismisses only when this fragment was shown with the locked tag, so the same broadcast
     * leaves the ordinary clocks dialog open. dismissAllowingStateLoss lets it close even if the
     * broadcast arrives after state has been saved.
     */
    private val finishLockScreen = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (tag == TAG_LOCKED_TIME_REMAINING_CLOCKS_DIALOG) {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, as Dagger's support injection expects, so
        // eventFactory is set before later lifecycle steps.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        devicePrefs = appComponent.devicePrefs

        // Copying into a new ArrayList fixes its order and size, so later changes to appState's
        // list cannot shift what driverIndex points at.
        allusersessions = ArrayList(appState.allUserSessions)

        driverIndex = allusersessions.indexOf(appState.foregroundSession)

        // A saved index wins over the foreground session. For example, after rotation while the
        // second driver is shown, the index stays 1 instead of returning to the foreground driver.
        if (savedInstanceState != null) {
            driverIndex = savedInstanceState.getInt(KEY_DRIVER_INDEX, driverIndex)
        }

        hosAlgUpdateManager = allusersessions[driverIndex].hosAlgUpdateManager
        rHosAlg = hosAlgUpdateManager.rHosAlg
        username = allusersessions[driverIndex].username
        userPrefs = allusersessions[driverIndex].userPrefs

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment instance, not only while the dialog is visible.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(
            finishLockScreen,
            IntentFilter("finish_lock_screen")
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = dialogActivityLayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_time_remaining_clocks, null)
        // A missing arguments bundle gives null, which compares unequal to true, so a plain
        // constructor call behaves like the non-lock variant.
        val lockScreen = arguments?.getBoolean("is_lock") == true
        // Read once here from the preferences of the session chosen in onCreate; both checkboxes
        // start from these values.
        isOffRoad = userPrefs.isOffRoad
        isTollRoad = userPrefs.tollRoad
        breakAP = dialogView.findViewById(R.id.break_arcprogress) as ArcProgress
        cycleAP = dialogView.findViewById(R.id.cycle_arcprogress) as ArcProgress
        driveAP = dialogView.findViewById(R.id.drive_arcprogress) as ArcProgress
        dutyAP = dialogView.findViewById(R.id.duty_arcprogress) as ArcProgress
        shiftAP = dialogView.findViewById(R.id.shift_arcprogress) as ArcProgress
        val iftaWrapper: LinearLayout = dialogView.findViewById(R.id.iftaFieldsWrapper) as LinearLayout
        cbOffRoad = dialogView.findViewById(R.id.cbOffRoad) as CheckBox
        cbTollRoad = dialogView.findViewById(R.id.cbTollRoad) as CheckBox
        countryFlag = dialogView.findViewById(R.id.countryFlagIV) as ImageView
        statusTV = dialogView.findViewById(R.id.statusTV) as TextView
        statusTypeTV = dialogView.findViewById(R.id.statusTypeTV) as TextView
        timeRemainingTitle = dialogView.findViewById(R.id.timeRemainingTitle) as TextView
        previousDriverBtn = dialogView.findViewById(R.id.previousCoDriver) as ImageButton
        nextDriverBtn = dialogView.findViewById(R.id.nextCoDriver) as ImageButton
        dutyStatusIcon = dialogView.findViewById(R.id.lockScreenDutyStatusIcon) as ImageView
        coDriverLogsBtn = dialogView.findViewById(R.id.coDriverLogsBtn) as Button
        okBtn = dialogView.findViewById(R.id.okBtn) as Button
        // On the lock screen the icon starts with the stopped tint; updateUI replaces it with the
        // break clock's color whenever the break arc is shown. Outside the lock screen the icon
        // and the status text are hidden.
        if (lockScreen) {
            dutyStatusIcon.visibility = View.VISIBLE
            dutyStatusIcon.setColorFilter(
                ContextCompat.getColor(appContext, R.color.duty_status_stopped),
                PorterDuff.Mode.MULTIPLY
            )
        } else {
            dutyStatusIcon.visibility = View.GONE
            statusTV.visibility = View.GONE
        }
        // adjustForSpecialEvents maps the raw event type before getLabel picks the string
        // resource; updateUI repeats the same mapping on every refresh.
        val statusText = rHosAlg.currentDutyStatusEvent.eventType.adjustForSpecialEvents()
        statusTV.text = getString(statusText.getLabel())

        statusTypeTV.text = if (rHosAlg.lastActiveEvent.isPersonalConveyance) {
            appContext.getString(R.string.scd_personal_conveyance_label)
        } else if (rHosAlg.lastActiveEvent.isYardMoves) {
            appContext.getString(R.string.scd_yard_moves_label)
        } else {
            ""
        }
        if (lockScreen) {
            statusTypeTV.visibility = if (statusTV.text.isEmpty()) View.GONE else View.VISIBLE
        }

        setTimerInterval(1.getSeconds()) // update timer every 1 seconds

        val builder = AlertDialog.Builder(requireContext())

        val vbusData = vbusChangedEvents.value.vbusData

        // Co-Driver Logs btn is only shown when more than one user session exists
        if (appState.allUserSessions.size > 1) {
            dialogView.findViewById<Button>(R.id.coDriverLogsBtn).setOnClickListener {
                val addCoDriverDialog = ManageCoDriversDialog.newInstance()
                addCoDriverDialog.show(parentFragmentManager, ManageCoDriversDialog::class.java.simpleName)
            }
        } else {
            dialogView.findViewById<Button>(R.id.coDriverLogsBtn).visibility = View.GONE
        }

        // On the lock screen the dismiss btn is only available in internal debug mode or with the simulator
        if (!lockScreen || devicePrefs.isDebugModeInternal || vbusData.managerName == VbusDevice.SIMULATOR.label) {
            dialogView.findViewById<Button>(R.id.okBtn).setOnClickListener {
                dialogClosedListener?.onFinish(this)
                dismiss()
            }
        } else {
            dialogView.findViewById<Button>(R.id.okBtn).visibility = View.GONE
        }

        // The arrows depend on the current session having co-drivers, while the co-driver logs
        // button above depends on the total number of sessions, so the two checks can give
        // different results.
        val hasMultipleDrivers = userSession.coDrivers.isNotEmpty()
        previousDriverBtn.visibility = if (hasMultipleDrivers) View.VISIBLE else View.GONE
        nextDriverBtn.visibility = if (hasMultipleDrivers) View.VISIBLE else View.GONE

        // The index changes without a bounds check here; updateUI disables the arrow at either
        // end. With three sessions, index 2 disables next and index 0 disables previous.
        previousDriverBtn.setOnClickListener {
            driverIndex -= 1
            updateUI()
        }

        nextDriverBtn.setOnClickListener {
            driverIndex += 1
            updateUI()
        }

        // setOnClickListener replaces the listener attached above, so this one handles taps; the
        // visibility set above still applies.
        okBtn.setOnClickListener {
            dialogClosedListener?.onFinish(this)
            dialog?.dismiss()
        }

        // This also replaces the earlier listener on the same button, using VtOnClickListener
        // instead of a plain lambda.
        coDriverLogsBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                val callback = ManageCoDriversDialog.newInstance()
                callback.show(parentFragmentManager, ManageCoDriversDialog::class.java.simpleName)
            }
        })

        // The wrapper holding both road checkboxes is visible only on the lock screen. Inside it,
        // each box also needs its account property turned on.
        iftaWrapper.visibility = if (lockScreen) View.VISIBLE else View.GONE
        cbOffRoad.visibility = if (acctPropUtils.showOffRoadOption) View.VISIBLE else View.GONE
        cbTollRoad.visibility = if (acctPropUtils.showTollRoadOption) View.VISIBLE else View.GONE
        cbOffRoad.isChecked = isOffRoad
        // Off-road and toll-road exclude each other: each box is disabled while the other is
        // checked, both at setup here and through the checked-change listeners below.
        cbOffRoad.isEnabled = !isTollRoad
        cbOffRoad.setOnClickListener {
            // The tap has already toggled the box, so this flips it back, and the box changes only
            // when the user confirms. For example, tapping an unchecked off-road box checks it,
            // this line unchecks it again, and onPositiveClick checks it after Yes.
            cbOffRoad.isChecked = !cbOffRoad.isChecked
            showOffRoadConfirmationDialog()
        }
        cbTollRoad.isChecked = isTollRoad
        cbTollRoad.isEnabled = !isOffRoad
        cbTollRoad.setOnClickListener {
            cbTollRoad.isChecked = !cbTollRoad.isChecked
            showTollRoadConfirmationDialog()
        }
        // These listeners also fire on the programmatic flips, so each box's enabled state ends up
        // matching the other box's final checked state.
        cbTollRoad.setOnCheckedChangeListener { _, isChecked -> cbOffRoad.isEnabled = !isChecked }
        cbOffRoad.setOnCheckedChangeListener { _, isChecked -> cbTollRoad.isEnabled = !isChecked }
        val alertDialog = builder.create()
        // Zero spacing lets the inflated layout fill the dialog without the AlertDialog's default
        // padding.
        alertDialog.setView(dialogView, 0, 0, 0, 0)
        return alertDialog
    }

    private fun showOffRoadConfirmationDialog() {
        // The wording depends on the cached flag: while off-road is on, the dialog offers to go
        // back on road.
        val title = appContext.getString(if (isOffRoad) R.string.on_road else R.string.scd_off_road)
        val message = appContext.getString(
            if (isOffRoad)
                R.string.on_road_confirmation_message
            else
                R.string.off_road_confirmation_message
        )
        val confirmationDialog = ConfirmationDialog.newInstance(
            title,
            message,
            appContext.getString(R.string.yes),
            appContext.getString(R.string.no)
        )
        confirmationDialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                // Vehicle bus data is read when the user confirms. The event is created in
                // applicationScope, so it can outlive this dialog, and its timestamp is taken when
                // the coroutine runs.
                val vbusData = vbusChangedEvents.value.vbusData
                if (isOffRoad) {
                    applicationScope.launch {
                        eventFactory.createOnRoadRemarkEvent(userSession, vbusData, RDateTime.now())
                    }
                } else {
                    applicationScope.launch {
                        eventFactory.createOffRoadRemarkEvent(userSession, vbusData, RDateTime.now())
                    }
                }

                // The preference flips at once, without waiting for the launched event. The cached
                // flag and the checkbox are then reloaded from it, so all three agree; pressing No
                // leaves all of them unchanged.
                userPrefs.isOffRoad = !isOffRoad
                isOffRoad = userPrefs.isOffRoad
                cbOffRoad.isChecked = isOffRoad
            }
        })
        confirmationDialog.show(parentFragmentManager, "OffOnRoadConfirmation")
    }

    private fun showTollRoadConfirmationDialog() {
        val title = appContext.getString(R.string.toll_road)
        val message = appContext.getString(
            if (isTollRoad)
                R.string.end_toll_road_confirmation_message
            else
                R.string.start_toll_road_confirmation_message
        )
        val confirmationDialog = ConfirmationDialog.newInstance(
            title,
            message,
            appContext.getString(R.string.yes),
            appContext.getString(R.string.no)
        )
        confirmationDialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                val vbusData = vbusChangedEvents.value.vbusData
                // This follows the off-road flow: the current flag chooses between the end and
                // begin events, then the preference, the cached flag and the box flip together.
                if (isTollRoad) {
                    applicationScope.launch {
                        eventFactory.createTollRoadEndRemarkEvent(userSession, vbusData, RDateTime.now())
                    }
                } else {
                    applicationScope.launch {
                        eventFactory.createTollRoadBeginRemarkEvent(userSession, vbusData, RDateTime.now())
                    }
                }

                userPrefs.tollRoad = !isTollRoad
                isTollRoad = userPrefs.tollRoad
                cbTollRoad.isChecked = isTollRoad
            }
        })
        confirmationDialog.show(parentFragmentManager, "TollRoadConfirmation")
    }

    companion object {
        const val KEY_DRIVER_INDEX = "KEY_DRIVER_INDEX"
        /**
         * Lock-screen instances are made non-cancelable, so the back button and outside taps do
         * not close them. The is_lock argument drives the layout choices in onCreateDialog.
         */
        fun newInstance(isLockScreen: Boolean): TimeRemainingClocksDialog {
            val bundle = Bundle()
            bundle.putBoolean("is_lock", isLockScreen)

            val callback = TimeRemainingClocksDialog()
            callback.arguments = bundle

            if (isLockScreen) {
                callback.isCancelable = false
            }

            return callback
        }

        /**
         * The tag passed when showing the dialog is separate from is_lock; the broadcast receiver
         * and onStart compare against the locked tag.
         */
        const val TAG_TIME_REMAINING_CLOCKS_DIALOG = "TimeRemainingClocks"
        const val TAG_LOCKED_TIME_REMAINING_CLOCKS_DIALOG = "LockedTimeRemainingClocks"
    }

    override fun onStart() {
        super.onStart()
        // The views exist by now because onCreateDialog runs before onStart, so updateUI can write
        // to them.
        if (tag != TAG_LOCKED_TIME_REMAINING_CLOCKS_DIALOG) {
            countryFlag.visibility = View.GONE
        }
        updateUI()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(finishLockScreen)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        // Stores which driver is shown; onCreate reads it back.
        outState.putInt(KEY_DRIVER_INDEX, driverIndex)
        super.onSaveInstanceState(outState)
    }

    override fun updateUI() {
        super.updateUI()

        // Points the shared fields at the selected session before any clock is computed, so a tap
        // on an arrow only has to change driverIndex and call this method.
        hosAlgUpdateManager = allusersessions[driverIndex].hosAlgUpdateManager
        rHosAlg = hosAlgUpdateManager.rHosAlg
        username = allusersessions[driverIndex].username
        userPrefs = allusersessions[driverIndex].userPrefs

        previousDriverBtn.isEnabled = driverIndex > 0
        nextDriverBtn.isEnabled = driverIndex < allusersessions.size - 1

        // With co-drivers, the title names the selected driver by full name; otherwise it uses the
        // generic time-remaining label.
        timeRemainingTitle.text = if (userSession.coDrivers.isNotEmpty()) {
            val nameStr = appContext.getString(R.string.time_remaining_for)
            String.format(
                nameStr,
                appComponent.userUtils.getFullName(allusersessions[driverIndex].userPrefs.userServerId)
            )
        } else {
            appContext.getString(R.string.main_hos_time_remaining)
        }

        // All clocks use this single value, so they are computed for the same instant.
        val today = RDateTime.now()
        val daily = userSession.driverDailyCache.getDaily(today)
        val drivingRuleUtil = DrivingRuleUtil(daily, rHosAlg.operatingZone.toRCountry())

        // The break arc shows only when a USA 30-minute break is required, and the cycle arc only
        // when a reset is required. DrivingRuleUtil uses the algorithm's operating zone, while the
        // Alberta and Canada checks below use the stored country preference.
        val showBreak = drivingRuleUtil.isUsa30MinBreakRequired()
        breakAP.visibility = if (showBreak) View.VISIBLE else View.GONE

        val showRestart = drivingRuleUtil.isCycleResetRequired()
        cycleAP.visibility = if (showRestart) View.VISIBLE else View.GONE

        val isAlberta = daily.getCycle(userPrefs.country) == RCycle.Alberta
        shiftAP.visibility = if (isAlberta) View.GONE else View.VISIBLE

        val operatingCountry = userPrefs.country
        val isCanadianOperator = operatingCountry == RCountry.Canada
        dutyAP.visibility = if (isCanadianOperator) View.VISIBLE else View.GONE

        // calculate cycle duty time remaining
        val cycleClock = rHosAlg.calcCycleDutyClock(today)
        applyClockColor(
            appContext,
            cycleAP,
            cycleClock.limit,
            cycleClock.left,
            "",
            false
        )

        // calculate shift elapsed time remaining
        val shiftElapsedClock = rHosAlg.calcShiftElapsedRClock(today, userPrefs.willPairOffSbPeriods)
        // Each narrower arc shows the smallest of its own clock and every broader one. For
        // example, with 10h left in the cycle and 6h left in shift elapsed time, the shift arc
        // shows 6h.
        applyClockColor(
            appContext,
            shiftAP,
            minOf(cycleClock.limit, shiftElapsedClock.limit),
            minOf(cycleClock.left, shiftElapsedClock.left),
            "",
            false
        )

        // calculate shift duty time remaining
        val shiftDutyClock = rHosAlg.calcShiftDutyRClock(today)
        // The duty arc adds the shift duty clock to the same minimum: cycle 10h, elapsed 6h and
        // duty 8h give 6h.
        applyClockColor(
            appContext,
            dutyAP,
            minOf(cycleClock.limit, shiftElapsedClock.limit, shiftDutyClock.limit),
            minOf(cycleClock.left, shiftElapsedClock.left, shiftDutyClock.left),
            "",
            false
        )

        // calculate drive time remain.
        val shiftDriveClock = rHosAlg.calcShiftDriveRClock(today)
        val cycleDriveClock = rHosAlg.calcCanCycleDriveHours(today)

        // With cycle 10h, elapsed 6h, duty 8h, shift drive 3h and cycle drive 9h, the drive arc
        // shows 3h. If elapsed drops to 2h, it shows 2h.
        applyClockColor(
            appContext,
            driveAP,
            minOf(
                cycleClock.limit,
                shiftElapsedClock.limit,
                shiftDutyClock.limit,
                shiftDriveClock.limit,
                cycleDriveClock.limit
            ),
            minOf(
                cycleClock.left,
                shiftElapsedClock.left,
                shiftDutyClock.left,
                shiftDriveClock.left,
                cycleDriveClock.left
            ),
            "",
            false
        )

        // Read through hosAlgUpdateManager, which was just pointed at the selected session, so
        // this is the same algorithm as rHosAlg.
        val dutyStatus = hosAlgUpdateManager.rHosAlg.currentDutyStatusEvent.eventType

        // break clock state is 0 while off duty, in sleeper or waiting at site, otherwise 1
        breakAP.setState(
            if (dutyStatus == OffDuty || dutyStatus == Sleeper || dutyStatus == WaitingAtSite) 0 else 1
        )

        val statusText = dutyStatus.adjustForSpecialEvents()
        statusTV.text = getString(statusText.getLabel())
        statusTypeTV.text = if (rHosAlg.lastActiveEvent.isPersonalConveyance) {
            appContext.getString(R.string.scd_personal_conveyance_label)
        } else if (rHosAlg.lastActiveEvent.isYardMoves) {
            appContext.getString(R.string.scd_yard_moves_label)
        } else {
            ""
        }
        when {
            // When the break arc is visible, setupBreakClock tints the status icon with the break
            // clock's color; otherwise the stopped color is used.
            showBreak -> setupBreakClock(today)
            else -> dutyStatusIcon.setColorFilter(
                ContextCompat.getColor(appContext, R.color.duty_status_stopped),
                PorterDuff.Mode.MULTIPLY
            )
        }

        // A when used as an expression without else must cover every RCountry value, so adding a
        // country requires a flag branch here.
        val operatingCountryFlag = when (userPrefs.country) {
            RCountry.Canada -> R.drawable.ic_ca_flag
            RCountry.USA -> R.drawable.ic_us_flag
            RCountry.Mexico -> R.drawable.ic_mx_flag
        }
        countryFlag.setImageDrawable(
            ResourcesCompat.getDrawable(appContext.resources, operatingCountryFlag, null)
        )
    }

    /**
     * Fills the break arc in one of two modes and tints the status icon with the color that
     * applyClockColor returns. During a break it counts the off-duty break down; otherwise it
     * counts the time until a USA 30-minute break is due.
     */
    private fun setupBreakClock(today: RDateTime) {
        val clockColor = if (rHosAlg.isOnBreak()) {
            val clock = rHosAlg.calcBreakTimeOffDuty(today)
            // The raw break clock is adjusted to the user's configured break duration, so the
            // arc's limit follows that preference.
            val adjustedClock = StartBreakUtil.adjust30MinBreakDurationClock(clock, userPrefs.breakDuration)
            // A negative remaining time is clamped to zero. For example, running 5 minutes past
            // the break limit shows 0, not -5 minutes.
            applyClockColor(
                appContext,
                breakAP,
                adjustedClock.limit,
                maxOf(adjustedClock.left, RDuration.ZERO),
                appContext.getString(R.string.apc_break_time_left_bottom_sub_text),
                false
            )
        } else {
            // Outside a break, the arc shows how long the driver may continue before the 30-minute
            // break, also clamped at zero.
            val clock = rHosAlg.calcUntilUsa30MinuteBreakRClock(today)
            applyClockColor(
                appContext,
                breakAP,
                clock.limit,
                maxOf(clock.left, RDuration.ZERO),
                appContext.getString(R.string.apc_break_time_till_bottom_sub_text),
                false
            )
        }
        // The icon's color follows whichever break mode was drawn, so the icon and the arc match.
        dutyStatusIcon.setColorFilter(clockColor, PorterDuff.Mode.MULTIPLY)
    }
}
