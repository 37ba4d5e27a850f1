/*
 * Lets callers read back an edited ELD configuration value and ask whether it passes validation.
 */
package com.solnonia.vtlib.model.impl

/**
 * An input for one ELD configuration value of a vehicle: the value as entered, and whether it is
 * acceptable.
 */
interface EldConfigParamEditor {
    fun getEldConfigParam(): EldConfigParam

    fun validateValue(): Boolean
}
