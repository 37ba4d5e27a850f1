/*
 * Looks up remark and certification texts by key in a fixed in-memory map rather than in Android
 * resources, so the texts are the same whatever the device language.
 */
package com.solnonia.hosrules.util

/**
 * The fixed English texts of the remarks the app writes into the driver history. Bracketed words
 * such as [user] are placeholders that the caller replaces.
 */
object RBundleReader {
    /**
     * A text with placeholders comes back with them unreplaced; the caller fills them in.
     */
    private val strings = mapOf(
        "hos.did_certify" to "I hereby certify that my data entries and my record of duty status for this 24-hour period are true and correct.",
        "hos.login.remark.v2" to "[user] logged in to ELD [eld] at [location]",
        "hos.logout.remark" to "[user] logged out of ELD [eld]",
        "hos.eld_identifier_remark" to "No ELD identifiers set"
    )

    /**
     * The text for [key]; an unknown key throws.
     */
    @JvmStatic
    fun getString(key: String): String = strings[key] ?: throw NoSuchElementException("No text for $key")
}
