/*
 * Shows one Canadian engine power event as a table row. The init block lists the columns this row
 * type uses, and the base class shows and fills them from the event, the shared vehicle set and
 * the day.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import android.widget.TextView
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.util.EquipmentUtil

/**
 * Row holder for engine power-up and shut-down events; it shows where and when the engine changed
 * state, with the vehicle's odometer and engine hours at that moment.
 */
class CanPowerEventHistoryRowHolder(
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
            odometer,
            engineHours,
            recordStatus,
            recordOrigin,
            sequenceNumber
        )

        // Both calls receive the list in the same order, and fields are shown before populate
        // writes into them.
        showNeededFields(fields)
        populate(fields)
    }
}
