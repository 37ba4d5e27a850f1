/*
 * Turns assets and the driver's history into the vehicle rows of a data transfer output: one row
 * for each VIN that getTruckVins returns for each asset.
 */
package com.solnonia.hos.model

import com.solnonia.datatransfer.output.DataTransferVehicle
import com.solnonia.datatransfer.output.DataTransferVehicleFormatter

/**
 * Builds one DataTransferVehicle row per distinct VIN per asset, keeping asset order. An asset
 * with no usable VIN still yields one row with an empty VIN, so every asset appears in the output.
 */
fun getFormattedVehicleHolder(assets: List<IAsset>, historyList: List<IDriverHistory>): DataTransferVehicleFormatter {
    val vehicleList = mutableListOf<DataTransferVehicle>()

    assets.forEach { asset ->
        asset.getTruckVins(historyList).forEach { vin ->
            vehicleList.add(
                DataTransferVehicle(
                    asset.id,
                    asset.name,
                    vin
                )
            )
        }
    }

    return DataTransferVehicleFormatter(vehicleList)
}

/**
 * Both functions would compile to the same static method with two List parameters, so this one
 * takes a different JVM name.
 */
@JvmName("getFormattedVehicleHolderOf")
fun List<IAsset>.getFormattedVehicleHolder(historyList: List<IDriverHistory>): DataTransferVehicleFormatter =
    getFormattedVehicleHolder(this, historyList)
