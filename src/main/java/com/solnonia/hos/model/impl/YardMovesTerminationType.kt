/*
 * Gives the three choices of what ends yard moves as plain constants with no data.
 */
package com.solnonia.hos.model.impl

/**
 * What ends yard moves automatically: nothing, the vehicle going over the speed limit for yard
 * moves, or the engine power cycling. Stored in the preferences by name.
 */
enum class YardMovesTerminationType {
    NONE,
    SPEED,
    POWER_CYCLE
}
