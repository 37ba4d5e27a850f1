/*
 * onCreate reads the new and last zones from the intent and closes at once with RESULT_CANCELED
 * when toROperatingZone yields no new zone. Otherwise it shows a yes/no message naming the state
 * or province, the old zone and the new one. onButtonClick later reads the newZone field set in
 * onCreate. On yes, it picks the country's cycle from the user's preferences and hands zone and
 * cycle to a ZoneCycleSelectorPresenter, which is never given a view, to save them.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorPresenter
import com.solnonia.hos.util.label
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

/**
 * Asks the driver, after a border crossing, whether to switch to the operating zone of the state or
 * province entered (ARG_NEW_STATE_COUNTRY, ARG_NEW_OPERATING_ZONE, ARG_LAST_OPERATING_ZONE). Yes
 * switches the zone with the driver's cycle of that country (in Canada the new zone's cycle 1 or 2),
 * as the zone and cycle dialog does; the result tells the caller which was chosen.
 */
class ZoneChangeConfirmationActivityDialog : VtDialogActivity() {

    /**
     * Kept from onCreate for onButtonClick; it stays null when onCreate found no zone.
     */
    private var newZone: ROperatingZone? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra, or one that is not an RStateCountry, becomes null, which leaves the
        // state name blank in the message.
        val stateCountry = intent.getSerializableExtra(ARG_NEW_STATE_COUNTRY) as? RStateCountry
        newZone = toROperatingZone(intent.getStringExtra(ARG_NEW_OPERATING_ZONE))
        // The last zone is optional; without it the message gets an empty string in its place.
        val lastZone = toROperatingZone(intent.getStringExtra(ARG_LAST_OPERATING_ZONE))

        // Without a zone to switch to there is nothing to confirm.
        val zone = newZone
        if (zone == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        setDialogTitle(getString(R.string.operating_zone_dialog_title, username))
        setMessage(
            getString(
                R.string.confirm_zone_change_format,
                stateCountry?.name.orEmpty(),
                lastZone?.let { getString(it.label) }.orEmpty(),
                getString(zone.label)
            )
        )
        setPositiveButton(getString(R.string.yes), View.VISIBLE)
        setNegativeButton(getString(R.string.no), View.VISIBLE)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        val zone = newZone
        if (which == DialogActivityButton.POSITIVE && zone != null) {
            // The when has no else branch, so every RCountry value must have a branch here.
            val cycle = when (zone.toRCountry()) {
                RCountry.USA -> userPrefs.cycleUsa
                // South of 60 the south cycle of the same number (1 or 2), north of it the north one.
                RCountry.Canada -> userPrefs.cycleCan.let {
                    when {
                        // Example: a south zone with cycleCan set to a north cycle-1 value yields
                        // Can70hr7daysSouth, and a north value that is not cycle 1 yields
                        // Can120hr14daysSouth.
                        zone.isCanSouth && it.isCanNorth -> if (it.isCycle1) RCycle.Can70hr7daysSouth else RCycle.Can120hr14daysSouth
                        zone.isCanNorth && it.isCanSouth -> if (it.isCycle1) RCycle.Can80hr7daysNorth else RCycle.Can120hr14daysNorth
                        else -> it
                    }
                }
                RCountry.Mexico -> userPrefs.cycleMex
            }
            // The zone and cycle dialog's presenter is built from this activity's components only
            // to call its save, so this path and that dialog save the same way.
            ZoneCycleSelectorPresenter(
                appComponent.accountPropertyUtil,
                applicationScope,
                devicePrefs.getAppTypeIntegration(),
                appComponent.driverDailyUtil,
                appComponent.eventFactory,
                appComponent.syncHelper,
                userSession,
                vbusChangedEvents
            ).saveSelectionsAndRecalcRules(zone, cycle)
            // RESULT_OK is set after the save call returns; a No answer, or a missing zone, sets
            // RESULT_CANCELED.
            setResult(Activity.RESULT_OK)
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        // The base closes the dialog, with the result set above.
        super.onButtonClick(v, which)
    }

    companion object {
        /**
         * These are the extra keys the caller must use: both zones are strings that
         * toROperatingZone parses, and the state is a Serializable RStateCountry.
         */
        const val ARG_NEW_STATE_COUNTRY = "ARG_NEW_STATE_COUNTRY"
        const val ARG_NEW_OPERATING_ZONE = "ARG_NEW_OPERATING_ZONE"
        const val ARG_LAST_OPERATING_ZONE = "ARG_LAST_OPERATING_ZONE"
    }
}
