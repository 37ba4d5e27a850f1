/*
 * Hosts DriverLogsCardFragment as the activity's whole content, tagged by its simple class name;
 * no layout file is inflated.
 */
package com.solnonia.hos_integration.driverlogs

import android.os.Bundle
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.vtlib.util.VtActivity

/**
 * Shows the driver's log cards on a screen of their own, for the integration dashboard and for
 * callers that ask for the logs (HOS_VIEW_LOGS_DIALOG).
 */
class DriverLogsCardActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the fragment manager restores the fragment, so one is only added on
        // first creation.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            // The transaction is committed asynchronously, so the fragment is attached after
            // onCreate returns, not during it.
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, DriverLogsCardFragment.newInstance(), DriverLogsCardFragment::class.java.simpleName)
                .commit()
        }
    }
}
