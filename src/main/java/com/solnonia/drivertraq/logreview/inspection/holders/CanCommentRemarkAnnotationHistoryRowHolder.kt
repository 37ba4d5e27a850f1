/*
 * Renders comment, remark and annotation history events as a row with date, edit date and time,
 * note, sequence number, time and username. Construction lists those fields and runs the base
 * class's showNeededFields and populate on them. The overrides choose which user name to show,
 * clamp the displayed date to the daily's start, and build the note from several history fields.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import android.widget.TextView
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.HosGlobals
import com.solnonia.vtlib.util.EquipmentUtil
import kotlin.comparisons.maxOf

class CanCommentRemarkAnnotationHistoryRowHolder(
    appContext: Context,
    row: View,
    history: IDriverHistory,
    cmvs: MutableSet<IAsset>,
    equipmentUtil: EquipmentUtil,
    daily: IDriverDaily
) : CanHistoryRowHolder(appContext, row, history, cmvs, equipmentUtil, daily) {

    init {
        val fields: MutableList<TextView> = mutableListOf(
            dateAndTime,
            editDate,
            editTime,
            note,
            sequenceNumber,
            time,
            username
        )

        showNeededFields(fields)
        populate(fields)
    }

    override fun populateUsername() {
        // A changeRequestedBy of 0 or the daily's own user id shows the history's username. Any
        // other requester shows changeRequestedByName, or username if that name is null.
        username.text = when (history.changeRequestedBy) {
            0L,
            daily.userServerId -> {
                history.username
            }
            else -> history.changeRequestedByName ?: history.username
        }
    }

    override fun populateDateAndTime() {
        // Events earlier than the daily's start of day display the daily's date in MM-dd-yy form.
        dateAndTime.text = maxOf(history.eventTime, daily.toStartOfDay()).toString("MM-dd-yy")
    }

    override fun populateNote() {
        // The remark joins the non-blank note, the non-blank edit reason and, when present, the
        // location, with "; " between parts. For example, note "A", a blank reason and a manual
        // position give "A; " plus the location.
        val remarkText = StringBuilder()
        var hasNoNote = true

        if (history.note.isNotBlank()) {
            remarkText.append(history.note)
            hasNoNote = false
        }

        if (history.editReason.isNotBlank()) {
            if (hasNoNote) {
                remarkText.append(history.editReason)
                hasNoNote = false
            } else {
                remarkText.append("; ${history.editReason}")
            }
        }

        // The location is only appended when the latitude or the longitude equals the manual-entry
        // compliance value, and it is added even if blank.
        if ((history.latitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY) || (history.longitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY)) {
            if (hasNoNote) {
                remarkText.append(history.location)
            } else {
                remarkText.append("; ${history.location}")
            }
        }


        note.text = remarkText.toString()
    }
}
