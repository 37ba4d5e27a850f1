package com.solnonia.drivertraq.driver_documents.addoredit

import android.widget.EditText
import android.widget.Spinner
import com.solnonia.geospatial.ReverseGeocodeLocation
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.services.service_position.EldPos

/**
 * Fills the address, city and state fields from a reverse geocode of the given position; the state
 * selection is left as it was when no state can be resolved.
 */
suspend fun AddOrEditDocumentFragment.applyReverseGeocode(eldPos: EldPos) {
    // get the address, if possible.
    val reverseGeocodeLocation: ReverseGeocodeLocation = eldPos.getELDReverseGeocode(userSession)

    addressET.setText(reverseGeocodeLocation.fullAddress)
    cityET.setText(reverseGeocodeLocation.city)

    // fall back to the calculated state, if the reverse geocode location doesn't have the state set.
    val state = reverseGeocodeLocation.state ?: stateBoundariesUtil.getState(
        reverseGeocodeLocation.latitude,
        reverseGeocodeLocation.longitude
    )

    // The state lookup is used only when the reverse geocode has no state, and it may still return
    // null.
    if (state != null) {
        // need to specify the + 1, because the spinner's first entry is not part of the RStateCountry values.
        stateSpinner.setSelection(RStateCountry.values().indexOf(state) + 1)
        selectedState = state
    }

}
