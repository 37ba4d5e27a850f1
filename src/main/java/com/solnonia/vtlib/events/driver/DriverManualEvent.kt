/*
 * Records a duty event entered by the driver, where the type, coordinates, location text, notes,
 * odometer values and edit reason are all supplied by the caller. makeBuilder sets those values on
 * top of the base builder, along with the driver's full name and a state looked up from the
 * coordinates. addEvent stores the entry through the base flow, then validates missing data
 * elements for Canadian-zone entries outside AOBRD/Logbook.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * eventType is a constructor parameter here, unlike the fixed-type events, so this one class
 * covers whatever REventType the caller passes.
 */
class DriverManualEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val driverEdited: Boolean,
    override val eventType: REventType,
    private val editReason: String,
    private val latitude: Double,
    private val longitude: Double,
    private val location: String,
    private val note: String,
    private val note2: List<String>,
    private val odometerKm: Double,
    private val distanceKm: Double,
    private val odometerSource: OdometerSource,
    eventTime: RDateTime,
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {

        // Both lookups run once per build, before apply. The state is derived from latitude and
        // longitude, not from the location string.
        val driverName = userUtils.getFullName(userPrefs.userServerId)
        val state = stateBoundariesUtil.getState(latitude, longitude)

        return super.makeBuilder(eventType).apply {

            changeRequestedByName(driverName)
            // The label makes the argument this event's own constructor flag, rather than a name
            // that could resolve against the builder inside apply.
            isDriverEdited(this@DriverManualEvent.driverEdited)
            editReason(editReason)
            state(state)
            latitude(latitude)
            longitude(longitude)
            location(location)
            note(note)
            note2(note2)
            odometerKm(odometerKm)
            driveDistance(distanceKm)
            odometerSource(odometerSource)

            // Builder's own edited flag
            if (driverEdited) editTime(RDateTime.now())
        }
    }

    /**
     * Unlike the ELD login and logout events, no regulation-mode filter runs before storing, so
     * manual events reach the base addEvent in every mode. The mode only decides whether
     * validation runs afterward.
     */
    override suspend fun addEvent(): IDriverHistory? {
        val iHist = super.addEvent()

        val isAobrdLogbook = regulationMode.isAOBRD() || regulationMode.isLOGBOOK()

        if (iHist != null && isAobrdLogbook.not() && userPrefs.operatingZone.isCanada()) {
            validateMissingDataElements(iHist)
        }

        return iHist
    }
}
