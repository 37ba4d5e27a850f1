/*
 * Shows one Canadian additional hours entry as a table row. The init block names the columns this
 * row type uses, then has the base class show and fill them. populateAdditionalInfo is overridden
 * to build the additional information text from the entry's shift bounds and added hours.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil

/**
 * Row holder for additional hours entries: the work shift they cover and the on-duty and off-duty
 * time added to it.
 */
class CanAdditionalHoursRowHolder(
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
            eventType,
            additionalInfo,
            recordStatus,
            recordOrigin,
            sequenceNumber
        )

        // Fields are shown before populate fills them, and both calls get the same list.
        showNeededFields(fields)
        populate(fields)
    }

    override fun populateAdditionalInfo() {
        // The shift times follow the device's 12- or 24-hour setting.
        val is24Hour = DateFormat.is24HourFormat(appContext)
        // An entry without its shift shows no times rather than failing the whole table.
        val start = history.canAdlHoursWorkShiftStart ?: return
        val end = history.canAdlHoursWorkShiftEnd ?: return
        // Missing on-duty or off-duty hours count as a zero duration. An entry with its shift but
        // only on-duty hours still shows both values.
        additionalInfo.text = appContext.getString(
            R.string.ri_additional_hours_info,
            DateTimeUtil.formatHhMm(start, is24Hour),
            DateTimeUtil.formatHhMm(end, is24Hour),
            DateTimeUtil.format(history.canAdlHoursOnDuty ?: RDuration.ZERO),
            DateTimeUtil.format(history.canAdlHoursOffDuty ?: RDuration.ZERO)
        )
    }
}
