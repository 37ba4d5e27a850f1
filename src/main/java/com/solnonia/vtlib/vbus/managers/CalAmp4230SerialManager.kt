/*
 * Supplies the serial reader for USB accessory connections. AbstractSerialVbusManager opens the
 * accessory and passes the resulting ParcelFileDescriptor here to become a reader.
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

class CalAmp4230SerialManager(
    selectedVehicle: VbusVehicle,
    userSession: IUserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope,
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
        applicationScope,
    ) {
    /**
     * The descriptor must not be null: the !! throws NullPointerException on null. Calling
     * createDataReader() with no argument picks up the inherited default of null.
     * connectToAccessory() in the base class calls this only after checking that the descriptor is
     * not null.
     */
    override fun createDataReader( descriptor: ParcelFileDescriptor?) : IVbusDataReader {
        return dataReaderFactory.createSerialDataReader(ParcelFileDescriptorStreamAdapter(descriptor!!))
    }
}
