/*
 * Holds one pickable reason's text and its enabled flag. toString gives the bare text, so lists
 * and adapters display it.
 */
package com.solnonia.vtlib.model.impl

/**
 * A reason (or annotation) the driver can pick when editing or annotating a record, as the account
 * properties list them; only enabled ones are offered.
 */
class EditReason(
    val reason: String = "",
    val isEnabled: Boolean = true
) {
    override fun toString(): String = reason
}
