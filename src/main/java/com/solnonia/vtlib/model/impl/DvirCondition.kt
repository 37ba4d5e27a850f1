/*
 * Lists the four possible DVIR conclusions, each carrying the fixed sentence that reports and
 * replies print through label.
 */
package com.solnonia.vtlib.model.impl

/**
 * The vehicle's condition that a DVIR concludes with (the server's "equipmentCondition"), with the
 * words the report and the integration reply show for it.
 */
enum class DvirCondition(val label: String) {
    SATISFACTORY("Condition of the above vehicle is satisfactory"),
    UNSATISFACTORY("Condition of the above vehicle is not satisfactory"),
    DEFECTS_CORRECTED("Above defects corrected"),
    NO_DEFECT_FOUND("No defects found")
}
