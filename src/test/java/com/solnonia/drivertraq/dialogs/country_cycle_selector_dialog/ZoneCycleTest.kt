package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog

import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.RCycle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.LimitOperatingZoneDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 16: the dashboard's flag opens the zone and cycle choice; Canada, confirmed, becomes the zone. */
@RunWith(RobolectricTestRunner::class)
class ZoneCycleTest : HosDriverSession() {

    @Test
    fun switchToCanadaSouth() {
        val session = login()
        val dashboard = openDashboard()
        val dialog = clickForDialog<ZoneCycleSelectorDialog>(dashboard, R.id.countryFlagIV, "CountryCycleSelectorDialog")
        dialog.click(R.id.countryCanRb)
        dialog.click(R.id.saveBtn)
        var limits: LimitOperatingZoneDialog? = null
        idleUntil {
            limits = dashboard.parentFragmentManager.fragments.filterIsInstance<LimitOperatingZoneDialog>().firstOrNull()
            limits?.dialog?.isShowing == true
        }
        limits!!.click(R.id.saveBtn)
        idleUntil { session.userPrefs.operatingZone == CanSouthZone }
        assertEquals(CanSouthZone, session.userPrefs.operatingZone)
        // The Canadian spinner starts on the driver's Canadian cycle, cycle 1 (7 days / 70 hours) by default.
        assertEquals(RCycle.Can70hr7daysSouth, session.userPrefs.cycle)
    }
}
