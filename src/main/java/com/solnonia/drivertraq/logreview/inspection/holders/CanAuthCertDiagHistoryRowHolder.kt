/*
 * Row holders for the inspection log review render one driver history event into a shared set of
 * text fields. This one handles certification, malfunction and diagnostic, and login/logout
 * events. Construction picks the seven columns this row type shows, passes them to the base
 * class's showNeededFields and populate, and then fills distance itself. The overrides below
 * replace the base class's text for additional info, event type, engine hours and odometer.
 * Certification events, and events whose note contains the re-certify label, blank or dash the
 * mileage and hours columns.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import android.widget.TextView
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.getLabel
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.Diagnostic
import com.solnonia.hosrules.model.DiagnosticClear
import com.solnonia.hosrules.model.EldLoginLogout
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.Malfunction
import com.solnonia.hosrules.model.MalfunctionClear
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.EquipmentUtil

class CanAuthCertDiagHistoryRowHolder(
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
            additionalInfo,
            cmv,
            distance,
            engineHours,
            sequenceNumber
        )

        showNeededFields(fields)
        populate(fields)
        // Distance is filled here by a private method rather than as an override, so it must run
        // after populate in case the base class writes the same view.
        populateDistance()
    }


    override fun populateAdditionalInfo() {
        // A malfunction or diagnostic shows its code and the localized description, for example
        // "code: description". A certification shows its event time formatted with the "ZZZ (ZZ)"
        // pattern. Login/logout shows nothing, and any other type falls back to the history note.
        additionalInfo.text =
            when (history.eventType) {
                is MalDiag -> {
                    String.format(
                        "%s: %s",
                        (history.eventType as MalDiag).malDiagCode,
                        appContext.getString(history.eventType.getDescription())
                    )
                }
                is Certify -> history.eventTime.toString("ZZZ (ZZ)")
                is EldLoginLogout -> ""
                else -> history.note
            }
    }

    private fun populateDistance() {
        // Certification-type events get an empty distance. All others show odometerKm through
        // wholeNumberFormat.
        distance.text = when (isCertificationType(history.eventType)) {
            true -> ""
            false -> wholeNumberFormat.format(history.odometerKm)
        }
    }

    override fun populateEngineHours() {
        // Equality with the Certify object or a note containing the re-certify label gives "--".
        // Otherwise the base class decides the engine hours text.
        if (history.eventType != Certify &&
            history.note.contains(appContext.getString(R.string.Re_Certify_label)).not()
        ) {
            super.populateEngineHours()
        } else {
            engineHours.text = "--"
        }
    }

    override fun populateEventType() {
        // Resolves a string resource id, with specific detected or cleared labels for the four
        // malfunction and diagnostic kinds. The id is only used for non-certification events.
        val eventName = when (history.eventType) {
            is Diagnostic -> R.string.DiagDetected
            is Malfunction -> R.string.MalfDetected
            is DiagnosticClear -> R.string.DiagCleared
            is MalfunctionClear -> R.string.MalfCleared
            else -> {
                history.eventType.getLabel()
            }
        }

        // Certification-type rows show the note as the event name instead of a resource string.
        eventType.text = when (isCertificationType(history.eventType)) {
            true -> history.note
            false -> appContext.getString(eventName)
        }
    }

    override fun populateOdometer() {
        // Uses the same Certify or re-certify-note test as populateEngineHours, so both columns
        // are dashed together.
        if (history.eventType != Certify &&
            history.note.contains(appContext.getString(R.string.Re_Certify_label)).not()
        ) {
            super.populateOdometer()
        } else {
            odometer.text = "--"
        }
    }
}
