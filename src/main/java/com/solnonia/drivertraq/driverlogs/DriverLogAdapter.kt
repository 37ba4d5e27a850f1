/*
 * Shows driver daily logs in a RecyclerView as expandable cards. Each card has a header with the
 * date, certification state and violations, and, when expanded, a log grid, odometer and distance
 * figures, driver and equipment details, and DVIR inspection rows. Per-row state (expanded,
 * selected, DVIRs, violations) lives on DriverLogViewModel, so it survives view recycling;
 * onBindViewHolder passes that model to ExpandableLogViewHolder.update. Buttons open dialogs or
 * activities, while two headless fragments, found or added by tag at construction, run
 * certification and PDF generation. setRecyclerView must be called before any card is expanded,
 * because expanding scrolls that view.
 */
package com.solnonia.drivertraq.driverlogs

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.os.Handler
import android.text.format.DateFormat
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.dialogs.DailyRecapDialog
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.drivertraq.viewlog.ViewLogActivity
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDateTimeFormat
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DriverLogViolationIcon
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.VtOnClickListener

import kotlinx.coroutines.flow.StateFlow

import kotlin.math.max
import kotlin.math.roundToLong

/**
 * The adapter is the PdfGeneratorListener of the shared PdfDvirFragment. A DVIR emailed before its
 * PDF exists is therefore sent from onPdfGenerationComplete once generation finishes.
 */
class DriverLogAdapter(
    driverDailyLogs: List<DriverLogViewModel>,
    private val activity: Activity,
    private val fragmentManager: FragmentManager,
    private val userSession: IUserSession,
    private val listener: DriverLogAdapterListener,
    private val devicePreferences: VtDevicePreferences,
    private val dvirUtil: DvirUtil,
    private val equipmentUtil: EquipmentUtil,
    private val showInspectButton: Boolean,
    private val regulationMode: RegulationMode,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RecyclerView.Adapter<DriverLogAdapter.ExpandableLogViewHolder>(), PdfDvirFragment.PdfGeneratorListener {

    /**
     * Length in milliseconds of the collapse animation; converted to Long when applied to
     * ExpandAnimation.duration.
     */
    private val ANIMATION_DURATION = 200

    /**
     * Headless fragment that builds DVIR PDFs; looked up or created in attachHeadlessFragment and
     * shared by all rows.
     */
    private var pdfDvirFragment: PdfDvirFragment? = null
    /**
     * Headless helper that runs the certify flow; rows set its editDate before calling certifyLog.
     */
    private var certifyLogFragmentHelper: CertifyLogFragmentHelper? = null

    /**
     * Set through setRecyclerView; reading it before then throws, which happens on the first
     * header expand.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Holds a copy of the constructor list, so later changes to the caller's list are not seen
     * here.
     */
    internal var items: MutableList<DriverLogViewModel> = driverDailyLogs.toMutableList()

    /**
     * Runs at construction, so the fragment manager must still accept transactions, i.e. its state
     * must not yet be saved.
     */
    init {
        attachHeadlessFragment()
    }

    /**
     * Marks every certified log that needs no recertification as selected.
     */
    fun checkAllCertifiedLog(): DriverLogAdapter {
        // A log counts as fully certified when certified is true and no newly accepted history
        // events exist. Only such logs are selected; others keep their current flag. No change
        // notification is sent, so checkboxes update on the next bind.
        items.forEach {
            it.driverDaily.apply {
                if (certified && !DriverDailyUtil.hasNewlyAcceptedHistoryEvents(userSession.rHosAlg, this)) {
                    if (!it.isSelected) {
                        it.isSelected = true
                        return@forEach
                    }
                }
            }
        }
        return this
    }

    /**
     * Clears only the model flags; the visible checkboxes follow on the next bind. Returns this
     * for chaining.
     */
    fun unCheckSelectedDriverLog(): DriverLogAdapter {
        items.forEach { it.isSelected = false }
        return this
    }

    /**
     * Attach the headless fragments to the fragment manager; if one doesn't already exist, then a new one is created.
     *
     */
    private fun attachHeadlessFragment() {
        // Looking up by tag reuses a fragment that survived a configuration change instead of
        // adding a duplicate.
        pdfDvirFragment = fragmentManager.findFragmentByTag("pdfDvirFragment") as? PdfDvirFragment

        if (pdfDvirFragment == null) {
            val newPdfDvirFragment = PdfDvirFragment.newInstance()
            // commit() is asynchronous, so the fragment is attached later; the reference is kept
            // directly so it can be used right away.
            fragmentManager.beginTransaction().add(newPdfDvirFragment, "pdfDvirFragment").commit()
            pdfDvirFragment = newPdfDvirFragment
        }
        // The listener is set on both new and reused fragments, so a recreated adapter still
        // receives PDF callbacks.
        pdfDvirFragment?.setListener(this)

        certifyLogFragmentHelper =
            fragmentManager.findFragmentByTag("CertifyLogFragmentHelper") as? CertifyLogFragmentHelper

        if (certifyLogFragmentHelper == null) {
            val tempCertifyLogFragmentHelper =
                CertifyLogFragmentHelper.newInstance(userSession.rHosAlg.toRLocalDate(RDateTime.now()))
            fragmentManager.beginTransaction().add(tempCertifyLogFragmentHelper, "CertifyLogFragmentHelper")
                .commit()
            certifyLogFragmentHelper = tempCertifyLogFragmentHelper
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ExpandableLogViewHolder, position: Int) {
        // All drawing for a row comes from its DriverLogViewModel, so the state stored there is
        // restored when a holder is recycled.
        holder.update(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpandableLogViewHolder {
        // attachToRoot is false because the RecyclerView attaches the card itself.
        val root= LayoutInflater.from(parent.context)
            .inflate(R.layout.drivertraq_driver_logs_card, parent, false)
        return ExpandableLogViewHolder(root)
    }

    /**
     * Exposes the same mutable list the adapter uses, not a copy.
     */
    fun getItems(): List<DriverLogViewModel> {
        return items
    }

    /**
     * Replaces the backing list with a copy and returns this. No change notification is sent here,
     * so the rows refresh only once the adapter is notified.
     */
    fun setDriverDailyLogs(driverDailyLogs: List<DriverLogViewModel>): DriverLogAdapter {
        items = driverDailyLogs.toMutableList()
        return this
    }

    fun getItem(position: Int): DriverLogViewModel {
        return items[position]
    }

    /**
     * Holds the expandable view of the DriverLog
     */
    inner class ExpandableLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val headerView: View = itemView.findViewById(R.id.cardHeader)
        private val expandableContentView: View = itemView.findViewById(R.id.expandableContent)

        /**
         * These views are looked up once per holder and reused for every log bound to it.
         */
        private val gridView: GridView = itemView.findViewById(R.id.gridView) as GridView
        private val tvLogDate: TextView = itemView.findViewById(R.id.logDateTV) as TextView

        private val tvCycle: TextView = itemView.findViewById(R.id.cycleTV) as TextView
        private val tvStartHour: TextView = itemView.findViewById(R.id.startHourTV) as TextView

        private val tvDriver: TextView = itemView.findViewById(R.id.editLogDriverTV) as TextView
        private val tvLogCarrierDotNumberTV: TextView = itemView.findViewById(R.id.editLogCarrierDotNumberTV) as TextView
        private val tvLogCarrierIdTV: TextView = itemView.findViewById(R.id.editLogCarrierIdTV) as TextView
        private val tvTruckId: TextView = itemView.findViewById(R.id.editLogTruckIdTV) as TextView
        private val tvTrailerId: TextView = itemView.findViewById(R.id.editLogTrailerIdTV) as TextView

        private val tvShippingDocsManifest: TextView = itemView.findViewById(R.id.editLogShippingDocsManifestTV) as TextView
        private val tvShippingDocsShipperCommodity: TextView = itemView.findViewById(R.id.editLogShippingDocsShipperCommodityTV) as TextView

        private val tvOdometerBegin: TextView = itemView.findViewById(R.id.editLogOdometerBeginTV) as TextView
        private val tvOdometerEnd: TextView = itemView.findViewById(R.id.editLogOdometerEndTV) as TextView
        private val tvDistance: TextView = itemView.findViewById(R.id.distanceTV) as TextView
        private val tvMilesDrivenToday: TextView = itemView.findViewById(R.id.milesDrivenToday) as TextView

        private val addInspectionBtn: Button = itemView.findViewById(R.id.addInspectionBT) as Button

        private val tvNoInspection: TextView = itemView.findViewById(R.id.noInspections) as TextView

        private val certifyBtn: Button = itemView.findViewById(R.id.certifyBT) as Button
        private val editDriverLogFormBtn: Button = itemView.findViewById(R.id.editDriverLogFormBtn) as Button
        private val recapBtn: Button = itemView.findViewById(R.id.recapBT) as Button

        private val cbSelectLog: CheckBox = itemView.findViewById(R.id.selectLogCB) as CheckBox

        private val inspectionsList: ViewGroup = itemView.findViewById(R.id.linear_inspectionListView) as ViewGroup

        private val tvViolation = itemView.findViewById<TextView>(R.id.tvViolation)
        private val llViolationsWrapper = itemView.findViewById<LinearLayout>(R.id.llViolationsWrapper)
        /**
         * Draws the violation indicators into llViolationsWrapper during each header update.
         */
        private val dlViolationCircle = DriverLogViolationIcon()

        /**
         * Set on every bind by update; the click listeners read it, so they always act on the
         * currently bound log.
         */
        private lateinit var driverLogVM: DriverLogViewModel
        private val llDVIR: LinearLayout = itemView.findViewById(R.id.llDVIR)

        init {
            // Toggles the stored expanded flag and fills the content first, so an expanding card
            // already holds current data when shown.
            headerView.setOnClickListener {
                val isExpanded = driverLogVM.isExpanded

                driverLogVM.isExpanded = !isExpanded
                updateExpandableContent()

                // run is used only to call postDelayed on a Handler bound to the current thread's
                // looper.
                Handler().run {
                    if (!isExpanded) {
                        // Height is reset to WRAP_CONTENT because a previous collapse animation
                        // left layoutParams.height at 0.
                        expandableContentView.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        expandableContentView.visibility = View.VISIBLE

                        // The short delay lets layout run before scrolling, so that itemView.top
                        // gives the card's position. Scrolling by that amount brings the card's
                        // top to the list's top.
                        postDelayed({
                            recyclerView.smoothScrollBy(0, itemView.top)
                        }, 2)
                    } else {
                        // Collapsing animates from the current height to 0; the animation itself
                        // hides the view once the height reaches 0.
                        ExpandAnimation(expandableContentView.height, 0).apply {
                            duration = ANIMATION_DURATION.toLong()
                            interpolator = LinearInterpolator()
                            expandableContentView.startAnimation(this)
                        }
                    }
                }
            }

            gridView.setOnClickListener {
                Intent(activity, ViewLogActivity::class.java).apply {
                    // The log date is passed as its string form in the extra.
                    putExtra(ViewLogActivity.EXTRA_VIEW_DATE, driverLogVM.getDate().toString())
                    activity.startActivity(this)
                }
            }

            cbSelectLog.setOnClickListener {
                driverLogVM.driverDaily.apply {
                    // When the log is uncertified or needs recertification, a tap starts
                    // certification instead of selecting. The box is unchecked because selection
                    // is kept only for fully certified logs.
                    if (!(certified && !DriverDailyUtil.hasNewlyAcceptedHistoryEvents(userSession.rHosAlg, this))) {
                        certifyLogFragmentHelper?.editDate = this.logDate
                        certifyLogFragmentHelper?.certifyLog()
                        cbSelectLog.isChecked = false
                        return@setOnClickListener
                    }
                }

                // Toggles selection and reports every change to the listener, which receives the
                // same model object.
                driverLogVM.isSelected = !driverLogVM.isSelected
                cbSelectLog.isChecked = driverLogVM.isSelected

                listener.selectedLog(driverLogVM)
            }

            // INVISIBLE keeps the button's layout space, unlike GONE; the HOS3 check below
            // overrides showInspectButton.
            addInspectionBtn.visibility = (if (showInspectButton) View.VISIBLE else View.INVISIBLE)
            if (isHos3(devicePreferences.getAppTypeIntegration())) {
                addInspectionBtn.visibility = View.INVISIBLE
            }
            addInspectionBtn.setOnClickListener(object : VtOnClickListener {
                public override fun onVtButtonClick(view: View) {
                    // Adding an inspection is offered only for uncertified logs; on a certified
                    // log the button leads to the uncertify confirmation.
                    if (!driverLogVM.driverDaily.certified) {
                        val intent = Intent(activity, SelectDvirFormActivity::class.java).apply {
                            putExtra("ARG_EDIT_DATE", driverLogVM.getDate().toString())
                            putExtra("ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED", true)
                        }
                        activity.startActivity(intent)
                    } else {
                        uncertifyLog()
                    }
                }
            })

            editDriverLogFormBtn.setOnClickListener(object : VtOnClickListener {
                public override fun onVtButtonClick(view: View) {
                    // Same gate as inspections: the form dialog opens only for uncertified logs,
                    // otherwise uncertification is offered first.
                    if (!driverLogVM.driverDaily.certified) {
                        DriverLogFormDialog.newInstance(driverLogVM.getDate())
                            .show(fragmentManager, "LogFormDialog")
                    } else {
                        uncertifyLog()
                    }
                }
            })

            recapBtn.setOnClickListener(object : VtOnClickListener {
                public override fun onVtButtonClick(view: View) {
                    DailyRecapDialog.newInstance(driverLogVM.getDate())
                        .show(fragmentManager, "DailyRecapDialog")
                }
            })

            certifyBtn.setOnClickListener(object : VtOnClickListener {
                public override fun onVtButtonClick(view: View) {
                    Log.i("DoubleTapButtonHelper", "clicked")

                    // Unidentified-driver sessions get an error dialog and no certify or uncertify
                    // action.
                    if (userSession.isUnidentifiedDriver) {
                        ErrorDialog.newInstance(activity.getString(R.string.error_log_certification_only_authenticated_drivers)).
                        show(fragmentManager, "UnidentifiedDriverError")
                        return
                    }

                    driverLogVM.driverDaily.apply {
                        // Example: certified = true with newly accepted history events means
                        // recertification is needed, so the certify flow runs. Certified with no
                        // new events falls through to uncertify.
                        if (!(certified && !DriverDailyUtil.hasNewlyAcceptedHistoryEvents(userSession.rHosAlg, this))) {
                            certifyLogFragmentHelper?.editDate = driverLogVM.getDate()
                            certifyLogFragmentHelper?.certifyLog()
                            return
                        }
                    }

                    uncertifyLog()
                }
            })

            // With showInspectButton false, the whole DVIR section is removed from layout, not
            // only the add button.
            llDVIR.visibility = if (!showInspectButton) View.GONE else View.VISIBLE
        }

        private fun uncertifyLog() {
            // Only opens the confirmation dialog; any uncertifying happens outside this adapter.
            ConfirmUncertifyDialog.newInstance(driverLogVM.driverDaily.logDate)
                .show(fragmentManager, "ConfirmUncertifyDialog")
        }

        /**
         * Must be called before any listener fires, since the listeners read the lateinit
         * driverLogVM.
         */
        fun update(driverLogVM: DriverLogViewModel) {
            this.driverLogVM = driverLogVM

            updateHeaderContent()
            updateExpandableContent()

            // Visibility is set after filling content, so a recycled holder takes on the bound
            // log's expanded state.
            expandableContentView.visibility = if (driverLogVM.isExpanded) View.VISIBLE else View.GONE
        }

        private fun updateHeaderContent() {
            // The device's 24-hour setting chooses both the header time patterns here and the
            // inspection row times.
            val mIs24HourFormat = DateFormat.is24HourFormat(activity)
            val colorTypedValue = TypedValue().apply {
                activity.theme.resolveAttribute(R.attr.logsHeaderSectionColor, this, true)
            }
            val headerColor= colorTypedValue.data
            val currentDaily = driverLogVM.driverDaily

            // Value (brightness) moves 20% closer to full. Example: V = 0.5 becomes 1 − 0.5 × 0.8
            // = 0.6; V = 1.0 stays 1.0.
            val hsv = FloatArray(3)
            Color.colorToHSV(headerColor, hsv)
            // Lighten the header brightness for certified logs
            hsv[2] = 1.0f - (1.0f - hsv[2]) * 0.8f
            val certifiedColor = Color.HSVToColor(hsv)
            headerView.setBackgroundColor(if (currentDaily.certified) certifiedColor else headerColor)

            var text = DateTimeUtil.formatFullDayOfWeekMmDD(driverLogVM.getDate(), devicePreferences.appVtLanguage.locale)

            // A day that does not start at midnight gets its start time and its end date and time
            // appended to the date text.
            if (currentDaily.startTimeOfDay != RLocalTime.MIDNIGHT) {
                val log = currentDaily.toStartOfDay()
                val amPmFormat = RDateTimeFormat.forPattern(if (mIs24HourFormat) "HH:mm" else "ha")
                val to = " to "
                val str = amPmFormat.print(log)
                val str2 = RDateTimeFormat.forPattern("EEE MMM dd " + if (mIs24HourFormat) "HH:mm" else "ha")
                    .print(currentDaily.toEndOfDay())
                text += str + to + str2
            }

            // Certified logs with newly accepted history events are marked as needing
            // recertification in the header.
            if (currentDaily.certified && DriverDailyUtil.hasNewlyAcceptedHistoryEvents(userSession.rHosAlg, currentDaily)) {
                text += " (${activity.getString(R.string.recertify)})"
            }

            tvLogDate.text = text

            cbSelectLog.isChecked = driverLogVM.isSelected
            // Uncertified logs are forced unselected on every bind, and the listener is told each
            // time, even if nothing changed.
            if(!driverLogVM.driverDaily.certified){
                cbSelectLog.isChecked = false
                driverLogVM.isSelected = false
                listener.selectedLog(driverLogVM)
            }

            updateCertifyButtonUI()

            tvViolation.text = ""
            // The violation text is cleared first, so a recycled holder never keeps the previous
            // log's message; the default text shows only when the list is empty.
            if (0 == driverLogVM.violations.size) {
                tvViolation.text = activity.resources.getString(R.string.dl_violation_default)
            }

            val country = userSession.hosAlgUpdateManager.rHosAlg.cycle
            dlViolationCircle.setup(country, llViolationsWrapper, driverLogVM.violations)
        }

        private fun updateCertifyButtonUI() {
            driverLogVM.driverDaily.apply {
                // isCertify is true unless the log is certified with no newly accepted history
                // events; it picks the label and top icon.
                val isCertify = !(certified && !DriverDailyUtil.hasNewlyAcceptedHistoryEvents(userSession.rHosAlg, this))
                certifyBtn.text = activity.resources.getString(
                    if (isCertify) R.string.dl_certify_log else R.string.dl_continue_certify_log
                )
                certifyBtn.setCompoundDrawablesWithIntrinsicBounds(
                    0, if (isCertify) R.drawable.ic_clipboard_check_white_24dp else R.drawable.driver_log_uncertify, 0, 0
                )
            }
        }

        private fun updateExpandableContent() {
            val currentDaily = driverLogVM.driverDaily
            // Collapsed cards skip this work; the header click calls this again after setting
            // isExpanded, so expanded content is filled on demand.
            if (driverLogVM.isExpanded) {
                // The cycle label depends on the country derived from the operating zone of the
                // current rules algorithm.
                tvCycle.text = currentDaily.getCycle(userSession.rHosAlg.operatingZone.toRCountry()).label

                val log = currentDaily.toStartOfDay()
                val resource = activity.resources
                tvStartHour.text = String.format(
                        resource.getString(R.string.dl_start_hour_default),
                        log.toString(resource.getString(R.string.dl_start_hour_format)))

                // The grid is reconfigured for this log date and redrawn, because a recycled
                // holder may show another day.
                gridView.set(userSession, driverLogVM.getDate())
                gridView.invalidate()
                updateDriverInfo()
                updateInspections()
            }
        }

        private fun updateDriverInfo() {
            // Details are read from the session's daily cache for this log date, not from the
            // model's own driverDaily.
            val driverDaily = userSession.driverDailyCache.getDaily(driverLogVM.driverDaily.logDate)
            tvDriver.text = driverDaily.driverFullName

            val userPrefs = userSession.userPrefs
            val urUnits = userPrefs.odometerUnits
            val hosRecords = userSession.rHosAlg.hosList

            // The odometer variables carry kilometres until converted below, and then hold values
            // in the user's units despite their names.
            var distanceDriven: Double? = 0.0
            var driverStartOdometerKm: Double? = null
            var driverEndOdometerKm: Double? = null
            val vehicles = OdometerUtil.getVehicleListWithStartEndOdometer(driverDaily, hosRecords, regulationMode)

            /**
             * Uses the last vehicle of the day; if there is no vehicle info, a default one is created.
             */
            var currentDrivenVehicle = if (vehicles.getOrNull(vehicles.lastIndex) != null) {
                vehicles[vehicles.lastIndex]!!
            } else {
                OdometerUtil.VehicleWithStartEndOdometer()
            }

            // The equipment found for the vehicle supplies the offset added to the raw odometer
            // readings.
            val equipment = equipmentUtil.getEquipmentById(currentDrivenVehicle.vehicleAssetId)

            driverStartOdometerKm =
                    OdometerUtil.getOdometerKmWithOffset(currentDrivenVehicle.startOdometerKm, equipment)

            driverEndOdometerKm = if (driverDaily.isCurrentDay) {
                // For the current day, the live vehicle-bus odometer is used when it is ahead of
                // the last recorded end value, so today's distance keeps growing while driving.
                // Without vbus data, the recorded end value is used.
                vbusChangedEvents.value.vbusData?.let {
                    max(it.odometerKm, currentDrivenVehicle.endOdometerKm)
                } ?: currentDrivenVehicle.endOdometerKm
            } else {
                currentDrivenVehicle.endOdometerKm
            }
            // The offset is applied after choosing the end value, so live and recorded readings
            // are adjusted alike.
            driverEndOdometerKm = OdometerUtil.getOdometerKmWithOffset(driverEndOdometerKm, equipment)

            // Conversion goes from kilometres to the user's preferred units; the result is
            // asserted non-null.
            driverStartOdometerKm = AppUtils.convertValueToUnit(
                driverStartOdometerKm,
                OdometerUnits.KILOMETERS,
                urUnits
            )!!
            driverEndOdometerKm = AppUtils.convertValueToUnit(
                driverEndOdometerKm,
                OdometerUnits.KILOMETERS,
                urUnits
            )

            // Example in kilometres: start 1000, end 1250 gives 250. In Canada under ELD, when
            // that is positive, the result of getPCDistanceDrivenForVehicle over all of the day's
            // vehicles is subtracted, so 30 leaves 220.
            distanceDriven = driverEndOdometerKm!! - driverStartOdometerKm!!
            if (isCanada(userPrefs.country) && regulationMode.isELD() && distanceDriven > 0) {
                distanceDriven -= OdometerUtil.getPCDistanceDrivenForVehicle(
                    hosRecords,
                    driverDaily,
                    urUnits,
                    vehicles.map { it.vehicleAssetId },
                    vbusChangedEvents
                )
            }

            // Computed separately from the odometer difference and shown unrounded, unlike the
            // odometer and distance values.
            var milesDrivenToday = OdometerUtil.getTotalDistanceDriven(
                driverDaily, hosRecords, urUnits
            )

            // Odometer and distance values are rounded to whole units for display.
            tvOdometerBegin.text = driverStartOdometerKm.roundToLong().toString()
            tvOdometerEnd.text = driverEndOdometerKm.roundToLong().toString()
            tvDistance.text = String.format("%s %s", distanceDriven.roundToLong(), urUnits.label)
            tvMilesDrivenToday.text = String.format("%s %s", milesDrivenToday, urUnits.label)

            tvTruckId.text = driverDaily.vehicle?.name ?: activity.resources.getString(R.string.none)

            // Listed and unlisted trailers are joined in that order, separated by commas; the
            // "none" text appears only when both lists are empty.
            tvTrailerId.text = if (driverDaily.trailersAttached.isEmpty() && driverDaily.unlistedTrailersAttached.isEmpty()) {
                activity.resources.getString(R.string.none)
            } else {
                val attachedTrailers = driverDaily.trailersAttached.map { it.name } +
                    driverDaily.unlistedTrailersAttached.map { it.name }
                attachedTrailers.joinToString(", ")
            }

            tvLogCarrierIdTV.text = driverDaily.carrier

            tvLogCarrierDotNumberTV.text = driverDaily.carrierDotNumber

            tvShippingDocsManifest.text = driverDaily.shippingDocsManifest

            tvShippingDocsShipperCommodity.text = driverDaily.shippingDocsShipperCommodity
        }

        private fun updateInspections() {
            val currentDaily = driverLogVM.driverDaily

            // The placeholder shows only when the log has no DVIRs.
            if (driverLogVM.dvirList.isNotEmpty()) {
                tvNoInspection.visibility = View.GONE
            } else {
                tvNoInspection.visibility = View.VISIBLE
            }

            // Rows are rebuilt from scratch each time, so a rebind never stacks rows from an
            // earlier log.
            this.inspectionsList.removeAllViews()

            val itemView = this.itemView
            val context = itemView.context
            val inflater = LayoutInflater.from(context)

            // On an empty list the range 0..-1 is empty and no rows are added.
            for (i in 0..(driverLogVM.dvirList.size - 1)) {
                val dvir = driverLogVM.dvirList[i]
                val view = inflater.inflate(
                    R.layout.drivertraq_driver_log_inspection_list_row_overflow,
                    inspectionsList,
                    false
                )
                inspectionsList.addView(view)

                val inspectionListType: TextView = view.findViewById(R.id.inspectionListType) as TextView
                val inspectionListTime: TextView = view.findViewById(R.id.inspectionListTime) as TextView
                val inspectionListStatus: TextView = view.findViewById(R.id.inspectionListStatus) as TextView
                val listViewOverflowMenuBtn: ImageButton = view.findViewById(R.id.inspectionOverflowMenuBtn) as ImageButton

                inspectionListType.text = dvir.inspectionType.getLabel(context)
                inspectionListTime.text = DateTimeUtil.formatHhMmSs(dvir.startTime, DateFormat.is24HourFormat(activity))
                inspectionListStatus.text = dvir.status.getLabel(context)

                listViewOverflowMenuBtn.setOnClickListener(object : VtOnClickListener {
                    public override fun onVtButtonClick(view: View) {
                        // The popup is built on each tap; the item states are set before showing,
                        // so they match the DVIR's current status.
                        val popup = PopupMenu(activity.applicationContext, view)
                        val inflater = popup.menuInflater
                        inflater.inflate(R.menu.inspection_overflow_menu, popup.menu)
                        popup.setOnMenuItemClickListener { item ->
                            if (DoubleTapButtonHelper.isDoubleClicked()) {
                                return@setOnMenuItemClickListener true
                            }

                            when (item.itemId) {
                                R.id.email -> {
                                    // An existing PDF is emailed right away; otherwise the PDF is
                                    // generated first and onPdfGenerationComplete sends the email.
                                    if (dvirUtil.isInspectionPdfExists(dvir, userSession)) {
                                        dvirUtil.sendEmail(dvir, userSession, SendEmailActivityDialog.SendType.Certification)
                                    } else {
                                        pdfDvirFragment?.generatePdf(dvir)
                                    }
                                }
                                R.id.view -> {
                                    Intent(activity, PerformDvirActivity::class.java).apply {
                                        putExtra("dvirId", dvir.id)
                                        putExtra("isViewMode", true)
                                        activity.startActivity(this)
                                    }
                                }
                                R.id.remove -> {
                                    // Deletion goes to the listener; this adapter does not change
                                    // dvirList itself.
                                    listener.deleteDvir(dvir)
                                }
                                else -> {
                                    //Do Nothing
                                }
                            }

                            true
                        }
                        // Remove is enabled only when neither the daily log nor the DVIR is
                        // certified; email only when the DVIR is certified.
                        popup.menu.findItem(R.id.remove).isEnabled = !currentDaily.certified && dvir.status != DvirStatus.CERTIFIED
                        popup.menu.findItem(R.id.email).isEnabled = dvir.status == DvirStatus.CERTIFIED
                        popup.show()
                    }
                })

                // Odd indices (1, 3, 5…) get the alternate background; even rows keep the freshly
                // inflated default.
                if (i % 2 != 0) {
                    view.setBackgroundResource(R.drawable.list_view_odd_row)
                }
            }
        }

        /**
         * Animates the height of the enclosing holder's expandable content view, which is why it
         * is an inner class.
         */
        inner class ExpandAnimation(private val mStartHeight: Int, endHeight: Int) : Animation() {
            private val mDeltaHeight: Int = endHeight - mStartHeight

            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // Linear interpolation of the height. Example: start 300, end 0 at time 0.5 gives
                // 300 + (−300 × 0.5) = 150.
                val newHeight = (mStartHeight + mDeltaHeight * interpolatedTime).toInt()
                expandableContentView.layoutParams.height = newHeight
                // Reaching 0 hides the content, so a collapsed card takes no space after the
                // animation ends.
                if (newHeight <= 0) {
                    expandableContentView.visibility = View.GONE
                } else {
                    expandableContentView.visibility = View.VISIBLE
                }
                expandableContentView.requestLayout()

                val current = Rect()
                val global = Point()
                expandableContentView.getGlobalVisibleRect(current, global)
            }

            /**
             * Returning true tells the animation framework that the view's layout bounds change
             * while it runs.
             */
            override fun willChangeBounds() = true
        }
    }

    override fun onPdfGenerationComplete(certifiedDvir: Dvir) {
        // Called by PdfDvirFragment once a PDF requested from the overflow menu is ready; sends
        // the DVIR as a certification email.
        dvirUtil.sendEmail(certifiedDvir, userSession, SendEmailActivityDialog.SendType.Certification)
    }

    override fun onPdfGenerationFailed(failedCertifyDvir: Dvir) {}

    /**
     * Implemented by the host to track selected logs and to remove DVIRs.
     */
    interface DriverLogAdapterListener {
        fun selectedLog(driverLogViewModel: DriverLogViewModel)
        fun deleteDvir(dvir: Dvir)
    }

    /**
     * UI state (expansion, selection, violations, DVIRs) sits beside the daily log so it survives
     * view recycling and rebinding.
     */
    class DriverLogViewModel(var driverDaily: IDriverDaily) {
        fun getDate(): RLocalDate {
            return driverDaily.logDate
        }

        var violations: List<RDriverViolation> = ArrayList()
        var isExpanded: Boolean = false
        var isSelected: Boolean = false
        var dvirList: List<Dvir> = ArrayList()
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }
}
