package com.solnonia.hos.model.impl

/**
 * Where an ELD record came from, by the ELD output file's record origin code: 1 recorded
 * automatically by the ELD, 2 entered or edited by the driver, 3 an edit requested by another
 * authenticated user, 4 assumed from the unidentified driver profile.
 */
enum class RecordOrigin(val code: Int, val label: String) {
    Auto(1, "Auto"),
    Driver(2, "Driver"),
    EditRequest(3, "Edit Request"),
    FromUnidentifiedDriver(4, "Unidentified Driver");
}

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

@JvmName("isNotAutoOf")
fun RecordOrigin.isNotAuto(): Boolean = isNotAuto

@JvmName("isDriverOf")
fun RecordOrigin.isDriver(): Boolean = isDriver
