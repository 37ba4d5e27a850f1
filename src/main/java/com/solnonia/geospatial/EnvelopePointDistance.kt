/*
 * Gives a JTS STRtree the distance between a GeoLocation item and an envelope for
 * nearest-neighbour searches. item1 must hold a GeoLocation and item2's bounds must be an
 * Envelope.
 */
package com.solnonia.geospatial

import com.solnonia.vtlib.model.impl.GeoLocation
import com.vividsolutions.jts.geom.Envelope
import com.vividsolutions.jts.index.strtree.ItemBoundable
import com.vividsolutions.jts.index.strtree.ItemDistance

internal class EnvelopePointDistance : ItemDistance {

    override fun distance(item1: ItemBoundable, item2: ItemBoundable): Double {
        val geoLocation = item1.item as GeoLocation
        val envelope = item2.bounds as Envelope
        return geoLocation.distance(envelope)
    }
}
