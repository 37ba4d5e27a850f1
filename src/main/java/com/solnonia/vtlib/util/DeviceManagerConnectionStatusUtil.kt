/*
 * Looks up the vehicle's current device connection status and, when it is connected and has a
 * begin time, measures from that time to now.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.IAsset
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper

/**
 * How long the vehicle's ELD device has been connected, from the connection statuses the device
 * managers record.
 */
class DeviceManagerConnectionStatusUtil(
    private val deviceManagerConnectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper
) {

    /**
     * Zero when there is no vehicle or its device is not connected now.
     */
    fun getConnectedDuration(vehicle: IAsset?): RDuration {
        vehicle ?: return RDuration.ZERO
        val status = deviceManagerConnectionStatusDbHelper.getCurrentStatusByAsset(vehicle.id) ?: return RDuration.ZERO
        val begin = status.beginTimestamp ?: return RDuration.ZERO
        // A null connection status counts as not connected. A status that began at 08:00 and is
        // read at 10:30 gives 2 h 30 min.
        if (status.connectionStatus?.isConnected != true) return RDuration.ZERO
        return RDuration(begin, RDateTime.now())
    }
}
