/*
 * Lists the North American jurisdictions the rules know, each with its full name and country code,
 * and turns user text into one of them. Mexican entries carry a MEX_ prefix in their enum names,
 * which stateCode strips, so lookup by code sees plain two-letter codes for all three countries.
 * Whether a state has intrastate rules is not stored on the entry; it is decided by asking
 * RDriveLimits for a state cycle.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.limits.RDriveLimits

/**
 * A state, province or territory of the USA, Canada or Mexico. [country] is the two-letter
 * country code ("US", "CA", "MX") and [stateCode] the two-letter jurisdiction code.
 */
enum class RStateCountry(val stateName: String, val country: String) {
    AL("Alabama", "US"),
    AK("Alaska", "US"),
    AZ("Arizona", "US"),
    AR("Arkansas", "US"),
    CA("California", "US"),
    CO("Colorado", "US"),
    CT("Connecticut", "US"),
    DE("Delaware", "US"),
    DC("District of Columbia", "US"),
    FL("Florida", "US"),
    GA("Georgia", "US"),
    HI("Hawaii", "US"),
    ID("Idaho", "US"),
    IL("Illinois", "US"),
    IN("Indiana", "US"),
    IA("Iowa", "US"),
    KS("Kansas", "US"),
    KY("Kentucky", "US"),
    LA("Louisiana", "US"),
    ME("Maine", "US"),
    MD("Maryland", "US"),
    MA("Massachusetts", "US"),
    MI("Michigan", "US"),
    MN("Minnesota", "US"),
    MS("Mississippi", "US"),
    MO("Missouri", "US"),
    MT("Montana", "US"),
    NE("Nebraska", "US"),
    NV("Nevada", "US"),
    NH("New Hampshire", "US"),
    NJ("New Jersey", "US"),
    NM("New Mexico", "US"),
    NY("New York", "US"),
    NC("North Carolina", "US"),
    ND("North Dakota", "US"),
    OH("Ohio", "US"),
    OK("Oklahoma", "US"),
    OR("Oregon", "US"),
    PA("Pennsylvania", "US"),
    RI("Rhode Island", "US"),
    SC("South Carolina", "US"),
    SD("South Dakota", "US"),
    TN("Tennessee", "US"),
    TX("Texas", "US"),
    UT("Utah", "US"),
    VT("Vermont", "US"),
    VA("Virginia", "US"),
    WA("Washington", "US"),
    WV("West Virginia", "US"),
    WI("Wisconsin", "US"),
    WY("Wyoming", "US"),
    AS("American Samoa", "US"),
    GU("Guam", "US"),
    MP("Northern Mariana Islands", "US"),
    PR("Puerto Rico", "US"),
    VI("Virgin Islands", "US"),
    AB("Alberta", "CA"),
    BC("British Columbia", "CA"),
    MB("Manitoba", "CA"),
    NB("New Brunswick", "CA"),
    NL("Newfoundland and Labrador", "CA"),
    NS("Nova Scotia", "CA"),
    NT("Northwest Territories", "CA"),
    NU("Nunavut", "CA"),
    ON("Ontario", "CA"),
    PE("Prince Edward Island", "CA"),
    QC("Quebec", "CA"),
    SK("Saskatchewan", "CA"),
    YT("Yukon", "CA"),
    MEX_AG("Aguascalientes", "MX"),
    MEX_BN("Baja California", "MX"),
    MEX_BS("Baja California Sur", "MX"),
    MEX_CH("Coahuila", "MX"),
    MEX_CI("Chihuahua", "MX"),
    MEX_CL("Colima", "MX"),
    MEX_CP("Campeche", "MX"),
    MEX_CS("Chiapas", "MX"),
    MEX_DF("Ciudad de Mexico", "MX"),
    MEX_DG("Durango", "MX"),
    MEX_GE("Guerrero", "MX"),
    MEX_GJ("Guanajuato", "MX"),
    MEX_HD("Hidalgo", "MX"),
    MEX_JA("Jalisco", "MX"),
    MEX_MC("Michoacan", "MX"),
    MEX_MR("Morelos", "MX"),
    MEX_MX("Mexico", "MX"),
    MEX_NA("Nayarit", "MX"),
    MEX_NL("Nuevo Leon", "MX"),
    MEX_OA("Oaxaca", "MX"),
    MEX_PU("Puebla", "MX"),
    MEX_QE("Queretaro", "MX"),
    MEX_QI("Quintana Roo", "MX"),
    MEX_SI("Sinaloa", "MX"),
    MEX_SL("San Luis Potosi", "MX"),
    MEX_SO("Sonora", "MX"),
    MEX_TA("Tamaulipas", "MX"),
    MEX_TB("Tabasco", "MX"),
    MEX_TL("Tlaxcala", "MX"),
    MEX_VC("Veracruz", "MX"),
    MEX_YU("Yucatan", "MX"),
    MEX_ZA("Zacatecas", "MX");

    /**
     * Strips the prefix only from Mexican entries, so MEX_NL gives "NL", the same code as
     * Newfoundland and Labrador (NL); the prefix is what keeps the two enum names apart.
     */
    val stateCode: String get() = name.removePrefix("MEX_")

    /**
     * True when the rules have intrastate cycles of this state (e.g. "Texas 70 hours / 7 days"):
     * RDriveLimits.getCycleForState finds one of 7 or 8 days, the lengths of the US cycles.
     */
    fun hasIntrastateRules(): Boolean = listOf(7, 8).any { RDriveLimits.getCycleForState(this, it) != null }

    /**
     * Lookup scans every entry on each call; no index is kept.
     */
    companion object {
        /**
         * Finds the entry by its name ("Ontario") or its code ("ON"), ignoring case and
         * surrounding spaces; null when nothing matches.
         */
        fun from(nameOrCode: String?): RStateCountry? {
            // A null argument returns null at once; otherwise surrounding spaces are dropped, so "
            // on " still matches the code of Ontario.
            val key = nameOrCode?.trim() ?: return null
            // Names are tried before codes, and in each pass the first entry in declaration order
            // wins. "nl" matches no name, then finds NL (Newfoundland and Labrador) before MEX_NL,
            // so that code never reaches the Mexican entry. "Mexico" matches the name of MEX_MX.
            return values().firstOrNull { it.stateName.equals(key, ignoreCase = true) }
                ?: values().firstOrNull { it.stateCode.equals(key, ignoreCase = true) }
        }
    }
}
