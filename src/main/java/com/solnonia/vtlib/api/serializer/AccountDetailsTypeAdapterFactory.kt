/*
 * Reads the nested features object of an AccountDetails payload during Gson deserialization and
 * copies its four flags onto the model. Only the features key is listed in customFields, and no
 * serialization override is given here.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.AccountDetails

class AccountDetailsTypeAdapterFactory : CustomizedTypeAdapterFactory<AccountDetails>(AccountDetails::class.java) {
    override val customFields: List<String> = listOf(FEATURES)

    /**
     * Each flag is set only when its key appears inside features, so an absent key keeps whatever
     * value the model already holds. A features value that is not a JSON object makes asJsonObject
     * throw.
     */
    override fun deserializeCustomFields(modelObject: AccountDetails, map: Map<String, JsonElement>): AccountDetails {
        for ((key, value) in map) {
            when (key) {
                FEATURES -> {
                    val o = value.asJsonObject

                    val dvir = o[DVIR]
                    if (dvir != null) {
                        modelObject.dvirEnabled = dvir.asBoolean
                    }

                    val eld = o[ELD]
                    if (eld != null) {
                        modelObject.eldEnabled = eld.asBoolean
                    }

                    val ifta = o[IFTA]
                    if (ifta != null) {
                        modelObject.iftaEnabled = ifta.asBoolean
                    }

                    val logbook = o[LOGBOOK]
                    if (logbook != null) {
                        modelObject.logBookEnabled = logbook.asBoolean
                    }
                }
            }
        }
        return modelObject
    }

    companion object {

        /**
         * JSON key names: FEATURES is the outer object, and the other four are keys inside it.
         */
        val FEATURES = "features"
        val DVIR = "dvir"
        val ELD = "eld"
        val IFTA = "ifta"
        val LOGBOOK = "logbook"
    }
}
