/*
 * Publishes driver dialogs through IntegrationPointsPublisher and converts Bundles to and from
 * JSON using Gson with the Bundle adapters. sendBroadcast wraps the optional bundle and action in
 * a HosDialogAction and then chooses the buttons. It sends either a full driver alert (title,
 * message, priority, buttons) or a UI update that carries only the session and the action.
 */
package com.solnonia.hos_integration.util

import android.content.Context
import android.os.Bundle
import com.google.gson.GsonBuilder
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosButton
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosDialogAction
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.vtlib.R
import com.solnonia.vtlib.gson.serializer.BundleDeserializer
import com.solnonia.vtlib.gson.serializer.BundleSerializer
import com.solnonia.vtlib.model.IUserSession

class DriverAlertsUtil(
    private val context: Context,
    private val userSession: IUserSession?,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
) {
    /**
     * Both button fields hold state for a single sendBroadcast call only. They are set while the
     * call chooses buttons and cleared at its end.
     */
    private var hosPositiveButton :HosButton? = null
    private var hosNegativeButton :HosButton? = null

    fun sendBroadcast(
        dailogTitle :String,
        message: String,
        priority: Priority,
        positiveButtonText :String? = null,
        negativeButtonText :String ? = null,
        bundle: Bundle? = null,
        virtualCarrierAction :String? = null,
        isDriverAlert :Boolean = true
    ){
        // A null action becomes "", and a null bundle becomes "" through convertBundleToJson.
        val dialogActions = HosDialogAction(virtualCarrierAction?:"", convertBundleToJson(bundle))

        if(!positiveButtonText.isNullOrBlank()){
            hosPositiveButton = HosButton(positiveButtonText, "DRIVER_ALERT_POSITIVE_ACTION")
        }
        if(!negativeButtonText.isNullOrBlank()){
            hosNegativeButton = HosButton(negativeButtonText, "DRIVER_ALERT_NEGATIVE_ACTION")
        }
        // If both texts are null or blank, one positive button with the localized ok string is
        // used. For example, sendBroadcast(title, msg, p) publishes an OK button and no negative
        // button.
        if(positiveButtonText.isNullOrBlank() && negativeButtonText.isNullOrBlank()){
            hosPositiveButton = HosButton(context.getString(R.string.ok), "DRIVER_ALERT_POSITIVE_ACTION")
        }
        if(isDriverAlert) {
            integrationPointsPublisher.publishDriverAlertUpdates(
                dailogTitle,
                message,
                priority,
                hosPositiveButton,
                hosNegativeButton,
                userSession,
                hosDialogAction = dialogActions
            )
        } else {
            // A UI update ignores title, message, priority and buttons, although the buttons are
            // still chosen above.
            integrationPointsPublisher.publishDriverUiUpdates(
                userSession,
                hosDialogAction = dialogActions
            )
        }
        // Clearing the fields keeps buttons from one call from showing up in a later call where
        // only one text is given.
        hosPositiveButton =null
        hosNegativeButton=null
    }

    fun convertBundleToJson(bundle:Bundle?) :String {
        bundle?.let {
            val gson = GsonBuilder()
                .registerTypeAdapter(Bundle::class.java, BundleSerializer())
                .create()
            return gson.toJson(bundle)
        }
        return ""
    }

    /**
     * Mirrors convertBundleToJson: both null and blank input return null, so the "" it produces
     * for a null bundle maps back to null.
     */
    fun getBundleFromJson(json :String?):Bundle? {
        json?.let {
            if(it.isNotBlank()) {
                val gson = GsonBuilder()
                    .registerTypeAdapter(Bundle::class.java, BundleDeserializer())
                    .create()
                return gson.fromJson(json, Bundle::class.java)
            } else {
                return null
            }
        }
        return null
    }
}
