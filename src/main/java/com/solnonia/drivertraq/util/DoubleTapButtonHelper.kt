/*
 * Keeps one process-wide last tap time for every caller. Each call compares the current uptime
 * with that time, then stores the current one.
 */
package com.solnonia.drivertraq.util

import android.os.SystemClock

/**
 * Tells a second tap that comes right after the one before it (a double tap on a menu item or
 * button) from a new one, so the action runs once.
 */
object DoubleTapButtonHelper {

    const val DOUBLE_TAP_INTERVAL_MS = 1000L

    private var lastTapTime = 0L

    /** Records this tap; true when it came within [DOUBLE_TAP_INTERVAL_MS] of the last one. */
    @Synchronized
    fun isDoubleClicked(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Taps at 5000 and 5800 ms give true, while a third tap at 7000 ms comes 1200 ms later and
        // gives false. The first tap is never a double.
        val doubleClicked = lastTapTime != 0L && now - lastTapTime < DOUBLE_TAP_INTERVAL_MS
        lastTapTime = now
        return doubleClicked
    }
}
