package com.solnonia.vtlib.events.stream

import com.solnonia.hos.model.IAsset

/**
 * The selected vehicle changed (null: no vehicle selected).
 */
data class VehicleUpdatedEvent(val vehicle: IAsset?)
