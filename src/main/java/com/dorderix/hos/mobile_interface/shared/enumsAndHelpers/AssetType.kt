/*
 * Enumerates the equipment kinds an equipment option can have.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/** The kind of a piece of equipment; an unlisted trailer is one the driver entered by hand. */
enum class AssetType {
    Vehicle,
    Trailer,
    User,
    UnlistedTrailer,
}
