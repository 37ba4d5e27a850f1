/*
 * Labels an odometer reading with its origin.
 */
package com.solnonia.hos.model.impl

/**
 * Where an odometer value came from: the engine ECU, GPS distance or typed in by hand.
 */
enum class OdometerSource {
    ECU,
    GPS,
    Manual;

    companion object {
        /**
         * Short name for [Manual], used when an event's odometer is entered by hand.
         */
        @JvmField
        val MAN = Manual
    }
}
