/*
 * Single-use wrapper. Anyone can read hasBeenHandled, but only the contentIfNotHandled getter sets
 * it, and it never goes back to false.
 */
package com.solnonia.vtlib.livedata

/**
 * Wraps a LiveData value that is to be handled once (such as a dialog to fill): contentIfNotHandled
 * gives the content the first time and null after that; peekContent always gives it.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    /**
     * If T is nullable and the content is null, the first read also returns null, which cannot be
     * told apart from an already handled event.
     */
    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }

    fun peekContent(): T = content
}
