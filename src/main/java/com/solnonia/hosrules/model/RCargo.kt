/*
 * The kind of load carried; isPassenger and isProperty test it.
 */
package com.solnonia.hosrules.model

enum class RCargo {
    PROPERTY,
    PASSENGER
}
