/*
 * A bounded history whose add and toString are synchronized on the buffer, so a dump never sees an
 * add half done.
 */
package com.solnonia.vtlib.util

import java.util.ArrayDeque

/**
 * The last [capacity] values added, oldest first; adding to a full buffer drops the oldest.
 */
class SlidingBuffer<T>(private val capacity: Int) {

    private val values = ArrayDeque<T>(capacity)

    @Synchronized
    fun add(value: T) {
        // Removing before adding keeps the size at capacity; with capacity 3, adding d to [a, b,
        // c] gives [b, c, d].
        if (values.size == capacity) values.removeFirst()
        values.addLast(value)
    }

    @Synchronized
    override fun toString(): String = values.toString()
}
