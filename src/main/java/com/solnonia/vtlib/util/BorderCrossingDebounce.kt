/*
 * Counts consecutive equal state or province values, restarting at 1 and re-stamping the time
 * whenever a different value arrives. With debounceCount 3 and fixes A, B, B, B,
 * hasExceededDebounce turns true on the fourth fix, and the timestamp is when the first B was
 * processed.
 */
package com.solnonia.vtlib.util

import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime

/**
 * Confirms a border crossing once [debounceCount] position fixes in a row fall in the same new
 * state or province; [borderCrossingTimestamp] is the time of the first of them, when the vehicle
 * crossed.
 */
class BorderCrossingDebounce(private val debounceCount: Int) {

    private var candidate: RStateCountry? = null
    private var count = 0

    var borderCrossingTimestamp: RDateTime = RDateTime.now()
        private set

    val hasExceededDebounce: Boolean
        get() = count >= debounceCount

    fun processValue(stateCountry: RStateCountry) {
        if (stateCountry == candidate) {
            count++
        } else {
            candidate = stateCountry
            count = 1
            borderCrossingTimestamp = RDateTime.now()
        }
    }
}
