/*
 * Maps one JSON entry of the server's equipment inspection history through Gson into plain mutable
 * fields. The defaults stand wherever a key is missing.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType

/**
 * One DVIR form of a piece of equipment's inspection history, as the server lists it (read only,
 * never stored here).
 */
class DvirFormHistory {
    /**
     * Gson reads the JSON key "id" into this field.
     */
    @SerializedName("id")
    var serverId: Long = 0
    var equipmentId: Long = 0
    var userId: Long = 0
    var status: DvirStatus = DvirStatus.NOT_STARTED
    var startTime: RDateTime = RDateTime.EPOCH
    var inspectionType: InspectionType? = null
    var inspectorType: InspectorType? = null
    /**
     * Stays null when the server sends no areas.
     */
    var areas: List<DvirArea>? = null
}
