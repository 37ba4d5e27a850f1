package com.solnonia.vtlib.events.remark

/**
 * One shipping document of a daily log: its manifest (or bill of lading) number and its shipper
 * and commodity.
 */
data class ShippingDoc(
    val shippingDocsManifest: String,
    val shipperCommodity: String
)
