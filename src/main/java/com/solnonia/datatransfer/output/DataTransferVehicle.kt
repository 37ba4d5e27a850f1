/*
 * Identifies one vehicle in a transfer by asset id, name and VIN.
 */
package com.solnonia.datatransfer.output

data class DataTransferVehicle(
    val assetId: Long,
    val name: String,
    val vin: String
)
