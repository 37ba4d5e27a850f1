/*
 * Handles a vehicle-updated event on VtActivity. It stores the event's vehicle and shows the
 * connection bar when driver logs are shown without a vbus connection. If selectedVehicle is then
 * non-null, it refreshes the state that depends on the vehicle.
 */
package com.solnonia.vtlib.util

import com.solnonia.vtlib.dialogs.vbus.VbusConnectionDialogChain
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent

private fun VtActivity.onVehicleUpdated(event: VehicleUpdatedEvent) {
    setSelectedVehicle(event.vehicle)
    if (showDriverLogs && !isVbusConnected()) {
        showVbusConnectionBar()
    }

    selectedVehicle?.let {
        checkDeactivatedDeletedEquipment()
        updateLockScreenSpeedThreshold()
        VbusConnectionDialogChain.instance.setSelectedVehicle(selectedVehicle!!)
        showMalfsOrDiagsIndicator()
    }
}
