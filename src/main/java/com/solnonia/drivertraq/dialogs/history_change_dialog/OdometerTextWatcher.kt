/*
 * Switches the history change dialog's odometer source to Manual once the edited text no longer
 * parses to the original distance value.
 */
package com.solnonia.drivertraq.dialogs.history_change_dialog

import android.text.Editable
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.vtlib.util.extensions.VtTextWatcher

class OdometerTextWatcher(
    private val distanceValue: Double,
    private val historyChangeDialog: HistoryChangeDialog
) : VtTextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Blank or non-numeric text parses to null, which also triggers Manual.
        if (distanceValue != s.toString().toDoubleOrNull()) {
            historyChangeDialog.odometerSource = OdometerSource.Manual
        }
    }
}
