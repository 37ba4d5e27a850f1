/*
 * Callback contract in which only the per-key method has to be implemented. The reinitialize
 * callback defaults to doing nothing.
 */
package com.solnonia.vtlib.model

/**
 * Told when one of a user's preferences changes, and when all of them were read in again (after
 * a sync or a switch of user).
 */
interface OnUserPreferenceChangeListener {

    fun onUserPreferenceChanged(key: String)

    fun onUserPreferenceReinitialized() {}
}
