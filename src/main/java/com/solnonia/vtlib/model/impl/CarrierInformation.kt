/*
 * Plain holder of one carrier's details. fullAddress is built again on every read from street,
 * city, state and zip; country is not part of it.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry

/**
 * A carrier the account's drivers may work for, as the account properties list it: its name, DOT
 * number and main office.
 */
class CarrierInformation {
    var id: Long = 0
    var carrierName: String = ""
    var carrierDotNumber: String = ""
    var street: String = ""
    var city: String = ""
    /**
     * Because state is lateinit, reading it directly or through fullAddress before it is assigned
     * throws UninitializedPropertyAccessException. fullAddress drops blank parts, so with street
     * blank it gives "Springfield" followed by the state and zip.
     */
    lateinit var state: RStateCountry
    var country: RCountry? = null
    var zip: String = ""
    var phoneNumber: String = ""
    var isDefault: Boolean = false

    /**
     * The main office's address on one line, e.g. "1 Main St, Springfield, IL 62701".
     */
    val fullAddress: String
        get() = listOf(street, city, "${state.name} $zip".trim()).filter { it.isNotBlank() }.joinToString(", ")

    /**
     * Shows only the id, name and DOT number, not the address.
     */
    override fun toString(): String = "CarrierInformation($id, $carrierName, DOT $carrierDotNumber)"
}
