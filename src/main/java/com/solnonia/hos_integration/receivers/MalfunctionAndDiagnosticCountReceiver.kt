/*
 * Answers an external request for the current ELD data diagnostics and malfunctions by reading
 * them from the malfunction database. It converts each record into a flat model with a readable
 * description and the event type name. Both lists go into one query model, which is serialized to
 * JSON with Gson and sent back on the request's action plus "_RESULT".
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper

/**
 * A Broadcast Receiver for when SDK clients want counts of eld malfunctions
 * and data diagnostics.
 */
internal class MalfunctionAndDiagnosticCountReceiver(
    context: Context, intent: Intent,
    userSession: IUserSession,
    private val gson: Gson
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val dbHelper = EldMalfunctionDbHelper(context)

        // Diagnostics are filtered by both the user's server id and the vehicle asset id.
        // Malfunctions below are filtered by the vehicle asset id only.
        val diagnosticsFromDB = dbHelper.getAnyDiagnostics(userPrefs.userServerId, userPrefs.vehicleAssetId)
        // Ten is only the initial capacity; the list grows with however many records the database
        // returns.
        val mappedDiagnostics = ArrayList<EldMalfunctionDataModel>(10)
        for (diagnostic in diagnosticsFromDB) {
            // DiagMissing records keep the description stored with the record. Every other type
            // resolves its description from a string resource.
            val description = if (diagnostic.eventType != DiagMissing) {
                context.getString(diagnostic.eventType.getDescription())
            } else {
                diagnostic.description
            }
            mappedDiagnostics.add(
                EldMalfunctionDataModel(
                    diagnostic.beginTimestamp,
                    diagnostic.beginTimestamp.millis,
                    description,
                    diagnostic.eventType,
                    diagnostic.eventType.getName()
                )
            )
        }

        val malfunctionsFromDB = dbHelper.getAnyMalfunctions(userPrefs.vehicleAssetId)
        val mappedMalfunctions = ArrayList<EldMalfunctionDataModel>(10)
        for (malfunction in malfunctionsFromDB) {
            mappedMalfunctions.add(
                EldMalfunctionDataModel(
                    malfunction.beginTimestamp,
                    malfunction.beginTimestamp.millis,
                    context.getString(malfunction.eventType.getDescription()),
                    malfunction.eventType,
                    malfunction.eventType.getName()
                )
            )
        }

        // Both flags come straight from list emptiness, so hasUnreadDataDiagnostic is true
        // whenever any diagnostic exists.
        val model = MalfunctionAndDiagnosticsQueryDataModel(
            mappedDiagnostics.isNotEmpty(),
            mappedMalfunctions.isNotEmpty(),
            mappedDiagnostics,
            mappedMalfunctions
        )

        val intent = Intent(requestIntent.action + "_RESULT")
        intent.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
        // The caller's REQUEST_CODE is echoed back so it can match the reply, or -1 if the request
        // had none.
        intent.putExtra(
            "REQUEST_CODE",
            requestIntent.getIntExtra("REQUEST_CODE", -1)
        )
        // Gson names JSON keys after the private field names, so renaming a field in the models
        // below changes the reply's format.
        intent.putExtra(
            "HOS_EXTRA_MALFUNCTIONS_AND_DIAGNOSTICS_JSON",
            gson.toJson(model)
        )

        sendSuccess(intent)
    }

    data class MalfunctionAndDiagnosticsQueryDataModel(
        private val hasUnreadDataDiagnostic: Boolean,
        private val hasMalfunctions: Boolean,
        private val diagnostics: List<EldMalfunctionDataModel>,
        private val malfunctions: List<EldMalfunctionDataModel>
    )

    /**
     * The timestamp appears both as the object and as epoch milliseconds, giving callers a plain
     * number to read.
     */
    data class EldMalfunctionDataModel(
        private val beginTimestamp: RDateTime,
        private val beginTimestampMillis: Long,
        private val description: String,
        private val event_type: REventType,
        private val event_type_name: String
    )
}
