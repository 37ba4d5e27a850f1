/*
 * Builds VbusCore instances for a chosen vehicle; every dependency except the vehicle is fixed at
 * construction, so each core it returns shares the same context, handler, preferences, session and
 * factories.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler

import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory

class VbusCoreFactory(
    private val appContext: Context,
    private val devicePrefs: VtDevicePreferences,
    private val handler: Handler,
    private val sharedPreferences: SharedPreferences,
    private val userSessionProvider: IUserSession,
    private val vbusManagerFactory: VbusManagerFactory,
    private val vbusProcessingFactory: VbusProcessingFactory
) {
    /**
     * Only the vehicle varies per call; the handler passed in here becomes the core's worker
     * handler, on which its bus manager is later created.
     */
    fun create(selectedVehicle: VbusVehicle): VbusCore = VbusCore(
        context = appContext,
        workerHandler = handler,
        userSession = userSessionProvider,
        devicePrefs = devicePrefs,
        sharedPrefs = sharedPreferences,
        selectedVehicle = selectedVehicle,
        vbusManagerFactory = vbusManagerFactory,
        vbusProcessingFactory = vbusProcessingFactory
    )
}
