/*
 * Builds the remark event that records a driver switching from one vehicle to another. The
 * constructor formats the note, uses the SwitchVehicle event type and passes everything else to
 * RemarkEvent. When the history record builder is made, it attaches a JSON payload and marks the
 * record as coming from the driver. The payload holds asset ids and odometer readings for each
 * side that is a real vehicle. Odometer readings are read from the application state's asset
 * status, and the calling thread waits for that lookup to finish.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.SwitchVehicle
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.EquipmentUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class SwitchVehicleRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val previousVehicle: IAsset?,
    private val newVehicle: IAsset,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = java.lang.String.format("Switched vehicle %s to %s", previousVehicle?.name ?: "", newVehicle.name),
    eventTime = eventTime,
    eventType = SwitchVehicle,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    /**
     * With the default Json settings, any field still at its null default is left out of the
     * encoded text, so the payload lists only the sides that were filled in.
     */
    @Serializable
    private data class SwitchVehicleEventTypeSpecificData(
        // old
        var previousAssetId: Long? = null,
        var previousAssetUuid: String? = null,
        var previousOdometerKm: Double? = null,

        // new
        var currentAssetId: Long? = null,
        var currentAssetUuid: String? = null,
        var currentOdometerKm: Double? = null,
    )

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        /**
         * The base builder is set up first, so the values added below are layered on top of it.
         */
        val builder = super.makeBuilder(eventType)

        builder.eventTypeSpecificData(getEventTypeSpecificData())
        builder.recordOrigin(RecordOrigin.Driver)

        return builder
    }

    // Blocks the caller while the asset odometer readings are looked up
    private fun getEventTypeSpecificData(): String = runBlocking {
        val data = SwitchVehicleEventTypeSpecificData()

        // A missing previous vehicle, or one named like the DUMMY_VEHICLE_NONE placeholder (case
        // ignored), counts as starting from no vehicle, so only the new side is recorded.
        if (previousVehicle == null ||
            EquipmentUtil.DUMMY_VEHICLE_NONE.name.equals(previousVehicle.name, true))
        {
            data.currentAssetId = newVehicle.serverId
            data.currentOdometerKm = getOdometerKm(newVehicle.id)
        } else if (EquipmentUtil.DUMMY_VEHICLE_NONE.name.equals(newVehicle.name, true)) {
            data.previousAssetId = previousVehicle.serverId
            data.previousOdometerKm = getOdometerKm(previousVehicle.id)
        } else {
            data.currentAssetId = newVehicle.serverId
            data.currentOdometerKm = getOdometerKm(newVehicle.id)
            data.previousAssetId = previousVehicle.serverId
            data.previousOdometerKm = getOdometerKm(previousVehicle.id)
        }

        Json.encodeToString(data)
    }

    /**
     * A missing asset status is read as 0.0, and any reading of zero or below becomes null. For
     * example, a status with totalOdometerKm 0.0 gives null, and that odometer field is then
     * dropped from the JSON.
     */
    private suspend fun getOdometerKm(assetId: Long): Double? {
        val applicationState = VtApplication.getApplicationState(appContext)
        val odometerKm =
            (applicationState.getAssetStatus(assetId)?.totalOdometerKm ?: 0.0)

        return if (odometerKm > 0.0)
            odometerKm
        else
            null
    }
}
