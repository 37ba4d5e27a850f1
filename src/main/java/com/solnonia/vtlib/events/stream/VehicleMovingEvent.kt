/*
 * Reports whether the vehicle is moving; equal flags make equal events.
 */
package com.solnonia.vtlib.events.stream

data class VehicleMovingEvent(val isVehicleMoving: Boolean)
