/*
 * Represents one navigation drawer entry: its id, title, icon resource and an optional Fragment
 * class. createFragment builds that fragment by reflection when the entry is opened. isEnabled
 * matches the numeric id against feature and access checks, so the id is also the key for those
 * rules.
 */
package com.solnonia.hvat.main_activity_drawer

import android.util.Log
import androidx.fragment.app.Fragment
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG

class MainActivityDrawerItem(
    val drawerItemId: Int,
    val title: String,
    val icon: Int,
    private val fragmentClass: Class<out Fragment>?
) {

    fun createFragment(): Fragment? {
        try {
            // Uses the class's no-argument constructor, and a null class yields null without
            // logging.
            return fragmentClass?.newInstance()
        } catch (e: InstantiationException) {
            Log.e(TAG, "Error creating fragment for drawerItem.", e)
        } catch (e: IllegalAccessException) {
            Log.e(TAG, "Error creating fragment for drawerItem.", e)
        }

        // Reached only after a logged instantiation failure, so callers get null rather than an
        // exception.
        return null
    }

    fun isEnabled(
        acctPropUtils: AccountPropertyUtil,
        devicePrefs: VtDevicePreferences,
        enabledFeatures: Set<VtFeature>,
        canAccess: Boolean
    ): Boolean {
        // Ids not listed fall to the else branch and are always enabled.
        return when (drawerItemId) {
            // Id 0 is the strictest case: it needs HOS enabled, the showDocuments account property
            // and canAccess all true.
            0 -> enabledFeatures.isHosEnabled(devicePrefs)
                    && acctPropUtils.showDocuments && canAccess
            1,
            6,
            7,
            -> enabledFeatures.isHosEnabled(devicePrefs) && canAccess
            // Id 5 depends only on DVIR being enabled and ignores canAccess.
            5 -> enabledFeatures.isDvirEnabled(devicePrefs)
            2,
            8 -> enabledFeatures.isHosEnabled(devicePrefs)
            else -> true
        }
    }

}
