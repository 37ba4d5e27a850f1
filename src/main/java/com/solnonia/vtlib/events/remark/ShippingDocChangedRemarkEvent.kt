/*
 * Stores a shipping-docs remark whose type-specific data is a JSON list with one entry per
 * ShippingDoc. It then merges every doc's manifest and shipper/commodity CSV values into
 * de-duplicated comma lists. Those lists are written to the daily, and also to user prefs when the
 * daily is the current day. The class then persists the daily, requests an incremental preference
 * sync and copies the docs to each co-driver. The remark itself is stored by the base class before
 * any of these updates.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ShippingDocChanged
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

public class ShippingDocChangedRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val daily: IDriverDaily,
    private val driverDailyUtil: DriverDailyUtil,
    private val shippingDocs: List<ShippingDoc>,
    vbusConnectionChangedEvents : StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = "Shipping Docs updated",
    eventTime = eventTime,
    eventType = ShippingDocChanged,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
                // Every entry is tagged ShipperAndCommodity. The raw, unsplit strings are stored
                // as shippingInfo and commodity.
                val dataList = shippingDocs.map {
                    ShippingDocChangedEventTypeSpecificData(
                        XrsShippingType.ShipperAndCommodity,
                        it.shippingDocsManifest,
                        it.shipperCommodity
                    )
                }
                // An empty shippingDocs list encodes as "[]".
                eventTypeSpecificData(Json.encodeToString(dataList))
            }
    }

    override suspend fun addEvent(): IDriverHistory? {
        val event = super.addEvent()

        // toMutableSet removes duplicates and keeps first-seen order. For example, docs "A,B" and
        // "B, C" give {A, B, C}, which is later joined as "A,B,C" with no spaces.
        val allManifest = shippingDocs.flatMap { listFromCsv(it.shippingDocsManifest) }.toMutableSet()
        val allShipperCommodity = shippingDocs.flatMap { listFromCsv(it.shipperCommodity) }.toMutableSet()

        // Prefs change only for the current day, so editing a past day's docs leaves the current
        // prefs untouched.
        if (daily.isCurrentDay) {
            userPrefs.shipmentDocsManifest = allManifest.joinToString(",")
            userPrefs.shippingDocsShipperCommodity = allShipperCommodity.joinToString(",")
        }

        daily.shippingDocsManifest = allManifest.joinToString(",")
        daily.shippingDocsShipperCommodity = allShipperCommodity.joinToString(",")
        // Both daily fields are set before this single update. The preference sync below is
        // requested even when prefs were not changed.
        driverDailyUtil.updateDaily(userSession, daily)
        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        // Runs after updateDaily and passes the already-merged daily to each co-driver.
        userSession.coDrivers.forEach { coDriver ->
            driverDailyUtil.setCoDriverShippingDocs(coDriver, userSession, daily)
        }

        return event
    }

    // Splits a comma separated value, trimming each item and dropping outer commas
    private fun listFromCsv(str: String): List<String> {
        // Returning early on blank input avoids a [""] result. For example, " ,A, B ," trims to
        // "A, B" and gives ["A", "B"], while inner gaps such as "A,,B" still yield an empty item.
        return if (str.isBlank()) mutableListOf()
        else str
            .trim { it == ',' || it.isWhitespace() }
            .split(",")
            .map { it.trim() }
    }

    @Serializable
    public data class ShippingDocChangedEventTypeSpecificData(
        val shippingType: XrsShippingType,
        val shippingInfo: String,
        val commodity: String
    )

    /**
     * This file uses only ShipperAndCommodity. By default, values are serialized by their names.
     */
    public enum class XrsShippingType {
        Manifest,
        Route,
        ShipperAndCommodity,
        BillOfLading
    }
}
