package com.solnonia.vtlib.form.model

/**
 * Which signatures a reopened DVIR still waits for (see Dvir.dvirReviewStatus).
 */
enum class DvirReviewStatus {
    NONE, DRIVER_REVIEW, MECHANIC_REVIEW, MECHANIC_AND_DRIVER_REVIEW
}

val DvirReviewStatus.isMechanicAndDriverReview: Boolean
    get() = this == DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW
