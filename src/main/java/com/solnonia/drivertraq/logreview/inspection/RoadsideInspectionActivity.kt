/*
 * Opens the roadside inspection display for the user's operating zone, reading the comment and the
 * unidentified flag from the launching intent. AbstractRoadsideInspectionFragment.newInstance
 * picks the display from these values. The fragment is added only when the container is empty,
 * because after recreation the restored one is already there.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts the roadside inspection display of the driver's operating zone: the USA display, the
 * Canadian one, or with ARG_IS_UNIDENTIFIED the Canadian display of the unidentified driver's
 * records. ARG_COMMENT carries the inspector's comment shown on the Canadian display.
 */
class RoadsideInspectionActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.hos_button_roadside_inspection)

        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            // A missing comment extra becomes an empty string and a missing flag becomes false, so
            // a plain launch shows the driver's own records.
            val fragment = AbstractRoadsideInspectionFragment.newInstance(
                userPrefs.operatingZone,
                null,
                intent.getStringExtra(AbstractRoadsideInspectionFragment.ARG_COMMENT).orEmpty(),
                intent.getBooleanExtra(ARG_IS_UNIDENTIFIED, false)
            )
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, fragment)
                .commit()
        }
    }

    companion object {
        const val ARG_IS_UNIDENTIFIED = "ARG_IS_UNIDENTIFIED"
    }
}
