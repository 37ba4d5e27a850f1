/*
 * Builds the clocks dialog for callers outside the lock screen: the subclass instance takes the
 * arguments the base factory builds for false, so both dialogs share one argument layout.
 */
package com.solnonia.hos_integration.dialogs

import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog

/**
 * The time remaining clocks that other apps open (HOS_TIME_REMAINING), never as the lock screen
 * dialog. It is injected as a TimeRemainingClocksDialog.
 */
class HosTimeRemainingClocksDialog : TimeRemainingClocksDialog() {

    companion object {
        fun newInstance(): HosTimeRemainingClocksDialog {
            val dialog = HosTimeRemainingClocksDialog()
            dialog.arguments = TimeRemainingClocksDialog.newInstance(false).arguments
            return dialog
        }
    }
}
