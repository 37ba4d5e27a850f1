/*
 * Shows a dialog activity whose title and message come from intent extras, using an empty string
 * or false when an extra is absent.
 */
package com.solnonia.vtlib.services.service_violation

import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

class DriverViolationActivityDialog : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val title = intent.extras?.getString("ARG_TITLE") ?: ""
        val message = intent.extras?.getString("ARG_MESSAGE") ?: ""
        val isMulti = intent.extras?.getBoolean("ARG_MULTI_MESSAGE", false) ?: false

        dialogTitle = title
        // Multi-message dialogs inflate a custom layout holding the text and a button that
        // finishes the activity; otherwise the text is set as the plain message.
        if (isMulti) {
            val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_violation_warning, null)
            view.findViewById<TextView>(R.id.message).text = message
            customView = view

            val positiveBtn = view.findViewById<Button>(R.id.standardPositiveBtn)
            positiveBtn.setOnClickListener { finish() }
        } else {
            this.message = message
        }
    }

}
