/*
 * Wraps one GPS fix together with its position-compliance state, and turns it into reported
 * coordinates, location names and reverse-geocoded addresses. The latitude and longitude
 * properties and getLocName share a malfunction flag. The two geocoding methods read it through
 * those members. The flag is looked up lazily from the selected vehicle's malfunction records and
 * then kept for the life of the instance. Location names are cached per instance. The
 * reverse-geocode result is shared app-wide through applicationState, so repeated calls can skip
 * the geocoder.
 */
package com.solnonia.vtlib.services.service_position

import android.location.Geocoder
import android.location.Location
import android.util.Log

import com.solnonia.geospatial.GeoLocationsUtil
import com.solnonia.geospatial.ReverseGeocodeLocation
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.extensions.TAG

import java.io.IOException
import java.util.Locale

import kotlinx.coroutines.withContext

/**
 * Reported coordinates come from one of three cases, checked in order: an active position
 * malfunction, then a compliance fault with at least POSITION_COMPLIANCE_X_DISTANCE_KM driven
 * since the last fix, and otherwise the raw fix.
 */
@Suppress("KDocMissingDocumentation")
open class EldPos(
    val gpsFix: GpsFix,
    val distanceKmSinceLastGpsFix: Double,
    val isInPosComplianceFault: Boolean,
    val posComplianceFaultTs: RDateTime?,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {
    /**
     * Created with the default locale at construction, so locality and address text from the
     * geocoder follow that locale.
     */
    private val geocoder = Geocoder(VtApplication.instance, Locale.getDefault())
    /**
     * Cached getLocName result for the normal case; once set, later calls return it even if
     * isLongForm, preferences or session differ.
     */
    private var locName: String? = null
    /**
     * Separate cache for the personal-conveyance name, which is built from coarser one-decimal
     * coordinates.
     */
    private var personalConveyanceLocName: String? = null
    /**
     * Null means not yet looked up; set on first use and never refreshed, so a malfunction
     * recorded later is not seen by this instance.
     */
    private var isInPosMalfunction: Boolean? = null

    val latitude: Double get() {
        if (isInPosMalfunction == null) {
            isInPosMalfunction = getIsInPosMalfunction()
        }
        // The malfunction case wins even over a compliance fault; with a fault and 10 km driven,
        // the no-fix marker is returned only if no malfunction is recorded.
        return when {
            isInPosMalfunction == true -> {
                HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
            }

            // Both conditions are needed: a compliance fault with only 3 km driven still reports
            // the fix's real latitude.
            isInPosComplianceFault && distanceKmSinceLastGpsFix >= POSITION_COMPLIANCE_X_DISTANCE_KM -> {
                HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX
            }

            else -> {
                gpsFix.latitude
            }
        }
    }

    /**
     * Uses the same case order and cached flag as latitude, so both coordinates come from the same
     * case.
     */
    val longitude: Double get() {
        if (isInPosMalfunction == null) {
            isInPosMalfunction = getIsInPosMalfunction()
        }
        return when {
            isInPosMalfunction == true -> {
                HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
            }

            isInPosComplianceFault && distanceKmSinceLastGpsFix >= POSITION_COMPLIANCE_X_DISTANCE_KM -> {
                HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX
            }

            else -> {
                gpsFix.longitude
            }
        }
    }

    val gpsSource: GpsSource get() = gpsFix.gpsSource
    val gpsTimeStamp: RDateTime? get() = gpsFix.gpsFixTimestamp
    val heading: Int get() = gpsFix.heading

    companion object {
        /**
         * Kilometres compared against distanceKmSinceLastGpsFix; the check is inclusive, so
         * exactly 8.0 km already switches to the no-fix marker.
         */
        const val POSITION_COMPLIANCE_X_DISTANCE_KM = 8.0

        /**
         * With a compliance fault and 50 km since the fix, latitude and longitude return the
         * no-fix marker unless a malfunction is recorded, and getLocName returns an empty string.
         */
        fun getDefaultEldPos(dispatcherProvider: CoroutineDispatcherProvider) = EldPos(
            gpsFix = GpsFix.create(
                latitude = 0.0,
                longitude = 0.0,
                heading = 0,
                gpsSource= GpsSource.EITHER_DEVICE,
                gpsFixTimestamp = RDateTime.EPOCH,
                odometerKmAtFix = Double.NaN
            ),
            distanceKmSinceLastGpsFix = 50.0,
            isInPosComplianceFault = true,
            posComplianceFaultTs = null,
            dispatcherProvider= dispatcherProvider
        )
    }

    // Rounds half up to the given number of decimal places
    private fun Double.round(decimals: Int): Double {
        // Example: 45.678 to 2 decimals gives multiplier 100, 4567.8 rounds to 4568, result 45.68.
        var multiplier = 1.0
        repeat(decimals) { multiplier *= 10 }
        return Math.round(this * multiplier) / multiplier
    }

    /**
     * Builds the place text from the raw fix coordinates, not the latitude and longitude
     * properties, once the cases with no real position have been ruled out.
     */
    fun getLocName(
        devicePrefs: VtDevicePreferences,
        userSession: IUserSession,
        isLongForm: Boolean,
        isPersonalConveyance: Boolean
    ): String {
        if (isInPosMalfunction == null) {
            isInPosMalfunction = getIsInPosMalfunction()
        }

        // An exact 0,0 fix is treated as no position, matching the coordinates used by
        // getDefaultEldPos.
        if (
            isInPosMalfunction == true ||
            isInPosComplianceFault ||
            gpsFix.latitude == 0.0 &&
            gpsFix.longitude == 0.0
        ) {
            return ""
        }

        val odometerUnits = userSession.userPrefs.odometerUnits
        // Unidentified-driver sessions use the device's current country instead of the user's
        // preference.
        val country = if (userSession.isUnidentifiedDriver)
            devicePrefs.getCurrentCountry()
        else
            userSession.userPrefs.country

        // Personal conveyance rounds to one decimal and always asks for the short form, giving a
        // coarser place than the two-decimal normal case.
        return if (isPersonalConveyance) {
            if (personalConveyanceLocName == null) {
                personalConveyanceLocName = GeoLocationsUtil.getGeolocationText(
                    gpsFix.latitude.round(1),
                    gpsFix.longitude.round(1),
                    odometerUnits,
                    country,
                    false
                )
            }
            // If the utility returned null the cache stays empty, so the lookup is tried again on
            // the next call.
            personalConveyanceLocName ?: ""
        } else {
            if (locName == null) {
                locName = GeoLocationsUtil.getGeolocationText(
                    gpsFix.latitude.round(2),
                    gpsFix.longitude.round(2),
                    odometerUnits,
                    country,
                    isLongForm
                )
            }
            locName ?: ""
        }
    }

    /**
     * Forward-geocodes free text on the IO dispatcher. The result takes the matched locality,
     * country and address line, but its coordinates are this instance's latitude and longitude. It
     * never writes the shared reverse-geocode cache.
     */
    suspend fun getGeocodeFromString(
        preferences: VtDevicePreferences,
        session: IUserSession,
        location: String
    ): ReverseGeocodeLocation = withContext(dispatcherProvider.io) {
        try {
            val addresses = geocoder.getFromLocationName(location, 1)
            // A null list, an empty list and both caught exceptions all yield null. The elvis
            // below then turns that into a fallback built from the short-form location name.
            if (addresses?.isNotEmpty() == true) {
                ReverseGeocodeLocation(
                    addresses[0].locality ?: "",
                    RStateCountry.from(addresses[0].adminArea)?.country,
                    addresses[0].getAddressLine(0) ?: "",
                    latitude,
                    longitude,
                    RStateCountry.from(addresses[0].adminArea),
                    RDateTime.now()
                )
            } else null
        } catch (e: IOException) {
            Log.w(TAG, "Service not available", e)
            null
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "Invalid position. Latitude = $location", e)
            null
        } ?: ReverseGeocodeLocation(
            "",
            null,
            getLocName(preferences, session, false, false),
            latitude,
            longitude,
            null,
            RDateTime.now()
        )
    }

    suspend fun getELDReverseGeocode(
        session: IUserSession
    ): ReverseGeocodeLocation {
        val component = VtApplication.instance.appComponent
        val now = RDateTime.now()
        val cachedLocation = component.applicationState.lastReverseGeocodeLocation
        // Reuse the last result if it is recent enough or still within 50 meters
        if (cachedLocation != null) {
            // Age measured from the cached entry's own timestamp; at five minutes or less it is
            // returned with no distance check.
            val existingLocTime = RDuration(cachedLocation.timestamp, now)
            if (existingLocTime <= 5.minutes) {
                return cachedLocation
            } else {
                // distanceBetween writes the distance in metres into the first slot, comparing the
                // cached coordinates with this instance's latitude and longitude properties.
                val singleResult = FloatArray(1)
                Location.distanceBetween(
                    cachedLocation.latitude, cachedLocation.longitude,
                    latitude, longitude, singleResult
                )

                if (singleResult[0] <= 50) {
                    return cachedLocation
                }
            }
        }

        // Geocoder calls block, so they run on the IO dispatcher.
        return withContext(dispatcherProvider.io) {

            try {
                val addresses = geocoder.getFromLocation(latitude, longitude, 1)
                if (addresses?.isNotEmpty() == true) {
                    val addressFromGeocoding = addresses[0]

                    ReverseGeocodeLocation(
                        addressFromGeocoding.locality ?: "",
                        RStateCountry.from(addressFromGeocoding.adminArea)?.country,
                        addressFromGeocoding.getAddressLine(0) ?: "",
                        latitude,
                        longitude,
                        RStateCountry.from(addressFromGeocoding.adminArea),
                        now
                    ).also {
                        // Only successful geocoder results are cached. The long-form fallback
                        // below is returned but not stored, so the next call tries the geocoder
                        // again.
                        component.applicationState.lastReverseGeocodeLocation = it
                    }
                } else null
            } catch (e: IOException) {
                Log.w(TAG, "Service not available", e)
                null
            } catch (e: IllegalArgumentException) {
                Log.w(
                    TAG,
                    "Invalid position. Latitude = $latitude, Longitude = $longitude",
                    e
                )
                null
            } ?: ReverseGeocodeLocation(
                "",
                null,
                getLocName(component.devicePrefs, session, true, false),
                latitude,
                longitude,
                null,
                now
            )
        }
    }

    /**
     * With no selected vehicle this counts as no malfunction; otherwise the malfunction records
     * for that vehicle are queried for a position malfunction.
     */
    private fun getIsInPosMalfunction(): Boolean {
        with(VtApplication.instance.appComponent) {
            return applicationState.selectedVehicleId?.let {
                eldMalfunctionDbHelper.hasMalfunction(it, MalPos)
            } ?: false
        }
    }
}
