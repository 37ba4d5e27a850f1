/*
 * Lists the two precisions a time comparison can use: seconds and milliseconds.
 */
package com.solnonia.hosrules.model

/**
 * How finely times are compared; see withPrecision.
 */
enum class RPrecision {
    SECOND,
    MILLISECOND
}
