/*
 * Builds the attached set once, from the vehicle asset id and the attached trailer ids in the
 * preferences. Its ids mark selection in whichever list the action asks for. Any action other than
 * HOS_GET_EQUIPMENT_LIST returns the attached list, where every entry is selected. The options are
 * serialized with Gson into one JSON extra.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EquipmentListOptionModel
import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * HOS_GET_EQUIPMENT_ATTACHED_LIST answers with the driver's vehicle and attached trailers;
 * HOS_GET_EQUIPMENT_LIST with all the equipment the driver may see, the attached ones marked
 * selected.
 */
class GetEquipmentListReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val assetDbHelper: AssetDbHelper,
    private val gson: Gson
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        // The vehicle comes first, then the trailers in the order they were attached.
        val attachedEquipment: List<IAsset> =
            listOfNotNull(assetDbHelper[userPrefs.vehicleAssetId]) + assetDbHelper.getEquipmentByAssetIds(userPrefs.attachedTrailerIds)
        val attachedIds = attachedEquipment.map { it.id }.toSet()

        val equipment = if (requestIntent.action == "com.solnonia.intent.action.HOS_GET_EQUIPMENT_LIST") {
            assetDbHelper.getEquipmentsWithVisibilitySet(userSession.visibilitySetIds)
        } else {
            attachedEquipment
        }

        val equipmentOptions = equipment.map {
            EquipmentListOptionModel(
                id = it.id,
                name = it.name,
                type = assetTypeToIntegration(it.assetType),
                isSelected = it.id in attachedIds
            )
        }

        sendSuccess(Intent(resultAction).putExtra("HOS_EXTRA_EQUIPMENTS_JSON", gson.toJson(equipmentOptions)))
    }
}
