/*
 * Grades a defective DVIR point as minor or major.
 */
package com.solnonia.vtlib.model.impl

/**
 * How serious a defect found at a DVIR inspection point is.
 */
enum class DvirPointSeverity {
    MINOR,
    MAJOR
}
