/*
 * Reads vehicle data from a Bluetooth LE device. Once connected, it discovers services, picks the
 * write and notify characteristics by UUID and turns on notifications for the notify
 * characteristic. When that descriptor write finishes, it starts sending a queue of text commands
 * chosen by the vehicle's device type. Each later command is released either by a "$OK"
 * notification or by a finished write. All other notifications are buffered into
 * newline-terminated lines, parsed on the worker handler and copied into the inherited
 * vbusDataBuilder.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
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
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

import java.util.LinkedList
import java.util.UUID

/**
 * Every constructor argument goes unchanged to AbstractVbusBleDataReader; workerHandler,
 * vbusVehicle, managerName and errorHandler are also captured by this class's own initializers.
 */
class ATrackBleDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    vbusVehicle: VbusVehicle,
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
    vbusVehicle,
    managerName,
    btDevice,
    vbusEvents,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler
) {

    private val WRITE_CHARACTERISTIC_UUID = UUID.fromString("D973F2E2-B19E-11E2-9E96-0800200C9A66")
    private val NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("D973F2E1-B19E-11E2-9E96-0800200C9A66")
    /**
     * Delay before the single retry of service discovery that follows a connection.
     */
    private val SCAN_PERIOD = 3.minutes
    /**
     * Any notification whose text contains this string counts as an acknowledgement, and its text
     * is never added to the line buffer.
     */
    private val ACK_MESSAGE = "\$OK"

    /**
     * Set in onServicesDiscovered and never cleared, so it only tells the delayed retry whether
     * discovery has happened at least once.
     */
    private var servicesDiscovered = false

    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    private var notifyCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Holds the unfinished tail of the notification stream between callbacks, and is replaced
     * rather than cleared after each split.
     */
    private var messageBuilder = StringBuilder()

    /**
     * Traced for six entries: the descriptor write sends one (5 left), and two acks send two more
     * (3 left). The finished writes at sizes 3 and 2 send two more (1 left), and a last ack sends
     * the final one. Device types not listed give an empty queue, so poll returns null and nothing
     * is written.
     */
    private val configurationQueue = LinkedList<ByteArray>(when(vbusVehicle.vbusDevice) {
        VbusDevice.ATRACKAX7B,
        VbusDevice.ATRACKAX9_BLE ->
            arrayListOf(
                ("AT\$REST=10,7\r\n").toByteArray(Charsets.UTF_8),
                ("AT\$OBDS=19\r\n").toByteArray(Charsets.UTF_8),
                ("AT\$BTEN=2,,,,,\"%RP%S").toByteArray(Charsets.UTF_8),
                ("M%VN%SA%EH\",\"%JH2%JH").toByteArray(Charsets.UTF_8),
                ("1%JL3%JL2%JS1%JO5\"\r\n").toByteArray(Charsets.UTF_8),
                ("AT\$TRAC=,,,,,,18\r\n").toByteArray(Charsets.UTF_8)
            )
        VbusDevice.ATRACKAX7B_OBDII,
        VbusDevice.ATRACKAX9_BLE_OBDII ->
            arrayListOf(
                ("AT\$REST=10,7\r\n").toByteArray(Charsets.UTF_8),
                ("AT\$OBDS=0\r\n").toByteArray(Charsets.UTF_8),
                ("AT\$BTEN=2,,,,,\"%RP%S").toByteArray(Charsets.UTF_8),
                ("M%VN%SA%EH\",\"%JH2%JH").toByteArray(Charsets.UTF_8),
                ("1%JL3%JL2%JS1%JO5\"\r\n").toByteArray(Charsets.UTF_8),
                ("AT\$TRAC=,,,,,,18\r\n").toByteArray(Charsets.UTF_8)
            )
        else -> arrayListOf()
    })

    /**
     * Supplies the callback object that receives every GATT event handled below.
     */
    override fun getDeviceGattCallback(): BluetoothGattCallback {
        return gattCallback
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            Log.i("onConnectionStateChange", "Status: " + status)
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    gatt?.let { gatt ->
                        with(workerHandler) {
                            // Discovery starts at once, and a single delayed check on the worker
                            // handler repeats it if no onServicesDiscovered has arrived by then;
                            // the check is not re-posted.
                            gatt.discoverServices()
                            postDelayed({
                                if (servicesDiscovered) {
                                    // Drops any still-pending messages with what code 0 from the
                                    // worker handler.
                                    removeMessages(0)
                                } else {
                                    gatt.discoverServices()
                                }
                            }, SCAN_PERIOD.millis)
                        }
                    }
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    if (devicePrefs.isDebugMode()) {
                        CrashUtils.logToDebugFile(
                            TAG,
                            "gattCallback Bluetooth LE Disconnected"
                        )
                    }

                    // The reset is posted to the worker handler so that it runs there rather than
                    // inside the GATT callback.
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
                    Log.e(TAG, "gattCallback Bluetooth LE unknown connection status")
                    if (devicePrefs.isDebugMode()) {
                        CrashUtils.logToDebugFile(
                            TAG,
                            "gattCallback Bluetooth LE unknown connection status"
                        )
                    }
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            servicesDiscovered = true
            // Null service or characteristic lists are treated as empty; if a UUID appears more
            // than once, the last match is kept.
            for (service in gatt.services ?: listOf()) {
                for (characteristic in service.characteristics ?: listOf()) {
                    when (characteristic.uuid) {
                        NOTIFY_CHARACTERISTIC_UUID -> {
                            notifyCharacteristic = characteristic
                        }
                        WRITE_CHARACTERISTIC_UUID-> {
                            writeCharacteristic = characteristic
                        }
                    }
                    // Logged for every characteristic, whether or not debug mode is on.
                    CrashUtils.logToDebugFile(
                        TAG,
                        "Characteristic: " + characteristic.uuid
                    )
                }
            }
            notifyCharacteristic?.let { characteristic ->
                gatt.setCharacteristicNotification(characteristic, true)
                // Uses the standard Bluetooth client characteristic configuration descriptor;
                // writing the enable value to it makes the device send notifications.
                val descriptor = notifyCharacteristic?.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))
                descriptor?.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gatt.writeDescriptor(descriptor)
            }
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            // A failed write is only logged; the queue below is still advanced as if it had
            // succeeded.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "Failed to write dataRequest")
                if (devicePrefs.isDebugMode()) {
                    CrashUtils.logToDebugFile(
                        TAG,
                        "Failed to write dataRequese"
                    )
                }
            }
            // Only a queue of 3 or 2 entries is advanced here, which covers the two chunks written
            // right after the first BTEN chunk. A write completes without an ack for those chunks,
            // so the next chunk is sent straight away and the command is reassembled on the
            // device. At every other size the queue waits for a "$OK" notification in
            // onCharacteristicChanged instead.
            if(configurationQueue.size == 3 || configurationQueue.size == 2) {
                configurationQueue.poll()?.let {
                    Log.d(TAG, "Writing characteristic length ${it.size} ${String(it)}")
                    writeCharacteristic?.value = it
                    gatt?.writeCharacteristic(writeCharacteristic)
                }
            }
        }


        override fun onDescriptorWrite(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            super.onDescriptorWrite(gatt, descriptor, status)
            if (status != BluetoothGatt.GATT_SUCCESS) {
                CrashUtils.logToDebugFile(
                    TAG,
                    "Failed to notify on read characteristic"
                )
            }

            // Only the descriptor write for the notify characteristic starts the command queue,
            // sending its first entry.
            if(descriptor?.characteristic == notifyCharacteristic) {
                configurationQueue.poll()?.let {
                    Log.d(TAG, "Writing characteristic ${String(it)}")
                    writeCharacteristic?.value = it
                    gatt?.writeCharacteristic(writeCharacteristic)
                }
            }
        }
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // The acknowledgement check runs on the raw notification text before any buffering, so
            // an ack never reaches the parser.
            if (String(characteristic.value).contains(ACK_MESSAGE)) {
                Log.d(TAG, String(characteristic.value))
                configurationQueue.poll()?.let {
                    Log.d(TAG, "Writing characteristic length ${it.size} ${String(it)}")
                    writeCharacteristic?.value = it
                    gatt.writeCharacteristic(writeCharacteristic)
                }
            } else {
                // Data can arrive split across several notifications, so the fragments are
                // collected until a newline shows up. Every complete line in the buffer is parsed
                // in order, and only the text after the last line feed is kept as the next
                // partial line.
                messageBuilder.append(String(characteristic.value))
                if(messageBuilder.contains("\n")) {
                    // Example: a buffer of "A,B\nC,D\nE" splits into three parts; "A,B" and "C,D"
                    // are parsed and "E" stays buffered, while a trailing "\n" leaves an empty
                    // tail.
                    val list = messageBuilder.split("\n")
                    messageBuilder = StringBuilder(list.last())
                    // Parsing runs on the worker handler, while the buffer itself is updated in
                    // the callback.
                    workerHandler.post {
                        list.dropLast(1).forEach { parseCompleteMessage(it.trim().removeControl()) }
                    }
                }
            }
        }
    }

    private fun parseCompleteMessage(message: String) {
        val segments = message.split(',')
        // A message with fewer than 32 comma-separated fields is ignored, which keeps every index
        // used below, up to 31, in range.
        if (segments.size < 32) return
        segments[5].toLongOrNull()?.let {
            // Field 5 is multiplied by 1000, so 1500 becomes 1500000; a non-numeric value leaves
            // the timestamp unchanged.
            vbusDataBuilder.timestamp = RDateTime(it * 1000)
        }
        if (segments[8].toDoubleOrNull() != null && segments[9].toDoubleOrNull() != null) {
            // Longitude is read from field 8 and latitude from field 9, each divided by 1000000,
            // so 121500000 becomes 121.5; both are set only when both parse.
            vbusDataBuilder.longitude = segments[8].toDouble() / 1000000
            vbusDataBuilder.latitude = segments[9].toDouble() / 1000000
        }

        segments[15].toDoubleOrNull()?.let {
            vbusDataBuilder.speedKph = it
            vbusDataBuilder.speedKphTimestamp = RDateTime.now()
        }

        segments[27].toDoubleOrNull()?.let {
            // Field 27 is divided by 8, so 6400 gives 800; the timestamps here use the time of
            // parsing, not field 5.
            vbusDataBuilder.engineRpm = it / 8
            vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
        }

        segments[29].toDoubleOrNull()?.let {
            vbusDataBuilder.odometerKm = it
            vbusDataBuilder.odometerKmTimestamp = RDateTime.now()
        }

        segments[30].toDoubleOrNull()?.let {
            // Field 30 is divided by 20, so 300 gives 15; the odometer above is taken unscaled.
            vbusDataBuilder.engineHours = it / 20
            vbusDataBuilder.engineHoursTimestamp = RDateTime.now()
        }

        // The VIN is set without any check, so an empty field 31 overwrites an earlier value.
        vbusDataBuilder.vin = segments[31]

        // The field is reassigned to whatever processVbusDataBuilder returns, so the next message
        // writes into that builder.
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }

    /**
     * Keeps only characters with codes from 0x20 to 0x7e, dropping carriage returns, other control
     * characters and anything outside that range.
     */
    fun String.removeControl() =
        this.asIterable().filter { it.toInt() in 0x20..0x7e }.joinToString("")

}
