/*
 * Renders cycle, operating zone and deferral history events as a row of ten columns: date and
 * time, event type, location, coordinates, distance since the last valid coordinates, CMV, record
 * status, record origin and sequence number. No population step is overridden, so the base class
 * supplies all text for these columns.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import android.widget.TextView
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.util.EquipmentUtil

class CanCycleOperatingZoneDeferralHistoryRowHolder(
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
            location,
            latitude,
            longitude,
            distanceLastValidCoor,
            cmv,
            recordStatus,
            recordOrigin,
            sequenceNumber
        )

        showNeededFields(fields)
        populate(fields)
    }
}
