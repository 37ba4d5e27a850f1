/*
 * Walks a driver's history once and keeps at most one open span start. Inactive records are
 * skipped. A closing record ends the open span before the same record is checked as an opening. A
 * span still open at the end is emitted with no real end. The two private helpers recognise
 * opening and closing notes by their text.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RInterval

/**
 * The spans a driver worked under the state-of-emergency exception, found the same way as the
 * agricultural spans (AgriculturalOperationsUtil).
 */
object EmergencyOperationsUtil {

    /**
     * Expects hosList in time order. A span opens at an active state-of-emergency status or an
     * "Added ... StateOfEmergency" note, and closes at the next removal note or the next other duty
     * status; one still open runs to MAX_DATE_TIME.
     */
    fun getEmergencyOperationInterval(hosList: List<IDriverHistory>): List<RInterval> {
        val result = mutableListOf<RInterval>()
        // Null means no span is open; otherwise it holds the earliest opening since the last
        // close.
        var start: RDateTime? = null

        hosList.forEach { h ->
            if (h.recordStatus != RecordStatus.Active) return@forEach

            val opens = h.eventType.isStateOfEmergency || h.isAddEmergencyException()
            // A removal note or another duty status with no span open does nothing, and a status
            // that itself opens never closes the span.
            if (start != null && (h.isRemoveEmergencyException() || (h.eventType.isDutyStatusType && !opens))) {
                result += RInterval(start!!, h.eventTime)
                start = null
            }
            // A second opening while a span is open keeps the earlier start, e.g. an emergency at
            // 08:00, again at 10:00, then on duty at 12:00 give one span from 08:00 to 12:00.
            if (opens && start == null) {
                start = h.eventTime
            }
        }

        start?.let { result += RInterval(it, RDateTime.MAX_DATE_TIME) }

        return result
    }

    /**
     * The prefix check is case-sensitive, so a note beginning "added" does not count.
     */
    private fun IDriverHistory.isAddEmergencyException(): Boolean =
        (eventType == Remark || eventType == AddedException) && note.startsWith("Added") &&
                note.contains(RHosException.StateOfEmergency.toString())

    private fun IDriverHistory.isRemoveEmergencyException(): Boolean =
        (eventType == Remark || eventType == RemovedException) && note.startsWith("Removed") &&
                note.contains(RHosException.StateOfEmergency.toString())
}
