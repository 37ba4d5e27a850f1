/*
 * A broadcast-fed reader that does nothing when started: startReader is empty, so it registers no
 * receiver and sends nothing to either observer. Everything else is passed straight to
 * AbstractVbusDataReader, which takes vbusEvents last, after errorHandler, unlike this
 * constructor's own order.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer

/**
 * Reader of the vehicle data that the Azuga ELD app broadcasts. The action and extras of those broadcasts are
 * not known here, so this reader registers for none and publishes no readings.
 */
class AzugaBroadcastDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
) : AbstractVbusDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler,
    vbusEvents
) {
    /**
     * Returns at once; calling it more than once still has no effect, and no VbusData leaves this
     * class.
     */
    override fun startReader() {}
}
