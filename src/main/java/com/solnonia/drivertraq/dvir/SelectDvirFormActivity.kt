/*
 * Puts the DVIR form selection fragment into the activity's content view, passing on the intent's
 * log date and close-after-certified flag as fragment arguments.
 */
package com.solnonia.drivertraq.dvir

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts the DVIR form selection: from the dashboard, the driver options, an equipment switch, or a
 * log day's inspection list (with the log date and a request to close once the form is certified).
 */
class SelectDvirFormActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.hos_button_dvir)

        // A restored activity already holds its fragment; only the first creation adds one.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            // A missing date extra is passed on as null and a missing flag as false, which keeps
            // the screen open after a certified DVIR.
            val fragment = SelectDvirFormFragment.newInstance(
                intent.getStringExtra(SelectDvirFormFragment.ARG_EDIT_DATE),
                intent.getBooleanExtra(SelectDvirFormFragment.ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED, false)
            )
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, fragment)
                .commit()
        }
    }
}
