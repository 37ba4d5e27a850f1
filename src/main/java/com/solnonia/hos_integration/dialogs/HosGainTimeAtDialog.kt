/*
 * Reuses the gain time dialog; newInstance copies the parent's arguments onto this subclass, so it
 * starts with the same arguments.
 */
package com.solnonia.hos_integration.dialogs

import com.solnonia.drivertraq.dialogs.GainTimeAtDialog

/**
 * When the driver gains time back, for other apps (HOS_GAIN_TIME).
 */
class HosGainTimeAtDialog : GainTimeAtDialog() {

    companion object {
        fun newInstance(): HosGainTimeAtDialog {
            val dialog = HosGainTimeAtDialog()
            dialog.arguments = GainTimeAtDialog.newInstance().arguments
            return dialog
        }
    }
}
