/*
 * Shows a full-screen lock screen with a once-a-second countdown to the driver's next
 * hours-of-service violation, plus the current duty status, co-drivers, country flag and off-road
 * and toll-road toggles. onCreate binds the views, sets which buttons show from account and device
 * settings, draws the first frame with updateUi and starts two Handler timers on the main looper.
 * One timer redraws every second; the other dims the window after 15 seconds, and each unhandled
 * touch brightens it again and schedules a new dim. Confirming an off-road or toll-road change
 * flips the stored user preference and launches a remark event in the application scope. The
 * screen closes through the positive button or a local "finish_lock_screen" broadcast; the back
 * key does nothing.
 */
package com.solnonia.drivertraq.lock_screen

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.hos.util.adjustForSpecialEvents
import com.solnonia.hos.util.getLabel
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.getHours
import com.solnonia.hosrules.time.getSeconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtAppCompatActivity
import com.solnonia.vtlib.util.extensions.TAG

import dagger.android.AndroidInjection

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * The [Activity] of the Lock Screen Warning.
 */
class LockScreenWarningActivity : VtAppCompatActivity() {

    /**
     * Set by applyTheme and built from a context with the device-selected theme, so applyTheme
     * must run before the first inflate in onCreate or this lateinit throws.
     */
    private lateinit var dialogActivityLayoutInflater: LayoutInflater

    @Inject
    internal lateinit var eventFactory: EventFactory

    //region ui elements references
    private lateinit var timerTitle: TextView
    private lateinit var timerTimeLeft: TextView
    private lateinit var timerMessage: TextView
    private lateinit var statusTV: TextView
    private lateinit var statusTypeTV: TextView
    private lateinit var dutyStatusIcon: ImageView
    private lateinit var cbOffRoad: CheckBox
    private lateinit var cbTollRoad: CheckBox
    /**
     * Local copies of the stored off-road and toll-road flags; they are loaded in onCreate and
     * reloaded from userPrefs only after a confirmation dialog's Yes.
     */
    private var isOffRoad: Boolean = false
    private var isTollRoad: Boolean = false
    private lateinit var countryFlag: ImageView
    private lateinit var handler: Handler
    private lateinit var coDriverMarqueLayout: LinearLayout
    private lateinit var coDriverMarqueTV: TextView
    private lateinit var acctPropUtils: AccountPropertyUtil
    //endregion

    private val finishLockScreen = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    /**
     * Used only when under a minute remains: seconds get at least two digits and an "s" suffix,
     * and zero is still printed, so 7 seconds shows as "07s".
     */
    private val secondsFormatter = PeriodFormatterBuilder()
        .printZeroAlways()
        .minimumPrintedDigits(2)
        .appendSeconds()
        .appendSuffix("s")
        .toFormatter()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so eventFactory is set before the activity and any
        // restored fragments start up.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        acctPropUtils = appComponent.getAccountPropertyUtil()

        isOffRoad = userPrefs.isOffRoad
        isTollRoad = userPrefs.tollRoad

        // Hide title and status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        applyTheme()
        setContentView(dialogActivityLayoutInflater.inflate(R.layout.dialog_lock_screen, null))

        supportActionBar?.hide()

        val positiveButton = findViewById<Button>(R.id.standardPositiveBtn)
        val cancelButton = findViewById<Button>(R.id.standardCancelBtn)
        val neutralButton = findViewById<Button>(R.id.standardNeutralBtn)

        positiveButton.setOnClickListener {
            finish()
        }

        cancelButton.setOnClickListener {
            try {
                // A non-empty partner launch action in resources takes precedence; the account
                // property is the fallback. If no activity handles the action, an error dialog is
                // shown instead of crashing.
                val navigationAction = if(getString(R.string.partner_app_navigation_launch_activity).isNotEmpty())
                    getString(R.string.partner_app_navigation_launch_activity)
                else
                    acctPropUtils.getPartnerAppNavAction()

                val i = Intent(navigationAction)
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(i)
            } catch (e: ActivityNotFoundException) {
                val errorMessage = appContext.getString(R.string.partner_app_navigation_error_message)
                ErrorDialog.newInstance(errorMessage).show(supportFragmentManager, "ActivityNotFoundError")
                Log.e(TAG, e.localizedMessage)
            }
        }

        neutralButton.setOnClickListener {
            val manageCoDriversDialog = ManageCoDriversDialog.newInstance()
            manageCoDriversDialog.show(supportFragmentManager, ManageCoDriversDialog::class.java.simpleName)
        }

        timerTitle = findViewById(R.id.warningTitle)
        timerTimeLeft = findViewById(R.id.warningTimeLeft)
        timerMessage = findViewById(R.id.warningMessage)
        statusTV = findViewById(R.id.statusTV)
        statusTypeTV = findViewById(R.id.statusTypeTV)
        dutyStatusIcon = findViewById(R.id.lockScreenDutyStatusIcon)
        cbOffRoad = findViewById(R.id.cbOffRoad)
        cbTollRoad = findViewById(R.id.cbTollRoad)
        countryFlag = findViewById(R.id.countryFlagIV)
        coDriverMarqueLayout = findViewById(R.id.CoDriverMarqueLL)
        coDriverMarqueTV = findViewById(R.id.CoDriverMarque)
        // Created on the main thread, so both timer runnables post to the main looper and may
        // touch views directly.
        handler = Handler()

        // Co-driver names are joined with ", ", for example "Ann Lee, Bo Kim"; with no co-drivers
        // the whole marquee row is removed from layout.
        if (userSession.coDrivers.isNotEmpty()) {
            coDriverMarqueLayout.visibility = View.VISIBLE
            coDriverMarqueTV.text = userSession.coDrivers.joinToString(", ") {
                appComponent.userUtils.getFullName(it.userPrefs.userServerId)
            }
        } else {
            coDriverMarqueLayout.visibility = View.GONE
        }

        // Starts with the stopped color; updateUi recolors the icon only when a violation is
        // pending.
        dutyStatusIcon.setColorFilter(
            ContextCompat.getColor(appContext, R.color.duty_status_stopped),
            PorterDuff.Mode.MULTIPLY
        )

        // The event type is passed through adjustForSpecialEvents before it is turned into a
        // label; updateUi repeats the same steps on every tick.
        val dutyStatus = rHosAlg.currentDutyStatusEvent.eventType.adjustForSpecialEvents()
        statusTV.text = getString(dutyStatus.getLabel())
        statusTypeTV.text = when {
            rHosAlg.lastActiveEvent.isPersonalConveyance -> appContext.getString(R.string.scd_personal_conveyance_label)
            rHosAlg.lastActiveEvent.isYardMoves -> appContext.getString(R.string.scd_yard_moves_label)
            else -> ""
        }
        statusTypeTV.visibility = if (statusTV.text.isEmpty()) View.GONE else View.VISIBLE
        cbOffRoad.visibility = if (acctPropUtils.getShowOffRoadOption()) View.VISIBLE else View.GONE
        cbTollRoad.visibility = if (acctPropUtils.getShowTollRoadOption()) View.VISIBLE else View.GONE

        val vbusData = vbusChangedEvents.value.vbusData
        // The dismiss button appears only in internal debug mode or when the vehicle bus data
        // comes from the simulator; otherwise the screen can close only by broadcast, since back
        // is ignored.
        if (devicePrefs.isDebugModeInternal || vbusData.managerName == VbusDevice.SIMULATOR.label) {
            positiveButton.visibility = View.VISIBLE
        } else {
            positiveButton.visibility = View.GONE
        }

        if (resources.getBoolean(R.bool.support_partner_app_navigation) || acctPropUtils.getPartnerAppNavEnabled()) {
            cancelButton.text = appContext.getString(R.string.partner_app_navigation_fleet_btn)
            cancelButton.visibility = View.VISIBLE
        } else {
            cancelButton.visibility = View.GONE
        }

        // Co-driver log access is offered only when more than one user session is open.
        if (appState.allUserSessions.size > 1) {
            neutralButton.text = appContext.getString(R.string.lsw_access_codriver_logs_button_text)
            neutralButton.visibility = View.VISIBLE
        } else {
            neutralButton.visibility = View.GONE
        }

        // Draws the first frame at once, so the screen does not wait one second for the first
        // timer tick.
        updateUi()

        // Starts the self-reposting one-second updater and the first 15-second dim timer;
        // onDestroy cancels both.
        handler.postDelayed(lockScreenTimerUpdaterRunnable, INTERVAL_TIMER_UPDATER.millis)
        handler.postDelayed({ screenBrightnessTimeoutRunnable() }, INTERVAL_SCREEN_BRIGHTNESS_TIMEOUT.millis)

        LocalBroadcastManager.getInstance(this).registerReceiver(finishLockScreen, IntentFilter("finish_lock_screen"))

        //OffRoad
        cbOffRoad.isChecked = isOffRoad
        // Off-road and toll-road are mutually exclusive: while one is checked the other is
        // disabled, here at start and afterwards through the checked-change listeners below.
        cbOffRoad.isEnabled = !isTollRoad
        // A CheckBox toggles itself before the click listener runs, so the listener toggles it
        // back; the box changes for real only when the dialog's Yes handler sets it.
        cbOffRoad.setOnClickListener {
            cbOffRoad.isChecked = !cbOffRoad.isChecked
            showOffRoadConfirmationDialog()
        }

        //TollRoad
        cbTollRoad.isChecked = isTollRoad
        cbTollRoad.isEnabled = !isOffRoad
        cbTollRoad.setOnClickListener {
            cbTollRoad.isChecked = !cbTollRoad.isChecked
            showTollRoadConfirmationDialog()
        }
        cbTollRoad.setOnCheckedChangeListener { _, isOn ->
            cbOffRoad.isEnabled = !isOn
        }
        cbOffRoad.setOnCheckedChangeListener { _, isOn ->
            cbTollRoad.isEnabled = !isOn
        }
    }

    private fun applyTheme() {
        val theme = devicePrefs.getThemeResId()
        val font = devicePrefs.getFontStyleResId()
        getTheme().applyStyle(font, true)

        // The layout inflater uses the device-selected theme wrapped around the application
        // context, with the same font style overlay as this activity's own theme.
        val contextThemeWrapper = ContextThemeWrapper(appContext, theme)
        contextThemeWrapper.theme.applyStyle(font, true)
        dialogActivityLayoutInflater = LayoutInflater.from(contextThemeWrapper)
    }

    private fun showOffRoadConfirmationDialog() {
        // Title and message describe the change to the opposite state: when currently off-road the
        // dialog asks to go back on-road.
        val dialogTitle = if (isOffRoad) appContext.getString(R.string.on_road) else appContext.getString(R.string.scd_off_road)
        val dialogMsg = if (isOffRoad) appContext.getString(R.string.on_road_confirmation_message) else appContext.getString(R.string.off_road_confirmation_message)

        ConfirmationDialog.newInstance(
            dialogTitle, dialogMsg,
            appContext.getString(R.string.yes),
            appContext.getString(R.string.no)
        ).apply {
            this.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    val vbusData = vbusChangedEvents.value.vbusData

                    // Chooses the remark from the state before the flip: false creates an off-road
                    // remark. The coroutine runs in the application scope, so event creation can
                    // continue after the activity closes; the preference flips at once without
                    // waiting for it.
                    if (isOffRoad) {
                        applicationScope.launch {
                            eventFactory.createOnRoadRemarkEvent(userSession, vbusData, RDateTime.now())
                        }
                    } else {
                        applicationScope.launch {
                            eventFactory.createOffRoadRemarkEvent(userSession, vbusData, RDateTime.now())
                        }
                    }

                    // The preference is flipped first and read back, so the field and the checkbox
                    // mirror the stored value; setting the checkbox also enables or disables the
                    // toll-road box through its listener.
                    userPrefs.isOffRoad = !isOffRoad
                    isOffRoad = userPrefs.isOffRoad
                    cbOffRoad.isChecked = isOffRoad
                }
            })
            show(supportFragmentManager, "OffOnRoadConfirmation")
        }
    }

    private fun showTollRoadConfirmationDialog() {
        val dialogTitle = appContext.getString(R.string.toll_road)
        // Only the message depends on the state; the title stays the same for starting and ending
        // a toll road.
        val dialogMsg = if (isTollRoad) appContext.getString(R.string.end_toll_road_confirmation_message) else appContext.getString(R.string.start_toll_road_confirmation_message)

        ConfirmationDialog.newInstance(
            dialogTitle, dialogMsg,
            appContext.getString(R.string.yes),
            appContext.getString(R.string.no)
        ).apply {
            this.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    val vbusData = vbusChangedEvents.value.vbusData

                    // As with off-road, the remark follows the state before the flip: true creates
                    // a toll-road end remark, false a begin remark.
                    if (isTollRoad) {
                        applicationScope.launch {
                            eventFactory.createTollRoadEndRemarkEvent(userSession, vbusData, RDateTime.now())
                        }
                    } else {
                        applicationScope.launch {
                            eventFactory.createTollRoadBeginRemarkEvent(userSession, vbusData, RDateTime.now())
                        }
                    }

                    // Stored value is flipped and read back; checking the box disables the
                    // off-road box through the checked-change listener.
                    userPrefs.tollRoad = !isTollRoad
                    isTollRoad = userPrefs.tollRoad
                    cbTollRoad.isChecked = isTollRoad
                }
            })
            show(supportFragmentManager, "TollRoadConfirmation")
        }
    }

    /**
     * Redraws and then reposts itself every second until onDestroy removes all callbacks from the
     * handler.
     */
    private val lockScreenTimerUpdaterRunnable = object : Runnable {
        override fun run() {
            updateUi()
            handler.postDelayed(this, INTERVAL_TIMER_UPDATER.millis)
        }
    }

    /**
     * Sets window brightness to 0.1; run 15 seconds after onCreate and 15 seconds after each touch
     * the views did not consume.
     */
    private val screenBrightnessTimeoutRunnable: () -> Unit = { setBrightness(0.1f) }

    /**
     * These fields are declared after the runnable and the methods that read them, but they are
     * initialized with the instance, before onCreate first uses them.
     */
    private val INTERVAL_SCREEN_BRIGHTNESS_TIMEOUT = getSeconds(15)
    private val INTERVAL_TIMER_UPDATER = getSeconds(1)

    /**
     * Update the user interface.
     */
    private fun updateUi() {

        // A null nextViolation takes the else branch: zero time, an empty title and the
        // no-upcoming-violation message.
        val nextViolation = rHosAlg.currentDutyStatusEvent.nextViolation

        if (nextViolation != null) {
            val timeOfViolation = nextViolation.timestamp

            val type = nextViolation.drivingRuleType

            // The rule type must be a key of drivingRulesWarningTitle, or the non-null assertion
            // throws.
            var dialogTitle = appContext.getString(drivingRulesWarningTitle[type]!!)

            val dailyRule = appContext.getString(R.string.daily_rule)
            val workShiftRule = appContext.getString(R.string.work_shift_rule)

            // Canadian daily rules get the daily suffix and Canadian shift rules the work-shift
            // suffix; other types keep the plain title. For example CAN13_1_SHIFT_DRIVE_HOURS
            // gives the drive-time title followed by the work-shift label.
            when (type) {
                RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS,
                RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS,
                RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS,
                RDrivingRuleType.CAN14_3_DAILY_OFF_DUTY_2HOURS,
                RDrivingRuleType.CAN16_DAILY_OFF_DUTY_DEFERRAL_HOURS,
                RDrivingRuleType.CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS,
                RDrivingRuleType.CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS,
                RDrivingRuleType.CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS,
                RDrivingRuleType.CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS,
                RDrivingRuleType.CAN16_F_DAILY_OFF_DUTY_DEFERRAL_HOURS ->
                    dialogTitle += " $dailyRule"
                RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS,
                RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS,
                RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS ->
                    dialogTitle += " $workShiftRule"
                else -> { }
            }

            timerTitle.text = dialogTitle

            val colorResIds = intArrayOf(
                R.color.time_remaining_material_red,
                R.color.time_remaining_material_amber,
                R.color.time_remaining_material_green
            )

            // Paired by index with colorResIds: the first threshold that timeLeft does not exceed
            // picks the color. Zero gives red, two hours amber, five hours green.
            val colorThresholds = arrayOf(RDuration.ZERO, getHours(3), DateTimeUtil.MAX_DURATION)

            // A violation time already in the past is clamped to zero, so the countdown never goes
            // negative.
            var timeLeft: RDuration = if (timeOfViolation < RDateTime.now()) {
                RDuration.ZERO
            } else {
                RDuration(RDateTime.now(), timeOfViolation)
            }

            // Green is kept if the loop finds no threshold, that is if timeLeft were above
            // MAX_DURATION.
            var colorResId = R.color.time_remaining_material_green

            // The countdown colors apply only while the driver is Driving or OnDuty and not in
            // personal conveyance; any other state shows the stopped color.
            if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance || ((rHosAlg.currentDutyStatusEvent.eventType != Driving && rHosAlg.currentDutyStatusEvent.eventType != OnDuty))) {
                colorResId = R.color.duty_status_stopped
            } else {
                for ((index, threshold) in colorThresholds.withIndex()) {
                    if(timeLeft <= threshold) {
                        colorResId = colorResIds[index]
                        break
                    }
                }
            }

            dutyStatusIcon.setColorFilter(
                ContextCompat.getColor(appContext, colorResId),
                PorterDuff.Mode.MULTIPLY
            )

            // Only a remaining time strictly between zero and one minute uses the seconds
            // formatter, e.g. 42 seconds shows "42s"; zero and a minute or more use
            // DateTimeUtil.format.
            timerTimeLeft.text = if (timeLeft.isLongerThan(RDuration.ZERO) && timeLeft.isShorterThan(RDuration.standardMinutes(1))){
                secondsFormatter.print(timeLeft.toPeriod())
            } else{
                DateTimeUtil.format(timeLeft)
            }

            timerMessage.text = appContext.getString(R.string.lsw_default_warning_msg)
        } else {
            timerTimeLeft.text = DateTimeUtil.format(RDuration.ZERO)
            timerTitle.text = ""

            timerMessage.text = appContext.getString(R.string.lsw_no_upcoming_violation_msg)
        }

        // Status labels are refreshed on every tick, so duty status changes show within a second.
        val dutyStatus = rHosAlg.currentDutyStatusEvent.eventType.adjustForSpecialEvents()
        statusTV.text = getString(dutyStatus.getLabel())

        statusTypeTV.text = when {
            rHosAlg.lastActiveEvent.isPersonalConveyance -> appContext.getString(R.string.scd_personal_conveyance_label)
            rHosAlg.lastActiveEvent.isYardMoves -> appContext.getString(R.string.scd_yard_moves_label)
            else -> ""
        }

        // The when has no else, so it must cover every RCountry value; a new country needs its own
        // flag branch here.
        val flagId = when (userPrefs.country) {
            RCountry.USA -> R.drawable.ic_us_flag
            RCountry.Canada -> R.drawable.ic_ca_flag
            RCountry.Mexico -> R.drawable.ic_mx_flag
        }

        countryFlag.setImageDrawable(
            ResourcesCompat.getDrawable(
                appContext.resources,
                flagId,
                null
            )
        )
    }

    /**
     * Removing all callbacks with a null token stops the updater and every pending dim runnable,
     * so none runs after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishLockScreen)
    }

    /**
     * Back is swallowed, so the driver cannot leave the lock screen with the back key.
     */
    override fun onBackPressed() {
        /* do nothing */
    }

    /**
     * Activity.onTouchEvent receives only touches no view consumed. The override restores system
     * brightness and schedules a new dim 15 seconds later; an earlier pending dim is not removed
     * and can still fire.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)

        handler.postDelayed( { screenBrightnessTimeoutRunnable() }, INTERVAL_SCREEN_BRIGHTNESS_TIMEOUT.millis)
        return super.onTouchEvent(event)
    }

    private fun setBrightness(screenBrightness: Float) {
        // The window's attributes are changed and then assigned back, since only the assignment
        // makes the window apply the new brightness.
        val layoutParams = window.attributes
        layoutParams.screenBrightness = screenBrightness
        window.attributes = layoutParams
    }

    /**
     * Maps each rule type to the title resource that updateUi looks up for the next violation. A
     * type missing here makes updateUi throw on its non-null assertion. Several types share one
     * title; for example both shift-elapsed variants map to shift_warning.
     */
    private val drivingRulesWarningTitle = object : HashMap<RDrivingRuleType, Int>() {
        init {
            put(RDrivingRuleType.BREAK_DRIVE_HOURS, R.string.break_warning)
            put(RDrivingRuleType.SHIFT_ELAPSED_HOURS, R.string.shift_warning)
            put(RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC, R.string.shift_warning)
            put(RDrivingRuleType.SHIFT_DRIVE_HOURS, R.string.drive_time_warning)
            put(RDrivingRuleType.CYCLE_DUTY_HOURS, R.string.weekly_cycle_warning)
            put(RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS, R.string.drive_time_warning)
            put(RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS, R.string.duty_time_warning)


            put(RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS, R.string.off_duty_time_warning)
            put(RDrivingRuleType.CAN14_3_DAILY_OFF_DUTY_2HOURS, R.string.off_duty_time_warning)

            put(RDrivingRuleType.CAN16_DAILY_OFF_DUTY_DEFERRAL_HOURS, R.string.off_duty_time_warning)
            put(RDrivingRuleType.CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS, R.string.off_duty_time_warning)
            put(RDrivingRuleType.CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS, R.string.off_duty_time_warning)
            put(RDrivingRuleType.CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS, R.string.off_duty_time_warning)
            put(RDrivingRuleType.CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS, R.string.off_duty_time_warning)
            put(RDrivingRuleType.CAN16_F_DAILY_OFF_DUTY_DEFERRAL_HOURS, R.string.off_duty_time_warning)

            put(RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS, R.string.drive_time_warning)
            put(RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS, R.string.duty_time_warning)
            put(RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS, R.string.shift_warning)
            put(RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC, R.string.shift_warning)

            put(RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS, R.string.off_duty_time_warning)
            put(RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS, R.string.weekly_cycle_warning)
            put(RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS, R.string.weekly_cycle_warning)
            put(RDrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS, R.string.weekly_off_duty_time_warning)
            put(RDrivingRuleType.CAN63_OIL_WELL_CYCLE_DUTY_HOURS, R.string.off_duty_time_warning)

            put(RDrivingRuleType.ALBERTA_BREAK_HOURS, R.string.break_warning)

            put(RDrivingRuleType.CAN_CYCLE_DRIVE_HOURS, R.string.weekly_cycle_warning)

            put(RDrivingRuleType.MEX_SHIFT_DRIVE_HOURS, R.string.drive_time_warning)
            put(RDrivingRuleType.MEX_BREAK_DRIVE_HOURS, R.string.break_warning)
        }
    }

}
