/*
 * Builds a remark whose note is the ELD identifier found from account properties, using the
 * selected vehicle's ELD device and the app's integration type. It extends AbstractDriverEvent
 * directly, so it does not get RemarkEvent's empty runComplianceTests override.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hosrules.model.EldIdentifier
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.EquipmentUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class EldIdentifierRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractDriverEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventTime = eventTime,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    /**
     * The type is fixed, so callers cannot choose it.
     */
    public override val eventType: REventType = EldIdentifier

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // The property helper is fetched from the application component each time a builder is
        // made.
        val accountPropertyUtil = VtApplication.instance.appComponent.accountPropertyUtil
        val eldIdentifier = accountPropertyUtil.getEldIdentifier(
            (appState.selectedVehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE).eldDevice,
            devicePrefs.getAppTypeIntegration()
        )
        return super.makeBuilder(eventType).apply {
            // The identifier replaces whatever note the parent builder set.
            note(eldIdentifier)
        }
    }
}
