/*
 * Serves as the vehicle transfer dialog's result callback. Either outcome closes the dialog and
 * shows the message in a snackbar, which is anchored to the given view and built with the
 * fragment's context.
 */
package com.solnonia.drivertraq.logreview

import android.app.Dialog
import android.view.View
import com.solnonia.datatransfer.transfer.SelectVehicleToTransferDialog
import com.solnonia.vtlib.util.SnackBarHelper

/**
 * Closes the data transfer dialog and shows its result message on the roadside inspection start
 * screen's view, whether the transfer failed or succeeded.
 */
class DataTransferResultListener(
    private val fragment: RoadsideInspectionStartFragment,
    private val view: View
) : SelectVehicleToTransferDialog.DataTransferResultListener {

    override fun onFail(message: String, dialog: Dialog) {
        dialog.dismiss()
        // requireContext throws IllegalStateException if the result arrives after the fragment has
        // detached; the dialog is already dismissed by then.
        SnackBarHelper(fragment.requireContext(), view, message).showSnackBar()
    }

    override fun onSuccess(message: String, dialog: Dialog) {
        dialog.dismiss()
        SnackBarHelper(fragment.requireContext(), view, message).showSnackBar()
    }
}
