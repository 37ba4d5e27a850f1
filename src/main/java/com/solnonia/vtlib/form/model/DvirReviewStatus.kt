/*
 * The review states of a reopened DVIR, each holding the string resource used as its remarks
 * label, plus a test for the combined state.
 */
package com.solnonia.vtlib.form.model

import androidx.annotation.StringRes
import com.solnonia.vtlib.R

/**
 * Which signatures a reopened DVIR still waits for (see Dvir.dvirReviewStatus).
 */
enum class DvirReviewStatus(@StringRes val labelRes: Int) {
    NONE(R.string.pdf_dvir_driver_remarks_label),
    DRIVER_REVIEW(R.string.pdf_dvir_reviewing_driver_remarks_label),
    MECHANIC_REVIEW(R.string.pdf_dvir_mechanic_remark_label),
    /**
     * This shares the driver-review label, so the label alone cannot tell the two states apart.
     */
    MECHANIC_AND_DRIVER_REVIEW(R.string.pdf_dvir_reviewing_driver_remarks_label)
}

val DvirReviewStatus.isMechanicAndDriverReview: Boolean
    get() = this == DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW
