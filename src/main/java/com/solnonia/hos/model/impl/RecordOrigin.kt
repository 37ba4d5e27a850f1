package com.solnonia.hos.model.impl

/**
 * Code 1 marks an automatic origin; isNotAuto is its exact negation.
 */
val RecordOrigin.isAuto: Boolean
    get() = code == 1

val RecordOrigin.isNotAuto: Boolean
    get() = code != 1

val RecordOrigin.isDriver: Boolean
    get() = code == 2

val RecordOrigin.isEditRequest: Boolean
    get() = code == 3
