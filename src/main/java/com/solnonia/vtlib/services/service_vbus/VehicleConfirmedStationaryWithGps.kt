package com.solnonia.vtlib.services.service_vbus

import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.Task
import kotlin.jvm.internal.Ref

/**
 * This returns before the location arrives. location.element is set only when the task succeeds,
 * so callers must wait on the returned Task before reading it. A successful result may be null,
 * and then it overwrites the element with null.
 */
fun vehicleConfirmedStationaryWithGps(
    fusedLocationClient: FusedLocationProviderClient,
    location: Ref.ObjectRef<Location?>,
): Task<Location> = fusedLocationClient.lastLocation.apply {
    addOnSuccessListener {
        location.element = it
    }
}
