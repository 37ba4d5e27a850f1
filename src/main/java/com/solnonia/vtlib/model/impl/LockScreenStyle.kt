/*
 * Each style carries its label's string resource, and getLabels resolves them through a Context,
 * so index i of the list labels values()[i]; for example, index 1 labels NEXT_VIOLATION.
 */
package com.solnonia.vtlib.model.impl

import android.content.Context
import com.solnonia.vtlib.R

/**
 * What the lock screen shows while the vehicle moves: the HOS clocks or the next violation.
 */
enum class LockScreenStyle(private val labelResourceId: Int) {
    CLOCKS(R.string.lock_screen_style_clocks),
    NEXT_VIOLATION(R.string.lock_screen_style_next_violation);

    companion object {
        /**
         * The labels of all styles, in declaration order.
         */
        @JvmStatic
        fun getLabels(context: Context): List<String> = values().map { context.getString(it.labelResourceId) }
    }
}
