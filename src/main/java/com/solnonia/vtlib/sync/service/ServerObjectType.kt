/*
 * Lists every object type a sync request or push message can name. ALL stands for all of them in
 * ServerRequestParams.covers.
 */
package com.solnonia.vtlib.sync.service

/**
 * The kinds of server object a sync can cover; [servName] is the server's name for each, used in
 * push messages and shown while syncing.
 */
enum class ServerObjectType(val servName: String) {
    ALL("all"),
    ACCOUNT_PROPERTY("accountProperty"),
    ASSET("asset"),
    DRIVER_CALC("driverCalc"),
    DRIVER_DAILY("driverDaily"),
    DRIVER_DAILY_DOCUMENT("driverDailyDocument"),
    DRIVER_HISTORY("driverHistory"),
    DRIVER_VIOLATION("driverViolation"),
    DVIR("dvir"),
    DVIR_FORM_RECORD("dvirFormRecord"),
    DVIR_FORM_TEMPLATE("dvirFormTemplate"),
    ELD_MALFUNCTION("eldMalfunction"),
    TERMINAL("terminal"),
    USER("user"),
    USER_PREFERENCE("userPreference"),
    VBUS_DATA("vbusData");

    companion object {
        /**
         * Matches the server name or the constant's name, any case; anything else (or null) gives
         * null.
         */
        @JvmStatic
        fun fromString(name: String?): ServerObjectType? {
            if (name.isNullOrBlank()) return null
            // Returns the first match in declaration order. Both names are compared untrimmed, so
            // " dvir " gives null, while "DVIR_FORM_RECORD" and "dvirformrecord" both give
            // DVIR_FORM_RECORD.
            return entries.firstOrNull {
                it.servName.equals(name, ignoreCase = true) || it.name.equals(name, ignoreCase = true)
            }
        }
    }
}
