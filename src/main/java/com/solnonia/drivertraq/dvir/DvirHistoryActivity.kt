/*
 * Sets the title and adds one DvirHistoryFragment, passing it the roadside flag read from the
 * launching intent. The options menu adds the DVIR history items on top of the base menu.
 */
package com.solnonia.drivertraq.dvir

import android.os.Bundle
import android.view.Menu
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts the DVIR history; roadside inspection opens it with EXTRA_IS_ROADSIDE_INSPECTION, which
 * lets the inspector open each DVIR's PDF.
 */
class DvirHistoryActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.hos_button_dvir)

        // Only on first creation; after recreation the restored fragment keeps the roadside flag
        // it was created with.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            // False when the extra is missing, which is the normal driver view.
            val isRoadSideInspection = intent.getBooleanExtra(EXTRA_IS_ROADSIDE_INSPECTION, false)
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, DvirHistoryFragment.newInstance(isRoadSideInspection))
                .commit()
        }
    }

    /** The screens' common menu, whose items the fragment hides in roadside mode, and the refresh item that shows its progress. */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The base menu is inflated first and this screen's items are added after it; returning
        // true shows the menu.
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.dvir_history_menu, menu)
        return true
    }

    companion object {
        const val EXTRA_IS_ROADSIDE_INSPECTION = "EXTRA_IS_ROADSIDE_INSPECTION"
    }
}
