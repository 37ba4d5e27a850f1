/*
 * Answers questions about a DVIR by flattening its forms, areas and points into one list. Each
 * check reads that list afresh.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.view.TriStateValue

/**
 * This is rebuilt on every access, so the checks always see the DVIR's current points. A DVIR with
 * no forms has no points, so both checks are false for it.
 */
private val Dvir.points: List<DvirPoint>
    get() = dvirForms.flatMap { form -> form.areas.flatMap { it.dvirPoints } }

/**
 * A point was found defective and no repair outcome was recorded for it.
 */
val Dvir.hasUnresolvedDefects: Boolean
    get() = points.any { it.value == TriStateValue.DEFECTIVE && it.repairedStatus == null }

/**
 * A point was answered not applicable.
 */
val Dvir.hasNotApplicablePoints: Boolean
    get() = points.any { it.value == TriStateValue.NA }

/**
 * The DVIR waits for a reviewing driver's signature (with or without a mechanic's).
 */
val Dvir.isDriverReviewing: Boolean
    get() = dvirReviewStatus == DvirReviewStatus.DRIVER_REVIEW ||
            dvirReviewStatus == DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW
