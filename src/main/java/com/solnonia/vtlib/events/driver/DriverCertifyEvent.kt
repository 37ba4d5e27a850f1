/*
 * Creates the driver's certification record for one log date. makeBuilder counts how many
 * certification events that date already has in the HOS list and picks a note based on the user's
 * country. It then stores the date, the count and the note on a driver-origin Certify record.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.getNumCertifiedEvent
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverCertifyEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    private val certificationDate: RLocalDate,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractDriverEvent(
    userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents
) {
    public override val eventType: REventType = Certify

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val rHosList = rHosAlg.hosList
        // This count from getNumCertifiedEvent becomes the certificationCount. In Canada it also
        // decides, and is formatted into, the re-certify note.
        val numCertified = rHosList.getNumCertifiedEvent(certificationDate)
        val note = when (userPrefs.country) {
            RCountry.Canada -> {
                // A count above 1 selects the re-certify text with the count substituted, so 3
                // shows the number 3. A count of 0 or 1 selects the plain certify text.
                if (numCertified > 1) {
                    String.format(appContext.getString(R.string.Re_Certify_desc_canada), numCertified)
                } else {
                    appContext.getString(R.string.Certify_desc_canada)
                }
            }

            else -> "Certified log for ${certificationDate.toString("MMM dd, yyyy")}"
        }
        // Certify is passed whatever eventType argument was received. The Driver origin set next
        // is the same value AbstractDriverEvent sets.
        val builder = super.makeBuilder(Certify)
        builder.recordOrigin(RecordOrigin.Driver)
        builder.certificationDate(certificationDate)
        builder.certificationCount(numCertified)
        builder.note(note)
        return builder
    }
}
