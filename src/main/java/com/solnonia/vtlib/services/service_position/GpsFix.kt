/*
 * Immutable snapshot of one position fix, built only through the three companion factories. Each
 * factory sets the GPS source and fills heading and timestamp according to where the fix came
 * from.
 */
package com.solnonia.vtlib.services.service_position

import android.location.Location

import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData

import kotlin.math.roundToInt

class GpsFix private constructor(
    val latitude: Double,
    val longitude: Double,
    val heading: Int,
    val gpsSource: GpsSource,
    val gpsFixTimestamp: RDateTime?,
    val odometerKmAtFix: Double
) {
    companion object {
        /**
         * Requires the bus data to carry latitude and longitude, since a null in either throws a
         * NullPointerException; heading and fix timestamp come straight from the bus.
         */
        fun fromVbusData(data: VbusData) = GpsFix(
            latitude = data.latitude!!,
            longitude = data.longitude!!,
            heading = data.heading,
            gpsSource = GpsSource.VBUS_DEVICE,
            gpsFixTimestamp = data.latlonTimestamp,
            odometerKmAtFix = data.odometerKm
        )

        /**
         * Heading is the rounded bearing from the previous location to the new one, or 0 when
         * there is no previous location; mobile fixes carry no timestamp.
         */
        fun fromLocation(curLocation: Location?, newLocation: Location, odometerKm: Double) = GpsFix(
            latitude = newLocation.latitude,
            longitude = newLocation.longitude,
            heading = curLocation?.bearingTo(newLocation)?.roundToInt() ?: 0,
            gpsSource = GpsSource.MOBILE_DEVICE,
            gpsFixTimestamp = null,
            odometerKmAtFix = odometerKm
        )

        /**
         * Unlike the other factories, takes every field explicitly and requires a non-null
         * timestamp.
         */
        fun create(
            latitude: Double,
            longitude: Double,
            heading: Int,
            gpsSource: GpsSource,
            gpsFixTimestamp: RDateTime,
            odometerKmAtFix: Double
        ) = GpsFix(
            latitude = latitude,
            longitude = longitude,
            heading = heading,
            gpsSource = gpsSource,
            gpsFixTimestamp = gpsFixTimestamp,
            odometerKmAtFix = odometerKmAtFix
        )
    }
}
