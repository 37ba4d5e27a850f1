/*
 * The lookup compares strings exactly, so only the lowercase form that UUID.toString produces can
 * match, and a null argument gives null. Because every uuid here is null, the lookup returns null
 * for any input.
 */
package com.solnonia.vtlib.vbus.utils

import java.util.UUID

/**
 * The values the Cypress CTM One M reports, one GATT characteristic each. The characteristics'
 * UUIDs are not known here, so no constant carries one: no characteristic of a device matches, and
 * the Cypress reader polls none.
 */
enum class CypressParameter(val uuid: UUID?) {
    VIN(null),
    RPM(null),
    ENGINE_HOURS(null),
    ODOMETER_OBD(null),
    GPS_LAT(null),
    GPS_LON(null),
    GPS_DATA_TS(null),
    VEHICLE_SPEED(null);

    companion object {
        /**
         * The parameter whose characteristic has this UUID (canonical lowercase form), or null.
         */
        fun getCypressParamByUUID(s: String?): CypressParameter? =
            values().firstOrNull { it.uuid != null && it.uuid.toString() == s }
    }
}
