/*
 * Shows a recap of one day's hours of service. The day comes from the fragment arguments, and the
 * code picks the instant to measure up to. RecapHelper then computes three durations: the cycle
 * total, the hours available tomorrow and the hours worked that day, each written formatted into
 * its own field. Header and label texts are filled with the cycle's standard hours and cycle
 * length, and the cycle and oil field permit decide which sections are shown. Create instances
 * through newInstance, since onCreateDialog needs the day argument it stores.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.RecapHelper

class DailyRecapDialog : VtDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_drivertraq_recap, null)

        // Missing arguments throw here; a missing day string makes the non-null assertion on the
        // next read throw as well.
        val args = arguments ?: throw IllegalArgumentException("Arguments required")
        val okButton = view.findViewById<MaterialButton>(R.id.dailyRecapOkbtn)

        val recapHeader: String = resources.getString(R.string.recapHeader)
        val recapTotalHoursWithin: String = resources.getString(R.string.recapTotalHoursWithin)

        // The day string is produced by RLocalDate.toString in newInstance and parsed back by this
        // constructor.
        val day = RLocalDate(args.getString(ARG_RECAP_DAY)!!)
        val daily = userSession.driverDailyCache.getDaily(day)

        val country = rHosAlg.operatingZone.toRCountry()
        val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
        val drDrivingRuleUtil = DrivingRuleUtil(daily, country)
        val cycleDays = driveLimits.cycleDays.days
        val standardHours = driveLimits.cycleDutyLimit.standardHours

        // An uncertified current day is measured up to now, any other day up to its last instant
        val instant = if (daily.certified || !daily.isCurrentDay()) {
            // Steps one millisecond back from the value toEndOfDay returns, so the measuring
            // instant stays just before that boundary.
            daily.toEndOfDay().minusMillis(1)
        } else {
            RDateTime.now()
        }

        val layoutHoursAvailTomorrow = view.findViewById<LinearLayout>(R.id.hoursAvailTomorrowLL)
        val etHoursAvailableTomorrow  = view.findViewById<EditText>(R.id.etHoursAvailableTomorrow)
        val etTotalHoursWithin  = view.findViewById<EditText>(R.id.etTotalHoursWithin)
        val etOnDutyHoursToday  = view.findViewById<EditText>(R.id.etOnDutyHoursToday)
        val tvRecapHeader  = view.findViewById<TextView>(R.id.tvRecapHeader)
        val tvTotalHoursWithin  = view.findViewById<TextView>(R.id.tvTotalHoursWithin)
        val tvBottomText  = view.findViewById<TextView>(R.id.consecutiveHoursTV)

        // Under an oil field service permit, the total covers an explicit window starting
        // cycleDays - 1 days before this day's start. For example, with cycleDays 14 the window
        // starts 13 days earlier, covering 14 days including this one. Otherwise RecapHelper
        // totals hours worked up to the instant.
        val tat = if (drDrivingRuleUtil.isCanOilFieldServicePermit()) {
            val startDate: RDateTime = daily.toStartOfDay().minusDays(cycleDays - 1)
            RecapHelper.getTotalHoursWorkedByRange(rHosAlg, startDate, instant)
        } else {
            RecapHelper.getTotalHoursWorkedTilThisInstant(rHosAlg, instant)
        }
        val tatAvailTomorrow = RecapHelper.getTotalHoursAvailableTomorrow(userSession, rHosAlg, instant)
        // Today's on-duty hours run from this day's start to the same instant used above, so a
        // past or certified day counts to its end.
        val hoursToday = RecapHelper.getTotalHoursWorkedByRange(rHosAlg, daily.toStartOfDay(), instant)
        etHoursAvailableTomorrow.setText( DateTimeUtil.format(tatAvailTomorrow))
        etTotalHoursWithin.setText( DateTimeUtil.format(tat))
        etOnDutyHoursToday.setText( DateTimeUtil.format(hoursToday))

        // The header format takes standard hours first and cycle days second; the label below uses
        // one day fewer, e.g. 6 for a 7-day cycle.
        val recapHeaderFormat = String.format(recapHeader, standardHours, cycleDays)
        tvRecapHeader.text = recapHeaderFormat
        val totalHoursInCycle = String.format(recapTotalHoursWithin, cycleDays - 1)
        tvTotalHoursWithin.text = totalHoursInCycle

        // Branch order matters. Alberta and the oil field permit are checked before cycle 1 and
        // cycle 2, so either one hides the header, the tomorrow row and the bottom note whatever
        // the cycle. The last branch shows all three without setting the bottom note text.
        when {
            userPrefs.cycle == RCycle.Alberta -> {
                tvRecapHeader.visibility = View.GONE
                layoutHoursAvailTomorrow.visibility = View.GONE
                tvBottomText.visibility = View.GONE
            }
            drDrivingRuleUtil.isCanOilFieldServicePermit() -> {
                tvRecapHeader.visibility = View.GONE
                layoutHoursAvailTomorrow.visibility = View.GONE
                tvBottomText.visibility = View.GONE
            }
            isCycle1(userPrefs.cycle) -> {
                tvRecapHeader.visibility = View.VISIBLE
                layoutHoursAvailTomorrow.visibility = View.VISIBLE
                tvBottomText.visibility = View.VISIBLE
                val bottomNoteCycle1 = appContext.getString(R.string.recapBottomNoteCanCycle1)
                val recapBottomNote = String.format(bottomNoteCycle1, standardHours)
                tvBottomText.text = recapBottomNote
            }
            isCycle2(userPrefs.cycle) -> {
                tvRecapHeader.visibility = View.VISIBLE
                layoutHoursAvailTomorrow.visibility = View.VISIBLE
                tvBottomText.visibility = View.VISIBLE
                val bottomNoteCycle2 = appContext.getString(R.string.recapBottomNoteCanCycle2)
                val recapBottomNote = String.format(bottomNoteCycle2, standardHours)
                tvBottomText.text = recapBottomNote
            }
            else -> {
                tvRecapHeader.visibility = View.VISIBLE
                layoutHoursAvailTomorrow.visibility = View.VISIBLE
                tvBottomText.visibility = View.VISIBLE
            }
        }

        // The dialog is dismissed first, then RESULT_OK with no data goes to the target fragment;
        // nothing is delivered when no target fragment is set.
        okButton.setOnClickListener {
            dialog?.dismiss()
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.daily_recap_title))
        builder.setView(view)
        return builder.create()
    }

    companion object {
        private const val ARG_RECAP_DAY = "ARG_RECAP_DAY"

        /**
         * Stores the day as its string form under ARG_RECAP_DAY, which is the only argument
         * onCreateDialog reads.
         */
        fun newInstance(recapDay: RLocalDate): DailyRecapDialog {
            val args = Bundle()
            val dialog = DailyRecapDialog()
            args.putString(ARG_RECAP_DAY, recapDay.toString())
            dialog.arguments = args

            return dialog
        }
    }
}
