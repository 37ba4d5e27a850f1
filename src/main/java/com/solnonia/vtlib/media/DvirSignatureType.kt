/*
 * Enum of the three signer roles, carrying no data beyond name and ordinal.
 */
package com.solnonia.vtlib.media

/**
 * Who signed a DVIR: the inspecting driver, a mechanic, or the driver reviewing the repairs.
 */
enum class DvirSignatureType {
    DRIVER, MECHANIC, REVIEWER
}
