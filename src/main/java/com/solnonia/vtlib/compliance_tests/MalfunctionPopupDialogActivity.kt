/*
 * Shows an alert activity describing one malfunction or diagnostic event type passed in the
 * "MF_EVENT_TYPE" extra. It has a single OK button, and touching outside the dialog does not close
 * it.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Bundle
import com.solnonia.hos.util.getDescription
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

class MalfunctionPopupDialogActivity : VtDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogTitle = appContext.getString(R.string.alert)
        val bundle = intent.extras

        val eventType = bundle?.getString("MF_EVENT_TYPE").toREventType()
        // When the extra is missing or converts to null, no message is set and only the title is
        // shown.
        if (eventType != null) {
            message = getString(eventType.getDescription())
        }

        setPositiveButton(appContext.getString(R.string.ok), 0)
        setFinishOnTouchOutside(false)
    }
}
