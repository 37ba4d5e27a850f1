/*
 * Wires up vehicle-bus processing for one selected vehicle as a start/stop service component. On
 * start it builds one bus manager for the vehicle on the worker handler. It hands that same
 * manager to a main processing object and, unless the account disables it, to a cache processing
 * object. On stop it disposes whichever of the two exist.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler

import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory

class VbusCore(
    context: Context,
    workerHandler: Handler,
    userSession: IUserSession,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences,
    private val selectedVehicle: VbusVehicle,
    private val vbusManagerFactory: VbusManagerFactory,
    private val vbusProcessingFactory: VbusProcessingFactory
) : AbstractServiceComponent(
    context,
    workerHandler,
    userSession,
    devicePrefs,
    sharedPrefs
) {
    private var vbusProcessing: AbstractVbusProcessing? = null
    private var vbusCacheProcessing: VbusCacheProcessing? = null

    override fun onStart() {
        val vbusManager = vbusManagerFactory.create(selectedVehicle, workerHandler)
        vbusProcessing = vbusProcessingFactory.create(
            userSession = userSession,
            vbusManager = vbusManager,
            selectedVehicle = selectedVehicle
        )

        // The cache processor is optional: when the account property disables it, the field stays
        // null and the safe call in onStop skips it.
        if (!VtApplication.instance.appComponent.accountPropertyUtil.disableCacheProcessing) {
            vbusCacheProcessing = vbusProcessingFactory.createCacheProcessing(
                vbusManager = vbusManager,
                selectedVehicle = selectedVehicle
            )
        }
    }

    override fun onStop() {
        vbusProcessing?.dispose()
        vbusCacheProcessing?.dispose()
    }
}
