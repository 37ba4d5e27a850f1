// Stand-in for the ultra VehicleInterfaceFactory: the way to the on-board telematics service, which this machine does not have, so it finds no vehicle interface and has no one to acknowledge events to.
package com.dorderix.ultra.vehicleinterface.construction

import android.content.Context
import com.dorderix.ultra.telematics.common.ipc.AcknowledgedUnassignedEventList
import com.dorderix.ultra.vehicleinterface.VehicleInterface
import timber.log.Timber

class VehicleInterfaceFactory private constructor() {
    private var context: Context? = null

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    /** The telematics service's vehicle interface, or null when no telematics service is found. */
    fun getVehicleInterface(): VehicleInterface? = null

    fun acknowledgeUnassociatedUnassignedEvents(acknowledgements: AcknowledgedUnassignedEventList) {
        Timber.w("No telematics service to acknowledge %d unassigned events", acknowledgements.events.size)
    }

    companion object {
        private val INSTANCE = VehicleInterfaceFactory()

        fun getInstance(): VehicleInterfaceFactory = INSTANCE
    }
}
