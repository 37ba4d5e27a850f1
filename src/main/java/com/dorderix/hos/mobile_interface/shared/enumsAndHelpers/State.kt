/*
 * Enumerates region codes with their English names and looks one up by either form. The Mexican
 * entries carry a MEX_ prefix as part of their code, e.g. MEX_CH for Coahuila. UserHosClocks
 * decodes its state through kotlinx.serialization, which matches the exact constant name, so the
 * looser lookup below does not apply there.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/**
 * A US state or territory, Canadian province or territory or Mexican state, named like the app's
 * own state list, with its English name.
 */
enum class State(val stateName: String) {
    /**
     * The fifty US states, DC and five territories, by two-letter code.
     */
    AL("Alabama"), AK("Alaska"), AZ("Arizona"), AR("Arkansas"), CA("California"), CO("Colorado"),
    CT("Connecticut"), DE("Delaware"), DC("District of Columbia"), FL("Florida"), GA("Georgia"),
    HI("Hawaii"), ID("Idaho"), IL("Illinois"), IN("Indiana"), IA("Iowa"), KS("Kansas"),
    KY("Kentucky"), LA("Louisiana"), ME("Maine"), MD("Maryland"), MA("Massachusetts"),
    MI("Michigan"), MN("Minnesota"), MS("Mississippi"), MO("Missouri"), MT("Montana"),
    NE("Nebraska"), NV("Nevada"), NH("New Hampshire"), NJ("New Jersey"), NM("New Mexico"),
    NY("New York"), NC("North Carolina"), ND("North Dakota"), OH("Ohio"), OK("Oklahoma"),
    OR("Oregon"), PA("Pennsylvania"), RI("Rhode Island"), SC("South Carolina"),
    SD("South Dakota"), TN("Tennessee"), TX("Texas"), UT("Utah"), VT("Vermont"), VA("Virginia"),
    WA("Washington"), WV("West Virginia"), WI("Wisconsin"), WY("Wyoming"),
    AS("American Samoa"), GU("Guam"), MP("Northern Mariana Islands"), PR("Puerto Rico"),
    VI("Virgin Islands"),

    /**
     * The thirteen Canadian provinces and territories.
     */
    AB("Alberta"), BC("British Columbia"), MB("Manitoba"), NB("New Brunswick"),
    NL("Newfoundland and Labrador"), NS("Nova Scotia"), NT("Northwest Territories"),
    NU("Nunavut"), ON("Ontario"), PE("Prince Edward Island"), QC("Quebec"),
    SK("Saskatchewan"), YT("Yukon"),

    /**
     * The 32 Mexican entries; the prefix is part of each constant's name.
     */
    MEX_AG("Aguascalientes"), MEX_BN("Baja California"), MEX_BS("Baja California Sur"),
    MEX_CH("Coahuila"), MEX_CI("Chihuahua"), MEX_CL("Colima"), MEX_CP("Campeche"),
    MEX_CS("Chiapas"), MEX_DF("Ciudad de Mexico"), MEX_DG("Durango"), MEX_GE("Guerrero"),
    MEX_GJ("Guanajuato"), MEX_HD("Hidalgo"), MEX_JA("Jalisco"), MEX_MC("Michoacan"),
    MEX_MR("Morelos"), MEX_MX("Mexico"), MEX_NA("Nayarit"), MEX_NL("Nuevo Leon"),
    MEX_OA("Oaxaca"), MEX_PU("Puebla"), MEX_QE("Queretaro"), MEX_QI("Quintana Roo"),
    MEX_SI("Sinaloa"), MEX_SL("San Luis Potosi"), MEX_SO("Sonora"), MEX_TA("Tamaulipas"),
    MEX_TB("Tabasco"), MEX_TL("Tlaxcala"), MEX_VC("Veracruz"), MEX_YU("Yucatan"),
    MEX_ZA("Zacatecas"),
    ;

    /**
     * Scans in declaration order, and the first code or name match wins. "on" gives ON, "mex_ja"
     * and "Jalisco" both give MEX_JA, and "JA" gives null, since the prefix is required. "New
     * Mexico" gives NM, while "Mexico" gives MEX_MX. Nothing is trimmed, so " Ohio" gives null.
     */
    companion object {
        /**
         * The state whose code (AB, MEX_JA) or English name (Alberta) is [name], ignoring case;
         * null for any other string, an empty one included.
         */
        fun getStateFromName(name: String): State? =
            entries.firstOrNull { it.name.equals(name, true) || it.stateName.equals(name, true) }
    }
}
