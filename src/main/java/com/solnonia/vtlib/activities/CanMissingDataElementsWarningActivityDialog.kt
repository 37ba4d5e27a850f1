/*
 * A dialog activity that shows a warning built from intent extras. An optional TITLE overrides the
 * default warning title, and MESSAGE is inserted into the formatted missing-element text under a
 * single OK button.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

/**
 * Warning dialog listing missing ELD data elements
 */
class CanMissingDataElementsWarningActivityDialog : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras

        var title = appContext.getString(R.string.warning)
        extras?.let {
            title = it.getString("TITLE", title) ?: title
        }

        // Missing extras or a missing MESSAGE give an empty string, so the formatted text still
        // renders with an empty placeholder.
        val message = extras?.getString("MESSAGE", "") ?: ""

        val messagePlusString = appContext.getString(R.string.eld_missing_element_warning_message, message)

        dialogTitle = title
        setMessage(messagePlusString)

        val positiveButtonText = appContext.getString(R.string.ok)
        setPositiveButton(positiveButtonText, 0)
    }
}
