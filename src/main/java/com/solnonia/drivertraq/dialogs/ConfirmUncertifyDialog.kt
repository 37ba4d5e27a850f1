/*
 * Shows a confirmation dialog for uncertifying the driver's daily log on one date. newInstance
 * stores the date as a string, plus an optional extras bundle, in the fragment arguments. onCreate
 * takes the daily-log helper from appComponent, and onCreateDialog then rebuilds the date and
 * texts from the arguments, using default strings where none are given. Confirming uncertifies
 * that date's cached daily and then opens a separate success message dialog.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.util.DriverDailyUtil

class ConfirmUncertifyDialog : VtDialogFragment() {

    private lateinit var date: RLocalDate
    private lateinit var driverDailyUtil: DriverDailyUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        driverDailyUtil = appComponent.driverDailyUtil
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The date is parsed from its string form whenever the dialog is built, so it is restored
        // from the arguments after recreation; the !! throws if the date argument is absent.
        date = RLocalDate(requireArguments().getString(ARG_DATE)!!)
        // Extras are optional, and an empty bundle makes both message lookups below fall back to
        // the default resource strings.
        val extras = arguments?.getBundle(ARG_EXTRAS) ?: Bundle()
        val message = extras.getString(ARG_DIALOG_MESSAGE) ?: getString(R.string.uncertify_log_message_default)
        val successMesage = extras.getString(ARG_SUCCESS_DIALOG_MESSAGE) ?: getString(R.string.uncertify_log_success_message)
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(appContext.getString(R.string.uncertify_daily_log))
        builder.setMessage(message)
        // The daily is looked up in the session cache at click time, and the success dialog goes
        // on the parent fragment manager because this dialog closes after the button press.
        builder.setPositiveButton(appContext.getString(R.string.uncertify_now)) { _, _ ->
            driverDailyUtil.uncertifyDaily(userSession, userSession.driverDailyCache.getDaily(date))
            MessageDialog.newInstance(successMesage, null, appContext.getString(R.string.ok), null).show(parentFragmentManager, "MessageDialog")
        }
        return builder.create()
    }

    companion object {
        private const val ARG_DATE = "date"
        private const val ARG_DIALOG_MESSAGE = "message"
        private const val ARG_SUCCESS_DIALOG_MESSAGE = "message_success"
        private const val ARG_EXTRAS = "extras"

        /**
         * Callers can replace the texts by putting strings under "message" and "message_success"
         * in extras.
         */
        fun newInstance(date: RLocalDate, extras: Bundle? = null): ConfirmUncertifyDialog {
            val args = Bundle().apply {
                putString(ARG_DATE, date.toString())
                putBundle(ARG_EXTRAS, extras)
            }
            return ConfirmUncertifyDialog().apply { arguments = args }
        }
    }
}
