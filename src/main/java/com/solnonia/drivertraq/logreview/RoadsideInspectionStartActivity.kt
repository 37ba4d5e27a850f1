/*
 * Titles the screen and places a RoadsideInspectionStartFragment as its whole content.
 */
package com.solnonia.drivertraq.logreview

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts the start of roadside inspection: review the logs, send them, or show the DVIR history.
 */
class RoadsideInspectionStartActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.hos_button_roadside_inspection)

        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only on the first creation.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, RoadsideInspectionStartFragment.newInstance())
                .commit()
        }
    }
}
