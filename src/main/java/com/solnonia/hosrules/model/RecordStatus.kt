/*
 * Maps the four ELD record statuses to the integer codes 1 to 4, in declaration order.
 */
package com.solnonia.hosrules.model

/**
 * The ELD record status; [code] is the value written to the output files.
 */
enum class RecordStatus(val code: Int) {
    Active(1),
    InactiveChanged(2),
    InactiveChangeRequested(3),
    InactiveChangeRejected(4)
}
