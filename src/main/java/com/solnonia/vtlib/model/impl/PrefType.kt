/*
 * Entries tag a stored preference's text for parsing on read.
 */
package com.solnonia.vtlib.model.impl

/**
 * The type a user preference was written as; its text value is read back as this type.
 */
enum class PrefType {
    STRING_PREF,
    BOOL_PREF,
    INT_PREF,
    LONG_PREF
}
