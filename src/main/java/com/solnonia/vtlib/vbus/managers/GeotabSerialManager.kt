/*
 * Connects a serial vehicle-bus link to the shared serial manager. Every constructor argument goes
 * unchanged to AbstractSerialVbusManager. The one override turns the ParcelFileDescriptor it is
 * given into a serial data reader.
 */
package com.solnonia.vtlib.vbus.managers

import android.os.Handler
import android.os.ParcelFileDescriptor

import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.ParcelFileDescriptorStreamAdapter

import kotlinx.coroutines.CoroutineScope

/**
 * Holds no state of its own, so connection handling, status records and events all come from
 * AbstractSerialVbusManager.
 */
class GeotabSerialManager(
    selectedVehicle: VbusVehicle,
    userSession: IUserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope
) : AbstractSerialVbusManager(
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
    /**
     * The descriptor type is nullable but is force-unwrapped, so a null descriptor throws
     * NullPointerException here instead of producing a reader. ParcelFileDescriptorStreamAdapter
     * wraps the descriptor in a form the factory's serial reader accepts.
     */
    override fun createDataReader(descriptor: ParcelFileDescriptor?): IVbusDataReader =
        dataReaderFactory.createSerialDataReader(ParcelFileDescriptorStreamAdapter(descriptor!!))
}
