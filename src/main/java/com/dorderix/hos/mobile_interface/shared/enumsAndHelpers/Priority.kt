/*
 * Lists the two priorities a driver alert update can carry.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/** How urgently a driver alert is to be shown; sent by its name. */
enum class Priority {
    HIGH,
    MEDIUM,
}
