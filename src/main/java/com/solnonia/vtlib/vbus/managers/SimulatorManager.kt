/*
 * Runs a simulated vehicle-bus source: it passes its constructor arguments unchanged to the shared
 * device-manager base and, on connect, attaches a simulator data reader built by the injected
 * factory, so this class opens no hardware link of its own.
 */
package com.solnonia.vtlib.vbus.managers

import android.os.Handler
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import kotlinx.coroutines.CoroutineScope

class SimulatorManager(
    selectedVehicle: VbusVehicle,
    userSession: IUserSession,
    workerHandler: Handler,
    devicePrefs: VtDevicePreferences,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope
) : AbstractVbusDeviceManager(
    selectedVehicle,
    userSession,
    workerHandler,
    connectionStatusDbHelper,
    eldMalfunctionDbHelper,
    devicePrefs,
    dataReaderFactory,
    eventFactory,
    vbusEvents,
    applicationScope
) {
    override fun connect() {
        super.connect()
        // Runs only after the base connect has returned, so the reader starts on whatever state
        // that call prepared; the factory is asked for a fresh simulator reader on every connect.
        setAndStartDataReader(dataReaderFactory.createSimulatorDataReader())
    }
}
