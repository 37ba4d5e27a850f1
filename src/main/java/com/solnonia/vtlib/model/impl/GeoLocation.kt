/*
 * A place, or a bare point, given by latitude and longitude. It exposes itself as a JTS envelope
 * so that spatial-index nearness searches can measure it.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.model.RStateCountry
import com.vividsolutions.jts.geom.Envelope

/**
 * A named place (city, town) at [latitude]/[longitude], or a bare position when [name] is empty;
 * the places are what location descriptions such as "5 mi NNE Springfield, IL" refer to.
 */
class GeoLocation(
    val name: String,
    val state: RStateCountry?,
    val latitude: Double,
    val longitude: Double
) {
    /**
     * A zero-size box at the point, with longitude as x and latitude as y, rebuilt on every
     * access.
     */
    val envelope: Envelope
        get() = Envelope(longitude, longitude, latitude, latitude)

    /**
     * Planar distance in degrees from this position to [envelope] (0 inside it), as the spatial
     * index measures nearness.
     */
    fun distance(envelope: Envelope): Double = this.envelope.distance(envelope)
}
