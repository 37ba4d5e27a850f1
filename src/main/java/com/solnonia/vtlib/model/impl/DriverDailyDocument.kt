/*
 * Holds one document attached to a driver's daily log, linked to the log by driverDailyId, with
 * its type, time, note and optional reference, place, cost and fuel readings. It is a plain data
 * model whose id and sync state come from Model.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime

/**
 * A document of a driver's daily log (a fuel receipt, a bill of lading, a PDF, ...); its photos
 * are DriverDailyDocumentMedia rows. The fuel fields are only set on fuel receipts.
 */
class DriverDailyDocument : Model() {
    /**
     * The default is the moment the object is created, not when the document itself was made.
     */
    var dateTime: RDateTime = RDateTime.now()
    var driverDailyId: Long = 0L
    var documentType: DocumentType = DocumentType.OTHER
    var note: String = ""
    var referenceNumber: String? = null
    var userServerId: Long = 0L
    var address: String? = null
    var city: String? = null
    var cost: Double? = null
    var country: String? = null
    var fuelType: FuelType? = null
    var liters: Double? = null
    var odometerKm: Double? = null
    var state: RStateCountry? = null
    var vehicleAssetId: Long? = null
}
