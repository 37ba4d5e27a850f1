/*
 * Reuses the cycle recap dialog unchanged; newInstance sets no arguments.
 */
package com.solnonia.hos_integration.dialogs

import com.solnonia.drivertraq.dialogs.CycleRecapDialog

/**
 * The cycle recap that other apps open (HOS_RECAP).
 */
class HosCycleRecapDialog : CycleRecapDialog() {

    companion object {
        fun newInstance(): HosCycleRecapDialog = HosCycleRecapDialog()
    }
}
