/*
 * Runs the main hours-of-service dashboard tile. It shows the driver, vehicle, trailers, country
 * flag, current duty status and a color-coded time-remaining panel, and it sends taps on the
 * account-configured dashboard buttons to dialogs and activities. Three self-repeating Handler
 * messages keep the panel live: a UI refresh every 60 s, a time-remaining refresh every 1 s and a
 * break tick every 1 s. An Rx count-up ticker can replace the last two, and onResume starts all of
 * these while onPause stops them. A content observer, registered only while resumed, reloads ELD
 * access, sessions and button configuration when their tables change. Each emission of the shared
 * HOS algorithm flow reruns updateUI and brings the break timers in line with the new state, and
 * dialog results come back through onActivityResult by target-fragment request code.
 */
package com.solnonia.drivertraq.main

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.graphics.PorterDuff
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.datatransfer.transfer.SelectVehicleToTransferDialog
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.dialogs.CycleRecapDialog
import com.solnonia.drivertraq.dialogs.GainTimeAtDialog
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListActivity
import com.solnonia.drivertraq.driver_options.DriverOptionActivity
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.equipment.manage.EquipmentActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.util.adjustForSpecialEvents
import com.solnonia.hos.util.calcBreakTimeOffDuty
import com.solnonia.hos.util.calcCanCycleDriveHours
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.getLabel
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.AsphaltBeginBreak
import com.solnonia.hosrules.model.AsphaltEndBreak
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.seconds
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.HosConfiguredButtons
import com.solnonia.vtlib.util.StartBreakUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.util.minOf

import dagger.android.support.AndroidSupportInjection

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The fragment implements Handler.Callback, but timerHandler is built with the HandlerCallback
 * wrapper, so the timer messages posted in this class are handled by
 * HandlerCallback.handleMessage. Every view given `this` as its click listener ends up in
 * onVtButtonClick.
 */
open class HosDashboardFragment : VtFragment(), Handler.Callback, VtOnClickListener {
    /**
     * Read lazily by the viewModels delegate below. It must therefore be assigned before
     * pdfCertifiedLogViewModel is first read, which happens in the coroutine launched in onCreate
     * and in onViewStateRestored.
     */
    internal lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var equipmentUtil: EquipmentUtil
    private lateinit var eventFactory: EventFactory
    private lateinit var syncHelper: SyncHelper
    private lateinit var activityInitializerFactory: ActivityInitializerFactory
    /**
     * Non-null only while the one-second count-up ticker runs. stopCountUpTimer disposes it and
     * sets it back to null.
     */
    private var countUpTimerSubscription: Disposable? = null
    /**
     * One-shot 60 s timer that cancels the break-over notification. Each new alert disposes the
     * previous timer before replacing it.
     */
    private var breakAlertTimeoutSubscription: Disposable? = null
    /**
     * Remaining drive time before a USA 30-minute break is due, or DateTimeUtil.MAX_DURATION when
     * no such break is required. It is filled by captureHosClocks.
     */
    private lateinit var driveTimeTillBreak: RDuration
    protected lateinit var userUtils: UserUtils
    /**
     * These clock values are lateinit and are written only by captureHosClocks.
     * getTimeConstraintDesc and updateDisplayForExceptions read them, so captureHosClocks has to
     * run first, which updateTimeRemainingView guarantees.
     */
    private lateinit var shiftDriveHoursLeft: RDuration
    private lateinit var shiftElapsedHoursLeft: RDuration
    private lateinit var shiftDutyHoursLeft: RDuration
    /**
     * The smallest of the clocks captured by captureHosClocks. updateDisplayForExceptions may then
     * replace it with zero or with the shift elapsed time, and the result is what the panel shows.
     */
    private lateinit var timeLeft: RDuration
    /**
     * Kept as the whole clock, not just its remaining time, so the short-haul warning can quote
     * the clock's limit.
     */
    private lateinit var shiftElapsedHoursTriSpan: RClock
    private val breakRefreshInterval: RDuration = 1.seconds
    private val uiRefreshInterval: RDuration = 60.seconds
    private val timeRemainingRefreshInterval: RDuration = 1.seconds
    /**
     * Label under the time-remaining value. getTimeConstraintDesc computes it on each refresh, and
     * the short-haul branch of updateDisplayForExceptions may overwrite it.
     */
    private lateinit var timeConstraintText: String
    /**
     * Filled once in onCreate in this order: OffDuty, Sleeper, Driving (only for a background
     * account), OnDuty.
     */
    private val eventTypeValues: MutableList<REventType> = ArrayList()
    /**
     * The callback holds the fragment through a WeakReference, so pending delayed messages do not
     * keep a detached fragment strongly reachable.
     */
    private val timerHandler = Handler(HandlerCallback(this))
    lateinit var driverDailyUtil: DriverDailyUtil
        private set
    var progressDialog: ProgressDialogFragment? = null
    /**
     * Gates every ELD action on the tile: button enabling, the flag and equipment taps, and "N/A"
     * in place of vehicle and trailer names. It is refreshed in onCreateView and when the user
     * table changes.
     */
    protected var enableEldFeatures: Boolean = false
    private lateinit var hosConfiguredButtons: HosConfiguredButtons
    private val pdfCertifiedLogViewModel by viewModels<PdfCertifiedLogViewModel> { viewModelFactory }
    /**
     * Compares the raw current event type with Driving, without adjustForSpecialEvents, so only a
     * plain Driving status counts.
     */
    private fun isUserDriving(): Boolean {
        val eventType = rHosAlg.currentDutyStatusEvent.eventType

        return eventType == Driving
    }

    private lateinit var resolver: ContentResolver

    private lateinit var coordinatorLayout: CoordinatorLayout

    protected lateinit var countryFlagIV: ImageView
    private lateinit var dutyStatusIconIV: ImageView
    protected lateinit var driverNameTV: TextView
    protected lateinit var vehicleIdTV: TextView
    private lateinit var timeRemainingTV: TextView
    private lateinit var timeRemainingTitle: TextView
    protected lateinit var trailerIdTV: TextView
    protected lateinit var dutyStatusTv: TextView
    private lateinit var timeConstraintTV: TextView
    private lateinit var timeRemainingLL: LinearLayout
    private lateinit var dutyHistoryLL: LinearLayout
    private lateinit var endBreakBtn: Button
    private lateinit var startBreakBtn: Button

    /**
     * Upper bounds matched by index with statefulDrawables and colors below. The first bound with
     * timeLeft <= bound wins. For example, 2 h fails the 0 bound and passes the 3 h bound, so it
     * gets amber. Zero or negative gets red, and 5 h falls through to MAX_DURATION and gets green.
     */
    private val timeLeftList = arrayOf(RDuration.ZERO, 3.hours, DateTimeUtil.MAX_DURATION)
    private val statefulDrawables = intArrayOf(
        R.drawable.stateful_time_remaining_red,
        R.drawable.stateful_time_remaining_amber,
        R.drawable.stateful_time_remaining_green
    )

    private val colors = intArrayOf(
        R.color.time_remaining_material_red,
        R.color.time_remaining_material_amber,
        R.color.time_remaining_material_green
    )
    /**
     * These three fields carry panel state from updateDisplayForExceptions to the else branch of
     * updateTimeRemainingView. Only some exception branches reset the two colors, so a branch that
     * leaves them alone shows the colors chosen on an earlier pass. They start as the gray
     * "stopped" look.
     */
    private var titleViewVisibility: Int = View.VISIBLE
    private var bgColorResId = R.color.time_remaining_material_stopped
    private var drawableId = R.drawable.stateful_time_remaining_gray
    /**
     * Gives the content observer below the Looper on which its onChange calls are delivered.
     */
    private val handler = Handler()

    private var userSessions: List<IUserSession> = mutableListOf()
    /**
     * Reacts only to an exact match of the three URIs registered in onResume. The no-URI overload
     * forwards null, which matches no branch, so such a change is ignored.
     */
    private val observer = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            when (uri) {
                VtContract.DbUser.USER_CONTENT_URI -> {
                    // The user table changed, so ELD access is re-read and the tile is redrawn,
                    // which re-enables or disables the buttons.
                    enableEldFeatures = userUtils.canAccessEldFeatures(
                        userPrefs
                    )
                    updateUI()
                }

                VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI -> {
                    userSessions = ArrayList(appState.allUserSessions)
                }

                VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI -> {
                    // The account properties changed, so the configured dashboard buttons are
                    // reloaded before redrawing. toggleViews relabels and rebinds every configured
                    // button it finds.
                    hosConfiguredButtons = acctPropUtils.hosButtons
                    updateUI()
                }
            }
        }

        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, null)
        }
    }

    /**
     * Each branch re-posts its own message before doing the work, which keeps the loop running at
     * a fixed interval until something removes that message. A collected fragment returns false so
     * the Handler falls back to its default handling.
     */
    private class HandlerCallback(hosFrag: HosDashboardFragment) : Handler.Callback {
        private val weakHosFrag: WeakReference<HosDashboardFragment> = WeakReference(hosFrag)
        override fun handleMessage(msg: Message): Boolean {
            val frag = weakHosFrag.get() ?: return false
            // A fragment that is no longer added consumes the message without re-posting it, so
            // every loop stops on its own after detaching.
            if (!frag.isAdded) return true
            when (msg.what) {
                BREAK_TIMER_UPDATE_MESSAGE_ID -> {
                    frag.timerHandler.sendEmptyMessageDelayed(
                        BREAK_TIMER_UPDATE_MESSAGE_ID,
                        frag.breakRefreshInterval.millis
                    )
                    frag.handleBreakTimerEvent()
                }

                UI_TIMER_UPDATE_MESSAGE_ID -> {
                    frag.timerHandler.sendEmptyMessageDelayed(
                        UI_TIMER_UPDATE_MESSAGE_ID,
                        frag.uiRefreshInterval.millis
                    )
                    frag.updateUI()
                }

                TIME_REMAINING_UPDATE_MESSAGE_ID -> {
                    frag.timerHandler.sendEmptyMessageDelayed(
                        TIME_REMAINING_UPDATE_MESSAGE_ID,
                        frag.timeRemainingRefreshInterval.millis
                    )
                    // The time-remaining refresh reads today's daily for the current instant and
                    // passes the special-event-adjusted duty status, the same inputs updateUI
                    // uses.
                    val now = RDateTime.now()
                    frag.updateTimeRemainingView(
                        now,
                        frag.userSession.driverDailyCache.getDaily(now),
                        frag.rHosAlg.currentDutyStatusEvent.eventType.adjustForSpecialEvents()
                    )
                }

                else -> return false
            }
            return true
        }
    }

    /**
     * Injection comes before super.onAttach, the usual dagger-android order, so injected members
     * are ready for the base class. retainInstance keeps this instance, with its fields and
     * timers' state, across configuration changes. The resolver is used to register and unregister
     * the content observer.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        retainInstance = true
        VtGlobals.setDebugLogging()
        resolver = appContext.contentResolver
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a retained instance onCreate is not repeated on configuration changes, so this list
        // is built once per fragment instance.
        eventTypeValues.add(OffDuty)
        eventTypeValues.add(Sleeper)

        if (userSession.isBackgroundAccount) {
            eventTypeValues.add(Driving)
        }

        eventTypeValues.add(OnDuty)

        // The helpers are taken from the app component here because onCreateView and the later
        // lifecycle calls use userUtils, driverDailyUtil and the others right away.
        devicePrefs = appComponent.devicePrefs
        driverDailyUtil = appComponent.driverDailyUtil
        equipmentUtil = appComponent.equipmentUtil
        eventFactory = appComponent.eventFactory
        activityInitializerFactory = appComponent.activityInitializerFactory
        userUtils = appComponent.userUtils
        syncHelper = appComponent.syncHelper

        // Collection of PDF creation states is suspended while the fragment is below STARTED, so
        // the collector only reacts while the fragment is visible.
        lifecycleScope.launchWhenStarted {
            pdfCertifiedLogViewModel.pdfCreationState.collect(PdfGenerationStateCollector(this@HosDashboardFragment))
        }

        // Each algorithm emission waits inside whenResumed until the fragment is resumed. An
        // emission that arrives while paused is therefore applied on the next resume, and the
        // collector takes no newer value until then.
        hosAlgUpdateManager.rHosAlgSharedFlow.onEach {
            whenResumed { onHosAlgChanged(it) }
        }.launchIn(lifecycleScope)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view.
        val viewRoot = inflater.inflate(
            R.layout.fragment_drivertraq_main_hos_tile, container, false
        )

        // ELD access, button configuration and the session list are read fresh each time the view
        // is created, so a recreated view does not start from the observer's last values.
        enableEldFeatures = userUtils.canAccessEldFeatures(
            userPrefs
        )

        hosConfiguredButtons = acctPropUtils.hosButtons
        userSessions = ArrayList(appState.allUserSessions)
        coordinatorLayout = viewRoot.findViewById(R.id.snackbarPosition)
        countryFlagIV = viewRoot.findViewById(R.id.countryFlagIV)
        driverNameTV = viewRoot.findViewById(R.id.driverNameTV)
        timeRemainingLL = viewRoot.findViewById(R.id.timeRemainingELL)
        trailerIdTV = viewRoot.findViewById(R.id.trailerIdTV)
        timeRemainingTV = viewRoot.findViewById(R.id.timeRemainingTV)
        timeRemainingTitle = viewRoot.findViewById(R.id.timeRemainingTitle)
        timeConstraintTV = viewRoot.findViewById(R.id.timeConstraintTV)
        vehicleIdTV = viewRoot.findViewById(R.id.truckIdTV)
        // These two image views are looked up as nullable; the `?.` calls below skip them when the
        // layout has no such ids.
        val trailerImage2IV = viewRoot.findViewById<ImageView?>(R.id.driverImageIV2)
        val trailerImage3IV = viewRoot.findViewById<ImageView?>(R.id.driverImageIV3)
        dutyHistoryLL = viewRoot.findViewById(R.id.dutyStatusLL)
        dutyStatusIconIV = viewRoot.findViewById(R.id.dutyStatusIconIV)
        dutyStatusTv = viewRoot.findViewById(R.id.dutyStatusTV)
        endBreakBtn = viewRoot.findViewById(R.id.endBreakBtn)
        startBreakBtn = viewRoot.findViewById(R.id.startBreakBtn)

        // Every listener is `this`, so all of these taps arrive in onVtButtonClick and are told
        // apart by tag or id.
        countryFlagIV.setOnClickListener(this)
        dutyHistoryLL.setOnClickListener(this)
        timeRemainingLL.setOnClickListener(this)
        endBreakBtn.setOnClickListener(this)
        startBreakBtn.setOnClickListener(this)
        vehicleIdTV.setOnClickListener(this)
        trailerIdTV.setOnClickListener(this)
        trailerImage2IV?.setOnClickListener(this)
        trailerImage3IV?.setOnClickListener(this)

        return viewRoot
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A non-null bundle means the view is being recreated, and the PDF view model is told so
        // it can pick up again.
        if (savedInstanceState != null) {
            pdfCertifiedLogViewModel.onFragmentRestarted()
        }
    }

    override fun onResume() {
        super.onResume()
        // The locale is reloaded before any refresh so the strings written by updateUI use the
        // current language.
        VtLocale.getInstance().reloadLocale(requireContext())
        // Timers start before the first updateUI. That first redraw happens here and not on a
        // timer, because the first UI tick only comes after 60 s.
        startTimers()
        // Passing false for notifyForDescendants means only changes reported for exactly these
        // URIs reach the observer.
        resolver.registerContentObserver(VtContract.DbUser.USER_CONTENT_URI, false, observer)
        resolver.registerContentObserver(
            VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI, false, observer
        )
        resolver.registerContentObserver(
            VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, false, observer
        )
        updateUI()
        // Runs after updateUI so it sees the vehicle that updateUI may have just written into
        // today's daily.
        showSelectVehicle()
    }

    override fun onPause() {
        super.onPause()
        // Stops every handler loop and the count-up ticker so nothing redraws the tile while it is
        // not resumed. The observer is removed to match its registration in onResume.
        stopTimers()
        resolver.unregisterContentObserver(observer)
    }

    private fun toggleViews() {
        val activity = requireActivity()
        val contentView = activity.findViewById<View>(android.R.id.content)
        // In the axis dashboard layout none of the configured buttons or enable states are
        // touched.
        val isAxisDashboard = resources.getBoolean(R.bool.use_axis_dashboard)

        if (isAxisDashboard) return

        // Buttons are found by tag in the whole activity content view, not only this fragment's
        // root. A configured key with no matching view is skipped.
        val buttonMap = hosConfiguredButtons.mainDashboardButtons.allButtons
        for ((key, value) in buttonMap) {
            val button = contentView.findViewWithTag<Button>(key) ?: continue
            val hosButton = value.hosButton
            // A slot with no HOS button gets an empty label, is disabled by isButtonEnabled and is
            // skipped by the visibility rule.
            button.text = hosButton?.let { appContext.getString(hosButton.label) }.orEmpty()
            button.setOnClickListener(this)
            button.isEnabled = isButtonEnabled(hosButton) && enableEldFeatures
            applyHosButtonVisibilityRule(hosButton, button)
        }

        dutyHistoryLL.isEnabled = enableEldFeatures
        timeRemainingLL.isEnabled = enableEldFeatures
        endBreakBtn.isEnabled = enableEldFeatures

        // When ELD is on, updateStartBreakButton decides the start-break enable state from the
        // duty status; when it is off, the button is simply disabled.
        if (enableEldFeatures) {
            updateStartBreakButton(RDateTime.now())
        } else {
            startBreakBtn.isEnabled = false
        }
    }

    /**
     * Only DVIR, DATA_TRANSFER and DOCUMENT are changed here; every other button keeps its current
     * visibility. DATA_TRANSFER is relabeled to the email-logs text when the selected vehicle runs
     * in AOBRD or LOGBOOK mode. With no selected vehicle the mode counts as ELD and the label set
     * in toggleViews stays.
     */
    private fun applyHosButtonVisibilityRule(
        button: HosConfiguredButtons.HosButton?,
        buttonView: Button
    ) {
        if (button == null) return
        when (button) {
            HosConfiguredButtons.HosButton.DVIR -> {
                val featuresMask = userUtils.getEnabledFeatures(userServerId)
                buttonView.visibility =
                    if (featuresMask.isDvirEnabled(devicePrefs)) View.VISIBLE else View.GONE
            }

            HosConfiguredButtons.HosButton.DATA_TRANSFER -> {
                val mode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD
                if (mode == RegulationMode.AOBRD || mode == RegulationMode.LOGBOOK) {
                    buttonView.setText(R.string.ri_email_logs_btn)
                }
            }

            HosConfiguredButtons.HosButton.DOCUMENT -> {
                buttonView.visibility =
                    if (acctPropUtils.showDocuments) View.VISIBLE else View.GONE
            }

            else -> Unit
        }
    }

    private fun isButtonEnabled(button: HosConfiguredButtons.HosButton?): Boolean {
        // An empty slot is never enabled.
        button ?: return false

        // Team Driving button only enabled if feature is on accountProperty
        return button != HosConfiguredButtons.HosButton.MANAGE_CODRIVER
                || acctPropUtils.isTeamDrivingSupported
    }

    private fun startTimers() {
        // Each message is removed before it is posted, so calling this on every onResume never
        // starts a second copy of a loop.
        timerHandler.removeMessages(UI_TIMER_UPDATE_MESSAGE_ID)
        timerHandler.sendEmptyMessageDelayed(
            UI_TIMER_UPDATE_MESSAGE_ID, uiRefreshInterval.millis
        )

        timerHandler.removeMessages(TIME_REMAINING_UPDATE_MESSAGE_ID)
        timerHandler.sendEmptyMessageDelayed(
            TIME_REMAINING_UPDATE_MESSAGE_ID, timeRemainingRefreshInterval.millis
        )

        // At most one break mechanism starts. Being on break takes priority; otherwise the
        // count-up ticker runs only in count-up mode while the raw status is OffDuty or Sleeper.
        val currentEventType = rHosAlg.currentDutyStatusEvent.eventType
        when {
            rHosAlg.isOnBreak() -> startBreakTimer()
            acctPropUtils.isHosBreakCountUpTimer -> {
                if (currentEventType == OffDuty || currentEventType == Sleeper) startCountUpTimer()
            }
        }
    }

    private fun stopTimers() {
        // A null token removes every pending message and callback on timerHandler, which ends all
        // three loops at once.
        timerHandler.removeCallbacksAndMessages(null)
        stopCountUpTimer()
    }

    private fun startBreakTimer() {
        // The one-second time-remaining loop is stopped so the break tick or the count-up ticker
        // alone drives the panel during the break.
        timerHandler.removeMessages(TIME_REMAINING_UPDATE_MESSAGE_ID)
        if (acctPropUtils.isHosBreakCountUpTimer) {
            startCountUpTimer()
        } else {
            timerHandler.removeMessages(BREAK_TIMER_UPDATE_MESSAGE_ID)
            timerHandler.sendEmptyMessageDelayed(
                BREAK_TIMER_UPDATE_MESSAGE_ID, breakRefreshInterval.millis
            )
        }
    }

    private fun stopBreakTimer() {
        timerHandler.removeMessages(BREAK_TIMER_UPDATE_MESSAGE_ID)
        // Restarts the time-remaining loop one interval from now, so the normal countdown returns
        // once the break display stops.
        timerHandler.sendEmptyMessageDelayed(
            TIME_REMAINING_UPDATE_MESSAGE_ID, timeRemainingRefreshInterval.millis
        )
        stopCountUpTimer()
    }

    /**
     * Handles the same three messages as HandlerCallback, but it always returns false and does not
     * check isAdded.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            BREAK_TIMER_UPDATE_MESSAGE_ID -> {
                timerHandler.sendEmptyMessageDelayed(
                    BREAK_TIMER_UPDATE_MESSAGE_ID, breakRefreshInterval.millis
                )
                handleBreakTimerEvent()
            }

            UI_TIMER_UPDATE_MESSAGE_ID -> {
                timerHandler.sendEmptyMessageDelayed(
                    UI_TIMER_UPDATE_MESSAGE_ID, uiRefreshInterval.millis
                )
                updateUI()
            }

            TIME_REMAINING_UPDATE_MESSAGE_ID -> {
                timerHandler.sendEmptyMessageDelayed(
                    TIME_REMAINING_UPDATE_MESSAGE_ID, timeRemainingRefreshInterval.millis
                )
                val now = RDateTime.now()
                val daily = userSession.driverDailyCache.getDaily(now)
                val type = rHosAlg.currentDutyStatusEvent.eventType.adjustForSpecialEvents()
                updateTimeRemainingView(now, daily, type)
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The daily and rule helper are built for every result, even for request codes that do not
        // use them.
        val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        val drivingRuleUtil = DrivingRuleUtil(daily, rHosAlg.operatingZone.toRCountry())
        when (requestCode) {
            REQUEST_CODE_ADD_EXCEPTION -> {
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(
                        activity,
                        getString(R.string.alert_exception_saved), Toast.LENGTH_LONG
                    ).show()
                }
            }

            REQUEST_CODE_ADD_REMARKS -> {
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(
                        activity,
                        getString(R.string.alert_remark_added), Toast.LENGTH_LONG
                    ).show()
                }
            }

            // A confirmed end of break under the asphalt or hazmat rule records a remark event
            // with the latest vehicle-bus data. Any other rule opens the duty status change dialog
            // with no preset status. The event work is launched on applicationScope, not
            // lifecycleScope.
            REQUEST_CODE_END_BREAK -> {
                if (resultCode == Activity.RESULT_OK) {
                    when {
                        drivingRuleUtil.isAsphalt() -> {
                            val vbData =
                                vbusChangedEvents.value.vbusData
                            applicationScope.launch {
                                eventFactory.createAsphaltEndBreakRemarkEvent(
                                    userSession, vbData, RDateTime.now()
                                )
                            }
                        }

                        drivingRuleUtil.isHazMat() -> {
                            val vbData =
                                vbusChangedEvents.value.vbusData
                            applicationScope.launch {
                                eventFactory.createHazMatEndBreakRemarkEvent(
                                    userSession, vbData, RDateTime.now()
                                )
                            }
                        }

                        else -> validateCreateNewHistoryEvent(null)
                    }
                }
            }

            REQUEST_CODE_CONFIRM_SEND_LOGS -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Any missing PDFs for the certified logs are generated first; if none are
                    // missing the logs are emailed at once.
                    generateDailyLogPdfIfMissing(getPreviousCertifiedLogs())
                }
            }

            REQUEST_CODE_SHIPPING_DOCS -> {
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(
                        activity,
                        getString(R.string.alert_shipping_docs_saved), Toast.LENGTH_LONG
                    ).show()
                }
            }

            REQUEST_CODE_MANAGE_TRUCK -> {
                // Only result code -3 opens EquipmentActivity; every other result from the
                // equipment dialog is ignored.
                when (resultCode) {
                    -3 ->
                        startActivity(Intent(activity, EquipmentActivity::class.java))
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Redraws the whole tile from today's daily, the preferences and the algorithm. The order
     * matters: updateStartBreakButton runs after updateTimeRemainingView and, while on break,
     * writes its own value into timeRemainingTV, so that value is what stays on screen.
     * toggleViews runs last and calls updateStartBreakButton again when ELD is on.
     */
    open fun updateUI() {
        val curTime = RDateTime.now()
        val daily = userSession.driverDailyCache.getDaily(curTime)

        driverNameTV.text = userUtils.getFullName(userPrefs.userServerId)

        // When the selected vehicle differs from the one on today's daily, its equipment history
        // is written into the daily and the daily is saved. A null selected vehicle leaves the
        // daily unchanged.
        if (daily.vehicle != appState.selectedVehicle) {
            appState.selectedVehicle?.let {
                val user = userSession
                driverDailyUtil.setEquipmentHistoryForDaily(it, daily)
                driverDailyUtil.updateDaily(user, daily)
            }
        }

        val vehicleName = daily.vehicle?.name ?: appContext.resources.getString(R.string.none)
        vehicleIdTV.text = if (enableEldFeatures) vehicleName else "N/A"

        trailerIdTV.text =
            when {
                // Listed and unlisted trailers are joined in that order. For example, listed T1
                // and unlisted X9 give "T1, X9". ELD on with no trailers shows the "none" string,
                // and ELD off shows "N/A".
                enableEldFeatures && (daily.trailersAttached.isNotEmpty() || daily.unlistedTrailersAttached.isNotEmpty()) -> {
                    val trailerNames =
                        daily.trailersAttached.map { it.name } + daily.unlistedTrailersAttached.map { it.name }
                    trailerNames.joinToString(", ")
                }

                enableEldFeatures -> appContext.resources.getString(R.string.none)
                else -> "N/A"
            }

        // The when covers all three countries without an else, so adding a country to RCountry
        // requires a new flag branch here.
        val flag = when (
            userPrefs.country) {
            RCountry.USA -> R.drawable.ic_us_flag
            RCountry.Mexico -> R.drawable.ic_mx_flag
            RCountry.Canada -> R.drawable.ic_ca_flag
        }
        countryFlagIV.setImageDrawable(ResourcesCompat.getDrawable(resources, flag, null))

        // The duty status label comes from the special-event-adjusted type, the same type the
        // time-remaining panel uses.
        val currentEventType = rHosAlg.currentDutyStatusEvent.eventType.adjustForSpecialEvents()
        val label = currentEventType.getLabel()
        dutyStatusTv.text = getString(label)
        updateTimeRemainingView(curTime, daily, currentEventType)
        updateStartBreakButton(curTime)

        toggleViews()
    }

    /**
     * The steps must run in this order. captureHosClocks sets the clocks and timeLeft.
     * getTimeConstraintDesc then picks the label by comparing that timeLeft with each clock. Only
     * after that can updateDisplayForExceptions replace timeLeft, the colors and the title
     * visibility, so the label reflects the value before exceptions unless the short-haul branch
     * rewrites it.
     */
    private fun updateTimeRemainingView(curTime: RDateTime, daily: IDriverDaily, type: REventType) {
        val driverRule = DrivingRuleUtil(daily, rHosAlg.operatingZone.toRCountry())
        captureHosClocks(driverRule, curTime)

        timeConstraintText = getTimeConstraintDesc(type)
        // The title visibility is reset to VISIBLE on every pass, so it is hidden only when an
        // exception branch hides it again in this same pass.
        titleViewVisibility = View.VISIBLE
        updateDisplayForExceptions(driverRule, type, daily)

        val breakClock = StartBreakUtil.adjust30MinBreakDurationClock(
            rHosAlg.calcBreakTimeOffDuty(curTime), userPrefs.breakDuration
        )
        when {
            // During a break the break display replaces the countdown. In count-up mode the
            // constraint label is hidden and the count-up view is drawn; otherwise the break view
            // is redrawn only while the adjusted break clock has time left other than exactly
            // zero.
            rHosAlg.isOnBreak() && acctPropUtils.isHosBreakCountUpTimer -> {
                timeConstraintTV.visibility = View.INVISIBLE
                timeCountUpElapsed(type, curTime)
            }

            rHosAlg.isOnBreak() -> if (breakClock.left != RDuration.ZERO) updateTimeElapsed(
                type, curTime
            )

            else -> {
                // Not on break: the countdown, its label and the color chosen by
                // updateDisplayForExceptions are shown. Any blink left over from a break display
                // is cleared.
                timeRemainingTitle.setText(R.string.main_hos_time_remaining)
                timeRemainingTV.text = DateTimeUtil.format(
                    timeLeft, userPrefs.isDisplayTimeWithSeconds
                )
                timeConstraintTV.text = timeConstraintText
                timeConstraintTV.visibility = titleViewVisibility
                timeConstraintTV.clearAnimation()
                timeRemainingLL.setBackgroundResource(drawableId)

                val bgColor = ContextCompat.getColor(appContext, bgColorResId)

                // The duty status icon is tinted with the panel color using MULTIPLY. The gray
                // "stopped" panel uses its own duty-status color instead.
                if (bgColorResId == R.color.time_remaining_material_stopped) {
                    val dutyStatusColor = ContextCompat.getColor(appContext, R.color.duty_status_stopped)
                    dutyStatusIconIV.setColorFilter(dutyStatusColor, PorterDuff.Mode.MULTIPLY)
                } else {
                    dutyStatusIconIV.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY)
                }
            }
        }
    }

    /**
     * The first matching case wins. An exempt driver under a state of emergency, or any off-duty,
     * sleeper or waiting-at-site status, or a last active asphalt break event, gets the gray
     * stopped panel with zero time and a hidden label. Otherwise timeLeft is mapped to red, amber
     * or green through timeLeftList.
     */
    private fun updateDisplayForExceptions(
        drivingRuleUtil: DrivingRuleUtil, type: REventType, daily: IDriverDaily
    ) {
        val isExemptFromDrivingRules = rHosAlg.isExemptFromDrivingRules()
        val isStateOfEmergency = drivingRuleUtil.exceptions.isStateOfEmergency()
        val isShortHaulTypeOperation = drivingRuleUtil.isShortHaulOperation()
        val lastActiveEvent = rHosAlg.lastActiveEvent

        when {
            isExemptFromDrivingRules && isStateOfEmergency -> {
                bgColorResId = R.color.time_remaining_material_stopped
                drawableId = R.drawable.stateful_time_remaining_gray
                timeLeft = RDuration.ZERO
                titleViewVisibility = View.INVISIBLE
            }

            // An exempt, non-short-haul driver shows zero time, but the colors are not touched, so
            // the panel keeps the colors from the previous pass.
            isExemptFromDrivingRules && !isShortHaulTypeOperation -> {
                timeLeft = RDuration.ZERO
            }

            type.isOffDutyType() || type == Sleeper || type == WaitingAtSite ||
                    lastActiveEvent.eventType == AsphaltEndBreak ||
                    lastActiveEvent.eventType == AsphaltBeginBreak -> {
                bgColorResId = R.color.time_remaining_material_stopped
                drawableId = R.drawable.stateful_time_remaining_gray
                timeLeft = RDuration.ZERO
                titleViewVisibility = View.INVISIBLE
            }

            else -> {
                // Under short haul with a no-log or ready-mixed exception on the daily, the panel
                // counts down the shift elapsed clock instead. For example, with 3 h of shift left
                // and 1 h to break, it shows 3 h labelled as duty time in shift.
                if (isShortHaulTypeOperation) {
                    val isShortHaulCondition =
                        daily.exceptions.any { it == RHosException.ShortHaulNoLog || it == RHosException.ShortHaulReadyMixed }

                    if (isShortHaulCondition) {
                        timeLeft = shiftElapsedHoursLeft
                        timeConstraintText = getString(R.string.duty_time_in_shift)
                    }

                    // This check runs on every time-remaining refresh, so the violation is
                    // reported on each pass while the shift elapsed clock stays negative and the
                    // fragment is resumed.
                    if (shiftElapsedHoursLeft < RDuration.ZERO) {
                        showShortHaulWarningDialog(shiftElapsedHoursTriSpan)
                    }
                }

                // For example, timeLeft = 45 min is above zero and at most 3 h, so it takes index
                // 1: the amber drawable and the amber color.
                for ((i, limit) in timeLeftList.withIndex()) {
                    if (timeLeft <= limit) {
                        drawableId = statefulDrawables[i]
                        bgColorResId = colors[i]
                        break
                    }
                }
            }
        }
    }

    private fun getTimeConstraintDesc(type: REventType): String {
        return when {
            // An off-duty status gets no label at all.
            type.isOffDuty() -> {
                ""
            }

            rHosAlg.operatingZone.toRCountry() == RCountry.Canada -> {
                // Canada matches timeLeft against each clock by equality, in this order. When two
                // clocks tie, the first match decides the label: a 2 h drive-till-break tying with
                // 2 h of shift drive reads as time till break. A value that matches none of them
                // is the cycle.
                when (timeLeft) {
                    driveTimeTillBreak -> getString(R.string.on_duty_time_till_break)
                    shiftDriveHoursLeft -> getString(R.string.drive_time_in_shift)
                    shiftDutyHoursLeft, shiftElapsedHoursLeft -> getString(R.string.duty_time_in_shift)
                    else -> getString(R.string.duty_time_in_cycle)
                }
            }

            else -> {
                // Outside Canada the drive labels apply only while driving. For example, a
                // non-driving status whose smallest clock is the shift drive clock is labelled as
                // cycle time unless it also equals the shift elapsed time.
                val text = getString(R.string.drive_time_till_break)

                when {
                    type.isDriving() && timeLeft == driveTimeTillBreak -> text
                    type.isDriving() && timeLeft == shiftDriveHoursLeft -> getString(R.string.drive_time_in_shift)
                    timeLeft == shiftElapsedHoursLeft -> getString(R.string.duty_time_in_shift)
                    else -> getString(R.string.duty_time_in_cycle)
                }
            }
        }
    }

    private fun captureHosClocks(drivingRuleUtil: DrivingRuleUtil, curTime: RDateTime) {
        // Without a required USA 30-minute break this clock is MAX_DURATION, so it can only be the
        // minimum when every other clock is also MAX_DURATION.
        driveTimeTillBreak = if (drivingRuleUtil.isUsa30MinBreakRequired())
            usaBreakDriveHours(rHosAlg, curTime).left else DateTimeUtil.MAX_DURATION

        shiftDriveHoursLeft = rHosAlg.calcShiftDriveRClock(curTime).left
        shiftElapsedHoursTriSpan =
            rHosAlg.calcShiftElapsedRClock(curTime, userPrefs.willPairOffSbPeriods)
        shiftElapsedHoursLeft = shiftElapsedHoursTriSpan.left
        shiftDutyHoursLeft = rHosAlg.calcShiftDutyRClock(curTime).left

        // The cycle duty clock is used for every country; only the Canadian branch below also uses
        // the Canadian cycle drive clock.
        val cycleTimeLeft = rHosAlg.calcCycleDutyClock(curTime).left
        val canCycleDriveHoursLeft = rHosAlg.calcCanCycleDriveHours(RDateTime.now()).left

        // Canada takes the minimum of six clocks, including shift duty and cycle drive; other
        // countries take four. For example, USA with 1 h to break, 5 h shift drive, 8 h shift
        // elapsed and 30 h cycle gives 1 h.
        timeLeft = if (rHosAlg.operatingZone.toRCountry() == RCountry.Canada) minOf(
            driveTimeTillBreak,
            shiftDriveHoursLeft,
            shiftDutyHoursLeft,
            shiftElapsedHoursLeft,
            cycleTimeLeft,
            canCycleDriveHoursLeft
        ) else minOf(
            driveTimeTillBreak, shiftDriveHoursLeft, shiftElapsedHoursLeft, cycleTimeLeft
        )
    }

    private fun handleBreakTimerEvent() {
        val now = RDateTime.now()
        updateStartBreakButton(now)

        // The break ends when the adjusted break clock has no time left or the algorithm no longer
        // reports a break. Both cases stop the break loop and raise the alert, so a break ended by
        // a status change also alerts.
        if (StartBreakUtil.adjust30MinBreakDurationClock(
                rHosAlg.calcBreakTimeOffDuty(now), userPrefs.breakDuration
            ).left <= RDuration.ZERO || !rHosAlg.isOnBreak()
        ) {
            stopBreakTimer()
            breakIsOverAlert(now)
        }
    }

    private fun breakIsOverAlert(now: RDateTime) {
        // The alarm sound is used only when the break-alarm preference is on; with a null sound
        // the notification is silent.
        val alarmUri =
            if (userPrefs.shouldSetBreakAlarm) RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
            else null

        val breakClock = StartBreakUtil.adjust30MinBreakDurationClock(
            rHosAlg.calcBreakTimeOffDuty(now), userPrefs.breakDuration
        )
        // A 30-minute break limit uses the plain message; any other limit is formatted into the
        // hours message. For example, a 10 h limit is passed through formatHourMin.
        val message = if (breakClock.limit == 30.minutes) {
            getString(R.string.alert_break_over_message)
        } else {
            String.format(
                appContext.getString(R.string.alert_break_over_message_hour),
                DateTimeUtil.formatHourMin(breakClock.limit)
            )
        }

        // The screen is turned on before the notification is posted, so the driver sees it without
        // unlocking.
        AppUtils.turnScreenOn(appContext, null, "VtApp: BreakAlert")

        val builder = NotificationCompat.Builder(requireContext(), "vt_alert_channel")
        builder.setSmallIcon(R.drawable.vt_alert)
        builder.setContentTitle(getString(R.string.alert_break_over_title))
        builder.setContentText(message)
        builder.setSound(alarmUri)
        val notificationMgr = NotificationManagerCompat.from(requireContext())
        // A fixed id makes each new break alert replace the previous one instead of stacking.
        val breakOverNotificationId = 0
        notificationMgr.notify(breakOverNotificationId, builder.build())

        val ringtoneDelay = 60.seconds
        // The notification is removed 60 s after it is posted. A newer alert disposes the older
        // timer, so only the latest cancel is pending.
        breakAlertTimeoutSubscription?.dispose()
        breakAlertTimeoutSubscription = Observable.timer(ringtoneDelay.millis, TimeUnit.MILLISECONDS)
            .subscribe { notificationMgr.cancel(breakOverNotificationId) }
    }

    private fun updateStartBreakButton(curDateTime: RDateTime) {
        // Count-up mode shows the time already spent on break; otherwise it shows the time the
        // break still needs.
        var timeRemaining =
            StartBreakUtil.adjust30MinBreakDurationClock(
                rHosAlg.calcBreakTimeOffDuty(curDateTime), userPrefs.breakDuration
            ).run { if (acctPropUtils.isHosBreakCountUpTimer) used else left }

        val dhe = rHosAlg.currentDutyStatusEvent
        val eventType = dhe.eventType

        // The visibility defaults to start-break shown and end-break hidden. Only an active break
        // swaps them.
        startBreakBtn.visibility = View.VISIBLE
        endBreakBtn.visibility = View.GONE

        val hasAgEx = userPrefs.hosExceptions.contains(RHosException.Agricultural)

        // During a break this overwrites the panel value and leaves the start button's enabled
        // state as it was.
        if (rHosAlg.isOnBreak()) {
            timeRemainingTV.text =
                DateTimeUtil.formatHhMmSsWithSuffix(timeRemaining, userPrefs.isDisplayTimeWithSeconds)
            endBreakBtn.visibility = View.VISIBLE
            startBreakBtn.visibility = View.GONE
        } else {
            // Outside a break, start-break is disabled for OffDuty, Sleeper or WaitingAtSite and
            // whenever the driver has the agricultural exception.
            startBreakBtn.isEnabled =
                !(eventType == OffDuty || eventType == Sleeper || eventType == WaitingAtSite) && !hasAgEx
        }
    }

    override fun onVtButtonClick(v: View) {
        // The view tag is cast to String, so any tagged view routed here must carry a String tag.
        // Untagged views, and tags with no configured button, fall through to the id switch below.
        val model = v.tag
            ?.let { hosConfiguredButtons.mainDashboardButtons.getButton(it as String) }
        val hosButton = model?.hosButton
        if (hosButton != null) {
            // Log date for now by the algorithm's day boundary; exception, remark and
            // shipping-docs entries are checked against it.
            val osLD = rHosAlg.toRLocalDate(RDateTime.now())

            // True for AOBRD or LOGBOOK vehicles; with no selected vehicle the mode counts as ELD,
            // so this is false.
            val isAOBRD = (appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD)
                .let { it.isAOBRD() || it.isLOGBOOK() }

            when (hosButton) {
                HosConfiguredButtons.HosButton.ADDITIONAL_HOURS -> {
                    CanAdlHoursListDialog.newInstance()
                        .show(parentFragmentManager, null)
                }

                HosConfiguredButtons.HosButton.DOCUMENT -> {
                    startActivity(Intent(activity, DriverDocumentListActivity::class.java))
                }

                HosConfiguredButtons.HosButton.DVIR -> {
                    performDvir()
                }

                HosConfiguredButtons.HosButton.DATA_TRANSFER -> {
                    // Email the data if regulation mode is AOBRD or LOGBOOK
                    if (isAOBRD) {
                        emailDailyLogs()
                    } else {
                        SelectVehicleToTransferDialog.newInstance().show(
                            parentFragmentManager, "SelectVehicleToTransferDialog"
                        )
                    }
                }

                HosConfiguredButtons.HosButton.MANAGE_CODRIVER -> {
                    val manageCoDriversDialog = ManageCoDriversDialog.newInstance()
                    manageCoDriversDialog.show(parentFragmentManager, ManageCoDriversDialog::class.java.simpleName)
                }

                HosConfiguredButtons.HosButton.EXCEPTION -> {
                    // Exception, remark and shipping-docs entries open only on an uncertified day.
                    // On a certified day uncertifyLog shows its dialog instead and nothing opens
                    // here.
                    if (uncertifyLog(osLD)) {
                        val dialogTitle = getString(R.string.add_exception)
                        val dialog = AddExceptionDialog.newInstance(dialogTitle, osLD)
                        dialog.setTargetFragment(this, REQUEST_CODE_ADD_EXCEPTION)
                        dialog.show(parentFragmentManager, "AddException")
                    }
                }

                HosConfiguredButtons.HosButton.GAIN_TIME -> GainTimeAtDialog.newInstance()
                    .show(parentFragmentManager, "GainTimeAt")

                HosConfiguredButtons.HosButton.LOGS -> {
                    // Only a MainActivityDrawer host can switch to the logs; in any other activity
                    // the button does nothing.
                    if (activity is MainActivityDrawer) {
                        (activity as MainActivityDrawer).closeOpenLogsDrawer()
                    }
                }

                HosConfiguredButtons.HosButton.OPTIONS -> {
                    startActivity(Intent(activity, DriverOptionActivity::class.java))
                }

                HosConfiguredButtons.HosButton.RECAP -> CycleRecapDialog.newInstance()
                    .show(parentFragmentManager, "HosRecapDialog")

                HosConfiguredButtons.HosButton.REMARK -> {
                    if (uncertifyLog(osLD)) {
                        val dialog = AddRemarkDialog.newInstance()
                        dialog.setTargetFragment(this, REQUEST_CODE_ADD_REMARKS)
                        dialog.show(parentFragmentManager, "AddRemarks")
                    }
                }

                HosConfiguredButtons.HosButton.RETURN_TO_HOS -> activity?.finish()

                HosConfiguredButtons.HosButton.ROADSIDE_INSPECTION -> startActivity(
                    Intent(Intent(requireContext(), RoadsideInspectionStartActivity::class.java))
                )

                HosConfiguredButtons.HosButton.SHIFT_CYCLE -> showTimeRemainingDialog()

                HosConfiguredButtons.HosButton.SHIPPING_DOCS -> {
                    if (uncertifyLog(osLD)) {
                        val title = getString(R.string.enter_shipping_docs)
                        val frag = ShippingDocsDialog.newInstance(title)
                        frag.setTargetFragment(this, REQUEST_CODE_SHIPPING_DOCS)
                        frag.show(parentFragmentManager, "EnterShipmentID")
                    }
                }

                HosConfiguredButtons.HosButton.EQUIPMENT -> {
                    // The dashboard button passes no log date, while the trailer and truck taps
                    // below pass today's log date.
                    val dialog = SwitchEquipmentDialog.newInstance(
                        true,
                        null,
                        true,
                        SwitchEquipmentDialog.ActionType.SWITCH
                    )
                    dialog.setTargetFragment(this, REQUEST_CODE_MANAGE_TRUCK)
                    dialog.show(parentFragmentManager, "switchTruckDialogFragment")
                }

                else -> {}
            }

            // A configured button is fully handled here, so the id switch below only sees fixed
            // views.
            return
        }

        when (v.id) {
            R.id.countryFlagIV -> {
                if (enableEldFeatures) {
                    showCountryCycleSelectorDialog()
                }
            }

            R.id.dutyStatusLL -> {
                // A duty status tap is ignored while the settings drawer of a MainActivityDrawer
                // host is open. In other hosts it always goes ahead, with the current raw status
                // passed as the preset.
                var isActive = false

                if (activity is MainActivityDrawer) {
                    isActive = (activity as MainActivityDrawer).isSettingsDrawerOpen
                }

                if (!isActive) {
                    validateCreateNewHistoryEvent(
                        rHosAlg.currentDutyStatusEvent.eventType
                    )
                }
            }

            R.id.endBreakBtn -> {
                val endBreakMsg = getString(R.string.confirm_end_break_message)
                val endBreak = getString(R.string.end_break)
                val endBreakDialog = ConfirmationDialog.newInstance(endBreak, endBreakMsg)
                endBreakDialog.setTargetFragment(this, REQUEST_CODE_END_BREAK)
                endBreakDialog.show(parentFragmentManager, this.getTAG())
            }

            R.id.startBreakBtn -> showStartBreakDialog()

            R.id.timeRemainingELL -> showTimeRemainingDialog()

            R.id.trailerIdTV, R.id.truckIdTV, R.id.driverImageIV2, R.id.driverImageIV3 -> {
                if (enableEldFeatures) {
                    val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
                    val dialog = SwitchEquipmentDialog.newInstance(
                        true, daily.logDate, true, SwitchEquipmentDialog.ActionType.SWITCH
                    )
                    dialog.setTargetFragment(this, REQUEST_CODE_MANAGE_TRUCK)
                    dialog.show(parentFragmentManager, "switchTruckDialogFragment")
                }
            }
        }
    }

    /** Confirm email daily logs for the last [acctPropUtils.hosLogDays] days. */
    private fun emailDailyLogs() {
        // The certified list is computed once for the check and again for the count in the
        // message. For example, four certified dailies give a confirmation quoting 4, while none
        // gives an error message instead.
        if (getPreviousCertifiedLogs().isNotEmpty()) {
            val message = String.format(
                getString(R.string.warning_email_driver_logs_message),
                getPreviousCertifiedLogs().size
            )

            val createEmailDialog = ConfirmationDialog.newInstance(
                getString(R.string.warning_email_driver_logs_title), message,
                getString(R.string.proceed), getString(R.string.cancel)
            )

            createEmailDialog.setTargetFragment(this, REQUEST_CODE_CONFIRM_SEND_LOGS)
            createEmailDialog.show(parentFragmentManager, "ConfirmationDialog")
        } else {
            MessageDialog.newInstance(
                getString(R.string.error_no_certified_logs_title),
                getString(R.string.error_no_certified_logs_message),
                null, null
            ).show(parentFragmentManager, tag)
        }
    }

    // A daily is missing its PDF when no certified log PDF file exists for it; its log date is what
    // the PDF generation takes.
    private val logsWithMissingPdfFilter: (IDriverDaily) -> Boolean = { !DriverDailyUtil.isDailyLogPdfExists(it) }
    private val logsWithMissingPdfMap: (IDriverDaily) -> RLocalDate = { it.logDate }

    private fun generateDailyLogPdfIfMissing(dailies: List<IDriverDaily>) {
        // For example, three certified dailies where only one has a PDF produce a one-date list,
        // and generation is started for that date alone.
        val logsWithMissingPdf = dailies.asSequence()
            .filter(logsWithMissingPdfFilter)
            .map(logsWithMissingPdfMap).toList()

        if (logsWithMissingPdf.isEmpty()) {
            // Every daily already has a PDF, so the certification email is sent right away with
            // the full list.
            driverDailyUtil.sendEmail(userSession, dailies, SendEmailActivityDialog.SendType.Certification)
        } else {
            pdfCertifiedLogViewModel.forwardToPdfGeneration(
                logsWithMissingPdf,
                PdfCertifiedLogViewModel.GenerationType.MISSING_PDF,
                rHosAlg.hosList,
                userSession
            )
        }
    }

    private fun stopCountUpTimer() {
        // Disposing runs the ticker's doOnDispose, which re-arms the time-remaining loop. Calling
        // this again with no ticker does nothing.
        countUpTimerSubscription?.dispose()
        countUpTimerSubscription = null
    }

    /** Returns true if the daily for [date] is not certified, otherwise asks the driver to uncertify it.  */
    private fun uncertifyLog(date: RLocalDate): Boolean {
        // This does not wait for the driver's answer. It returns false, so the caller skips its
        // action and the driver has to tap again after uncertifying.
        if (userSession.driverDailyCache.getDaily(date).certified) {
            ConfirmUncertifyDialog.newInstance(date)
                .show(parentFragmentManager, ConfirmUncertifyDialog::class.java.simpleName)
            return false
        }

        return true
    }

    /** Take driver to dvir form activity.  */
    protected fun performDvir() {
        // A certified today routes to the uncertify dialog instead of opening the DVIR form.
        val sessionCache = userSession.driverDailyCache
        val daily = sessionCache.getDaily(RDateTime.now())

        if (daily.certified) {
            showUncertifyDailyDialog()
        } else {
            startActivity(Intent(activity, SelectDvirFormActivity::class.java))
        }
    }

    /** Displays a pop-up with the remaining drive, duty, and cycle time.  */
    private fun showTimeRemainingDialog() {
        // The false argument is passed straight to TimeRemainingClocksDialog.newInstance.
        val dialog = TimeRemainingClocksDialog.newInstance(false)
        dialog.show(parentFragmentManager, "TimeRemainingClocks")
    }

    /** Reports a short-haul violation with the shift limit.  */
    private fun showShortHaulWarningDialog(shiftTriSpan: RClock) {
        // Nothing is shown here; the message goes out through the activity initializer as a
        // short-haul violation, and only while resumed. The message quotes the shift clock's limit
        // in hour-minute form.
        if (!isResumed) return

        val message = String.format(
            Locale.getDefault(),
            appContext.getString(R.string.short_haul_warning),
            DateTimeUtil.formatHourMin(shiftTriSpan.limit)
        )

        activityInitializerFactory.create(userSession).sendShortHaulViolation(message)
    }

    /** If the current day is certified, asks to uncertify it before changing the duty status.  */
    protected fun validateCreateNewHistoryEvent(eventType: REventType?) {
        // These checks stop dialogs from stacking. The call returns when the fragment is detached
        // or not resumed, or when a duty status or uncertify dialog is already open.
        // StartBreakDialog uses the same tag, so an open start-break dialog blocks this too.
        if (activity == null || !isResumed ||
            parentFragmentManager.findFragmentByTag(DUTY_STATUS_CHANGE_DIALOG) != null ||
            parentFragmentManager.findFragmentByTag(CONFIRM_UNCERTIFY_DIALOG_TAG) != null
        ) {
            return
        }

        val curDate = rHosAlg.toRLocalDate(RDateTime.now())
        if (userSession.driverDailyCache.getDaily(curDate).certified) {
            showUncertifyDailyDialog()
        } else {
            val prefs = userPrefs
            val currentEventType = rHosAlg.currentDutyStatusEvent.eventType

            // A driver in a personal-conveyance or yard-move status while operating in Canada gets
            // the dialog to turn that off first, not the duty status dialog.
            if (currentEventType.isPcOrYmType() && prefs.operatingZone.isCanada) {
                appComponent.appUtils.showDisableYmPcDialog(
                    appContext, userSession, appState.selectedVehicle?.regulationMode,
                    parentFragmentManager
                )
            } else {
                showDutyStatusChangeDialog(eventType)
            }
        }
    }

    /** Show operating country and cycle selector dialog.  */
    private fun showCountryCycleSelectorDialog() {
        val dialog = ZoneCycleSelectorDialog()
        // This request code has no branch in onActivityResult, so its result goes to the base
        // class.
        dialog.setTargetFragment(this, REQUREST_CODE_CHANGE_CYCLE_COUNTRY)
        dialog.show(parentFragmentManager, COUNTRY_CYCLE_SELECTOR_DIALOG)
    }

    /** Shows the dialog for changing the duty status.  */
    private fun showDutyStatusChangeDialog(eventType: REventType?) {
        val dialog = DutyStatusChangeDialog.newInstance(eventType)
        // DutyStatusChangeDialog.newInstance receives the preset status, or null when none is
        // chosen.
        dialog.setTargetFragment(this, REQUEST_CODE_CREATE_HISTORY)
        dialog.show(parentFragmentManager, DUTY_STATUS_CHANGE_DIALOG)
    }

    /** This dialog is launched to ensure they really want to change their logs for ones that have been certified already.  */
    private fun showUncertifyDailyDialog() {
        // Today is taken by the algorithm's day boundary, and the tag is the one that
        // validateCreateNewHistoryEvent checks.
        val today = rHosAlg.toRLocalDate(RDateTime.now())
        val dialog = ConfirmUncertifyDialog.newInstance(today)
        dialog.show(parentFragmentManager, CONFIRM_UNCERTIFY_DIALOG_TAG)
    }

    fun getPreviousCertifiedLogs(): List<IDriverDaily> {
        // Only certified dailies from the window of hosLogDays days are kept, in the order
        // getDailiesInCycle returns them.
        val dailiesInCycle = DriverDailyUtil.getDailiesInCycle(
            userSession, rHosAlg, userPrefs.country, acctPropUtils.hosLogDays
        )

        val previousCertifiedLogs = mutableListOf<IDriverDaily>()
        for (daily in dailiesInCycle) {
            if (daily.certified) previousCertifiedLogs.add(daily)
        }

        return previousCertifiedLogs
    }

    /** Opens the select vehicle dialog for the background session when no vehicle is selected.  */
    protected open fun showSelectVehicle() {
        // Each early return leaves the driver as they are. The prompt is skipped when ELD is off,
        // driver logs are hidden, the prompt is already open, or the raw status is Driving.
        if (!enableEldFeatures) return
        if (!userPrefs.showDriverLogs) return
        if (parentFragmentManager.findFragmentByTag(SELECT_VEHICLE_TAG) != null) return

        if (isUserDriving()) return

        var curVehicle = appState.selectedVehicle

        if (curVehicle == null)
            // With no selected vehicle, today's daily vehicle counts. If there is still none and
            // the driver explicitly chose no vehicle, nothing is prompted.
            curVehicle = userSession.driverDailyCache.getDaily(RLocalDate.now()).vehicle

        if (curVehicle == null && devicePrefs.isVehicleNoneSelected(userServerId)) return

        val loggedInUser = userSession == appState.backgroundSession
        var showSelectDialog = false

        // The prompt applies only to the background session. It appears when no vehicle is found,
        // or when the account forces a switch on login and nothing is selected, even if today's
        // daily has a vehicle.
        if (loggedInUser && curVehicle == null) {
            showSelectDialog = true
        } else if (loggedInUser && acctPropUtils.forceSwitchVehicleOnLogin
            && appState.selectedVehicle == null
        ) {
            showSelectDialog = true
        }

        if (showSelectDialog) {
            val dialog = SwitchEquipmentDialog.newInstance(
                true, null, true, SwitchEquipmentDialog.ActionType.SELECT
            )
            dialog.setTargetFragment(this, REQUEST_CODE_MANAGE_TRUCK)
            // The selection cannot be dismissed, and the tag keeps repeated onResume calls from
            // opening a second copy.
            dialog.isCancelable = false
            dialog.show(parentFragmentManager, SELECT_VEHICLE_TAG)
        }
    }

    private fun showStartBreakDialog() {
        val dialog = StartBreakDialog.newInstance()
        dialog.setTargetFragment(this, REQUEST_CODE_START_BREAK)
        // The shared tag makes validateCreateNewHistoryEvent refuse to open while this dialog is
        // showing.
        dialog.show(parentFragmentManager, DUTY_STATUS_CHANGE_DIALOG)
    }

    fun onHosAlgChanged(hosAlg: RHosAlg<IDriverHistory>) {
        // The tile is redrawn first, and then the timers are brought in line with the new
        // algorithm state.
        updateUI()
        val currentEventType = hosAlg.currentDutyStatusEvent.eventType
        val isOnBreak = hosAlg.isOnBreak()

        // A pending break message means the break loop is running. It is stopped when the break
        // has ended, and the start button is refreshed.
        if (timerHandler.hasMessages(BREAK_TIMER_UPDATE_MESSAGE_ID) && !isOnBreak) {
            stopBreakTimer()
            updateStartBreakButton(RDateTime.now())
        }

        // In count-up mode no break message is ever posted, so this restarts the count-up ticker
        // on each emission during a break.
        if (isOnBreak && !timerHandler.hasMessages(BREAK_TIMER_UPDATE_MESSAGE_ID)) {
            startBreakTimer()
        }

        // The count-up ticker runs for OffDuty or Sleeper whether or not a break is active.
        // startCountUpTimer disposes any previous ticker, so there is only ever one.
        if (acctPropUtils.isHosBreakCountUpTimer &&
            (currentEventType == OffDuty || currentEventType == Sleeper)
        ) {
            startCountUpTimer()
        } else {
            stopCountUpTimer()
        }

        // This broadcast goes out on every emission while a background account is in any status
        // other than Driving.
        if (userSession.isBackgroundAccount && currentEventType != Driving) {
            val intent = Intent("STOP_ON_DUTY_CHAIN")
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
        }
    }

    private fun updateTimeElapsed(type: REventType, curTime: RDateTime) {
        val blinkAnim = AnimationUtils.loadAnimation(appContext, R.anim.blink_text)
        val breakClock =
            StartBreakUtil.adjust30MinBreakDurationClock(rHosAlg.calcBreakTimeOffDuty(curTime), userPrefs.breakDuration)
        timeRemainingTitle.setText(R.string.break_time_title)
        // While the break still has time left the elapsed time is shown; once it has none the
        // display shows zero.
        val timeElapsed = breakClock.used
        val timeRemaining = breakClock.left
        timeRemainingTV.text =
            if (timeRemaining > RDuration.ZERO) DateTimeUtil.formatHhMmSsWithSuffix(
                timeElapsed, userPrefs.isDisplayTimeWithSeconds
            ) else DateTimeUtil.formatHhMmSsWithSuffix(
                RDuration.ZERO, userPrefs.isDisplayTimeWithSeconds
            )
        endBreakBtn.visibility = View.VISIBLE
        startBreakBtn.visibility = View.GONE

        // The completion message names the largest threshold reached for the country and status.
        // For example, in the USA 8 h off duty reads as the 7 h message, while in Canada 9 h reads
        // as the 8 h message.
        if (type == OffDuty && rHosAlg.isOnBreak()) {
            val compMsg: String = when (userPrefs.country) {
                RCountry.USA -> when {
                    timeElapsed >= 34.hours -> getString(R.string.break_34h_complete)
                    timeElapsed >= 10.hours -> getString(R.string.break_10h_complete)
                    timeElapsed >= 7.hours -> getString(R.string.break_7h_complete)
                    timeElapsed >= 3.hours -> getString(R.string.break_3h_complete)
                    timeElapsed >= 2.hours -> getString(R.string.break_2h_complete)
                    timeElapsed >= 1.hours -> getString(R.string.break_1h_complete)
                    timeElapsed >= 45.minutes -> getString(R.string.break_45m_complete)
                    timeElapsed >= 30.minutes -> getString(R.string.break_halfhour_complete)
                    else -> getString(R.string.on_break)
                }

                RCountry.Canada -> when {
                    timeElapsed >= 72.hours -> getString(R.string.break_72h_complete)
                    timeElapsed >= 36.hours -> getString(R.string.break_36h_complete)
                    timeElapsed >= 24.hours -> getString(R.string.break_24h_complete)
                    timeElapsed >= 10.hours -> getString(R.string.break_10h_complete)
                    timeElapsed >= 8.hours -> getString(R.string.break_8h_complete)
                    timeElapsed >= 2.hours -> getString(R.string.break_2h_complete)
                    timeElapsed >= 1.hours -> getString(R.string.break_1h_complete)
                    timeElapsed >= 45.minutes -> getString(R.string.break_45m_complete)
                    timeElapsed >= 30.minutes -> getString(R.string.break_halfhour_complete)
                    else -> getString(R.string.on_break)
                }

                RCountry.Mexico -> when {
                    timeElapsed >= 34.hours -> getString(R.string.break_34h_complete)
                    timeElapsed >= 10.hours -> getString(R.string.break_10h_complete)
                    timeElapsed >= 2.hours -> getString(R.string.break_2h_complete)
                    timeElapsed >= 1.hours -> getString(R.string.break_1h_complete)
                    timeElapsed >= 45.minutes -> getString(R.string.break_45m_complete)
                    timeElapsed >= 30.minutes -> getString(R.string.break_halfhour_complete)
                    else -> getString(R.string.on_break)
                }
            }

            timeConstraintTV.text = compMsg
            timeConstraintTV.visibility = View.VISIBLE
            // The first refresh after the break runs out starts the blink, turns the panel red and
            // runs the break-end check, which stops the loop and alerts. The animation check keeps
            // later refreshes from doing this again.
            if (timeConstraintTV.animation == null &&
                timeRemaining <= RDuration.ZERO
            ) {
                timeConstraintTV.startAnimation(blinkAnim)
                timeRemainingLL.setBackgroundResource(R.drawable.stateful_time_remaining_red)
                handleBreakTimerEvent()
            } else if (timeRemaining > RDuration.ZERO) {
                timeRemainingLL.setBackgroundResource(R.drawable.stateful_time_remaining_amber)
            }
        } else if (type == Sleeper && rHosAlg.isOnBreak()) {
            val compMsg: String = when (userPrefs.country) {
                RCountry.USA -> when {
                    timeElapsed >= 10.hours -> getString(R.string.break_10h_complete)
                    timeElapsed >= 8.hours -> getString(R.string.break_8h_complete)
                    timeElapsed >= 7.hours -> getString(R.string.break_7h_complete)
                    timeElapsed >= 3.hours -> getString(R.string.break_3h_complete)
                    timeElapsed >= 2.hours -> getString(R.string.break_2h_complete)
                    else -> getString(R.string.on_break)
                }

                RCountry.Canada -> when {
                    timeElapsed >= 10.hours -> getString(R.string.break_10h_complete)
                    timeElapsed >= 8.hours -> getString(R.string.break_8h_complete)
                    timeElapsed >= 2.hours -> getString(R.string.break_2h_complete)
                    else -> getString(R.string.on_break)
                }

                RCountry.Mexico -> when {
                    timeElapsed >= 10.hours -> getString(R.string.break_10h_complete)
                    timeElapsed >= 8.hours -> getString(R.string.break_8h_complete)
                    timeElapsed >= 2.hours -> getString(R.string.break_2h_complete)
                    else -> getString(R.string.on_break)
                }
            }

            timeConstraintTV.text = compMsg
            timeConstraintTV.visibility = View.VISIBLE
            if (timeConstraintTV.animation == null &&
                timeRemaining <= RDuration.ZERO
            ) {
                timeConstraintTV.startAnimation(blinkAnim)
                timeRemainingLL.setBackgroundResource(R.drawable.stateful_time_remaining_red)
                handleBreakTimerEvent()
            } else if (timeRemaining > RDuration.ZERO) {
                timeRemainingLL.setBackgroundResource(R.drawable.stateful_time_remaining_amber)
            }
        }
    }

    private fun timeCountUpElapsed(type: REventType, curTime: RDateTime) {
        // This local drawableId and the local timeLeft shadow the fields, so the count-up view
        // leaves the countdown's stored state untouched. The panel is gray unless a completion
        // turns it green.
        var drawableId = R.drawable.stateful_time_remaining_gray
        val blinkAnim: Animation = AnimationUtils.loadAnimation(appContext, R.anim.blink_text)
        val timeLeft: RDuration
        if (rHosAlg.isOnBreak()) {
            timeRemainingTitle.setText(R.string.break_time_title)
            val breakClock = rHosAlg.calcBreakTimeOffDuty(curTime)
            val adjBreakClock =
                StartBreakUtil.adjust30MinBreakDurationClock(breakClock, userPrefs.breakDuration)
            val timeElapsed = adjBreakClock.used
            timeRemainingTV.text =
                DateTimeUtil.formatHhMmSsWithSuffix(timeElapsed, userPrefs.isDisplayTimeWithSeconds)
            endBreakBtn.visibility = View.VISIBLE
            startBreakBtn.visibility = View.GONE
            timeLeft = adjBreakClock.left
            // Completion needs a strictly negative remaining time. At exactly zero the panel stays
            // gray with no message.
            if (timeLeft < RDuration.ZERO) {
                timeConstraintTV.setText(R.string.break_completed)
                timeConstraintTV.visibility = View.VISIBLE
                if (timeConstraintTV.animation == null) {
                    timeConstraintTV.startAnimation(blinkAnim)
                }
                drawableId = R.drawable.stateful_time_remaining_green
            }
            timeRemainingLL.setBackgroundResource(drawableId)
        } else if (type == OffDuty) {
            timeRemainingTitle.setText(R.string.off_duty_time_title)
            val hosRules = RDriveLimits.getDriveLimits(rHosAlg.cargo, rHosAlg.cycle)
            // The shown value is the shift reset limit minus the returned progress when that
            // progress is zero or more. For example, a 10 h limit with 3 h returned shows 7 h. A
            // negative return shows the full limit and marks off-duty as completed.
            var shiftReset = hosRules.getShiftResetLimit(rHosAlg)
            val shiftResetComplete = rHosAlg.calcShiftResetComplete(curTime)
            if (shiftResetComplete >= RDuration.ZERO) {
                shiftReset -= shiftResetComplete
            }
            timeRemainingTV.text =
                DateTimeUtil.formatHhMmSsWithSuffix(shiftReset, userPrefs.isDisplayTimeWithSeconds)
            timeLeft = shiftResetComplete
            if (timeLeft.millis < 0L) {
                timeConstraintTV.setText(R.string.off_duty_completed)
                timeConstraintTV.visibility = View.VISIBLE
                if (timeConstraintTV.animation == null) {
                    timeConstraintTV.startAnimation(blinkAnim)
                }
                drawableId = R.drawable.stateful_time_remaining_green
            }
            timeRemainingLL.setBackgroundResource(drawableId)
        } else if (type == Sleeper) {
            timeRemainingTitle.setText(R.string.sleeper_time_title)
            // Counts up the duration of the current sleeper event. Reaching 8 h reports the 8-hour
            // mark, reaching 2 h reports the 2-hour mark, and below 2 h the panel stays gray.
            val sleepDuration = rHosAlg.currentDutyStatusEvent.calcDuration(curTime)
            timeRemainingTV.text =
                DateTimeUtil.formatHhMmSsWithSuffix(
                    sleepDuration, userPrefs.isDisplayTimeWithSeconds
                )
            if (sleepDuration >= 2.hours) {
                val compMsg = if (sleepDuration >= 8.hours) {
                    String.format(
                        Locale.getDefault(),
                        appContext.getString(R.string.sleeper_completed),
                        "8 hrs"
                    )
                } else {
                    String.format(
                        Locale.getDefault(),
                        appContext.getString(R.string.sleeper_completed),
                        "2 hrs"
                    )
                }
                timeConstraintTV.text = compMsg
                timeConstraintTV.visibility = View.VISIBLE
                // The blink is started only if none is running and is never cleared here; the
                // countdown branch of updateTimeRemainingView clears it.
                if (timeConstraintTV.animation == null) {
                    timeConstraintTV.startAnimation(blinkAnim)
                }
                drawableId = R.drawable.stateful_time_remaining_green
            }
            timeRemainingLL.setBackgroundResource(drawableId)
        }
    }

    private fun startCountUpTimer() {
        // Any previous ticker is disposed first, so only one count-up subscription exists at a
        // time.
        stopCountUpTimer()
        // The interval's first tick comes one second after subscribing and is delivered on the
        // main thread. Subscribing removes the time-remaining messages so the two loops do not
        // both write the panel, and disposing re-arms that loop.
        countUpTimerSubscription = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { timerHandler.removeMessages(TIME_REMAINING_UPDATE_MESSAGE_ID) }
            .doOnDispose {
                timerHandler.sendEmptyMessageDelayed(
                    TIME_REMAINING_UPDATE_MESSAGE_ID, timeRemainingRefreshInterval.millis
                )
            }
            .subscribe {
                val curTime = RDateTime.now()
                timeCountUpElapsed(
                    rHosAlg.currentDutyStatusEvent.eventType
                        .adjustForSpecialEvents(), curTime
                )
            }
    }

    companion object {
        /**
         * These `what` values identify the three loops on timerHandler. The request codes further
         * down are a separate number space used only with setTargetFragment and onActivityResult.
         */
        private const val BREAK_TIMER_UPDATE_MESSAGE_ID = 0
        private const val UI_TIMER_UPDATE_MESSAGE_ID = 1
        private const val TIME_REMAINING_UPDATE_MESSAGE_ID = 2

        private const val REQUREST_CODE_CHANGE_CYCLE_COUNTRY = 3

        /**
         * These tags let the fragment find an open dialog through parentFragmentManager and avoid
         * opening a duplicate.
         */
        private const val COUNTRY_CYCLE_SELECTOR_DIALOG = "CountryCycleSelectorDialog"
        private const val DUTY_STATUS_CHANGE_DIALOG = "DutyStatusChangeDialog"
        private const val CONFIRM_UNCERTIFY_DIALOG_TAG = "ConfirmUncertifyDialog"
        private const val SELECT_VEHICLE_TAG = "selectVehicleTag"

        /**
         * The only public request code; the equipment dialogs opened here and in showSelectVehicle
         * report their result with it.
         */
        const val REQUEST_CODE_MANAGE_TRUCK = 6
        private const val REQUEST_CODE_ADD_EXCEPTION = 0
        private const val REQUEST_CODE_ADD_REMARKS = 1
        private const val REQUEST_CODE_CONFIRM_SEND_LOGS = 2
        private const val REQUEST_CODE_CREATE_HISTORY = 4
        private const val REQUEST_CODE_END_BREAK = 5
        private const val REQUEST_CODE_SHIPPING_DOCS = 7
        private const val REQUEST_CODE_START_BREAK = 8
    }
}
