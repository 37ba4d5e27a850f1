/*
 * Keeps the latest vehicle-movement flag and the latest asset in StateFlows, and the publish
 * methods replace them. Only the asset flow is exposed to subscribers, and it starts with a null
 * asset.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class VehicleEvents(
    applicationScope: CoroutineScope,
    dispatcherProvider: CoroutineDispatcherProvider
) {
    private val _vehicleMovementEvents =
        MutableStateFlow(VehicleMovingEvent(isVehicleMoving = false))
    private val vehicleMovementEvents = _vehicleMovementEvents.asStateFlow()

    private val _vehicleUpdatedEvents = MutableStateFlow(VehicleUpdatedEvent(null))

    val vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent> = _vehicleUpdatedEvents.asStateFlow()

    fun publishVehicleMovementEvent(isVehicleMoving: Boolean) {
        _vehicleMovementEvents.value = VehicleMovingEvent(isVehicleMoving = isVehicleMoving)
    }

    /**
     * A null asset is passed through unchanged, so subscribers must handle null both at start and
     * after a publish.
     */
    fun publishVehicleUpdatedEvent(asset: IAsset?) {
        _vehicleUpdatedEvents.value = VehicleUpdatedEvent(asset)
    }
}
