/*
 * Turns a request name from a sync request or push message into one of five request kinds.
 */
package com.solnonia.vtlib.sync.service

/**
 * What a sync request (or a push message from the server) asks for. [requestName] is the name the
 * server uses for it.
 */
enum class SyncRequestType(val requestName: String) {
    INCREMENTAL_SYNC("incremental"),
    FULL_SYNC("full"),
    LOGIN("login"),
    FORCE_LOGOUT("logout"),
    DELETE_FROM_GCM_MESSAGE("delete");

    companion object {
        /**
         * A missing or blank name gives null; otherwise the server's name or the constant's own
         * name, any case. Any other name throws IllegalArgumentException.
         */
        @JvmStatic
        fun fromString(name: String?): SyncRequestType? {
            if (name.isNullOrBlank()) return null
            // The server name is compared untrimmed, but the fallback trims and upper-cases. So
            // "full" and "FULL_SYNC" give FULL_SYNC, while " full " becomes valueOf("FULL") and
            // throws.
            return entries.firstOrNull { it.requestName.equals(name, ignoreCase = true) }
                ?: valueOf(name.trim().uppercase())
        }
    }
}
