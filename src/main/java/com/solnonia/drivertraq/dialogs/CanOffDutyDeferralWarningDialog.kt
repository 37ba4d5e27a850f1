/*
 * Shows a warning about Canadian off-duty deferral with two messages: off-duty time from yesterday
 * and time remaining today. The two durations are stored as milliseconds in the arguments by
 * newInstance, then rebuilt in onCreateDialog and formatted according to the user's seconds
 * setting. The view binding is kept only between onCreateDialog and onDestroyView.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogOffdutyDeferralWarningMessageBinding
import com.solnonia.vtlib.util.DateTimeUtil

class CanOffDutyDeferralWarningDialog : VtDialogFragment() {
    /**
     * Nullable backing field, released in onDestroyView.
     */
    private var _binding: DialogOffdutyDeferralWarningMessageBinding? = null
    /**
     * Throws if used while _binding is null, that is, before onCreateDialog or after
     * onDestroyView.
     */
    private val binding: DialogOffdutyDeferralWarningMessageBinding get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogOffdutyDeferralWarningMessageBinding.inflate(
            dialogActivityLayoutInflater
        )
        // The layout's own button closes the dialog, so the builder adds no buttons.
        binding.okBtn.setOnClickListener { dismiss() }

        val yesterDuration = RDuration(requireArguments().getLong(ARG_YEST_TIME))
        val remainTodayDuration = RDuration(requireArguments().getLong(ARG_REMAIN_TIME))
        // With this preference on, the durations are formatted with seconds included.
        val displayTimeWithSeconds = userPrefs.isDisplayTimeWithSeconds
        val yesterOffTime =
            DateTimeUtil.formatHhMmSsWithSuffix(yesterDuration, displayTimeWithSeconds)
        val todayRemainDuration =
            DateTimeUtil.formatHhMmSsWithSuffix(remainTodayDuration, displayTimeWithSeconds)
        // Each localized template receives one formatted duration.
        val yesterMessage =
            String.format(appContext.getString(R.string.off_duty_deferral_hours_yesterday_message), yesterOffTime);
        val todayMessage =
            String.format(appContext.getString(R.string.off_duty_deferral_hours_today_message), todayRemainDuration)

        val builder = AlertDialog.Builder(requireContext())

        with(binding.canOffDutyDeferralMessageYesterday) { text = yesterMessage }
        with(binding.canOffDutyDeferralMessageToday) { text = todayMessage }

        builder.setView(binding.root)
        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the view hierarchy is not kept after the view is destroyed.
        _binding = null
    }

    companion object {
        private const val ARG_YEST_TIME = "ARG_YEST_TIME"
        private const val ARG_REMAIN_TIME = "ARG_REMAIN_TIME"

        /**
         * first is yesterday's deferred off-duty time and second is the time remaining today. Both
         * are passed as millisecond longs so that they survive fragment recreation.
         */
        fun newInstance(offDutyLimits: Pair<RDuration, RDuration>) =
            CanOffDutyDeferralWarningDialog().apply {
                arguments = Bundle().apply {
                    putLong(ARG_YEST_TIME, offDutyLimits.first.millis)
                    putLong(ARG_REMAIN_TIME, offDutyLimits.second.millis)
                }
            }
    }
}
