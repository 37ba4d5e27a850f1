/*
 * Runs the zone and cycle change two ways on a logged-in HosDriverSession. The first goes by hand,
 * through the dashboard's flag dialog and the limit dialog it leads to. The second pushes GPS
 * fixes straight into the running VtService's position core until the service asks the driver to
 * confirm. Each step that finishes on the looper is followed by an idleUntil wait on the state it
 * should produce, and an assert then repeats that condition, so a wait that gives up still fails.
 * The session's userPrefs are both the input (zone, last Canadian cycle) and what is checked.
 */
package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.view.View
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.dialogs.ZoneChangeConfirmationActivityDialog
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.USAZone
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.LimitOperatingZoneDialog
import com.solnonia.vtlib.services.VtService
import com.solnonia.vtlib.services.service_position.PositionCore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dashboard's flag opens the zone and cycle choice; Canada, confirmed, becomes the zone. */
@RunWith(RobolectricTestRunner::class)
class ZoneCycleTest : HosDriverSession() {

    @Test
    fun switchToCanadaSouth() {
        val session = login()
        val dashboard = openDashboard()
        val dialog = clickForDialog<ZoneCycleSelectorDialog>(dashboard, R.id.countryFlagIV, "CountryCycleSelectorDialog")
        dialog.click(R.id.countryCanRb)
        dialog.click(R.id.saveBtn)
        // Set inside the wait on every pass, so it ends up holding the LimitOperatingZoneDialog
        // found on the last look; it stays null if none was ever added.
        var limits: LimitOperatingZoneDialog? = null
        idleUntil {
            limits = dashboard.parentFragmentManager.fragments.filterIsInstance<LimitOperatingZoneDialog>().firstOrNull()
            limits?.dialog?.isShowing == true
        }
        // The `!!` fails the test here when no limit dialog ever appeared under the dashboard's
        // parent fragment manager.
        limits!!.click(R.id.saveBtn)
        idleUntil { session.userPrefs.operatingZone == CanSouthZone }
        assertEquals(CanSouthZone, session.userPrefs.operatingZone)
        // The Canadian spinner starts on the driver's Canadian cycle, cycle 1 (7 days / 70 hours) by default.
        assertEquals(RCycle.Can70hr7daysSouth, session.userPrefs.cycle)
    }

    /** Driving from Michigan into Ontario, the driver's last Canadian cycle being north of 60's cycle 1: Yes gives the south's cycle 1. */
    @Test
    fun crossingIntoOntarioTakesTheSouthCycle() {
        // The permissions and the GPS feature are in place before the service is built, so the
        // service starts with location allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
        val session = login()
        // USA is set as the current zone and the last Canadian cycle as north of 60's; the
        // expected result is the south's cycle 1, so the switch does not simply copy cycleCan.
        session.userPrefs.operatingZone = USAZone
        session.userPrefs.cycleCan = RCycle.Can80hr7daysNorth
        // Takes the intent of the service queued as started, builds VtService from it, then runs
        // onCreate and onStartCommand (flags 0, start id 1).
        val service = Robolectric.buildService(VtService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // The private locationListener is read by reflection so the test can hand the callback
        // fixes itself instead of waiting on the fused provider.
        val callback = PositionCore::class.java.getDeclaredField("locationListener").apply { isAccessible = true }
            .get(service.get().positionCore) as LocationCallback
        // Detroit, then the account's three fixes in a row in Windsor.
        listOf(42.33 to -83.05, 42.30 to -83.02, 42.29 to -83.01, 42.28 to -83.00).forEach { (lat, lon) ->
            callback.onLocationResult(LocationResult.create(listOf(Location("fused").apply { latitude = lat; longitude = lon; accuracy = 10f })))
        }
        var question: Intent? = null
        // nextStartedActivity removes each intent it returns, so `question ?:` keeps the
        // confirmation once found instead of draining again on later passes; generateSequence
        // stops at the first null, when the queue is empty.
        idleUntil(10_000) {
            question = question ?: generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == ZoneChangeConfirmationActivityDialog::class.java.name }
            question != null
        }
        // setup runs create, start and resume, so the Yes button is laid out and clickable.
        val dialog = Robolectric.buildActivity(ZoneChangeConfirmationActivityDialog::class.java, question).setup().get()
        dialog.findViewById<View>(R.id.standardPositiveBtn).performClick()
        idleUntil { session.userPrefs.operatingZone == CanSouthZone }
        // Destroyed before the asserts, so the service is torn down even when an assert fails.
        service.destroy()
        assertEquals(CanSouthZone, session.userPrefs.operatingZone)
        assertEquals(RCycle.Can70hr7daysSouth, session.userPrefs.cycle)
    }
}
