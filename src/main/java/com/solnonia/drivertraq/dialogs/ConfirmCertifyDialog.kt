/*
 * Asks the driver whether to certify before going off duty. A click on Certify notifies the host
 * activity when it implements ConfirmCertifyListener, and Cancel shows a toast. Either button is
 * also reported to any target fragment, and then the dialog is cancelled.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.solnonia.vtlib.R

/**
 * Dialog offering to certify now before going off duty.
 */
class ConfirmCertifyDialog : VtDialogFragment(), DialogInterface.OnClickListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(requireContext())
        dialogBuilder.setTitle(appContext.getString(R.string.go_off_duty))
        dialogBuilder.setMessage(appContext.getString(R.string.confirm_go_off_duty))
        dialogBuilder.setPositiveButton(appContext.getString(R.string.certify_now), this)
        dialogBuilder.setNegativeButton(appContext.getString(R.string.cancel), this)
        return dialogBuilder.create()
    }

    /**
     * Host activities implement this to act on Certify; an activity that does not implement it
     * gets no callback.
     */
    interface ConfirmCertifyListener {
        fun onConfirmCertifyClick(dialog: DialogFragment)
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                (activity as? ConfirmCertifyListener)?.onConfirmCertifyClick(
                    this
                )
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                Toast.makeText(activity, getString(R.string.user_canceled), Toast.LENGTH_SHORT)
                    .show()
            }
        }

        // The button id becomes the result code, so the target fragment receives -1 for Certify or
        // -2 for Cancel, with an empty intent.
        if (targetFragment != null) {
            val intent = Intent()
            targetFragment?.onActivityResult(targetRequestCode, which, intent)
        }

        // Closes through cancel, so any cancel listener runs on both buttons.
        dialog.cancel()
    }

    companion object {
        /**
         * The arguments are set but empty, since the dialog needs no input.
         */
        fun newInstance() = ConfirmCertifyDialog().apply {
            arguments = Bundle()
        }
    }
}
