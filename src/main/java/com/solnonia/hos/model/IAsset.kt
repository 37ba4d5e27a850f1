/*
 * Declares the contract for an account's vehicle or trailer, plus two helpers: one lists the
 * distinct VINs a vehicle reported in power-type history events, the other formats trailer names
 * one way for the USA and another way elsewhere.
 */
package com.solnonia.hos.model

import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.time.RDateTime

/**
 * A vehicle or trailer of the account, with its ELD device settings.
 */
interface IAsset : IModel, IEldConn {
    var name: String
    var assetType: AssetType
    var vin: String
    var regulationMode: RegulationMode
    var gpsSource: GpsSource
    var vbusConnectionRequired: Boolean
    var firmwareVersion: String?
    var licensePlate: String?
    var licensePlateState: RStateCountry?
    var homeTerminalId: Long
    var odometerOffsetKm: Double
    var useGpsOdometer: Boolean
    var useManualEngineHours: Boolean
    var deactivatedAt: RDateTime?
    var deletedAt: RDateTime?
    var visibilitySetIds: LongArray
    val formIds: List<Long>

    fun isActive(): Boolean

    /**
     * Applies ELD configuration values keyed by EldConfigParam names and returns this asset.
     */
    fun updateEldValues(fields: Map<String, String>): IAsset
}

/**
 * Keeps this vehicle's power-type history entries whose VIN is non-blank and doesn't start with a
 * dash, then returns each distinct VIN once, in first-seen order.
 */
fun IAsset.getTruckVins(historyList: List<IDriverHistory>): List<String> {
    val filteredHistory = historyList.filter {
        it.vehicleAssetId == this.id &&
                it.eventType.isPowerType() &&
                !it.vin.startsWith("-") &&
                it.vin.isNotBlank()
    }

    // With no usable entry the result is a one-element list holding an empty string, not an empty
    // list.
    val uniqueEntries = if (filteredHistory.isEmpty())
        return listOf("")
    else {
        filteredHistory.distinctBy { it.vin }
    }

    return uniqueEntries.map { it.vin }
}

fun List<IAsset>.getFormattedTrailerNames(country: RCountry): String {
    // all is true for an empty list, which gives an empty joined string; a single non-trailer
    // asset makes the whole result empty.
    return if (all { it.assetType == AssetType.Trailer }) {
        if (country.isUSA) {
            this.joinToString(", ") { it.name }
        } else {
            // Outside the USA each name goes on its own line with a 1-based counter, so T1 and T2
            // become "1) T1" and "2) T2".
            var trailerNumber = 0
            this.joinToString("\n") { asset ->
                trailerNumber++
                "${trailerNumber}) ${asset.name}"
            }
        }
    } else {
        ""
    }
}
