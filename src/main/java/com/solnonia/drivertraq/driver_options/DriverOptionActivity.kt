/*
 * Sets the title and places a single DriverOptionFragment in the content view.
 */
package com.solnonia.drivertraq.driver_options

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts the driver options that the dashboard's OPTIONS button opens.
 */
class DriverOptionActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.hos_button_options)

        // Adds the fragment only when the content container is empty, so a recreated activity
        // keeps the restored fragment instead of stacking a second one.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, DriverOptionFragment.newInstance())
                .commit()
        }
    }
}
