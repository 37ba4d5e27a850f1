/*
 * Builds the uncertified-logs dialog for other apps by taking the base factory's arguments for
 * false and adding the caller's request code under requestCode.
 */
package com.solnonia.hos_integration.dialogs

import com.solnonia.drivertraq.dialogs.UncertifiedLogsDialog

/**
 * The logs still to certify, for other apps (HOS_UNCERTIFIED_LOGS_DIALOG); closing it never logs
 * anyone out.
 */
class HosUncertifiedLogsDialog : UncertifiedLogsDialog() {

    companion object {
        private const val ARG_REQUEST_CODE = "requestCode"

        fun newInstance(requestCode: Int): HosUncertifiedLogsDialog {
            val dialog = HosUncertifiedLogsDialog()
            val args = UncertifiedLogsDialog.newInstance(false).arguments
            // If the base factory returns no arguments, the request code is skipped and the dialog
            // gets null arguments.
            args?.putInt(ARG_REQUEST_CODE, requestCode)
            dialog.arguments = args
            // Retained like the dialog it extends.
            dialog.retainInstance = true
            return dialog
        }
    }
}
