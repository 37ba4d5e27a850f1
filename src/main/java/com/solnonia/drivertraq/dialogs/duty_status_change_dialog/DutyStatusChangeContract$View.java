package com.solnonia.drivertraq.dialogs.duty_status_change_dialog;

/**
 * View side of the duty status change contract; each method is a UI action that the presenter asks
 * the dialog to perform.
 */
public interface DutyStatusChangeContract$View {
    void dismissDialog();

    void showDrivingErrorMessage();

    void showLogCertificationReminder();

    void showMissingVbusConnectionNotification();

    void showPcYmDisconnectionWarning();

    /**
     * The string argument carries the message text to show for the missing required field.
     */
    void showRequiredFieldErrorMessage(String str);

    void showSelectVehicleErrorMessage();
}
