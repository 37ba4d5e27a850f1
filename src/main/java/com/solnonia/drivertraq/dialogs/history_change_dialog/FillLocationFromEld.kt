package com.solnonia.drivertraq.dialogs.history_change_dialog

import com.solnonia.vtlib.services.service_position.EldPos

/**
 * Fill the location field from ELD position.
 *
 * @param eldPos the ELD position.
 */
internal suspend fun HistoryChangeDialog.fillLocationFromEld(eldPos: EldPos) {
    val reverseGeocode = eldPos.getELDReverseGeocode(userSession)
    // The stored location and the text field both get the full reverse-geocoded address, so they
    // match.
    location = reverseGeocode.fullAddress
    locationEt.setText(location)
}
