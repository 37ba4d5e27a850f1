/*
 * Gives each record status the fixed English text the ELD screens show; the text is not read from
 * string resources, so it does not follow the app's language.
 */
package com.solnonia.hos.util

import com.solnonia.hosrules.model.RecordStatus

/**
 * The record status as the ELD screens name it, e.g. "Inactive - Changed".
 */
val RecordStatus.label: String
    get() = when (this) {
        RecordStatus.Active -> "Active"
        RecordStatus.InactiveChanged -> "Inactive - Changed"
        RecordStatus.InactiveChangeRequested -> "Inactive - Change Requested"
        RecordStatus.InactiveChangeRejected -> "Inactive - Change Rejected"
    }
