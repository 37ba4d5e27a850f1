package com.solnonia.vtlib.services.service_vbus

import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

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

/**
 * The last known location, or null when there is none or the request fails. The answer is taken
 * on the thread that completes the request, so a caller blocking the main thread does not wait on
 * itself.
 */
suspend fun FusedLocationProviderClient.requestLastLocation(): Location? = suspendCancellableCoroutine { cont ->
    lastLocation.addOnCompleteListener(Runnable::run) { task ->
        cont.resume(if (task.isSuccessful) task.result else null)
    }
}
