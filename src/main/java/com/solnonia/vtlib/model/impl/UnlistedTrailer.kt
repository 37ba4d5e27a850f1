package com.solnonia.vtlib.model.impl

/**
 * A trailer the driver hooked that is not in the company's equipment list, by its unit number
 * (name) and licence plate.
 */
data class UnlistedTrailer(
    val name: String,
    val licensePlate: String
)
