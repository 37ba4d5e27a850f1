/*
 * Holds unit conversion factors, three position-compliance marker values and an engine-hours limit
 * as static constants. The getters on the single INSTANCE return the same static values, so both
 * access styles agree.
 */
package com.solnonia.hos.util;

import com.solnonia.hosrules.time.RDuration;

public final class HosGlobals {

    public final double getKM_TO_MILES() {
        return KM_TO_MILES;
    }

    public final double getMILES_TO_KM() {
        return MILES_TO_KM;
    }

    public final double getGALLON_TO_LITER() {
        return GALLON_TO_LITER;
    }

    public final double getPOSITION_COMPLIANCE_X_NO_GPS_FIX() {
        return POSITION_COMPLIANCE_X_NO_GPS_FIX;
    }

    public final double getPOSITION_COMPLIANCE_M_MANUAL_ENTRY() {
        return POSITION_COMPLIANCE_M_MANUAL_ENTRY;
    }

    public final double getPOSITION_COMPLIANCE_E_MALFUNCTION() {
        return POSITION_COMPLIANCE_E_MALFUNCTION;
    }

    public final RDuration getENGINE_HOURS_LIMIT() {
        return ENGINE_HOURS_LIMIT;
    }

    private HosGlobals() {
    }

    /**
     * The two distance factors are reciprocals: 1.609344 × 0.621371192 ≈ 1.0, so converting
     * kilometres to miles and back returns about the starting value.
     */
    public static final double KM_TO_MILES = 0.621371192;
    public static final double MILES_TO_KM = 1.609344;
    /**
     * Liters = gallons × 3.78541178; for example, 10 gallons gives 37.8541178 liters.
     */
    public static final double GALLON_TO_LITER = 3.78541178;
    /**
     * The three markers differ from one another, so an equality test on a stored value matches at
     * most one of them.
     */
    public static final double POSITION_COMPLIANCE_X_NO_GPS_FIX = 1000.0;
    public static final double POSITION_COMPLIANCE_M_MANUAL_ENTRY = 1001.0;
    public static final double POSITION_COMPLIANCE_E_MALFUNCTION = 1002.0;
    public static final RDuration ENGINE_HOURS_LIMIT;
    public static final HosGlobals INSTANCE;
    static {
        INSTANCE = new HosGlobals();
        ENGINE_HOURS_LIMIT = RDuration.Companion.standardHours(99L);
    }
}
