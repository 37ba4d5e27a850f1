/*
 * Shows one day of a driver's log for a roadside inspection, with a status grid, header fields,
 * event tables and exception chips. onCreate loads helpers, sets the log date to today and
 * subscribes to algorithm updates. onResume refreshes and starts a five-minute Handler timer, and
 * onPause stops it. updateUI is the one refresh path: it loads the day, sets its time window,
 * picks the events for the concrete subclass, then updates the arrows, header, grid and exceptions
 * in that order. The views and handler are not assigned here, so they must be set before updateUI
 * or startTimer runs, or a lateinit access throws.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.logreview.inspection.holders.CanHistoryRowHolder
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.drivertraq.util.OnSingleClickListener
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForCcmta
import com.solnonia.hos.model.getFilteredHistoryForFmcsa
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.RHosExceptionExtensions.canExceptions
import com.solnonia.hos.util.RHosExceptionExtensions.getInfo
import com.solnonia.hos.util.RHosExceptionExtensions.mexExceptions
import com.solnonia.hos.util.RHosExceptionExtensions.usaExceptions
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.setEndTimes
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RPeriodFormatter
import com.solnonia.hosrules.time.getSeconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.VtFragment
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking

/**
 * Class that handles the drawing of the Roadside Inspection screen for the user.
 *
 */
abstract class AbstractRoadsideInspectionFragment : VtFragment(), Handler.Callback {

    /**
     * Prints hours and minutes, each with at least two digits, so 3 hours 5 minutes prints as "03h
     * 05m".
     */
    protected val formatter: RPeriodFormatter = PeriodFormatterBuilder().minimumPrintedDigits(2).appendHours()
        .appendSuffix("h ").printZeroAlways().minimumPrintedDigits(2).appendMinutes().appendSuffix("m").toFormatter()

    /**
     * Re-read from device preferences at the start of every updateUI.
     */
    protected var isDebug: Boolean = false
        private set

    protected lateinit var odometerUnit: OdometerUnits

    protected lateinit var regulationMode: RegulationMode

    protected lateinit var country: RCountry

    protected lateinit var distanceToday: TextView
    protected lateinit var coDriverIdTv: TextView
    protected lateinit var coDriverNameTv: TextView
    protected lateinit var driverIdTv: TextView
    protected lateinit var driverNameTv: TextView
    protected lateinit var carrierTv: TextView
    protected lateinit var cycleTv: TextView
    protected lateinit var dayStartingTime: TextView
    protected lateinit var truckTractorIdTv: TextView
    protected lateinit var truckTractorVinTv: TextView
    protected lateinit var trailerIdTv: TextView
    protected lateinit var eldIdTv: TextView
    protected lateinit var eldManufacturerTv: TextView
    protected lateinit var exemptDriverStatusTv: TextView
    protected lateinit var timeZoneTv: TextView
    protected lateinit var timeZoneOffsetTv: TextView
    protected lateinit var startEndOdometerTv: TextView
    protected lateinit var eldMalfunctionIndicatorsTv: TextView
    protected lateinit var dataDiagnosticIndicatorsTv: TextView
    protected lateinit var unidentifiedDriverRecordsTv: TextView
    protected lateinit var editLogDateTv: TextView
    protected lateinit var driverLicenseNumberTv: TextView
    protected lateinit var driverLicenseStateTv: TextView
    protected lateinit var recordDateTv: TextView
    protected lateinit var puYmLegendTv: TextView
    protected lateinit var ibLeftArrowIB: ImageButton
    protected lateinit var ibRightArrowIB: ImageButton
    protected lateinit var statusGrid: GridView
    protected lateinit var listViewUtil: ListViewUtil

    protected lateinit var appUtils: AppUtils

    protected lateinit var devicePrefs: VtDevicePreferences

    /**
     * Starts at today in rHosAlg's date terms. The arrow buttons move it one day at a time.
     */
    protected lateinit var logDate: RLocalDate

    /**
     * Runs the refresh timer, using messages with what 0.
     */
    protected lateinit var handler: Handler

    /**
     * Computed once in onCreate from the user's home terminal country.
     */
    protected var showCycle: Boolean = false
        private set

    protected lateinit var daily: IDriverDaily

    protected lateinit var driverDailyUtil: DriverDailyUtil

    protected lateinit var equipmentUtil: EquipmentUtil

    /**
     * beginTime and endTime bound the window that every history list in updateUI is filtered to.
     */
    protected lateinit var beginTime: RDateTime

    protected lateinit var endTime: RDateTime

    /**
     * The events drawn for logDate. It feeds the PU/YM legend and the exception chips.
     */
    protected lateinit var drawHistoryList: List<IDriverHistory>

    protected lateinit var unidentifiedHistoryList: List<IDriverHistory>

    protected lateinit var exceptionsTV: TextView

    protected lateinit var exceptionsChipGroup: ChipGroup

    /**
     * Keeps one decimal and truncates instead of rounding, so 12.39 prints "12.3". US symbols keep
     * the separator a period on any device locale.
     */
    protected val engineHrsFormatter = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)).apply {
        roundingMode = RoundingMode.DOWN
    }

    /**
     * Only the right arrow is clamped here. The left arrow's limit comes from its enabled state,
     * which setPreviousDaysToDisplay sets.
     */
    protected val singleClickListener: OnSingleClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View) {

            if (v.id == R.id.viewLogLeftArrowIB) {
                logDate = logDate.minusDays(1)
            } else if (v.id == R.id.viewLogRightArrowIB) {
                logDate = logDate.plusDays(1)
                // Stepping past today snaps back to today, so a future day is never shown.
                if (logDate > rHosAlg.toRLocalDate(RDateTime.now())) {
                    logDate = rHosAlg.toRLocalDate(RDateTime.now())
                }
            }

            // Runs for any clicked view, including one that is neither arrow.
            updateUI()
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes.
        retainInstance = true

        listViewUtil = ListViewUtil(appContext)

        country = userPrefs.country
        logDate = rHosAlg.toRLocalDate(RDateTime.now())

        appUtils = appComponent.appUtils

        devicePrefs = appComponent.devicePrefs

        driverDailyUtil = appComponent.driverDailyUtil

        equipmentUtil = appComponent.equipmentUtil

        // Uses ELD when no vehicle is selected.
        regulationMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD

        val user = appComponent.userUtils.getUserByServerId(userPrefs.userServerId)
        // True only when the terminal lookup returns Canada. A missing user or terminal yields
        // false.
        showCycle = runBlocking {
            appComponent.terminalDao.get(user?.homeTerminalId)?.country == RCountry.Canada
        }

        // Each new algorithm emission refreshes the screen. whenResumed holds the refresh until
        // the fragment is resumed.
        hosAlgUpdateManager.rHosAlgSharedFlow.onEach {
            whenResumed { updateUI() }
        }.launchIn(lifecycleScope)
    }

    override fun onResume() {
        super.onResume()
        updateUI()
        // The timer starts after the first refresh, so the next automatic refresh comes five
        // minutes later.
        startTimer()
    }

    override fun onPause() {
        super.onPause()
        stopTimer()
    }

    open fun updateUI() {
        isDebug = devicePrefs.isDebugMode()

        editLogDateTv.text = DateTimeUtil.formatDayOfWeekMmDdYy(logDate, devicePrefs.getRoadsideScreenVtLanguage().locale)

        daily = userSession.driverDailyCache.getDaily(logDate)

        beginTime = daily.toStartOfDay()

        // Don't show the future
        endTime = if (daily.certified || !daily.isCurrentDay()) {
            daily.toEndOfDay()
        } else {
            RDateTime.now()
        }

        // Drops exclude-drive-time events and sets end times on the results of copy(), not on the
        // hosList entries themselves.
        val history = rHosAlg.hosList
            .filterNot { isExcludeDriveTime(it.eventType) }
            .map { it.copy() }
            .setEndTimes()
            .toList()

        // Picks the filter by concrete subclass. The unidentified variant reads the unidentified
        // session's raw list, which skips the exclusion and end-time step above, and uses an empty
        // list when that session is absent. Any other subclass throws.
        drawHistoryList = when (this) {
            is UsaRoadsideInspectionFragment -> history.getFilteredHistoryForFmcsa(beginTime, endTime)
            is CanRoadsideInspectionFragment -> history.getFilteredHistoryForCcmta(beginTime, endTime)
            is CanUnidentifiedRoadsideInspectionFragment -> {
                appState.unidentifiedDriverSession
                    ?.rHosAlg?.hosList
                    .orEmpty()
                    .getFilteredHistoryForCcmta(beginTime, endTime)
            }
            else -> throw IllegalArgumentException("Unrecognized fragment")
        }

        // Always CCMTA-filtered from the unidentified session, whatever the subclass.
        unidentifiedHistoryList = getUnidentifiedDriverHistoryList(beginTime, endTime)

        // Hidden first, so the legend shows only when generateYmPmLegend returns text for this
        // day.
        puYmLegendTv.visibility = View.GONE
        appUtils.generateYmPmLegend(drawHistoryList)?.let {
            puYmLegendTv.visibility = View.VISIBLE
            puYmLegendTv.text = it
        }

        // Runs after daily, times and lists are set, because the header and grid read them.
        setPreviousDaysToDisplay()
        updateDailyHeader()
        updateEventsGrid()

        loadExceptions()
    }

    /**
     * Returns an empty list when there is no unidentified session.
     */
    private fun getUnidentifiedDriverHistoryList(start: RDateTime, end: RDateTime): List<IDriverHistory> {

        val user = appState.unidentifiedDriverSession?.rHosAlg?.hosList.orEmpty()
        val unidentifiedDriverHistoryList = user.getFilteredHistoryForCcmta(start, end)

        return unidentifiedDriverHistoryList
    }
    /**
     * Subclasses fill the header views here. It is called after daily, the time window and both
     * history lists are set.
     */
    abstract fun updateDailyHeader()

    private fun loadExceptions() {
        // On the roadside review screen, remove the 16 hour exception.

        val exceptions = daily.exceptions
        // Starts from this day's stored exceptions and adds those raised by events drawn for this
        // day.
        val actualExceptions = exceptions.minus(RHosException.DrivingWindow16Hour).toMutableSet()
        // Adds the exceptions raised by each drawn event. Being a set, duplicates collapse into
        // one chip.
        val historyExceptions = drawHistoryList.flatMap { it.toRDriverHistory().exceptionsAdded }
        actualExceptions.addAll(historyExceptions)

        // Filters by the user's country preference, not by fragment type. The when covers all
        // three countries.
        val filteredExceptions = when (userSession.userPrefs.country) {
            RCountry.USA -> usaExceptions(actualExceptions)
            RCountry.Canada -> canExceptions(actualExceptions)
            RCountry.Mexico -> mexExceptions(actualExceptions)
        }

        exceptionsChipGroup.removeAllViews()
        // The label and the chip group swap visibility: the label shows only when there are no
        // exceptions.
        exceptionsTV.visibility = if (filteredExceptions.any()) View.GONE else View.VISIBLE
        exceptionsChipGroup.visibility = if (filteredExceptions.any()) View.VISIBLE else View.GONE

        filteredExceptions.forEach {

            val exception = it.getInfo(appContext).summary

            // Wrap in the chip entry style
            val contextThemeWrapper = ContextThemeWrapper(requireContext(), R.style.Widget_MaterialComponents_Chip_Entry)
            // Building the chip through the theme wrapper gives it the entry chip style.
            val chip = Chip(contextThemeWrapper)
            chip.text = exception
            exceptionsChipGroup.addView(chip)
        }

    }

    protected lateinit var exceptionLblTV: TextView

    private fun updateEventsGrid() {
        // The unidentified variant draws the unidentified session. The !! throws if that session
        // is null.
        val session = if (this is CanUnidentifiedRoadsideInspectionFragment) {
            appState.unidentifiedDriverSession!!
        } else {
            userSession
        }

        // The foreground session's seconds preference is passed to the grid as is.
        val is24HourDisplay = appState.foregroundSession.userPrefs.isDisplayTimeWithSeconds

        // Set the session and date first, apply the omit options, then invalidate to redraw.
        statusGrid.set(session, logDate)
        statusGrid.omitEditableAutoDrivingTimeMarker()
        statusGrid.omitExcludeDriveTimeEvents()
        statusGrid.omitViolations()
        statusGrid.displayTimeWithSeconds(is24HourDisplay)
        statusGrid.invalidate()
    }

    private fun setPreviousDaysToDisplay() {

        val now = RDateTime.now()
        val today = userSession.driverDailyCache.getDaily(now)

        // The right arrow is disabled on today.
        ibRightArrowIB.isEnabled = logDate != rHosAlg.toRLocalDate(now)

        // Number of days of logs that can be reviewed
        val validLogDays = DriverDailyUtil.calcLogDays(today, rHosAlg.operatingZone.toRCountry())
        // If calcLogDays returns 8, the first date is today minus 7, so eight days including today
        // can be reviewed. The left arrow is disabled on that first date.
        val firstLogDate = rHosAlg.toRLocalDate(now).minusDays(validLogDays - 1)
        ibLeftArrowIB.isEnabled = logDate > firstLogDate

    }

    private fun startTimer() {
        // Clears any pending message first, so resuming twice leaves only one queued refresh.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_MS.millis)
    }

    private fun stopTimer() {
        // A null token removes every pending message and callback, so no refresh fires while
        // paused.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Refreshes and reschedules itself, so the screen updates every five minutes until stopTimer
     * runs. Returning false lets the Handler's own handleMessage run as well.
     */
    override fun handleMessage(message: Message): Boolean {
        updateUI()
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_MS.millis)
        return false
    }

    /**
     * Rebuilds the rows below the table's first three children. With displayOriginLabel, the first row
     * always shows its date, and later rows show it only when they or the previous row is a
     * certification event and the day of year changes.
     */
    protected fun buildTable(
        history: List<IDriverHistory>,
        tableLayout: TableLayout,
        displayOriginLabel: Boolean = false,
        holder: (view: View, history: IDriverHistory) -> CanHistoryRowHolder
    ) {
        val inflater = LayoutInflater.from(activity)

        // Clears earlier rows so repeated calls do not stack them.
        removeRows(tableLayout)

        history.indices.forEach { i ->

            val row = inflater.inflate(R.layout.roadside_inspection_row_can, tableLayout, false)
            // Row colors alternate by index.
            listViewUtil.applyAlternateRowColors(row, i)

            // The caller's factory binds this event to the inflated row.
            val holder = holder(row, history[i])

            if (displayOriginLabel && i == 0) {
                holder.populateRowDate()
            } else if (displayOriginLabel) {
                val event = history[i]
                // Compares with the previous event. If that was a certification on day 100 and
                // this event falls on day 101, the date is shown.
                val prevEvent = if (i > 0) history[i - 1] else event
                if ((isCertificationType(event.eventType) || isCertificationType(prevEvent.eventType)) &&
                    event.eventTime.dayOfYear != prevEvent.eventTime.dayOfYear
                ) {
                    holder.populateRowDate()
                }
            }

            // The holder is stored on the row for later lookup.
            row.tag = holder
            tableLayout.addView(row)
        }
    }

    private fun removeRows(layout: TableLayout) {
        val childCount = layout.childCount

        // Remove all rows after the first three
        if (childCount > 3) layout.removeViews(3, childCount - 3)
    }

    companion object {
        const val ARG_COMMENT = "ARG_COMMENT"

        /**
         * 5 × 60 seconds, so the refresh runs every five minutes.
         */
        private val REFRESH_DELAY_MS: RDuration = getSeconds(5 * 60)

        /**
         * Canada with an unidentified driver gives the unidentified variant, and Canada otherwise
         * gives the Canadian one. Any non-Canada zone gives the USA fragment, even when
         * unidentifiedDriver is true.
         */
        fun newInstance(
            operatingZone: ROperatingZone,
            editDate: RLocalDate?,
            comment: String,
            unidentifiedDriver: Boolean
        ): AbstractRoadsideInspectionFragment {

            val dialogFragment: AbstractRoadsideInspectionFragment = when {
                operatingZone.isCanada && !unidentifiedDriver -> CanRoadsideInspectionFragment()
                operatingZone.isCanada && unidentifiedDriver -> CanUnidentifiedRoadsideInspectionFragment()
                else -> UsaRoadsideInspectionFragment()
            }

            val args = Bundle()
            // editDate is stored as its toString text under "editDate", not as a date object.
            args.putSerializable("editDate", editDate?.toString() ?: "")
            args.putString(ARG_COMMENT, comment)

            dialogFragment.arguments = args
            return dialogFragment
        }
    }
}
