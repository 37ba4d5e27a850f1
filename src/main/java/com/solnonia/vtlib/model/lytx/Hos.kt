package com.solnonia.vtlib.model.lytx

import com.solnonia.hosrules.time.RDateTime

/**
 * The HOS values of one message from a Lytx device (read at [ts]); a value the device did not
 * send is null.
 */
class Hos(
    val ts: RDateTime? = null,
    val rpm: Double? = null,
    val engineTotalHours: Double? = null,
    val vin: String? = null,
    val vehicleSpeedKph: Double? = null,
    val odometerKm: Double? = null
)
