package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvir
import com.solnonia.vtlib.model.impl.isNotEld
import com.solnonia.vtlib.util.rCountry

/**
 * Resolves the driver country for DVIR based on geocoded DVIR location or fallback user country.
 */
internal suspend fun DvirHtmlPdfCreator.resolveDriverCountry(
    enabledVtFeatures: Set<VtFeature>,
    userSession: IUserSession,
    dvir: Dvir
) {
    // Only DVIR-enabled, non-ELD feature sets resolve a country here; otherwise driverCountry
    // keeps whatever value it already had.
    if (!enabledVtFeatures.isDvir() || !enabledVtFeatures.isNotEld()) return

    // Falls back to the user's preferred country when geocoding the DVIR location yields no
    // country.
    driverCountry = applicationState.eldPos.getGeocodeFromString(devicePrefs, userSession, dvir.location).state?.rCountry ?: userPrefs.country
}
