package com.solnonia.geospatial

import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime

/**
 * A reverse-geocoded position: the address found for [latitude]/[longitude] at [timestamp], with
 * its city, country code ("US", "CA", "MX") and state when the geocoder knew them.
 */
data class ReverseGeocodeLocation(
    val city: String,
    val country: String?,
    val fullAddress: String,
    val latitude: Double,
    val longitude: Double,
    val state: RStateCountry?,
    val timestamp: RDateTime
)
