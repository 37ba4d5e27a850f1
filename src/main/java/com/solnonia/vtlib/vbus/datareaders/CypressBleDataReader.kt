/*
 * Reads vehicle data from a Bluetooth LE device over GATT and feeds it into the shared vbus data
 * builder. After connecting, service discovery is scheduled two seconds later, with one more try
 * after the scan period if no services were found. Discovery keeps only characteristics whose UUID
 * maps to a CypressParameter, then reads them one at a time in an endless round-robin. Successful
 * reads build up in a cache until the cache holds as many entries as there are characteristics.
 * That batch is then parsed on the worker handler into vbusDataBuilder and passed through
 * processVbusDataBuilder. A disconnect asks the error handler to reset the connection, and dispose
 * cancels any pending discovery callbacks.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.utils.CypressBtCharacteristic
import com.solnonia.vtlib.vbus.utils.CypressParameter

import io.reactivex.rxjava3.core.Observer

import timber.log.Timber

class CypressBleDataReader(
    appContext: Context,
    btDevice: BluetoothDevice,
    devicePreferences: VtDevicePreferences,
    errorHandler: IVbusDataStreamErrorHandler,
    managerName: String,
    selectedVehicle: VbusVehicle,
    userSession: IUserSession,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataBuilderObserver: Observer<VbusData>,
    vbusEvents: VbusEvents,
    workerHandler: Handler
) : AbstractVbusBleDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    btDevice,
    vbusEvents,
    vbusCachedDataObserver,
    vbusDataBuilderObserver,
    errorHandler
) {

    /**
     * Set in onServicesDiscovered when the device reports any service, even one with no matching
     * characteristic, and read by the delayed retry to skip a second discovery.
     */
    private var servicesDiscovered: Boolean = false

    /**
     * Each value is text whose first line holds the reading after the first colon. For example,
     * "RPM:1500\n" splits to ["RPM:1500"] and yields 1500.0. With no colon, indexOf gives -1, so
     * the whole line is used.
     */
    private fun parseCypressData(cypressDataList: List<CypressBtCharacteristic>) {
        var odometer: Double? = null
        var engineHours: Double? = null
        cypressDataList.forEach {
            val parameter: Any? = it.cypressParameter
            val value: Any? = it.value
            Timber.v("Parameter: $parameter")
            Timber.v("Characteristic Value: $value")

            if (it.cypressParameter != null && it.value != null) {
                try {
                    // Trailing empty strings are dropped, so a value of "" or only newlines gives
                    // an empty array, and vals[0] throws into the catch below.
                    val vals = it.value!!.split("\n".toRegex()).dropLastWhile { s -> s.isEmpty() }.toTypedArray()
                    when (it.cypressParameter) {
                        CypressParameter.VIN -> {
                            // Strips every character at or below space, which covers whitespace
                            // and control characters.
                            vbusDataBuilder.vin = vals[0].substring(vals[0].indexOf(":") + 1).trim { c -> c <= ' ' }
                        }

                        CypressParameter.RPM -> {
                            vbusDataBuilder.engineRpm = vals[0].substring(vals[0].indexOf(":") + 1).toDouble()
                            vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
                        }

                        CypressParameter.ENGINE_HOURS -> {
                            // Held in a local and written to the builder only after the loop.
                            vals[0].substring(vals[0].indexOf(":") + 1).toDouble().apply { engineHours = this }
                        }

                        CypressParameter.ODOMETER_OBD -> {
                            vals[0].substring(vals[0].indexOf(":") + 1).toDouble().apply { odometer = this }
                        }

                        CypressParameter.GPS_LAT -> {
                            vbusDataBuilder.latitude = vals[0].substring(vals[0].indexOf(":") + 1).toDouble()
                        }

                        CypressParameter.GPS_LON -> {
                            vbusDataBuilder.longitude = vals[0].substring(vals[0].indexOf(":") + 1).toDouble()
                        }

                        CypressParameter.GPS_DATA_TS -> {
                            vbusDataBuilder.latlonTimestamp = RDateTime(vals[0].substring(vals[0].indexOf(":") + 1))
                        }

                        CypressParameter.VEHICLE_SPEED -> {
                            vbusDataBuilder.speedKph = vals[0].substring(vals[0].indexOf(":") + 1).toDouble()
                            vbusDataBuilder.speedKphTimestamp = RDateTime.now()
                        }

                        else -> {}
                    }
                } catch (e: Exception) {
                    // A failure affects only this entry: fields already set stay set, and the loop
                    // moves on to the next entry.
                    Timber.e(e, "Error with Cypress Data: $it")
                    CrashUtils.logToDebugFile("Error parsing Cypress data", it.toString())
                }
            } else {
                // This returns from parseCypressData itself, so later entries, the odometer and
                // engine-hours writes and processVbusDataBuilder are all skipped.
                return
            }
        }
        // An odometer of 0.0 or a missing one becomes null, but its timestamp is still set to now.
        vbusDataBuilder.odometerKm = odometer.takeIf { o -> o != 0.0 }
        vbusDataBuilder.odometerKmTimestamp = RDateTime.now()
        vbusDataBuilder.engineHours = engineHours
        vbusDataBuilder.engineHoursTimestamp = RDateTime.now()

        // The processed builder replaces the current one, so later batches build on its result.
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }

    /**
     * Delay before the single discovery retry.
     */
    private val SCAN_PERIOD: RDuration = RDuration.standardMinutes(3)
    /**
     * Constructed without a Looper, so it posts to the Looper of the thread that creates this
     * reader.
     */
    private var discoverServicesHandler = Handler()
    /**
     * Reset before each read request and compared in onCharacteristicRead to log reads slower than
     * 500 ms.
     */
    private var dataRequestedTimestamp = RDateTime.now()
    /**
     * Collects successful reads until a full batch is ready, then is cleared.
     */
    private var cypressCharacteristicCache = ArrayList<CypressBtCharacteristic>()

    private val deviceGattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {

        // Fields for characteristic lists & indexes.
        private var btCharList = ArrayList<BluetoothGattCharacteristic>()
        // Position of the next characteristic to read; wraps back to 0 after the last one.
        private var characteristicListIndex = 0
        private var numCharacteristics = 0

        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            Timber.i("Connection State Change Status: $status")
            when (newState) {
                // Both runnables go on discoverServicesHandler, so dispose can cancel them.
                BluetoothProfile.STATE_CONNECTED -> {
                    if (gatt != null) {
                        Timber.i("Bluetooth LE Connected")
                        // Start service discovery two seconds after connecting
                        discoverServicesHandler.postDelayed(
                            { gatt.discoverServices() },
                            2000
                        )
                        // Retry discovery after the scan period if nothing was found
                        discoverServicesHandler.postDelayed({
                            Timber.d("Services Discovered: $servicesDiscovered")
                            if (servicesDiscovered) {
                                discoverServicesHandler.removeMessages(0)
                            } else {
                                // The retry is not rescheduled, so discovery is tried at most
                                // twice per connection.
                                gatt.discoverServices()
                            }
                        }, SCAN_PERIOD.millis)
                    }
                }

                BluetoothProfile.STATE_DISCONNECTED -> {
                    if (devicePrefs.isDebugMode()) CrashUtils.logToDebugFile(
                        getTAG(),
                        "gattCallback Bluetooth LE Disconnected"
                    )
                    // The reset runs on the worker thread, not the GATT callback thread.
                    workerHandler.post {
                        val msg = String.format("Request time out. %s connection will be reset.", managerName)
                        errorHandler.resetConnection(msg, true)
                    }
                }

                else -> {
                    Timber.e("gattCallback Bluetooth LE unknown connection status")
                    if (devicePrefs.isDebugMode()) CrashUtils.logToDebugFile(
                        getTAG(),
                        "gattCallback Bluetooth LE unknown connection status"
                    )
                }
            }
        }

        // The status argument is not checked; whatever services the gatt reports are used.
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            Timber.d("Services discovered: $servicesDiscovered")
            Timber.d("Gatt services: ${gatt.services}")

            for (service in gatt.services) {
                servicesDiscovered = true

                for (btChar in service.characteristics.filter {
                    Timber.d("Characteristic UUID: ${it.uuid}")
                    Timber.d("Characteristic Value: ${it.value}")
                    CypressParameter.getCypressParamByUUID(it.uuid.toString()) != null
                }) {
                    btCharList.add(btChar)
                }
                // Reassigned after each service, so after the loop it equals the total number of
                // matching characteristics.
                numCharacteristics = btCharList.size
            }

            if (numCharacteristics > 0) {
                Timber.e("Characteristics discovered: ${btCharList.map { it.uuid }}")
                CrashUtils.logToDebugFile(getTAG(), "Characteristics discovered: ${btCharList.map { it.uuid }}")
                // Starts the read chain. Each read result triggers the next request, so only one
                // read is in flight at a time.
                requestNextCharacteristic(gatt)
            } else {
                Timber.e("FAILED TO DISCOVER CHARACTERISTICS ${gatt.services} ${gatt.services.flatMap { it.characteristics }}")
                CrashUtils.logToDebugFile(getTAG(), "FAILED TO DISCOVER CHARACTERISTICS ${gatt.services} ${gatt.services.flatMap { it.characteristics }}")
            }
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            Timber.d("Characteristic: ${CypressBtCharacteristic(characteristic)}")
            Timber.d("Status: $status")
            // Failed reads are not cached, but the chain still continues below.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                CypressBtCharacteristic(characteristic).also {
                    cypressCharacteristicCache.add(it)
                    // The batch is counted by entries, not by distinct characteristics. With 4
                    // characteristics, the fourth successful read flushes the batch. If a read
                    // failed, an entry from the next cycle can fill its place.
                    if (cypressCharacteristicCache.size == numCharacteristics) {
                        // The list is copied before clearing so the posted parse works on a fixed
                        // snapshot while new reads refill the cache.
                        val tempList = cypressCharacteristicCache.toList()
                        cypressCharacteristicCache.clear()
                        workerHandler.post {
                            parseCypressData(tempList)
                        }
                    }
                    val timeDiff = RDateTime.now().millis - dataRequestedTimestamp.millis
                    if (timeDiff > 500) {
                        Timber.e("Requesting data for ${it.cypressParameter} took $timeDiff milliseconds")
                        CrashUtils.logToDebugFile(
                            getTAG(),
                            "Requesting data for ${it.cypressParameter} took $timeDiff milliseconds"
                        )
                    }
                }
            }
            // Called for every read result, success or not, which keeps the round-robin running
            // for as long as the connection lasts.
            requestNextCharacteristic(gatt)
        }

        // With 3 characteristics, the index runs 0, 1, 2, 0, and so on. It expects btCharList to
        // be non-empty, which onServicesDiscovered ensures before its first call.
        fun requestNextCharacteristic(gatt: BluetoothGatt?) {
            dataRequestedTimestamp = RDateTime.now()
            // When gatt is null, no read is issued and no callback follows, so the chain stops
            // even though the index still advances.
            gatt?.readCharacteristic(btCharList[characteristicListIndex])
            characteristicListIndex++
            if (characteristicListIndex == numCharacteristics) {
                characteristicListIndex = 0
            }
        }
    }

    /**
     * Returns the same callback instance every time, so all GATT events share its list, index and
     * count state.
     */
    override fun getDeviceGattCallback(): BluetoothGattCallback {
        return deviceGattCallback
    }

    override fun dispose() {
        // Pending discovery runnables are removed before base disposal, so discoverServices is not
        // called after dispose.
        discoverServicesHandler.removeCallbacksAndMessages(null)
        super.dispose()
    }

}
