/*
 * Builds and shows a table of a driver's recent daily hours, computed over a window wider than the
 * cycle, and marks cycle resets. onViewCreated loads today's daily record and the rule helper,
 * then starts generateCycleRecap, which builds one HosRecapViewModel per day on a computation
 * thread. The list comes back on the main thread to addPreviousDayRecapView. That method fills one
 * row per shown day and calls the updateViewFor helpers, which read and change the shared running
 * total hoursWorkedLastCycleDaysOrReset.
 */
package com.solnonia.drivertraq.dialogs

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.util.CanAdlHoursUtil
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogHosRecapBinding
import com.solnonia.vtlib.databinding.HosRecapRowItemBinding
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.RecapHelper

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Dialog showing the hours-of-service recap for the current cargo and cycle settings.
 */
open class CycleRecapDialog : VtDialogFragment() {

    companion object {
        fun newInstance(): CycleRecapDialog {
            return CycleRecapDialog()
        }
    }

    private var _binding: DialogHosRecapBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that span.
     */
    private val binding get() = _binding!!

    /**
     * Today's daily record, set in onViewCreated; generateCycleRecap and updateViewForCycleReset
     * read it, so they must run after it is set.
     */
    private lateinit var daily: IDriverDaily

    private lateinit var drivingRuleUtil: DrivingRuleUtil

    /**
     * Running total of hours worked, built row by row in addPreviousDayRecapView. It is set to
     * zero on a reset row and trimmed back to the last cycle days by updateViewForLastCycleDays.
     */
    private var hoursWorkedLastCycleDaysOrReset: RDuration = RDuration.ZERO

    /**
     * Kept so onDestroy can dispose the background recap work.
     */
    private var generateRecapSubscription: Disposable? = null

    /**
     * One table row. cycleLimit holds the cycle day count minus one, and hoursWorkedPrevDays is
     * the total for the earlier in-cycle days up to this row, cleared by a reset.
     */
    private inner class HosRecapViewModel(
        val date: RLocalDate,
        val totalHoursAvailableTomorrow: RDuration,
        val totalHoursWorked: RDuration,
        val hoursWorkedPrevDays: RDuration,
        val isCycleResetOccurred: Boolean,
        val cycleLimit: Int
    ) {
        /**
         * The reset moment found within this row's day, or null when none was found.
         */
        var cycleResetTimestamp: RDateTime? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the dialog activity's inflater rather than the inflater passed in.
        _binding = DialogHosRecapBinding.inflate(this.dialogActivityLayoutInflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        daily = userSession.driverDailyCache.getDaily(RDateTime.now())

        val rCountry = rHosAlg.operatingZone.toRCountry()
        drivingRuleUtil = DrivingRuleUtil(daily, rCountry)

        // The additional-hours column header is shown only when the country setting is Canada.
        binding.additionalHoursRecap.visibility =
            if (userPrefs.country == RCountry.Canada) View.VISIBLE else View.GONE

        // Number of days in the cycle for the user's cargo and cycle settings, used in the
        // previous-days column header.
        val cycleLimit = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays.days

        val previousTotalHoursFormatter =
            String.format(
                appContext.getString(R.string.hos_recap_previous_total_hours_column),
                cycleLimit
            )

        binding.lastDaysColumn.text = String.format(previousTotalHoursFormatter, cycleLimit)

        // Tells the listener, if one is set, before dismissing.
        binding.recapCycleOkBtn.setOnClickListener {
            dialogClosedListener?.onFinish(this)
            this.dismiss()
        }

        generateCycleRecap()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the background recap work if it has not finished.
        generateRecapSubscription?.dispose()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held.
        _binding = null
    }

    /**
     * Days are computed from a window start of today minus twice (cycle days − 1) up to today plus
     * the cycle days, which gives 3N − 2 rows for N cycle days. For N = 7 that is 19 rows, from
     * today−12 to today+6.
     */
    private fun generateCycleRecap() {
        generateRecapSubscription =
            Observable.fromCallable {
                val now = RDateTime.now()

                val recapList = mutableListOf<HosRecapViewModel>()
                val currentDriveLimit =
                    RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
                // For a 7-day cycle this is 6, so the in-cycle window starts 6 days before today.
                val cycleLimitDays = currentDriveLimit.cycleDays.days - 1
                val startOfLastLimitDaysWindow =
                    daily.toStartOfDay().minusDays(cycleLimitDays)
                val startOfCurrentLimitDaysWindow = daily.toStartOfDay()

                var previousDaysTotalHours: RDuration = RDuration.ZERO
                val startOfDoubleLimitDaysWindow =
                    startOfCurrentLimitDaysWindow.minusDays(cycleLimitDays * 2)
                val startOfNextDay = startOfCurrentLimitDaysWindow.plusDays(cycleLimitDays + 1)

                val daysBetween =
                    RDays.daysBetween(startOfDoubleLimitDaysWindow, startOfNextDay).days

                if (daysBetween > 0) {
                    var isCycleResetOccurred = false
                    // isCycleResetOccurred is never cleared inside the loop, so once a reset is
                    // seen, every later row is flagged.
                    for (day in 0 until daysBetween) {
                        var date = startOfDoubleLimitDaysWindow.plusDays(day)
                        val nextDate = date.plusDays(1)

                        // Looks for a reset between the start of this day and the start of the
                        // next.
                        val cycleResetTimestamp =
                            RecapHelper.checkForCycleReset(rHosAlg, date, nextDate)

                        if (cycleResetTimestamp != null) {
                            // A reset only counts if it falls inside the in-cycle window and
                            // before today. When it counts, the running previous-days total
                            // restarts and the day's figures start from the reset moment.
                            if (cycleResetTimestamp >= startOfLastLimitDaysWindow && cycleResetTimestamp.toRLocalDate() < RLocalDate.now()) {
                                isCycleResetOccurred = true
                                previousDaysTotalHours = RDuration.ZERO
                                // Count the day from the moment of the cycle reset
                                date = cycleResetTimestamp
                            }
                        }

                        val totalHoursAvailable =
                            RecapHelper.getTotalHoursAvailableTomorrow(
                                this.userSession,
                                rHosAlg,
                                date
                            )

                        // Both ends are capped at now, so today counts only up to now and future
                        // days get an empty range.
                        val totalHoursWorked =
                            RecapHelper.getTotalHoursWorkedByRange(
                                rHosAlg,
                                minOf(date, now),
                                minOf(nextDate, now)
                            )

                        // Only days from the start of the in-cycle window up to, but not
                        // including, today add to the previous-days total.
                        if (date >= startOfLastLimitDaysWindow && date < startOfCurrentLimitDaysWindow) {
                            previousDaysTotalHours = previousDaysTotalHours.plus(totalHoursWorked)
                        }

                        val hosRecapViewModel = HosRecapViewModel(
                            date.toRLocalDate(),
                            totalHoursAvailable,
                            totalHoursWorked,
                            previousDaysTotalHours,
                            isCycleResetOccurred,
                            cycleLimitDays
                        ).apply {
                            this.cycleResetTimestamp = cycleResetTimestamp
                        }

                        // day goes up from 0, so this inserts at the end and keeps the list in
                        // date order.
                        recapList.add(index = day, hosRecapViewModel)
                    }
                }

                recapList
            }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { recapList ->
                        addPreviousDayRecapView(binding.previousDaysRecapContainerLL, recapList)
                    },
                    { e ->
                        crashlytics.recordException(e)
                        // On failure the exception is recorded and logged, and the container keeps
                        // whatever rows it already had.
                        Log.e("RecapDialog", "Unknown Error Occurred", e)
                    }
                )
    }

    /**
     * Reads the reset limit in standard hours for the current cargo and cycle settings, as checked
     * against rHosAlg.
     */
    private fun getCycleResetLimitFromRDriveLimits(
        rHosAlg: RHosAlg<IDriverHistory>,
        daily: IDriverDaily
    ): Long {
        return RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
            .getCycleResetLimit(rHosAlg).standardHours
    }

    private fun addPreviousDayRecapView(
        previousDaysRecapContainerLL: LinearLayout,
        recapList: List<HosRecapViewModel>
    ) {
        // Clears old rows so a new list does not stack below an earlier one.
        previousDaysRecapContainerLL.removeAllViews()
        recapList.forEachIndexed { index: Int, recap: HosRecapViewModel ->
            val dayRecapViewBinding =
                HosRecapRowItemBinding.inflate(
                    this.dialogActivityLayoutInflater,
                    previousDaysRecapContainerLL,
                    false
                )

            // Rows with index below cycleLimit are lookback days only, used by the gain and
            // last-days math and never added. For a 7-day cycle, rows 6 to 18 are shown, which is
            // today−6 to today+6.
            if (index >= recapList[index].cycleLimit) {
                previousDaysRecapContainerLL.addView(dayRecapViewBinding.root)
            }

            // Add highlighting to alternating rows
            if (index % 2 == 1) {
                dayRecapViewBinding.root.setBackgroundColor(
                    AppUtils.getAttrColor(
                        requireActivity(),
                        R.attr.colorLight
                    )
                )

                // On shaded rows, days up to today get black text.
                if (recap.date <= RLocalDate.now()) {
                    val color = ContextCompat.getColor(appContext, R.color.Black)

                    dayRecapViewBinding.tvRecapDay.setTextColor(color)
                    dayRecapViewBinding.tvRecapLastDays.setTextColor(color)
                    dayRecapViewBinding.tvRecapHoursWorked.setTextColor(color)
                    dayRecapViewBinding.tvRecapAddlHoursWorked.setTextColor(color)
                    dayRecapViewBinding.tvRecapAvailableTime.setTextColor(color)
                    dayRecapViewBinding.tvRecapGainTime.setTextColor(color)
                }
            }

            dayRecapViewBinding.tvRecapAddlHoursWorked.visibility =
                if (userPrefs.country.isCanada()) View.VISIBLE else View.GONE

            if (recap.date == RLocalDate.now()) {
                updateViewForCurrentDay(dayRecapViewBinding, recap)
            }

            // A reset row restarts the running total before this row's own hours are added.
            if (recap.cycleResetTimestamp != null) {
                updateViewForCycleReset(dayRecapViewBinding, recap)
                hoursWorkedLastCycleDaysOrReset = RDuration.ZERO
            }

            val totalHoursAvailableTomorrow =
                recapList[index].totalHoursAvailableTomorrow
            val totalHoursWorked = recapList[index].totalHoursWorked
            // Adds this row's hours. updateViewForLastCycleDays then removes the oldest day, so
            // the total covers the last N rows.
            hoursWorkedLastCycleDaysOrReset = hoursWorkedLastCycleDaysOrReset.plus(totalHoursWorked)

            if (userPrefs.country.isCanada()) {
                val rHosList = rHosAlg.hosList
                val additionalHoursWorkedList = CanAdlHoursUtil.retrieveCanAdlHourHistory(recap.date, rHosList)
                // With no history for the day, both ends fall back to now, so the duration shown
                // is near zero.
                val caHrHistoryStart = additionalHoursWorkedList?.canAdlHoursWorkShiftStart ?: RDateTime.now()
                val caHrHistoryEnd = additionalHoursWorkedList?.canAdlHoursWorkShiftEnd ?: RDateTime.now()
                val caHrHistoryDuration = RDuration(caHrHistoryStart, caHrHistoryEnd)

                dayRecapViewBinding.tvRecapAddlHoursWorked.text = DateTimeUtil.format(caHrHistoryDuration)
            }

            dayRecapViewBinding.tvRecapDay.text = DateTimeUtil.formatDayOfWeekDd(
                recap.date,
                appComponent.devicePrefs.appVtLanguage.locale
            )

            dayRecapViewBinding.tvRecapHoursWorked.text = DateTimeUtil.format(totalHoursWorked)

            updateViewForLastCycleDays(dayRecapViewBinding, index, recapList)

            // Shows "not available" unless a reset is required or the active cycle is British
            // Columbia.
            dayRecapViewBinding.tvRecapAvailableTime.text =
                if (!drivingRuleUtil.isCycleResetRequired() && userSession.hosAlgUpdateManager.rHosAlg.cycle != RCycle.BritishColumbia) {
                    getString(R.string.information_not_available)
                } else {
                    DateTimeUtil.format(totalHoursAvailableTomorrow)
                }

            updateViewForGainedTime(dayRecapViewBinding, index, recapList)

            // Lookback rows hide these columns. They are not added to the container anyway.
            if (index < recap.cycleLimit) {
                dayRecapViewBinding.tvRecapGainTime.visibility = View.INVISIBLE
                dayRecapViewBinding.tvRecapAvailableTime.visibility = View.INVISIBLE
                dayRecapViewBinding.tvRecapLastDays.visibility = View.INVISIBLE
            }

            // Future days get a grey background, which replaces the alternating shade.
            if (recap.date > RLocalDate.now()) {
                dayRecapViewBinding.root.setBackgroundResource(R.color.grey400)
            }
        }
    }

    /**
     * Shows the today bar and a summary line. After a reset, the summary covers hours since the
     * reset and includes today. Otherwise it covers the previous cycleLimit days, without today.
     */
    private fun updateViewForCurrentDay(
        recapItemBinding: HosRecapRowItemBinding,
        recap: HosRecapViewModel
    ) {
        recapItemBinding.currentDayBarView.visibility = View.VISIBLE
        recapItemBinding.llTotalHoursWorkPreviousDays.visibility = View.VISIBLE

        var hoursWorkedLastDays = recap.hoursWorkedPrevDays
        val totalHourWorkedString: String

        if (recap.isCycleResetOccurred) {
            // Include the hours worked today
            hoursWorkedLastDays = hoursWorkedLastDays.plus(recap.totalHoursWorked)
            totalHourWorkedString =
                getString(R.string.hos_recap_total_hours_since_cycle_reset_label)
        } else {
            totalHourWorkedString =
                String.format(
                    resources.getString(R.string.hos_recap_previous_total_hours_label),
                    recap.cycleLimit
                )
        }

        recapItemBinding.tvTotalHoursWorkPreviousDaysLabel.text =
            String.format("%s %s", totalHourWorkedString, DateTimeUtil.format(hoursWorkedLastDays))
    }

    private fun updateViewForCycleReset(
        recapItemBinding: HosRecapRowItemBinding,
        recap: HosRecapViewModel
    ) {
        // The reset banner stays hidden, but still takes its space, unless the rules say a reset
        // is required.
        recapItemBinding.llRecapCycleReset.visibility =
            if (!drivingRuleUtil.isCycleResetRequired()) View.INVISIBLE else View.VISIBLE
        recapItemBinding.llRecapCycleReset.setBackgroundColor(
            AppUtils.getAttrColor(
                requireActivity(),
                R.attr.colorPrimaryDark
            )
        )

        val formattedDate = DateTimeUtil.formatFullDay(
            recap.date,
            appComponent.devicePrefs.appVtLanguage.locale
        )

        // Fills the reset-limit hours into the cycle text, then places that text and the full date
        // into the reset label.
        val formattedYard = String.format(
            appContext.getString(R.string.dl_cycle_text),
            getCycleResetLimitFromRDriveLimits(rHosAlg, daily)
        )

        val cycleResetLabel = String.format(
            appContext.getString(R.string.hos_recap_cycle_reset_on),
            formattedYard,
            formattedDate
        )

        recapItemBinding.tvRecapCycleReset.text = cycleResetLabel
    }

    /**
     * Shows the hours that leave the window, taken from the row cycleLimit days back. For a 7-day
     * cycle, the today row (index 12) reads row 6, which is today−6. If a reset falls after that
     * day within the range, the amount is zero.
     */
    private fun updateViewForGainedTime(
        recapItemBinding: HosRecapRowItemBinding,
        index: Int,
        recapList: List<HosRecapViewModel>
    ) {
        if (index < recapList[index].cycleLimit) {
            return
        }

        val startIndex = index - recapList[index].cycleLimit
        val targetDate =
            recapList[index].date.minusDays(recapList[index].cycleLimit)

        // Checks every row from startIndex through index for a reset whose date is later than
        // targetDate.
        val hadRecentCycleReset =
            (startIndex..index).any { i ->
                recapList[i].cycleResetTimestamp != null &&
                        targetDate < recapList[i].cycleResetTimestamp!!.toRLocalDate()
            }

        val recapFromCycleLimitHours =
            if (!hadRecentCycleReset) recapList[startIndex].totalHoursWorked else RDuration.ZERO

        // The amount is shown only when a reset is required. Otherwise the cell reads "not
        // available".
        if (drivingRuleUtil.isCycleResetRequired()) {
            recapItemBinding.tvRecapGainTime.text = DateTimeUtil.format(recapFromCycleLimitHours)
        } else {
            recapItemBinding.tvRecapGainTime.text =
                getString(R.string.information_not_available)
        }
    }

    /**
     * Turns the running total into a cycle-window sum by taking off the row just before the
     * window, at startIndex − 1 = index − N. For a 7-day cycle, at index 6 the total covers rows 0
     * to 6 and nothing is taken off. At index 7, row 0 is taken off.
     */
    private fun updateViewForLastCycleDays(
        recapItemBinding: HosRecapRowItemBinding,
        index: Int,
        recapList: List<HosRecapViewModel>
    ) {
        if (index < recapList[index].cycleLimit) {
            return
        }

        val startIndex = index - recapList[index].cycleLimit

        var gainedTime = RDuration.ZERO

        // The flag is true only when no row from startIndex through index holds a reset. After a
        // reset, nothing is taken off.
        val hadRecentCycleReset =
            (startIndex..index).all { recapList[it].cycleResetTimestamp == null }

        if (hadRecentCycleReset) {
            // At the first shown row, startIndex − 1 is −1, so getOrNull gives null and nothing is
            // taken off.
            gainedTime = recapList.getOrNull(startIndex - 1)?.totalHoursWorked ?: RDuration.ZERO
        }

        // Capped at zero, because after a reset sets the total to zero, taking off a day counted
        // before the reset could push it below zero.
        hoursWorkedLastCycleDaysOrReset =
            maxOf(hoursWorkedLastCycleDaysOrReset.minus(gainedTime), RDuration.ZERO)

        recapItemBinding.tvRecapLastDays.text =
            DateTimeUtil.format(hoursWorkedLastCycleDaysOrReset)
    }
}
