/*
 * Holds one reading at gpsDateTime whose values may each be null; only id is mutable, and it
 * starts at 0.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.RDateTime

/**
 * A vehicle position and reading kept while no driver is logged in (unidentified driving), until
 * it is sent to the server.
 */
class UnassignedInterEvent(
    val engineHours: Double?,
    val gpsDateTime: RDateTime,
    val latitude: Double?,
    val longitude: Double?,
    val odometer: Double?
) {
    var id: Int = 0
}
