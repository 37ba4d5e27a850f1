/*
 * Fills a status-screen row entirely from its constructor: it shows and fills a fixed set of
 * columns, then fills distance separately. Engine hours are overridden to show elapsed engine
 * hours, blanked at or above a global limit.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.extensions.isClearPC
import com.solnonia.hosrules.model.PC
import com.solnonia.vtlib.util.EquipmentUtil

/**
 * History row holder for inspection mode can status screens.
 */
class CanStatusHistoryRowHolder(
    appContext: Context,
    row: View,
    history: IDriverHistory,
    cmvs: MutableSet<IAsset>,
    equipmentUtil: EquipmentUtil,
    daily: IDriverDaily
) : CanHistoryRowHolder(appContext, row, history, cmvs, equipmentUtil, daily) {

    init {
        // The list order sets the fill order. Distance is in the list so it becomes visible, but
        // populate has no branch for it.
        val configuredViews = mutableListOf(
            dateAndTime,
            eventType,
            location,
            latitude,
            longitude,
            distanceLastValidCoor,
            cmv,
            distance,
            odometer,
            engineHours,
            recordStatus,
            recordOrigin,
            sequenceNumber
        )
        showNeededFields(configuredViews)
        populate(configuredViews)
        // This call is needed because the base populate skips the distance view.
        populateDistance()
    }

    private fun populateDistance() {
        // This is true when the event is marked as personal conveyance but is not itself a PC
        // event. Either that or a clear-PC event turns on the formatter's flag.
        val startPc = (history.isPersonalConveyance && history.eventType !is PC)
        distance.text = HosDataFormatter.formatAccumulatedWholeVehicleKm(
            history.accumulatedOdometerKm,
            startPc || history.eventType.isClearPC
        )
    }

    /**
     * Unlike the base method, a zero value shows "0.0" here. Values at or above ENGINE_HOURS_LIMIT
     * show blank.
     */
    override fun populateEngineHours() {
        engineHours.text = if (history.elapsedEngineHours < HosGlobals.ENGINE_HOURS_LIMIT) {
            oneDecimalFormat.format(history.elapsedEngineHours.millis / millisInHour)
        } else {
            ""
        }
    }

}
