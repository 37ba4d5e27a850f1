package com.solnonia.vtlib.dto

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.IHasServerId
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.model.impl.FuelType

/**
 * Data transfer object for a document attached to a driver daily log.
 */
data class DriverDailyDocumentDto(
    val dateTime: RDateTime,
    var driverDailyId: Long,
    var documentType: DocumentType,
    var media: List<DriverDailyDocumentMedia>,
    val note: String,
    val referenceNumber: String?,
    val userId: Long,
    val address: String?,
    val city: String?,
    val cost: Double?,
    val country: String?,
    val fuelType: FuelType?,
    val liters: Double?,
    val odometerKm: Double?,
    val state: RStateCountry?,
    var assetId: Long?,
    val lastChangedDate: RDateTime,
    var restState: RestState,
    @SerializedName("id") override var serverId: Long,
    val versionNum: Long
) : IHasServerId
