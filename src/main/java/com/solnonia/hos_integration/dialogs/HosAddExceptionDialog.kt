/*
 * Subclasses the exception dialog and keeps all of its behaviour; newInstance only builds the
 * parent's arguments and moves them onto this class.
 */
package com.solnonia.hos_integration.dialogs

import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.hosrules.time.RLocalDate

/**
 * Adds an HOS exception to the day's log, for other apps (HOS_EXCEPTION).
 */
class HosAddExceptionDialog : AddExceptionDialog() {

    companion object {
        fun newInstance(title: String, date: RLocalDate): HosAddExceptionDialog {
            val dialog = HosAddExceptionDialog()
            // The parent's newInstance builds the title and date arguments; only its Bundle is
            // kept, not its dialog.
            dialog.arguments = AddExceptionDialog.newInstance(title, date).arguments
            // Retained like the dialog it extends, so its state survives a configuration change.
            dialog.retainInstance = true
            return dialog
        }
    }
}
