/*
 * The ways a DVIR point can be answered; TRISTATE is the only kind defined.
 */
package com.solnonia.vtlib.form.model

/**
 * How a DVIR point is answered; TRISTATE points take pass, defective or not applicable.
 */
enum class DvirPointType {
    TRISTATE
}
