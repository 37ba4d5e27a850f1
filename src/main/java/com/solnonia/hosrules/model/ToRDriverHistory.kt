/*
 * Contract for events handed to the rules engine: an id that stays fixed, plus conversion to the
 * engine's own history type.
 */
package com.solnonia.hosrules.model

/**
 * An event the rules engine can read: [rulesId] identifies it across the engine's own copies, and
 * [toRDriverHistory] makes the copy the engine works on.
 */
interface ToRDriverHistory {
    val rulesId: String

    fun toRDriverHistory(): RDriverHistory
}
