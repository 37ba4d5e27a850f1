/*
 * Describes where a position lies relative to the nearest loaded place. setup fills the shared
 * places index on an IO coroutine. getGeolocationText reads that index, finds the nearest place,
 * and combines calculateDistanceInMiles (haversine) with direction (initial bearing) to build the
 * text. Until loading finishes, or if it fails, places stays null and every description is null.
 * findDistanceInMilesToBorder applies the same distance formula to the border point that JTS finds
 * nearest.
 */
package com.solnonia.geospatial

import android.content.Context
import android.util.Log
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.GeoLocation
import com.vividsolutions.jts.geom.Coordinate
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.geom.GeometryFactory
import com.vividsolutions.jts.index.strtree.STRtree
import com.vividsolutions.jts.operation.distance.DistanceOp
import java.util.Locale
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Distances on the earth and location descriptions relative to the nearest known place
 * ("5 mi NNE Springfield, IL"), the places coming from the raw resource geolocations (one
 * "name,state,latitude,longitude" a line) and held in a spatial index.
 */
object GeoLocationsUtil {

    private const val EARTH_RADIUS_MILES = 3958.8

    /**
     * Sixteen sectors of 22.5 degrees each, clockwise from north, indexed by the rounded bearing
     * in direction.
     */
    private val DIRECTIONS = arrayOf(
        "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"
    )

    /**
     * Written by the loading coroutine and read from other threads; volatile makes the finished
     * index visible to those threads.
     */
    @Volatile
    private var places: STRtree? = null

    /**
     * Loads the places in the background; until they are loaded no description can be given.
     */
    fun setup(context: Context, scope: CoroutineScope, dispatcherProvider: CoroutineDispatcherProvider) {
        val resources = context.applicationContext.resources
        scope.launch(dispatcherProvider.io) {
            try {
                places = resources.openRawResource(R.raw.geolocations).bufferedReader().useLines { lines ->
                    loadPlaces(lines)
                }
            } catch (e: Exception) {
                Log.e(javaClass.simpleName, "Error loading places.", e)
            }
        }
    }

    /**
     * Lines that do not split into exactly four fields are skipped, such as a name holding a
     * comma. A non-numeric coordinate throws and ends the whole load, which setup catches.
     */
    internal fun loadPlaces(lines: Sequence<String>): STRtree {
        val tree = STRtree()
        lines.map { it.split(",") }
            .filter { it.size == 4 }
            .forEach { (name, state, lat, lon) ->
                val place = GeoLocation(name, RStateCountry.from(state), lat.toDouble(), lon.toDouble())
                tree.insert(place.envelope, place)
            }
        // build must run before any query, and JTS accepts no inserts after it, so the tree is
        // complete when returned.
        tree.build()
        return tree
    }

    /**
     * Great-circle distance in miles between two positions.
     */
    fun calculateDistanceInMiles(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
        // Rounding can push a just past 1, where asin would give NaN. Identical points give a = 0
        // and 0 miles; antipodal points give a = 1 and about 12437 miles.
        return 2 * EARTH_RADIUS_MILES * asin(sqrt(a.coerceAtMost(1.0)))
    }

    /**
     * Distance in miles from a position to the nearest point of [geometry]'s border.
     */
    fun findDistanceInMilesToBorder(latitude: Double, longitude: Double, geometry: Geometry): Double {
        // JTS coordinates are x then y, so longitude comes first.
        val point = GeometryFactory().createPoint(Coordinate(longitude, latitude))
        // Measuring to the boundary rather than the area gives a positive distance even for a
        // position inside the geometry. Index 1 is the point on the boundary.
        val nearest = DistanceOp.nearestPoints(point, geometry.boundary)[1]
        return calculateDistanceInMiles(latitude, longitude, nearest.y, nearest.x)
    }

    /**
     * Compass direction (16 points) from the first position to the second.
     */
    fun direction(fromLat: Double, fromLon: Double, toLat: Double, toLon: Double): String {
        val dLon = Math.toRadians(toLon - fromLon)
        val y = sin(dLon) * cos(Math.toRadians(toLat))
        val x = cos(Math.toRadians(fromLat)) * sin(Math.toRadians(toLat)) -
                sin(Math.toRadians(fromLat)) * cos(Math.toRadians(toLat)) * cos(dLon)
        val bearing = (Math.toDegrees(atan2(y, x)) + 360) % 360
        // A bearing of 350 gives 15.56, which rounds to 16 and wraps to 0, so N. A bearing of 30
        // gives 1.33, which rounds to 1, so NNE.
        return DIRECTIONS[((bearing / 22.5).roundToInt()) % 16]
    }

    /**
     * Describes a position by the nearest place: distance and direction from the place, then the
     * place, e.g. "5 mi NNE Springfield, IL"; the long form gives the distance to a tenth. Null for
     * a position that is no fix, or while no place is loaded. The country is that of the driver's
     * rules; the distance is in the driver's units.
     */
    fun getGeolocationText(
        latitude: Double,
        longitude: Double,
        odometerUnits: OdometerUnits,
        country: RCountry,
        isLongForm: Boolean
    ): String? {
        if (latitude >= HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX || longitude >= HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX) {
            return null
        }
        val tree = places ?: return null
        val here = GeoLocation("", null, latitude, longitude)
        val place = tree.nearestNeighbour(here.envelope, here, EnvelopePointDistance()) as? GeoLocation
            ?: return null
        val miles = calculateDistanceInMiles(place.latitude, place.longitude, latitude, longitude)
        val distance = if (odometerUnits == OdometerUnits.KILOMETERS) miles * HosGlobals.MILES_TO_KM else miles
        // Locale.US keeps a dot as the decimal mark. A distance of 4.6 miles reads 5 in the short
        // form and 4.6 in the long form.
        val distanceText = if (isLongForm) String.format(Locale.US, "%.1f", distance) else distance.roundToInt().toString()
        // The direction runs from the place to the position, so "NNE Springfield" means the
        // position lies north-north-east of Springfield.
        val direction = direction(place.latitude, place.longitude, latitude, longitude)
        val state = place.state?.stateCode ?: ""
        return "$distanceText ${odometerUnits.label} $direction ${place.name}, $state"
    }
}
