/*
 * Shows the equipment fragment as the activity's content, titled for equipment.
 */
package com.solnonia.drivertraq.equipment.manage

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts the equipment list, where vehicles and trailers are added, edited and deleted.
 */
class EquipmentActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.hos_button_equipment)

        // Only the first creation adds it; after a restore the fragment manager already holds one.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, EquipmentFragment.newInstance())
                .commit()
        }
    }
}
