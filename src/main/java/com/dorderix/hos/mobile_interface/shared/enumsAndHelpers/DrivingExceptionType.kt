/*
 * Enumerates three exceptions; a status update lists any number of them, an air-mile update
 * exactly one.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/** The driving exceptions a driver status or air-mile update reports; sent by their names. */
enum class DrivingExceptionType {
    SHORT_HAUL,
    MINNESOTA_CONSTRUCTION,
    YARD_MOVES_TERMINAL,
}
