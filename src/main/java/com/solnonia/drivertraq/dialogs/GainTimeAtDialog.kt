/*
 * Tells the driver when they will next gain hours back, computing RGainTimeAt from rHosAlg at the
 * current moment. If the current duty status is OnDuty or Driving, or the result is
 * RESET_COMPLETE, the detail rows are hidden and an explanatory message is shown instead.
 * Otherwise the dialog fills in which limit applies, when it applies and how much time is gained.
 * The time is shown as today, yesterday or tomorrow when it falls within one day of now, and as a
 * full date otherwise. onStart wires the OK button once the dialog exists.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solnonia.hos.util.getLabel
import com.solnonia.hosrules.calculations.RGainTimeAt
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDateTimeFormat
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DateTimeUtil

open class GainTimeAtDialog : VtDialogFragment() {

    /**
     * Assigned in onCreateDialog. onStart reads it, which relies on DialogFragment creating the
     * dialog before onStart.
     */
    private lateinit var okBtn: Button

    companion object {
        fun newInstance(): GainTimeAtDialog {
            // The bundle stays empty; nothing in this class reads its arguments.
            val bundle = Bundle()
            val dialog = GainTimeAtDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_gain_time_at, null)

        // A single "now" feeds both the calculation and the today, yesterday and tomorrow
        // comparison, so the two agree.
        val now = RDateTime.now()
        val gainTimeAt = RGainTimeAt.calculate(rHosAlg, now)
        val currentDutyEventType = rHosAlg.currentDutyStatusEvent.eventType

        val gainTimeDetailsLayout = view.findViewById<View>(R.id.gainTimeDetailsLL) as LinearLayout
        val messageText = view.findViewById<View>(R.id.gainTimeNaMessage) as TextView
        okBtn = view.findViewById<View>(R.id.gainOkBtn) as Button

        // Duty status is checked first, so OnDuty or Driving shows the on-duty message even when
        // the result is RESET_COMPLETE.
        if (currentDutyEventType == OnDuty || currentDutyEventType == Driving) {
            gainTimeDetailsLayout.visibility = View.GONE
            messageText.text = resources.getText(R.string.gain_time_message_on_duty_or_driving)
            messageText.visibility = View.VISIBLE
        } else if (gainTimeAt.which == RGainTimeAt.Which.RESET_COMPLETE) {
            gainTimeDetailsLayout.visibility = View.GONE
            messageText.text = resources.getText(R.string.gain_time_message_na)
            messageText.visibility = View.VISIBLE
        } else {
            val whichTv = view.findViewById<View>(R.id.gainTimeWhichTv) as TextView
            val whenTv = view.findViewById<View>(R.id.gainTimeWhenTv) as TextView
            val howMuchTv = view.findViewById<View>(R.id.gainTimeHowMuchTv) as TextView

            whichTv.text = gainTimeAt.which.getLabel(appContext)

            // Read from the device setting each time the dialog is created.
            val is24Hour = DateFormat.is24HourFormat(appContext)
            val today = now.toRLocalDate()

            // For example, with now on 10 Mar, a "when" on 11 Mar uses the tomorrow format with
            // the time from formatHhMm, while 12 Mar falls through to the full pattern.
            val whenText =
                if (gainTimeAt.`when`.toRLocalDate() == today) {
                    String.format(getString(R.string.gain_time_today_at_format), DateTimeUtil.formatHhMm(gainTimeAt.`when`, is24Hour))
                } else if (gainTimeAt.`when`.toRLocalDate() == today.minusDays(1)) {
                    String.format(getString(R.string.gain_time_yesterday_at_format), DateTimeUtil.formatHhMm(gainTimeAt.`when`, is24Hour))
                } else if (gainTimeAt.`when`.toRLocalDate() == today.plusDays(1)) {
                    String.format(getString(R.string.gain_time_tomorrow_at_format), DateTimeUtil.formatHhMm(gainTimeAt.`when`, is24Hour))
                } else {
                    // The full pattern prints a 12-hour clock with an AM/PM marker whatever
                    // is24Hour says.
                    RDateTimeFormat.forPattern("dd-MMM-yy hh:mm a").print(gainTimeAt.`when`)
                }

            whenTv.text = whenText
            // The gained amount is formatted by DateTimeUtil.format.
            howMuchTv.text = DateTimeUtil.format(gainTimeAt.howMuch)
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(view)
        return builder.create()
    }

    override fun onStart() {
        // super.onStart shows the dialog, and the cast below holds because onCreateDialog always
        // returns an AlertDialog.
        super.onStart()

        // The OK button notifies the closed listener and then dismisses the dialog
        val dialog = dialog as AlertDialog
        okBtn.setOnClickListener {
            // Passes this fragment so the listener can tell which dialog finished.
            dialogClosedListener?.onFinish(this)
            dialog.dismiss()
        }
    }
}
