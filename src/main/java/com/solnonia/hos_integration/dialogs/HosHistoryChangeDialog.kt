/*
 * Subclasses the duty status change dialog and copies the arguments its newInstance builds from
 * the current event type and the request code.
 */
package com.solnonia.hos_integration.dialogs

import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog
import com.solnonia.hosrules.model.REventType

/**
 * Changes the driver's duty status for other apps (HOS_HISTORY_CHANGE_DIALOG), starting from the
 * driver's current status.
 */
class HosHistoryChangeDialog : DutyStatusChangeDialog() {

    companion object {
        fun newInstance(currentEventType: REventType?, requestCode: Int): HosHistoryChangeDialog {
            val dialog = HosHistoryChangeDialog()
            // currentEventType may be null and is passed on as it is.
            dialog.arguments = DutyStatusChangeDialog.newInstance(currentEventType, requestCode).arguments
            return dialog
        }
    }
}
