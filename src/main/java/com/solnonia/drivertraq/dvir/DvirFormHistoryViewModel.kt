/*
 * Immutable row data, made only through its Builder, whose setters each return the builder for
 * chaining. build() copies the builder's values into the private constructor. Fields that were
 * never set default to 0, empty strings and an empty point list.
 */
package com.solnonia.drivertraq.dvir

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DvirPoint

/**
 * One certified DVIR of the history list: the equipment, when and by whom it was inspected, and
 * its defective points.
 */
class DvirFormHistoryViewModel private constructor(
    val dvirFormServerId: Long,
    val dateInspected: RDateTime,
    val equipmentName: String,
    val inspectionType: String,
    val inspector: String,
    val dvirPoints: List<DvirPoint>
) {

    class Builder {
        /**
         * Stays 0 when never set; the builder does not check it.
         */
        private var dvirFormServerId = 0L
        /**
         * Nullable only until set: build() throws a NullPointerException when dateInspected was
         * never called.
         */
        private var dateInspected: RDateTime? = null
        private var equipmentName = ""
        private var inspectionType = ""
        private var inspector = ""
        private var dvirPoints: List<DvirPoint> = emptyList()

        /**
         * Each setter uses apply, so calls chain, e.g.
         * Builder().dateInspected(t).inspector(name).build().
         */
        fun dvirFormServerId(dvirFormServerId: Long) = apply { this.dvirFormServerId = dvirFormServerId }

        fun dateInspected(dateInspected: RDateTime) = apply { this.dateInspected = dateInspected }

        fun equipmentName(equipmentName: String) = apply { this.equipmentName = equipmentName }

        fun inspectionType(inspectionType: String) = apply { this.inspectionType = inspectionType }

        fun inspector(inspector: String) = apply { this.inspector = inspector }

        fun dvirPoints(dvirPoints: List<DvirPoint>) = apply { this.dvirPoints = dvirPoints }

        /** The inspection date is required: the list is filtered and sorted by it. */
        fun build() = DvirFormHistoryViewModel(
            dvirFormServerId, dateInspected!!, equipmentName, inspectionType, inspector, dvirPoints
        )
    }
}
