/*
 * Talks to a Geotab GO device over a serial stream and turns its data packets into vehicle bus
 * values. A reader thread reads from the input stream, splits the bytes into frames and checks
 * their start byte, end byte and checksum, then acts on the type byte. A state machine thread runs
 * the sync, handshake and acknowledgement cycle. The two threads share the flags handshakeReceived
 * and ackReceived through a lock and a condition: the reader sets a flag and signals, and the
 * state machine waits and then reads the flag. Device data packets fill the vbus builder and are
 * acknowledged straight from the reader thread.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.crashreports.CrashUtils.logToDebugFile
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.io.IOException
import java.io.InputStream
import java.lang.System.arraycopy
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.thread
import kotlin.concurrent.withLock

/**
 * Data reader for Geotab third party integration.
 */
class GeotabSerialDataReader(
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
        errorHandler: IVbusDataStreamErrorHandler
) : VbusStreamDataReader(appContext, devicePreferences, userSession, workerHandler, selectedVehicle,
        managerName, streamAdapter, vbusEvents, vbusCachedDataObserver, vbusDataObserver, errorHandler) {
    private val TAG = "GeotabSerialDataReader"

    override fun beforeRun() {}

    /**
     * Handles to the two worker threads, kept so that dispose can interrupt them; both are null
     * until startReader runs.
     */
    private var stateMachineThread: Thread? = null
    private var readerThread: Thread? = null

    override fun startReader() {
        beforeRun()

        // thread {} starts each thread at once, so the state machine sends its first sync byte
        // while the reader thread is still being created.
        stateMachineThread = thread { StateMachine().run() }
        readerThread = thread { GeotabReaderRunnable(streamAdapter.inputStream).run() }
    }

    /**
     * SEND_SYNC → WAIT_FOR_HANDSHAKE, which returns to SEND_SYNC after one second with no
     * handshake → SEND_CONFIRMATION → PRE_IDLE → IDLE; from IDLE, a handshake goes to
     * SEND_CONFIRMATION and a pending message goes to WAIT_FOR_ACK, which goes to PRE_IDLE on an
     * ack or to SEND_SYNC after five seconds.
     */
    private enum class State() {
        SEND_SYNC,
        WAIT_FOR_HANDSHAKE,
        SEND_CONFIRMATION,
        PRE_IDLE,
        IDLE,
        WAIT_FOR_ACK
    }

    private inner class GeotabReaderRunnable(private val inputStream: InputStream) : Runnable {

        private val tag = "GeotabReaderRunnable"

        override fun run() {

            // Thread.interrupted() clears the interrupt flag as it checks it, so the loop ends at
            // the first check after an interrupt.
            while (!java.lang.Thread.interrupted()) {
                try {
                    java.lang.Thread.sleep(500)
                } catch (e: InterruptedException) {
                    // Sets the flag again because catching the exception cleared it; the read
                    // below still runs once before the loop exits.
                    java.lang.Thread.currentThread().interrupt()
                    Log.e("", "ReaderThread interrupted")
                }

                // Read from Geotab
                val buffer = ByteArray(512)
                try {
                    // Complete frames in one read are split by their length byte and handled one
                    // by one. Any remainder is handled as one frame, so a frame split across reads
                    // fails the framing checks and is dropped.
                    val numBytes = inputStream.read(buffer)
                    var start = 0
                    // Each pass needs at least six bytes left, the smallest frame, and a 0x02
                    // start byte at the current position.
                    while (numBytes - start >= 6 && buffer[start] == 0x02.toByte()) {
                        // The length byte is read unsigned; a frame is a 3-byte header, the body,
                        // 2 checksum bytes and an end byte, so a length of 4 gives a 10-byte
                        // frame.
                        val frameLen = (buffer[start + 2].toInt() and 0xFF) + 6
                        // A frame longer than the bytes that are left stops the split, and the
                        // rest goes to the remainder step below.
                        if (frameLen > numBytes - start) break
                        receiveMessage(buffer.copyOfRange(start, start + frameLen))
                        start += frameLen
                    }
                    // If read returned 0 or -1, or every byte went into complete frames, numBytes
                    // is not above start and nothing more is sent on.
                    if (numBytes > start) {
                        val buf = ByteArray(numBytes - start)
                        arraycopy(buffer, start, buf, 0, numBytes - start)
                        receiveMessage(buf)
                    }
                } catch (e: IOException) {
                    if (devicePrefs.isDebugMode()) {
                        logToDebugFile(tag, "Error reading from the Geotab")
                    }
                    e.printStackTrace()
                    // The loop keeps running after a reset request and reads again after the next
                    // 500 ms sleep.
                    errorHandler.resetConnection("Error reading from the Geotab", true)
                }
            }
        }
    }

    private inner class StateMachine : Runnable {
        private val tag = "GeotabStateMachine"
        /**
         * Only this thread reads or writes eState, so the state needs no lock of its own.
         */
        private var eState = State.SEND_SYNC

        override fun run() {
            Log.i(TAG, "Third party SM started")

            while (!Thread.currentThread().isInterrupted) {
                // The lock is held for each step. await releases it while waiting, which lets
                // receiveMessage take the lock, set a flag and signal. Transitions depend on the
                // flags and not on await's return value, so a timeout and a signal are told apart
                // only by whether a flag was set.
                lock.withLock {
                    try {
                        when (eState) {
                            State.SEND_SYNC ->
                                write(byteArrayOf(HANDSHAKE_SYNC)).also {
                                    eState = State.WAIT_FOR_HANDSHAKE
                                }
                            State.WAIT_FOR_HANDSHAKE ->
                                event.await(1000L, TimeUnit.MILLISECONDS).also {
                                    eState = if (handshakeReceived)
                                        State.SEND_CONFIRMATION
                                    else
                                        State.SEND_SYNC
                                }
                            State.SEND_CONFIRMATION ->
                                write(buildMessage(HANDSHAKE_CONFIRMATION, hosAckConfig)).also {
                                    eState = State.PRE_IDLE
                                }
                            State.PRE_IDLE -> {
                                // Clears flags left over from the last handshake or ack, so a
                                // stale value cannot trigger the next transition.
                                handshakeReceived = false
                                ackReceived = false
                                hasMessageToSend = false
                                eState = State.IDLE
                            }
                            State.IDLE -> {
                                // Waits with no timeout until a signal comes. A wake-up caused
                                // only by an ack matches neither branch, so the state stays IDLE
                                // and waits again.
                                event.await()
                                when {
                                    handshakeReceived -> eState = State.SEND_CONFIRMATION
                                    hasMessageToSend -> write(message).also { eState = State.WAIT_FOR_ACK }
                                }
                            }
                            State.WAIT_FOR_ACK -> {
                                event.await(5000L, TimeUnit.MILLISECONDS)
                                // Without an ack within five seconds the whole handshake starts
                                // again from the sync byte.
                                eState = if (ackReceived) State.PRE_IDLE else State.SEND_SYNC
                            }
                        }

                    } catch (e: InterruptedException) {
                        Log.w(tag, "StateMachine Interrupted", e)
                        // Sets the flag again so that the while condition ends the loop once the
                        // lock is released.
                        Thread.currentThread().interrupt()
                    }
                }
            }
        }
    }

    /**
     * Written alone as a single byte; the other byte constants below go in the type position,
     * index 1, of a frame.
     */
    private val HANDSHAKE_SYNC: Byte = 0x55
    private val HANDSHAKE_REQUEST: Byte = 0x01
    private val HANDSHAKE_CONFIRMATION: Byte = 0x81.toByte()
    private val GO_DEVICE_DATA: Byte = 0x21
    private val ACK_FROM_GEOTAB: Byte = 0x02
    private val HOS_DATA_ACK: Byte = 0x84.toByte()
    /**
     * Sent as the data section of the handshake confirmation frame.
     */
    private val hosAckConfig: ByteArray = byteArrayOf(0x2D, 0x10, 0x00, 0x00)

    /**
     * The frame most recently built for sending. receiveMessage sets it for each device data
     * packet, and IDLE writes it only when hasMessageToSend is set.
     */
    private lateinit var message: ByteArray
    /**
     * These flags are set by the reader thread under the lock and cleared by the state machine in
     * PRE_IDLE.
     */
    private var handshakeReceived = false
    private var ackReceived = false
    private var hasMessageToSend = false

    // for state machine
    private val lock = ReentrantLock()
    /**
     * One condition serves both flags, so each signal() wakes the state machine whichever flag
     * changed.
     */
    private val event = lock.newCondition()

    private fun populateVbus(bytes: ByteArray) {
        // All fields from one packet get the same timestamp; latitude and longitude get no
        // timestamp here.
        val time = RDateTime.now()

        vbusDataBuilder.odometerKm = parseAndScaleVbusElement(bytes, "VBUS_ODOMETER_KM")
        vbusDataBuilder.odometerKmTimestamp = time

        vbusDataBuilder.engineHours = parseAndScaleVbusElement(bytes, "VBUS_ENG_TOTAL_HOURS")
        vbusDataBuilder.engineHoursTimestamp = time

        vbusDataBuilder.speedKph = parseAndScaleVbusElement(bytes, "VBUS_VEHICLE_SPEED_KPH")
        vbusDataBuilder.speedKphTimestamp = time

        vbusDataBuilder.engineRpm = parseAndScaleVbusElement(bytes, "VBUS_ENG_RPM")
        vbusDataBuilder.engineRpmTimestamp = time

        vbusDataBuilder.latitude = parseAndScaleVbusElement(bytes, "VBUS_LATITUDE")
        vbusDataBuilder.longitude = parseAndScaleVbusElement(bytes, "VBUS_LONGITUDE")

        // The builder that processVbusDataBuilder returns becomes the current builder, which the
        // next packet then fills.
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }

    fun write(abData: ByteArray) {
        try {
            // Locked on the stream because both threads write: the state machine sends sync and
            // confirmation frames, and the reader thread sends HOS data acks.
            synchronized(streamAdapter.outputStream) {
                streamAdapter.outputStream.write(abData)
                streamAdapter.outputStream.flush()
            }

        } catch (e: IOException) {
            Log.w(TAG, "Exception writing to Geotab", e)
            if (devicePrefs.isDebugMode()) {
                logToDebugFile(TAG, "Exception writing to Geotab")
            }
            // A failed write is not retried; dispose stops both threads.
            dispose()
        }
    }

    /**
     * Reads a little-endian field of a GO device data packet and scales it.
     */
    private fun parseAndScaleVbusElement(bytes: ByteArray, element: String): Double? {
        // A packet shorter than 30 bytes gives null for every field.
        if (bytes.size < 30) {
            return null
        }
        try {
            // Offsets count from the start of the frame, header included. For example, a raw
            // latitude of 450000000 gives 45.0, a raw odometer of 123456 gives 12345.6 km, and a
            // raw RPM short of 3200 gives 800.0.
            return when (element) {
                "VBUS_LATITUDE" -> ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt(7) / 1E07
                "VBUS_LONGITUDE" -> ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt(11) / 1E07
                "VBUS_ODOMETER_KM" -> ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt(18) * 0.1
                "VBUS_ENG_TOTAL_HOURS" -> ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt(27) * 0.1
                "VBUS_VEHICLE_SPEED_KPH" -> bytes[15].toDouble()
                "VBUS_ENG_RPM" -> ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getShort(16) * 0.25
                else -> null
            }
        } catch (e: BufferUnderflowException) {
            Log.e("Error: ", "Failed to parse Geotab $element")
            if (devicePrefs.isDebugMode()) {
                logToDebugFile("$TAG Error: ", "Failed to parse Geotab $element, ${String(bytes)}", e)
            }
        }
        // Only reached after a BufferUnderflowException, because every branch of the try returns.
        if (devicePrefs.isDebugMode()) {
            logToDebugFile("$TAG Should not be reached: ", "Failed to parse Geotab $element, ${String(bytes)}")
        }
        return null
    }

    fun receiveMessage(data: ByteArray) {
        // Fewer than six bytes cannot hold the start, type, length, two checksum bytes and end
        // byte.
        if (data.size < 6) {
            return
        }
        val soft = data[0]
        val size = data[2]
        val eof = data[data.size - 1]
        if (soft == 0x02.toByte() && eof == 0x03.toByte()) {
            val dataSize = size.toInt()
            // The header and the declared body must fit in front of the checksum and end byte. For
            // a 10-byte frame with length 4, 3 + 4 > 7 is false, so the frame passes.
            if (3 + dataSize > data.size - 3) {
                return
            }
            // The checksum is always read from the two bytes before the end byte and computed over
            // the header and the declared body.
            val b1b2 = byteArrayOf(data[data.size - 3], data[data.size - 2])
            val chk = calcChecksum(data, 3 + dataSize)
            val ok = b1b2.contentEquals(chk)
            if (ok) {
                val b = data[1]
                // Frames with any other type byte are dropped without a reply.
                when (b) {
                    HANDSHAKE_REQUEST -> {
                        // Handshake event
                        lock.withLock {
                            handshakeReceived = true
                            // Wakes the state machine if it is waiting; if it is not, the flag
                            // stays set until it is checked.
                            event.signal()
                        }
                    }
                    ACK_FROM_GEOTAB -> {
                        // Geotab ACKed our message
                        lock.withLock {
                            ackReceived = true
                            event.signal()
                        }
                    }
                    GO_DEVICE_DATA -> {
                        populateVbus(data)
                        // This ack is written from the reader thread and does not go through the
                        // state machine; it is also stored in message.
                        message = buildMessage(HOS_DATA_ACK)
                        write(message)
                    }
                }
            }
        }
    }

    /**
     * Builds a frame in the layout receiveMessage checks. For example, type 0x84 with no data
     * gives 02 84 00 86 0E 03. A data size above 255 wraps in the length byte.
     */
    fun buildMessage(b: Byte, data: ByteArray = byteArrayOf()): ByteArray {
        val length = data.size + 6
        val buf = ByteArray(length)
        buf[0] = 0x02
        buf[1] = b
        buf[2] = data.size.toByte()
        // Copy the data into the buffer
        arraycopy(data, 0, buf, 3, data.size)
        // Calculate the checksum over the header and the body
        val chk = calcChecksum(buf, 3 + data.size)
        // Copy checksum into the buffer
        arraycopy(chk, 0, buf, 3 + data.size, 2)
        buf[buf.size - 1] = 0x03
        return buf
    }

    // Fletcher-style checksum over the first sz bytes
    private fun calcChecksum(buf: ByteArray, sz: Int): ByteArray {
        // The first byte is a running sum of the bytes and the second is a running sum of the
        // first, both wrapping at 8 bits. For example, over 02 81 04 the first byte goes 02, 83,
        // 87 and the second goes 02, 85, 0C.
        val checksum = byteArrayOf(0x00, 0x00)
        for (i in 0 until sz) {
            checksum[0] = (checksum[0] + buf[i]).toByte()
            checksum[1] = (checksum[1] + checksum[0]).toByte()
        }
        return checksum
    }

    override fun dispose() {
        // Interrupts both threads before the base dispose. The reader thread sees the interrupt
        // only at its next loop check, after any read that is blocking returns.
        stateMachineThread?.interrupt()
        readerThread?.interrupt()
        super.dispose()
    }
}
