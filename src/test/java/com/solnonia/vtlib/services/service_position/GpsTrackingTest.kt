/*
 * Feeds two phone GPS fixes to a running VtService's PositionCore and checks the position kept in
 * appState.eldPos. That position must hold the last fix's coordinates, the phone as its source, a
 * heading taken from the two fixes, and a place name. Location permissions and the GPS feature are
 * set before login so the position core starts.
 */
package com.solnonia.vtlib.services.service_position

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.vtlib.services.VtService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** While the logged-in driver's VtService runs, the phone's GPS fixes become the position the events and status uploads use. */
@RunWith(RobolectricTestRunner::class)
class GpsTrackingTest : HosDriverSession() {
    @Test
    fun phoneFixesBecomeTheEldPosition() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
        val session = login()
        val service = Robolectric.buildService(VtService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val positionCore = service.get().positionCore
        assertTrue(positionCore.isRunning)

        // No Play services under Robolectric: the fixes go to the callback PositionCore gave the fused provider.
        val callback = PositionCore::class.java.getDeclaredField("locationListener").apply { isAccessible = true }.get(positionCore) as LocationCallback
        fun fix(lat: Double, lon: Double) = Location("fused").apply { latitude = lat; longitude = lon; accuracy = 10f }
        callback.onLocationResult(LocationResult.create(listOf(fix(41.80, -87.70))))
        // The second fix lies 0.08° north and 0.07° east of the first. At about 42° latitude that
        // is roughly 8.9 km north and 5.8 km east, a bearing near 33°, inside the 20–50 range
        // checked below.
        callback.onLocationResult(LocationResult.create(listOf(fix(41.88, -87.63))))
        // Its result is not asserted; if the wait times out, the coordinate checks below fail
        // instead.
        idleUntil(5_000) { appState.eldPos.gpsFix.latitude == 41.88 }

        // Captured before the service is destroyed.
        val pos = appState.eldPos
        service.destroy()
        assertEquals(GpsSource.MOBILE_DEVICE, pos.gpsSource)
        assertEquals(41.88, pos.latitude, 0.0)
        assertEquals(-87.63, pos.longitude, 0.0)
        // Heading north-east from the previous fix; the place name the events take is near Chicago.
        assertTrue("${pos.heading}", pos.heading in 20..50)
        val name = pos.getLocName(app.appComponent.devicePrefs, session, false, false)
        assertTrue(name, name.endsWith(", IL"))
    }
}
