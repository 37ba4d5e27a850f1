/*
 * Reads vehicle data from a Xirgo Bluetooth LE device by polling rather than by notifications.
 * After a connection, it discovers services and keeps only the characteristics whose UUID maps to
 * a XirgoParameter. It then reads them one at a time in an endless round-robin, where each read
 * completion issues the next request. Successful reads collect in xirgoCharacteristicCache, and
 * each full batch is copied and parsed on the worker handler into the inherited vbusDataBuilder. A
 * disconnect is reported through errorHandler.resetConnection on the worker handler, and dispose
 * cancels pending discovery runnables before the base class cleanup.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.util.Log

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.utils.XirgoBtCharacteristic
import com.solnonia.vtlib.vbus.utils.XirgoParameter

import io.reactivex.rxjava3.core.Observer

class XirgoBleDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    btDevice: BluetoothDevice,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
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
    vbusDataObserver,
    errorHandler
) {

    /**
     * Delay before the second service discovery attempt scheduled after a connection.
     */
    private val SCAN_PERIOD = 3.minutes
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the reader; dispose clears it.
     */
    private val discoverServicesHandler = Handler()
    /**
     * Set each time a read is requested, so onCharacteristicRead can measure how long that single
     * read took.
     */
    private var dataRequestedTimestamp = RDateTime.now()
    /**
     * Set by onServicesDiscovered and checked by the delayed retry, which only calls
     * discoverServices again while this is still false.
     */
    private var servicesDiscovered = false

    /**
     * Xirgo Characteristics are not BroadCast so we need to continuously request the data.
     * We will read all of the characteristics and store them in this cache.
     * Then after every set of characteristics has been read we will parse them in a background thread.
     */
    private val xirgoCharacteristicCache = ArrayList<XirgoBtCharacteristic>()

    /**
     * The base class obtains the GATT callback through this override, so every connection event
     * for btDevice lands in the object below.
     */
    override fun getDeviceGattCallback(): BluetoothGattCallback = deviceGattCallback

    /**
     * Holds the polling state: the filtered characteristic list, the index of the next one to
     * read, and the count that defines a full batch.
     */
    private val deviceGattCallback = object : BluetoothGattCallback() {

        // Initially you must request a list of the characteristic supported for a given service
        private val btCharList = ArrayList<BluetoothGattCharacteristic>()
        // Position of the next characteristic to read; it wraps back to zero after the last one.
        private var characteristicListIndex = 0
        // Size of btCharList, used both for index wrap-around and as the batch size that triggers
        // parsing.
        private var numCharacteristics = 0

        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            Log.i("onConnectionStateChange", "Status: $status")
            when (newState) {
                // Two discovery attempts are scheduled, the first after 2000 ms and the second
                // after SCAN_PERIOD. Both run on discoverServicesHandler, not on the GATT callback
                // thread.
                BluetoothProfile.STATE_CONNECTED -> if (gatt != null) {
                    Log.i("gattCallback", "Bluetooth LE Connected")
                    // Discover services after a delay, then try again after the scan period if they were not discovered
                    discoverServicesHandler.postDelayed({
                        gatt.discoverServices()
                    }, 2000)

                    discoverServicesHandler.postDelayed({
                        if (servicesDiscovered) discoverServicesHandler.removeMessages(0) else gatt.discoverServices()
                    }, SCAN_PERIOD.millis)
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    if (devicePrefs.isDebugMode())
                        CrashUtils.logToDebugFile(
                            this.TAG,
                            "gattCallback Bluetooth LE Disconnected"
                        )
                    // The reset is posted to the worker handler so it runs off the GATT callback
                    // thread. The true argument is passed straight to the error handler.
                    workerHandler.post {
                        errorHandler.resetConnection(
                            String.format(
                                "Request time out. %s connection will be reset.",
                                managerName
                            ), true
                        )
                    }
                }
                else -> {
                    Log.e(this.TAG, "gattCallback Bluetooth LE unknown connection status")
                    if (devicePrefs.isDebugMode())
                        CrashUtils.logToDebugFile(
                            this.TAG,
                            "gattCallback Bluetooth LE unknown connection status"
                        )
                }
            }
        }

        // Each service's characteristics are kept only when XirgoParameter.getXirgoParamByUUID
        // recognises their UUID string. servicesDiscovered becomes true as soon as the device
        // reports any service, even one with no matching characteristic.
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // Once services are discovered we need to filter them to find the services/characteristics we need
            gatt.services.forEach { service ->
                servicesDiscovered = true
                btCharList.addAll(
                    service.characteristics.filter {
                        XirgoParameter.getXirgoParamByUUID(it.uuid.toString()) != null
                    }
                )
                numCharacteristics = btCharList.size
            }

            // Polling starts only when at least one recognised characteristic exists; otherwise
            // the failure is logged and no read is ever issued.
            if (numCharacteristics > 0) {
                Log.e(TAG, "Characteristics discovered: ${btCharList.map { it.uuid }}")
                CrashUtils.logToDebugFile(
                    TAG,
                    "Characteristics discovered: ${btCharList.map { it.uuid }}"
                )
                // A single call starts the loop, because each onCharacteristicRead issues the
                // following request.
                requestNextCharacteristic(gatt)
            } else {
                Log.e(
                    TAG,
                    "FAILED TO DISCOVER CHARACTERISTICS ${gatt.services} ${gatt.services.flatMap { it.characteristics }}"
                )
                CrashUtils.logToDebugFile(
                    TAG,
                    "FAILED TO DISCOVER CHARACTERISTICS ${gatt.services} ${gatt.services.flatMap { it.characteristics }}"
                )
            }
        }

        // Once we have all of the characteristics supported by the device we will begin requesting them one by one
        fun requestNextCharacteristic(gatt: BluetoothGatt?) {
            dataRequestedTimestamp = RDateTime.now()
            // Only one read is outstanding at a time, because the next request is issued only from
            // onCharacteristicRead.
            gatt?.readCharacteristic(btCharList[characteristicListIndex])

            // If we reached the end of the list then we need to start over
            characteristicListIndex = if (++characteristicListIndex == numCharacteristics) 0 else characteristicListIndex
        }

        // Called once per requested read; it caches the value on success and always moves on to
        // the next characteristic.
        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            // On a read change we need to continue to request the next one.
            // When we reach the end of the list we will parse them all.
            // We will loop through this list indefinitely
            with(characteristic) {
                when (status) {
                    BluetoothGatt.GATT_SUCCESS -> {

                        // Wraps the characteristic so its parameter and value can be parsed later
                        // on the worker thread.
                        val btChar = XirgoBtCharacteristic(this)
                        xirgoCharacteristicCache.add(btChar)

                        // The batch is complete when the cache count equals numCharacteristics.
                        // Failed reads are not cached, so with 4 characteristics and one failure,
                        // the fourth cached entry comes from the next round.
                        if (xirgoCharacteristicCache.size == numCharacteristics) {
                            Log.e(TAG, "All Characteristics read")
                            // A copy is handed to the worker thread and the shared cache is
                            // cleared, so later callbacks can refill it while parsing runs.
                            val cache = xirgoCharacteristicCache.toList()
                            xirgoCharacteristicCache.clear()
                            workerHandler.post {
                                parseXirgoData(cache)
                            }
                        }

                        // Milliseconds since the matching request in requestNextCharacteristic;
                        // reads slower than 500 ms are logged.
                        val timeDifference = RDateTime.now().millis - dataRequestedTimestamp.millis
                        if (timeDifference > 500) {
                            Log.e(
                                TAG,
                                "Requesting data for ${btChar.xirgoParameter} took $timeDifference milliseconds"
                            )
                            CrashUtils.logToDebugFile(
                                TAG,
                                "Requesting data for ${btChar.xirgoParameter} took $timeDifference milliseconds"
                            )
                        }
                    }
                }
            }
            // Called whatever the status is, so a failed read does not stop the polling loop.
            requestNextCharacteristic(gatt)
        }
    }

    /**
     * Parses each cached characteristic according to its XirgoParameter and
     * applies the values to the vbus data builder.
     */
    private fun parseXirgoData(cachedCharacteristics: List<XirgoBtCharacteristic>) {

        // Odometer and engine hours are gathered across the whole batch and resolved only after
        // the loop, because each has two possible sources.
        var odometerKmFromDevice: Double? = null
        var odometerKmDerived: Double? = null
        var engineHoursHrs: Double? = null
        var xirgoEngineHoursHrs: Double? = null

        cachedCharacteristics.forEach {

            val xirgoParameter = it.xirgoParameter
            val value = it.value

            if (xirgoParameter == null || value == null) {
                return
            }

            try {
                // Each value is read as newline-separated lines with trailing empty lines dropped;
                // "a:1\n" becomes ["a:1"].
                val dataList = value.split("\n").dropLastWhile { it.isEmpty() }.toTypedArray()

                when (xirgoParameter) {

                    XirgoParameter.VIN -> {
                        val vinInfo = dataList[0]
                        // Everything after the first colon is kept, so "KEY:1HG" gives "1HG", and
                        // a line with no colon is kept whole because indexOf returns -1.
                        // Characters at or below space are trimmed.
                        val vinText = vinInfo.substring(vinInfo.indexOf(":") + 1)
                        vbusDataBuilder.vin = vinText.trim { it <= ' ' }
                    }
                    XirgoParameter.VEHICLE_MOVING_INDICATOR -> {
                        // Only set the speed from the moving bit if it doesn't exist yet to prevent
                        // overwriting the speed if it was already set.
                        if (vbusDataBuilder.speedKph == null) {
                            val movingIndText =
                                dataList[0].substring(dataList[0].indexOf(":") + 1)
                            // Only a binary moving flag is available here, so "0" maps to 0.0 kph
                            // and any other text to 15.0 kph. VEHICLE_SPEED overwrites this
                            // unconditionally when it is parsed.
                            vbusDataBuilder.speedKph = if (movingIndText == "0") 0.0 else 15.0
                            vbusDataBuilder.speedKphTimestamp = RDateTime.now()
                        }
                    }
                    XirgoParameter.VEHICLE_SPEED -> {
                        val speedText = dataList[0].substring(dataList[0].indexOf(":") + 1)
                        vbusDataBuilder.speedKph = speedText.toDouble()
                        vbusDataBuilder.speedKphTimestamp = RDateTime.now()
                    }
                    XirgoParameter.TRUE_ODOMETER -> {
                        val odoKmText = dataList[0].substring(dataList[0].indexOf(":") + 1)
                        odometerKmFromDevice = odoKmText.toDouble()
                    }
                    //Sometimes we will not get the TRUE ODOMETER so we need to use the DERIVED ODOMETER
                    XirgoParameter.DERIVED_ODOMETER -> {
                        val odoKmText = dataList[0].substring(dataList[0].indexOf(":") + 1)
                        odometerKmDerived = odoKmText.toDouble()
                    }
                    XirgoParameter.ENGINE_STATUS -> {
                        if (vbusDataBuilder.engineRpm == null) {
                            val statusText = dataList[0].substring(dataList[0].indexOf(":") + 1)
                            // Like the moving flag, "0" means 0.0 rpm and anything else 400.0 rpm,
                            // applied only while no rpm is set. The RPM parameter overwrites it.
                            vbusDataBuilder.engineRpm = if (statusText == "0") 0.0 else 400.0
                            vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
                        }
                    }
                    XirgoParameter.RPM -> {
                        val rpmText = dataList[0].substring(dataList[0].indexOf(":") + 1)
                        vbusDataBuilder.engineRpm = rpmText.toDouble()
                        vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
                    }
                    XirgoParameter.ENGINE_HOURS_SECONDS -> {
                        val engSeconds = dataList[0].substring(dataList[0].indexOf(":") + 1)
                        // A reading of 7200 seconds becomes 2.0 hours.
                        xirgoEngineHoursHrs = engSeconds.toDouble() / 3600  // HRS = Seconds / 3600
                    }
                    XirgoParameter.ENGINE_HOURS -> {
                        val engHours = dataList[0].substring(dataList[0].indexOf(":") + 1)
                        engineHoursHrs = engHours.toDouble()
                    }
                    XirgoParameter.GPS_INFO -> {

                        // Latitude and longitude come from the second and third lines, and the
                        // first line is not read. The GPS timestamp is refreshed even when a zero
                        // coordinate leaves the previous value in place.
                        val latText = dataList[1].substring(dataList[1].indexOf(":") + 1)
                        val lonText = dataList[2].substring(dataList[2].indexOf(":") + 1)

                        if (latText.toDouble() != 0.0) vbusDataBuilder.latitude =
                            latText.toDouble()
                        if (lonText.toDouble() != 0.0) vbusDataBuilder.longitude =
                            lonText.toDouble()

                        vbusDataBuilder.latlonTimestamp = RDateTime.now()
                    }
                    else -> {
                    }
                }

            } catch (e: Exception) {
                Log.e("Error With Xirgo Data: ", it.toString())
                CrashUtils.logToDebugFile(
                    "Error parsing Xirgo data",
                    it.toString()
                )
            }
        }

        // If the true odometer is null or 0 then we will use the derived odometer
        val odometerKm = if (odometerKmFromDevice == null || (odometerKmFromDevice == 0.0 && odometerKmDerived != null))
            odometerKmDerived else odometerKmFromDevice

        // Examples of the choice above: device 0.0 with derived 1234.5 gives 1234.5, device null
        // with derived null gives null, and device 0.0 with derived null keeps 0.0. The result and
        // a fresh timestamp are written on every batch.
        vbusDataBuilder.odometerKm = odometerKm
        vbusDataBuilder.odometerKmTimestamp = RDateTime.now()

        // if we get the engine hours in seconds then use that, if not use the engine hours
        val engineHours = if (xirgoEngineHoursHrs == null || xirgoEngineHoursHrs == 0.0) engineHoursHrs else xirgoEngineHoursHrs

        // A seconds-based value of 0.0 or null falls back to the hours reading, so 0.0 and 12.5
        // give 12.5. Both null gives null.
        vbusDataBuilder.engineHours = engineHours
        vbusDataBuilder.engineHoursTimestamp = RDateTime.now()

        // The builder returned by processVbusDataBuilder replaces the inherited field, so the next
        // batch starts from whatever state it returns.
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }

    override fun dispose() {
        // Passing null removes every pending runnable, including both delayed discoverServices
        // calls, before the base class disposes the rest.
        discoverServicesHandler.removeCallbacksAndMessages(null)
        super.dispose()
    }
}
