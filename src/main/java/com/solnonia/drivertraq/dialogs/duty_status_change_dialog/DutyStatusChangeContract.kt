/*
 * The presenter checks the dialog's choice and fields in validateAndCreateStatus and then creates
 * a duty status or starts a break. It reports back only through the view's calls: dismissal, error
 * messages, the certification reminder, the missing connection notification and the disconnection
 * warning.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

/**
 * The duty status change dialog (DutyStatusChangeDialog) and what creates the new status
 * (DutyStatusChangePresenter).
 */
interface DutyStatusChangeContract {

    /**
     * View side of the duty status change contract; each method is a UI action that the presenter
     * asks the dialog to perform.
     */
    interface View {
        fun dismissDialog()

        fun showDrivingErrorMessage()

        fun showLogCertificationReminder()

        fun showMissingVbusConnectionNotification()

        fun showPcYmDisconnectionWarning()

        /**
         * The string argument carries the message text to show for the missing required field.
         */
        fun showRequiredFieldErrorMessage(message: String)

        fun showSelectVehicleErrorMessage()
    }

    interface Presenter {
        /** Checks the choice and the required fields, then creates the status or the break. */
        fun validateAndCreateStatus()

        fun createStatus()

        fun startBreak()
    }
}
