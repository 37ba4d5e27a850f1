/*
 * Each listener instance keeps its own last accepted click time, so views with separate listeners
 * do not block each other.
 */
package com.solnonia.drivertraq.util

import android.os.SystemClock
import android.view.View

/**
 * A click listener that hands a click on to [onSingleClick] only when no click came through it in
 * the last [MIN_CLICK_INTERVAL_MS]: a double tap on an arrow moves one day, not two.
 */
abstract class OnSingleClickListener : View.OnClickListener {

    private var lastClickTime = 0L

    abstract fun onSingleClick(v: View)

    final override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // Take clicks at 1000, 1300 and 1600 ms. The second is dropped and does not reset the
        // time, so the third, 600 ms after the first, passes.
        if (lastClickTime != 0L && now - lastClickTime < MIN_CLICK_INTERVAL_MS) return
        lastClickTime = now
        onSingleClick(v)
    }

    companion object {
        const val MIN_CLICK_INTERVAL_MS = 500L
    }
}
