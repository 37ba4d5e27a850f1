package com.solnonia.geospatial

import android.app.Application
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.rxjava.SchedulerProvider
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The border lookup over the border polygons in res/raw (which state or province a point is in). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StateBoundariesUtilTest {

    // Loads the polygons on the calling thread, so they are all there when the lookups run.
    private val now = object : SchedulerProvider {
        override fun io(): Scheduler = Schedulers.trampoline()
        override fun ui(): Scheduler = Schedulers.trampoline()
    }

    private fun util() = StateBoundariesUtil(now, RuntimeEnvironment.getApplication().resources)

    @Test
    fun pointsInsideStatesAndProvinces() {
        val util = util()
        assertEquals(101, util.stateGeometryCollection.size)
        // Interior points, far from any border: Wichita KS, Austin TX, northern Ontario.
        assertEquals(RStateCountry.KS, util.getState(37.7, -97.3))
        assertEquals(RStateCountry.TX, util.getState(30.3, -97.7))
        assertEquals(RStateCountry.ON, util.getState(50.0, -86.0))
        // Mid-Atlantic: in no polygon.
        assertNull(util.getState(30.0, -50.0))
        // No GPS fix gives no state.
        assertNull(util.getState(HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX, -97.3))
    }

    @Test
    fun lookupsWhileTheBordersLoad() {
        // The polygons load on a thread of their own, as in the app, while a position comes in
        // and is looked up over and over until all of them are there.
        val util = StateBoundariesUtil(object : SchedulerProvider {
            override fun io(): Scheduler = Schedulers.newThread()
            override fun ui(): Scheduler = Schedulers.trampoline()
        }, RuntimeEnvironment.getApplication().resources)
        val deadline = System.currentTimeMillis() + 60_000
        while (util.stateGeometryCollection.size < 101 && System.currentTimeMillis() < deadline) {
            // Mid-Atlantic: in no polygon, so each lookup goes over every polygon loaded so far.
            assertNull(util.getState(30.0, -50.0))
        }
        assertEquals(101, util.stateGeometryCollection.size)
        assertEquals(RStateCountry.ON, util.getState(50.0, -86.0))
    }

    @Test
    fun citiesNearTheMexicanBorder() {
        // Chihuahua city lies some 300 km south of the Texas border, Van Horn TX 50 km north of it.
        assertEquals(RStateCountry.MEX_CI, util().getState(28.63, -106.09))
        assertEquals(RStateCountry.TX, util().getState(31.04, -104.83))
    }

    @Test
    fun stateKeptUntilHalfAMilePastTheBorder() {
        val util = util()
        assertEquals(RStateCountry.KS, util.getState(39.5, -98.0))
        // Kansas/Nebraska border is latitude 40 there: 0.2 mi north (0.003 deg) is still Kansas,
        // 3.5 mi north (0.05 deg) is Nebraska.
        assertEquals(RStateCountry.KS, util.getState(40.003, -98.0))
        assertEquals(RStateCountry.NE, util.getState(40.05, -98.0))
    }

    @Test
    fun distanceAndDirection() {
        // One degree of latitude is 69.1 mi (2 * pi * 3958.8 / 360).
        assertEquals(69.09, GeoLocationsUtil.calculateDistanceInMiles(40.0, -98.0, 41.0, -98.0), 0.01)
        assertEquals("N", GeoLocationsUtil.direction(40.0, -98.0, 41.0, -98.0))
        assertEquals("SW", GeoLocationsUtil.direction(40.0, -98.0, 39.0, -99.3))
    }
}
