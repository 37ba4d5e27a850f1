/*
 * Connects to a Telit TerminalIO peripheral and sends it a bus-specific queue of AT configuration
 * commands, one at a time. It then reassembles incoming text into lines and parses each
 * comma-separated line into vbusDataBuilder. Control runs from startReader to connect(this);
 * onConnected sends the first command, and each onDataTransmitted sends the next until the queue
 * is empty. onDataReceived buffers chunks on workerHandler, and each complete line goes through
 * parseCompleteMessage and then processVbusDataBuilder. vbusDevice picks both the command set and
 * the field positions, and a disconnect is passed to errorHandler.resetConnection.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.telit.terminalio.TIOConnection
import com.telit.terminalio.TIOConnectionCallback
import com.telit.terminalio.TIOPeripheral
import com.solnonia.hosrules.time.RDateTime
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
import java.io.IOException
import java.util.LinkedList

class AtrackTIODataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    private val peripheral: TIOPeripheral,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler,
    private val vbusDevice: VbusDevice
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
), TIOConnectionCallback {
    /**
     * Holds the unfinished tail of the stream between chunks; it is only read and replaced inside
     * workerHandler posts, so chunks are appended in the order they were posted.
     */
    private var messageBuilder = StringBuilder()
    /**
     * Concatenation gives the literal reply text "$OK" without a string template.
     */
    private val ackMessage = "$" + "OK"
    /**
     * Entries are removed by poll as they are sent, so each reader instance sends the sequence
     * once. Some commands span several entries, and only the last piece carries CR LF.
     */
    private val configurationQueue =
        LinkedList<ByteArray>(

            when {
                isJ1939(vbusDevice) ->
                    arrayListOf(
                        "AT\$REST=10,7\r\n".toByteArray(),
                        "AT\$OBDS=19\r\n".toByteArray(),
                        "AT\$BTEN=2,\"\",,,,\"%RP".toByteArray(),
                        "%VS%VN%SA%EH\",\"%JH2%".toByteArray(),
                        "JH1%JL3%JL2%JS1%JO5\"".toByteArray(),
                        ",\"%ZH3%ZL2%ZL4".toByteArray(),
                        "%ZS1%ZO6\",30,3,2\r\n".toByteArray(),
                        "AT\$TRAC=,,,,,,18\r\n".toByteArray()
                    )
                isObdii(vbusDevice)-> {
                    arrayListOf(
                        "AT\$REST=10,7\r\n".toByteArray(),
                        "AT\$OBDS=0\r\n".toByteArray(),
                        "AT\$BTEN=2,,,,,\"%RP%V".toByteArray(),
                        "S%VN%SA%EH\",\"%JH2%JH".toByteArray(),
                        "1%JL3%JL2%JS1%JO5\"\r\n".toByteArray(),
                        "AT\$TRAC=,,,,,,18\r\n".toByteArray()
                    )
                }
                isJ1708(vbusDevice) -> {
                    arrayListOf(
                        "AT\$REST=10,7\r\n".toByteArray(),
                        "AT\$OBDS=20\r\n".toByteArray(),
                        "AT\$BTEN=2,\"\",,,,\"%RP".toByteArray(),
                        "%VS%VN%SA%EH\",\"%JH2%".toByteArray(),
                        "JH1%JL3%JL2%JS1%JO5\"".toByteArray(),
                        ",\"%ZH3%ZL2%ZL4".toByteArray(),
                        "%ZS1%ZO6\",30,3,2\r\n".toByteArray(),
                        "AT\$TRAC=,,,,,,18\r\n".toByteArray()
                    )
                }
                else -> {
                    arrayListOf()
                }
            }
        )

    /**
     * The bus family is decided by enum identity; a device matching none of the three gets an
     * empty queue and zero field indices.
     */
    private fun isJ1939(device: VbusDevice) = device == VbusDevice.ATRACKAK11 || device == VbusDevice.ATRACKAX11 || device == VbusDevice.AXISAXONE
    private fun isObdii(device: VbusDevice) = device == VbusDevice.ATRACKAK11_OBDII || device == VbusDevice.ATRACKAX11_OBDII || device == VbusDevice.AXISAXONE_OBDII
    private fun isJ1708(device: VbusDevice) = device == VbusDevice.ATRACKAK11_J1708 || device == VbusDevice.ATRACKAX11_J1708 || device == VbusDevice.AXISAXONE_J1708

    /**
     * Connection is attempted only from the disconnected state; any other state is logged without
     * a retry, while a NullPointerException is reported through resetConnection with false.
     */
    override fun startReader() {
        try {
            // 0 means the peripheral is not connected
            if (peripheral.connectionState == 0) {
                peripheral.connect(this)
            } else {
                val message =
                    "Failed to connect to ATrack. Connection status: ${peripheral.connectionState}"
                Log.d(TAG, message)
                if (devicePrefs.isDebugMode()) {
                    CrashUtils.logToDebugFile(TAG, message)
                }
            }
        } catch (e: NullPointerException) {
            val message = "Failed to connect to ATrack peripheral"
            Log.d(TAG, message, e)
            errorHandler.resetConnection(message, false)
        }
    }

    /**
     * Only logs the failure; neither a retry nor a reset is started from here.
     */
    override fun onConnectFailed(connection: TIOConnection?, message: String?) {
        val msg = "Failed to connect to ATrack. $message"
        Log.e(TAG, msg)
        if (devicePrefs.isDebugMode()) {
            CrashUtils.logToDebugFile(TAG, msg)
        }
    }

    override fun onConnected(connection: TIOConnection?) {
        Log.d(TAG, "Connected to ATrack ${peripheral.address}")
        // Sends just the first queued entry; the rest follow one per transmit completion in
        // onDataTransmitted.
        connection?.transmit(configurationQueue.poll())
    }

    override fun onReadRemoteRssi(connection: TIOConnection?, rssi: Int, status: Int) {}

    override fun onDataReceived(connection: TIOConnection?, data: ByteArray?) {
        data?.let {
            // The check covers the whole raw chunk, so a chunk containing the reply is dropped
            // entirely before any buffering.
            if (String(it).contains(ackMessage)) {
                Log.d(TAG, "OK received")
                return
            }

            // Buffering and parsing run on the worker handler instead of the connection callback
            // thread.
            workerHandler.post {

                messageBuilder.append(String(data))

                if (messageBuilder.contains("\n")) {
                    // For example, "a,b\nc,d\nx" splits into "a,b", "c,d" and "x": the first two
                    // are parsed and "x" stays buffered; a trailing line feed leaves an empty
                    // buffer.
                    val messages = messageBuilder.split("\n")
                    // Every complete line in the buffer is parsed in order, and only the text
                    // after the last line feed is kept for the next chunk.
                    messageBuilder = StringBuilder(messages.last())

                    messages.dropLast(1).forEach {
                        parseCompleteMessage(it.trim().replace("\u001a", ""))
                    }
                }
            }
        }
    }

    override fun onDataTransmitted(connection: TIOConnection?, offset: Int, length: Int) {
        // When the queue is empty, poll returns null and nothing more is sent.
        configurationQueue.poll()?.let { connection?.transmit(it) }
    }

    override fun onDisconnected(connection: TIOConnection?, reason: String?) {
        // Passes true, unlike the false used for the failed start.
        errorHandler.resetConnection("TIOConnection disconnected", true)
    }

    /**
     * Fixed positions are 5 for epoch seconds (times 1000 for milliseconds) and 8 and 9 for
     * coordinates in millionths of a degree, so -122419400 becomes -122.4194. The bus-specific
     * indices give rpm, speed, odometer, engine hours and VIN in that order.
     */
    private fun parseCompleteMessage(message: String) {
        val params = message.split(',')

        val indices = when {
            isJ1939(vbusDevice) -> arrayListOf(27, 28, 29, 30, 31)
            isJ1708(vbusDevice) -> arrayListOf(33, 37, 34, 35, 36)
            isObdii(vbusDevice) -> arrayListOf(22, 23, 12, 26, 24)
            else -> arrayListOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        }

        // A short line or a non-numeric field throws, the exception is logged, and any fields
        // already set stay in the builder.
        try {
            vbusDataBuilder.timestamp = RDateTime(params[5].toLong() * 1000)
            vbusDataBuilder.longitude = params[8].toDouble() / 1000000
            vbusDataBuilder.latitude = params[9].toDouble() / 1000000
            vbusDataBuilder.engineRpm = params[indices[0]].toDouble()

            // Scale raw values to their units depending on the bus type
            when {
                // Raw J1939 rpm 8000 times 0.125 gives 1000.
                isJ1939(vbusDevice) ->
                    vbusDataBuilder.engineRpm = vbusDataBuilder.engineRpm!! * 0.125
                isJ1708(vbusDevice) ->
                    vbusDataBuilder.engineRpm = vbusDataBuilder.engineRpm!! * 0.25
            }
            vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
            vbusDataBuilder.speedKph = params[indices[1]].toDouble()

            when {
                // Raw J1939 speed 25600 divided by 256 gives 100.
                isJ1939(vbusDevice) ->
                    vbusDataBuilder.speedKph = vbusDataBuilder.speedKph!! / 256
                isJ1708(vbusDevice) ->
                    vbusDataBuilder.speedKph = vbusDataBuilder.speedKph!! * 0.805 // j1708 speed is in 0.5 mph
            }

            vbusDataBuilder.speedKphTimestamp = RDateTime.now()
            vbusDataBuilder.odometerKm = params[indices[2]].toDouble()

            when {
                isJ1708(vbusDevice) -> {
                    // Raw 1000 times 0.161 gives 161 km.
                    vbusDataBuilder.odometerKm = vbusDataBuilder.odometerKm!! * 0.161 // j1708 Odometer is in 0.1 miles
                }
            }

            when {
                isObdii(vbusDevice) ->
                    vbusDataBuilder.odometerKm = vbusDataBuilder.odometerKm!! * 0.1 // obdii Odometer is in 0.1 km
            }
            vbusDataBuilder.odometerKmTimestamp = RDateTime.now()
            // The same 0.05 scale applies to every bus type: raw 2000 gives 100.
            vbusDataBuilder.engineHours = params[indices[3]].toDouble() * 0.05
            vbusDataBuilder.engineHoursTimestamp = RDateTime.now()
            vbusDataBuilder.vin = params[indices[4]]
        } catch (e: Exception) {
            Log.e(TAG, "Message: $message", e)
        }

        // Runs even after a parse failure, and the returned builder replaces the current one.
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }

    override fun dispose() {
        try {
            // The connection is closed before the base class disposes its own state.
            peripheral.connection?.disconnect()
        } catch (e: IOException) {
            Log.d(TAG, "Failed to stop connection", e)
        }

        super.dispose()
    }
}
