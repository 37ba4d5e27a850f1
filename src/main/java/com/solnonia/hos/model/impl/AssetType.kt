/*
 * Lists the four kinds of asset; renaming a constant would break the by-name conversion.
 */
package com.solnonia.hos.model.impl

/**
 * The kind of an asset; names match the integration contract's AssetType, which is converted by name.
 */
enum class AssetType {
    Vehicle,
    Trailer,
    User,
    UnlistedTrailer
}
