/*
 * Runs a text command exchange over a Bluetooth stream adapter and turns validated hex frames into
 * speed, engine RPM, engine hours and odometer values on a VbusData.Builder. beforeRun sends the
 * stop-broadcast command, and each populateVbus call then reads lines, classifies them and reacts
 * according to lastCmdExecuted: stop, then request the VIN once, then continue broadcasting until
 * one good frame fills the builder. The members vin, init, lastCmdExecuted and
 * failedRequestCounter carry state from one call to the next. Write errors, rejected frames and
 * unexpected lines all add to one failure counter, and past the limit the connection is reset
 * through errorHandler.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.io.IOException

/**
 * All constructor arguments go unchanged to VbusStreamDataReader; streamAdapter, errorHandler and
 * managerName are the inherited members this class uses.
 */
class ATBS_InterpreterBluetoothDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    streamAdapter: IStreamAdapter,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler) :
    VbusStreamDataReader(appContext,
        devicePreferences,
        userSession,
        workerHandler,
        selectedVehicle,
        managerName,
        streamAdapter,
        vbusEvents,
        vbusCachedDataObserver,
        vbusDataObserver,
        errorHandler)
{
    /**
     * The second character of a broadcast frame must be one of these two for checkDataType to
     * treat the line as DATA.
     */
    private val INTERFACE_TYPE_J1708 = 'Y'
    private val INTERFACE_TYPE_J1939 = 'X'
    private val CR = '\r'
    private val LF = '\n'
    private val CR_LF = "$CR$LF"

    private val CMD_CONTINUE_BROADCAST_DATA = "ATS"
    private val CMD_STOP_BROADCAST_DATA = "ATT"
    private val CMD_GET_VIN = "ATI"
    private val RSP_DATA_TYPE_HEAD_VIN = '*'
    private val RSP_DATA_TYPE_HEAD_SIMPLE = '@'
    private val RSP_READY_TO_RECEIVE_CMD = "OK"
    private val RSP_DATA_TYPE_PROMPT = '>'
    /**
     * A VIN reply equal to this value is stored as an empty VIN.
     */
    private val NO_VIN_FOUND = "00000000"
    private val DATA_ODOMETER_LIST_PREFIX = "@O"

    /**
     * The counter must exceed this value, so the 11th failure triggers the reset.
     */
    private val MAX_FAILURE_REQUEST_COUNT = 10

    /**
     * Filled once by processVin and copied into every later builder.
     */
    private var vin: String = ""
    /**
     * Set only after a successful write, and it selects which branch of populateVbus handles each
     * received line.
     */
    private var lastCmdExecuted: String? = null
    private var failedRequestCounter: Int = 0
    /**
     * Becomes true after the first VIN reply, so later stop acknowledgements skip the VIN request
     * and resume broadcasting directly.
     */
    private var init = false

    override fun beforeRun() {
        // Stopping the broadcast first means the device acknowledges with OK before any VIN
        // request or resume.
        sendCommand(CMD_STOP_BROADCAST_DATA)
    }

    /**
     * No branch of populateVbus accepts ODOMETER_LIST or NONE, so those lines count as failures.
     */
    private enum class DataType {DATA, VIN, ODOMETER_LIST, OK, NONE}

    @Throws(IOException::class)
    override fun populateVbus(vbusDataBuilder: VbusData.Builder) {
        // The counter restarts on every call, but sendCommand and processDataStream also add to it
        // during the call.
        failedRequestCounter = 0
        while (!Thread.currentThread().isInterrupted) {
            val receivedData = readLineOfData()

            val dataType = checkDataType(receivedData)

            if (lastCmdExecuted == CMD_STOP_BROADCAST_DATA) {
                // Frames still arriving after the stop command are skipped without counting as
                // failures.
                if (DataType.DATA == dataType) {
                    continue
                }
                if (DataType.OK == dataType) {
                    // The first OK after stopping leads to the VIN request, and later ones resume
                    // the broadcast.
                    if (!init) {
                        sendCommand(CMD_GET_VIN)
                        continue
                    } else {
                        sendCommand(CMD_CONTINUE_BROADCAST_DATA)
                        continue
                    }
                }
            } else if (lastCmdExecuted.equals(CMD_CONTINUE_BROADCAST_DATA)) {
                if (DataType.OK == dataType) {
                    continue
                }
                // Only a frame that passes both the length and checksum checks ends the call, with
                // the builder filled.
                if (DataType.DATA == dataType && processDataStream(receivedData, vbusDataBuilder)) {
                    // Data stream received
                    return
                }
            } else if (lastCmdExecuted.equals(CMD_GET_VIN)) {
                if (DataType.VIN == dataType) {
                    // processVin always returns true, so any line containing the VIN marker moves
                    // on to resuming the broadcast.
                    if (processVin(receivedData)) {
                        sendCommand(CMD_CONTINUE_BROADCAST_DATA)
                        continue
                    }
                }
            } else {
                Log.e(TAG, "Should never be reached")
            }

            // For example, with the counter at 10, the next unmatched line makes it 11, which
            // exceeds the limit, so the connection is reset and the builder is left unfilled.
            if (++failedRequestCounter > MAX_FAILURE_REQUEST_COUNT) {
                errorHandler.resetConnection("$managerName connection timed out", true)
                return
            }

            // The last command is written again, so a device that missed it or answered out of
            // order gets another chance.
            sleep100msAndRetryLastCommand()
        }
    }

    /**
     * Sends a command to the device, retrying on write failures. The commands are:
     * "ATS": Continue broadcasting data.
     * "ATT": Stop broadcasting data.
     * "ATI": Request the VIN.
     */
    private fun sendCommand(runnableCommand: String?) {
        // The interrupt flag is only checked here, not cleared, so the outer loop in populateVbus
        // also stops after an interrupt seen here.
        while (!Thread.currentThread().isInterrupted) {
            try {
                val outputStream = streamAdapter.outputStream
                val commandString = "$runnableCommand$CR_LF"
                outputStream.write(commandString.toByteArray())
                // State advances only after the bytes are written, so a failed write leaves the
                // previous command in place for the retry.
                lastCmdExecuted = runnableCommand
                Log.i(TAG, "[ATBS_AT3646SocketReader][sendCommand] ${lastCmdExecuted} runnableCommand has been executed.")
                return
            } catch (e: IOException) {
                val msg = "[ATBS_AT3646SocketReader][sendCommand]Exception during write!"
                Log.e(TAG, msg, e)
                // Write failures share the counter with read failures, so repeated write errors
                // alone can trigger the reset.
                if (++failedRequestCounter > MAX_FAILURE_REQUEST_COUNT) {
                    errorHandler.resetConnection("$managerName connection timed out", true)
                    return
                }
            }

            sleep100ms()
        }
    }

    /**
     * Reads one line, ending at LF or the prompt character; CR characters are skipped.
     */
    @Throws(IOException::class)
    private fun readLineOfData(): String {
        val receivedBuffer = StringBuilder()
        while (!Thread.currentThread().isInterrupted) {
            val readByte = streamAdapter.inputStream.read() // this call blocks until there's a byte available
            // At end of stream the partial line is returned, and an empty one is classified as
            // NONE.
            if (readByte == -1) {
                break
            }
            val readChar = readByte.toChar()
            // The prompt character ends a line just as LF does, so a prompt that follows a reply
            // is not merged into the next line.
            if (readChar == LF || readChar == RSP_DATA_TYPE_PROMPT) {
                break
            }
            if (readChar != CR) {
                receivedBuffer.append(readChar)
            }
        }
        Log.i(TAG, "[ATBS_AT3646SocketReader][populateVbus]receivedData: $receivedBuffer")
        return receivedBuffer.toString()
    }

    private fun verifyLength(data: String): Boolean {
        Log.i(TAG, "[ATBS_AT3646SocketReader][verifyLength]Data: $data")
        val dataLength = data.length
        // Data here excludes the two header characters and must hold whole hex pairs ending in a
        // count byte and a checksum byte.
        if (dataLength < 5 || dataLength % 2 != 0) {
            return false
        }
        // For example, with 28 characters the 24 characters before the count byte are 12 bytes, so
        // the count byte at characters 24 to 25 must read 0C.
        val dividedByte = dataLength - 4
        // A non-hex count byte reads as null here, so the length check fails and the frame is
        // counted as a failure.
        return dividedByte / 2 == data.substring(dataLength - 4, dataLength - 2).toIntOrNull(16)
    }

    private fun verifyChecksum(data: String): Boolean {
        Log.i(TAG, "[ATBS_AT3646SocketReader][verifyChecksum]Data: $data")
        try {
            // Data must consist of whole hex byte pairs
            if (data.length % 2 != 0 ) {
                return false
            }
            // "toInt(16)" will convert a hexadecimal number into a decimal integer. e.g. FF to 255
            // The last byte is the checksum: the low byte of the sum of all preceding bytes
            val targetChecksum = data.substring(data.length - 2).toInt(16)
            var calculatedChecksum = 0
            // Every byte before the checksum is summed, the count byte included; for example,
            // "0A0B0015" sums 0x0A, 0x0B and 0x00 to 0x15, which matches.
            for (i in 0 until data.length - 2 step 2) {
                calculatedChecksum += data.substring(i, i + 2).toInt(16)
            }
            // Only the low byte is compared, so a sum of 0x1F4 must match a checksum of F4.
            calculatedChecksum = calculatedChecksum and 0xFF
            return calculatedChecksum == targetChecksum
        } catch (e: NumberFormatException) {
            Log.e(TAG, "[ATBS_AT3646SocketReader][verifyChecksum]Data: $data", e)
        }
        return false
    }

    private fun sleep100msAndRetryLastCommand() {
        sleep100ms()
        sendCommand(lastCmdExecuted)
    }

    private fun sleep100ms() {
        try {
            Thread.sleep(100)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            Log.e(TAG, "[ATBS_AT3646SocketReader][parseData]Sleep Exception", e)
        }
    }

    private fun checkDataType(data: String): DataType {
        // The order of tests matters: a DATA frame is checked first, then any line containing '*'
        // anywhere counts as VIN, and any line containing "OK" anywhere counts as an
        // acknowledgement.
        return if (data.length >= 30 &&
            (data[0] == RSP_DATA_TYPE_HEAD_SIMPLE && (data[1] == INTERFACE_TYPE_J1708 || data[1] == INTERFACE_TYPE_J1939))) {
            DataType.DATA
        } else if (data.indexOf(RSP_DATA_TYPE_HEAD_VIN) != -1) {
            DataType.VIN
        } else if (data.startsWith(DATA_ODOMETER_LIST_PREFIX)) {
            DataType.ODOMETER_LIST
        } else if (data.contains(RSP_READY_TO_RECEIVE_CMD)) {
            DataType.OK
        } else {
            DataType.NONE
        }
    }

    private fun processDataStream(data: String, vbusDataBuilder: VbusData.Builder): Boolean {
        // Drops the '@' and interface characters so the data starts at the first value byte.
        val dataStream = data.substring(2)
        if (verifyLength(dataStream) && verifyChecksum(dataStream)) {
            if (init) {
                // Before the first VIN reply no VIN is set on the builder.
                vbusDataBuilder.setVin(vin)
            }
            var dataBytePointer = 0
            var byteLength = 2

            val lowerSpeedInByte = dataStream.substring(dataBytePointer, dataBytePointer + byteLength).toInt(16).toDouble()
            dataBytePointer += byteLength
            byteLength = 2
            val higherSpeedInByte = dataStream.substring(dataBytePointer, dataBytePointer + byteLength).toInt(16).toDouble()
            dataBytePointer += byteLength
            // Speed is a little-endian 16-bit value in units of 1/256 kph; for example, low 0x80
            // and high 0x32 give (50*256+128)/256 = 50.5 kph.
            vbusDataBuilder.setSpeedKph((higherSpeedInByte*256 + lowerSpeedInByte) / 256)

            byteLength = 2
            val lowerRpmInByte = dataStream.substring(dataBytePointer, dataBytePointer + byteLength).toInt(16).toDouble()
            dataBytePointer += byteLength
            byteLength = 2
            val higherRpmInByte = dataStream.substring(dataBytePointer, dataBytePointer + byteLength).toInt(16).toDouble()
            dataBytePointer += byteLength
            // RPM uses 0.125 per bit, so bytes 40 1F (0x1F40 = 8000) give 1000 rpm.
            vbusDataBuilder.setEngineRpm(0.125 * (higherRpmInByte*256 + lowerRpmInByte))

            byteLength = 2
            val lowestEngineHoursInByte = dataStream.substring(dataBytePointer, dataBytePointer + byteLength).toInt(16).toDouble()
            dataBytePointer += byteLength
            byteLength = 2
            val lowerEngineHoursInByte = dataStream.substring(dataBytePointer, dataBytePointer + byteLength).toInt(16).toDouble()
            dataBytePointer += byteLength
            byteLength = 2
            val higherEngineHoursInByte = dataStream.substring(dataBytePointer, dataBytePointer + byteLength).toInt(16).toDouble()
            dataBytePointer += byteLength
            byteLength = 2
            val highestEngineHoursInByte = dataStream.substring(dataBytePointer, dataBytePointer + byteLength).toInt(16).toDouble()
            dataBytePointer += byteLength
            // Engine hours are a little-endian 32-bit value at 0.05 h per bit; for example, bytes
            // 10 27 00 00 give 10000 * 0.05 = 500 hours.
            vbusDataBuilder.setEngineHours(0.05 * (highestEngineHoursInByte*16777216 + higherEngineHoursInByte*65536 + lowerEngineHoursInByte*256 + lowestEngineHoursInByte))

            byteLength = 2
            val lowestOdometerInByte = dataStream.substring(dataBytePointer, dataBytePointer + byteLength).toInt(16).toDouble()
            dataBytePointer += byteLength
            byteLength = 2
            val lowerOdometerInByte = dataStream.substring(dataBytePointer, dataBytePointer + byteLength).toInt(16).toDouble()
            dataBytePointer += byteLength
            byteLength = 2
            val higherOdometerInByte = dataStream.substring(dataBytePointer, dataBytePointer + byteLength).toInt(16).toDouble()
            dataBytePointer += byteLength
            byteLength = 2
            val highestOdometerInByte = dataStream.substring(dataBytePointer, dataBytePointer + byteLength).toInt(16).toDouble()
            // The odometer is a little-endian 32-bit value at 0.005 km per bit, so 200000 gives
            // 1000 km.
            vbusDataBuilder.setOdometerKm(0.005 * (highestOdometerInByte*16777216 + higherOdometerInByte*65536 + lowerOdometerInByte*256 + lowestOdometerInByte))

            return true
        } else {
            Log.d(TAG, "[ATBS_AT3646SocketReader][parseData]Checksum of simple data is incorrect!")
            // A rejected frame is counted here, and populateVbus adds to the counter again after
            // this returns false.
            failedRequestCounter++
        }
        return false
    }

    private fun processVin(data: String): Boolean {
        // Drops the first character of the line.
        val vinTemp = data.substring(1)
        Log.d(TAG, "[ATBS_AT3646SocketReader][parseData]vinTemp: $vinTemp")
        // Keeps length - 3 characters of the shortened text, which drops its last two; for
        // example, a 20-character line leaves 19 characters, of which 17 are kept.
        vin = vinTemp.substring(0, data.length - 3)
        if (vin == NO_VIN_FOUND) {
            vin = ""
        }
        // Set even when no VIN was found, so the VIN request is not repeated.
        init = true
        return true
    }
}
