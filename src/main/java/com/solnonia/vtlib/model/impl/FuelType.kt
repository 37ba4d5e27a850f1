/*
 * Names the fuel kinds a fuel receipt can record.
 */
package com.solnonia.vtlib.model.impl

enum class FuelType {
    DIESEL,
    GASOLINE,
    OTHER
}
