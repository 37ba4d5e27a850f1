/*
 * Holds one terminal's address, position, contact data, code, time zone and settings as plain
 * mutable properties on top of Model's ids and sync state. isMainOffice is the only property that
 * overrides ITerminal.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.ITerminal

/**
 * A carrier's terminal as the server sends it; ymRadiusThresholdKm is the radius around it in
 * which yard moves are allowed (none when null).
 */
class Terminal : Model(), ITerminal {
    var city: String = ""
    var country: RCountry = RCountry.USA
    var deletedAt: RDateTime? = null
    override var isMainOffice: Boolean = false
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var name: String = ""
    var phoneNumber: String = ""
    var postalCode: String = ""
    var startTimeOfDay: String = ""
    var state: String = ""
    var street: String = ""
    var terminalCode: String = ""
    var timeZone: String = ""
    var ymRadiusThresholdKm: Double? = null
}
