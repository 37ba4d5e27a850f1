/*
 * Enumerates the four review states a DVIR reply can report, NONE included.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/** The review state of a finished DVIR, sent by the name of the app's own review status. */
enum class DvirReviewStatus {
    NONE,
    DRIVER_REVIEW,
    MECHANIC_REVIEW,
    MECHANIC_AND_DRIVER_REVIEW,
}
