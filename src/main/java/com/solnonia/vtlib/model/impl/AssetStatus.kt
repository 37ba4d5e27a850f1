/*
 * Records one snapshot of a vehicle's position, engine hours and odometer for a user at a moment,
 * with Gson mapping the JSON names userId and assetId.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

class AssetStatus : Model() {

    @SerializedName("userId")
    var userServerId: Long = 0L

    @SerializedName("assetId")
    var vehicleAssetId: Long = 0L

    lateinit var eventTime: RDateTime

    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var totalEngineHours: RDuration = RDuration.ZERO
    var totalOdometerKm: Double = 0.0
}
