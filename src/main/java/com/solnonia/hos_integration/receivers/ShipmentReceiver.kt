/*
 * Keeps the driver's shipping manifest, which user preferences hold as a comma-separated list of
 * document ids and a parallel comma-separated list of descriptions. A manifest request answers
 * with those lists plus the current daily's driver id and carrier, and any other action adds or
 * removes the ids sent in the intent. Adding or removing rebuilds an ordered id-to-description
 * map. Only when the joined result differs from what is stored does it launch a shipping-doc
 * changed remark event, built from the current vehicle-bus data and daily.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import android.util.Log
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.remark.ShippingDoc
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.extensions.getTAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ShipmentReceiver(private val applicationScope : CoroutineScope,
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val driverDailyUtil: DriverDailyUtil,
    private val eventFactory: EventFactory,
    private val vbusChangedEvents : StateFlow<VbusChangedEvent>
) : AbstractReceiver(context, intent, userSession) {

    enum class ShipmentActionType {
        ADD, REMOVE
    }

    override fun go() {
        if ("com.solnonia.intent.action.HOS_GET_SHIPPING_MANIFEST" == requestIntent.action) {
            retrieveCurrentShipment()
        } else {
            addOrRemoveShipment()
        }
    }

    private fun addOrRemoveShipment() {
        // ADD is passed as the fallback type, and the catch block below picks its error code from
        // whichever type was resolved here.
        val shipmentActionType = EnumUtils.getEnum(ShipmentActionType::class.java,
                requestIntent.getStringExtra("HOS_ACTION_TYPE"), ShipmentActionType.ADD)

        try {
            // An empty stored string splits into a single empty entry, which dropLastWhile
            // removes, leaving no ids.
            val currentShipmentIds = userPrefs.shipmentDocsManifest.split(",").dropLastWhile { it.isEmpty() }.map { it.trim() }.toMutableList()
            val currentShipmentDescriptions = userPrefs.shippingDocsShipperCommodity.split(",").dropLastWhile { it.isEmpty() }.map { it.trim() }.toMutableList()
            // mutableMapOf keeps insertion order, so ids and descriptions stay aligned when they
            // are joined. Ids beyond the stored descriptions get "N/A": ids "A, B" with
            // descriptions "x" give A→x and B→N/A.
            val currentShipments: MutableMap<String, String> = mutableMapOf<String, String>().also { map ->
                currentShipmentIds.forEachIndexed { index, shipmentId ->
                    map[shipmentId] = if (index <= currentShipmentDescriptions.size - 1) currentShipmentDescriptions[index] else "N/A"
                }
            }

            val targetShipmentIds = requestIntent.getStringArrayExtra("HOS_SHIPMENT_ID").orEmpty()
                .dropLastWhile { it.isEmpty() }.map { it.trim() }.toMutableList()
            val targetShipmentDescriptions = requestIntent.getStringArrayExtra("HOS_SHIPMENT_DESCRIPTION").orEmpty()
                .map { it.trim() }.toMutableList()

            if (shipmentActionType === ShipmentActionType.ADD) {
                // Adding an id that is already present replaces its description but keeps its
                // position. A missing or empty description becomes "N/A".
                targetShipmentIds.forEachIndexed { index, shipmentId ->
                    currentShipments[shipmentId] = if (index > targetShipmentDescriptions.size - 1 || targetShipmentDescriptions[index].isEmpty()) {
                        "N/A"
                    } else {
                        targetShipmentDescriptions[index]
                    }
                }
            } else {
                // Removal ignores the descriptions array and skips ids that are not in the map.
                targetShipmentIds.forEach { shipmentId ->
                    currentShipments.remove(shipmentId)
                }
            }

            val shipmentIdsToSave = currentShipments.keys.joinToString(", ")
            val descriptionsToSave = currentShipments.values.joinToString(", ")

            // No event is raised when both joined lists match what is stored.
            if (userPrefs.shipmentDocsManifest != shipmentIdsToSave || userPrefs.shippingDocsShipperCommodity != descriptionsToSave) {
                // The latest bus value and today's daily are captured now, before the event is
                // created asynchronously. Success is returned without waiting for the event.
                val vbusData = vbusChangedEvents.value.vbusData
                val docList = currentShipments.entries.map { ( documentId, description ) -> ShippingDoc(documentId, description) }
                val currentDaily = userSession.driverDailyCache.getDaily(RDateTime.now())
                applicationScope.launch {
                    eventFactory.createShippingDocChangedRemarkEvent(userSession, vbusData, RDateTime.now(), currentDaily, driverDailyUtil, docList)
                }
            }

            sendSuccess()
        } catch (e: Exception) {
            val errorCode = if (shipmentActionType == ShipmentActionType.ADD) {
                ResultCode.CHANGE_SHIPMENT_ERROR_ADD_FAILED
            } else {
                ResultCode.CHANGE_SHIPMENT_ERROR_REMOVE_FAILED
            }

            Log.e(getTAG(), "ADD/REMOVE shipment from intent failed", e)
            sendFailure(errorCode, e.message ?: "")
        }
    }

    private fun retrieveCurrentShipment() {
        val daily = userSession.getDriverDailyCache().getDaily(RDateTime.now())
        val response = Intent(resultAction)
        response.putExtra("HOS_EXTRA_SM_DRIVER_ID", daily.userServerId)
        response.putExtra("HOS_EXTRA_SM_SHIPPER_NAME", daily.carrier)

        // The id and commodity arrays are sent separately and are not paired here, so the
        // receiving app relies on their index order.
        val documentNumberArray: Array<String> = userPrefs.shipmentDocsManifest.split(",").map { it.trim() }
            .dropLastWhile { it.isEmpty() }.toTypedArray()
        response.putExtra("HOS_EXTRA_SM_DOCUMENT_NUMBERS", documentNumberArray)

        val commodityArray: Array<String> = userPrefs.shippingDocsShipperCommodity.split(",").map { it.trim() }
            .dropLastWhile { it.isEmpty() }.toTypedArray()
        response.putExtra("HOS_EXTRA_SM_COMMODITY", commodityArray)

        // Send the result back to the calling application
        sendSuccess(response)
    }
}
