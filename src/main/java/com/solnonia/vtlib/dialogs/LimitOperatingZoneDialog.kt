/*
 * Shows a dialog whose title is formatted with the foreground session's username and whose layout
 * is handed, together with a country, drive limits and the inflated view, to ZoneLimitDialogUtil.
 * The country and cycle travel in the fragment arguments, so instances must come from newInstance.
 * A caller registers a listener before showing it, and each click forwards to that listener and
 * then cancels the dialog.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.ZoneLimitDialogUtil
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.vtlib.R

class LimitOperatingZoneDialog : VtDialogFragment(), View.OnClickListener {

    /**
     * Kept only in memory and not in the arguments, so a recreated fragment starts with none;
     * while null, clicks just close the dialog.
     */
    private var listener: LimitOperatingZoneListener? = null

    fun setConfirmationDialogListener(mListener: LimitOperatingZoneListener) {
        listener = mListener
    }

    interface LimitOperatingZoneListener {
        fun onPositiveClick(dialog: DialogFragment)
        /**
         * The empty default means implementers only have to handle the positive button.
         */
        fun onNegativeClick(dialog: DialogFragment) {}
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val username = appState.getForegroundSession().username
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_limit_operating_zone, null)
        view.findViewById<TextView>(R.id.dialogTitle).text =
            appContext.getString(R.string.operating_zone_dialog_title).format(username)
        loadData(view)
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(view)
        return builder.create()
    }

    private fun loadData(view: View) {
        view.findViewById<View>(R.id.cancelBtn).setOnClickListener(this)
        view.findViewById<View>(R.id.saveBtn).setOnClickListener(this)

        // These casts are to non-null types, so a fragment created without these arguments throws
        // here instead of continuing with nulls.
        val country = arguments?.getSerializable(ARG_COUNTRY) as RCountry
        val cycle = arguments?.getSerializable(ARG_CYCLE) as RCycle
        // The limits depend on both the user's cargo preference and the passed cycle.
        val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, cycle)

        // The instance is not kept; constructing it with the view is all that happens here.
        ZoneLimitDialogUtil(requireActivity(), country, driveLimits, view)
    }

    override fun onDestroyView() {
        // With a retained instance, clearing the dismiss message keeps the view teardown during
        // recreation from dismissing the retained fragment.
        if (retainInstance) dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cancelBtn -> listener?.onNegativeClick(this)
            R.id.saveBtn -> listener?.onPositiveClick(this)
        }
        // Runs for every click, after any listener call, so the dialog closes even when no
        // listener is set.
        dialog?.cancel()
    }

    companion object {
        private const val ARG_COUNTRY = "COUNTRY"
        private const val ARG_CYCLE = "CYCLE"

        fun newInstance(country: RCountry, cycle: RCycle): LimitOperatingZoneDialog {
            val args = Bundle()
            args.putSerializable(ARG_COUNTRY, country)
            args.putSerializable(ARG_CYCLE, cycle)

            val fragment = LimitOperatingZoneDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
