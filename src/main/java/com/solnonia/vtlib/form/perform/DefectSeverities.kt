/*
 * A list holding exactly two defect severities, minor first, then major.
 */
package com.solnonia.vtlib.form.perform

import com.solnonia.vtlib.model.impl.DvirPointSeverity

class DefectSeverities : ArrayList<DvirPointSeverity>() {
            init {
                add(DvirPointSeverity.MINOR)
                add(DvirPointSeverity.MAJOR)
            }
        }
