/*
 * Names the position source choices and maps each to its label string resource.
 */
package com.solnonia.hos.model.impl

import com.solnonia.vtlib.R

/**
 * Which device gives a vehicle's positions: the ELD (vehicle bus) device, the mobile device, or
 * whichever of them has a fix. Enum order is the order of the choices shown.
 */
enum class GpsSource {
    EITHER_DEVICE,
    VBUS_DEVICE,
    MOBILE_DEVICE
}

/**
 * The when has no else branch, so a new source fails to compile until it gets a label here.
 */
fun GpsSource.getLabelResId(): Int = when (this) {
    GpsSource.EITHER_DEVICE -> R.string.gps_source_either_device
    GpsSource.VBUS_DEVICE -> R.string.gps_source_vbus_device
    GpsSource.MOBILE_DEVICE -> R.string.gps_source_mobile_device
}
