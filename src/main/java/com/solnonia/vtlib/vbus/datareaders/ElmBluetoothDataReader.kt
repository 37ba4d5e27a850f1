/*
 * Drives the adapter as a command-and-answer stream through obd-java-api command classes,
 * overriding beforeRun for setup and populateVbus for each poll of VbusStreamDataReader. Every
 * exchange goes through runCommand over streamAdapter's two streams. The choice between OBD-II and
 * J1939 is made once, from selectedVehicle.vbusDevice, and held in isObd2, which picks both the
 * setup sequence and the polling path. In J1939 mode every value comes from a raw parameter-group
 * request whose hex answer is decoded by the companion helpers.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.github.pires.obd.commands.ObdCommand
import com.github.pires.obd.commands.SpeedCommand
import com.github.pires.obd.commands.control.VinCommand
import com.github.pires.obd.commands.engine.RPMCommand
import com.github.pires.obd.commands.protocol.EchoOffCommand
import com.github.pires.obd.commands.protocol.HeadersOffCommand
import com.github.pires.obd.commands.protocol.LineFeedOffCommand
import com.github.pires.obd.commands.protocol.ObdRawCommand
import com.github.pires.obd.commands.protocol.ObdResetCommand
import com.github.pires.obd.commands.protocol.SelectProtocolCommand
import com.github.pires.obd.commands.protocol.TimeoutCommand
import com.github.pires.obd.enums.ObdProtocols
import com.github.pires.obd.exceptions.ResponseException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.BluetoothStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import com.solnonia.vtlib.vbus.utils.elm327.j1939command.DeviceProbe1939Command
import io.reactivex.rxjava3.core.Observer
import java.util.EnumSet

/**
 * Reads an ELM327 adapter over Bluetooth. On OBD-II (ELM327_OBD2) it polls the standard mode 01
 * speed and engine speed and reads the VIN once; OBD-II has no odometer or engine hours, so those
 * are not required of its readings. On J1939 it requests the SAE J1939-71 parameter groups for
 * engine speed (EEC1), wheel-based speed (CCVS), high-resolution total distance, engine hours and
 * the VIN. A value the vehicle does not answer is left unset.
 */
class ElmBluetoothDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    streamAdapter: BluetoothStreamAdapter,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    vbusEvents: VbusEvents,
    errorHandler: IVbusDataStreamErrorHandler
) : VbusStreamDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    streamAdapter,
    vbusEvents,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler,
    if (selectedVehicle.vbusDevice == VbusDevice.ELM327_OBD2) {
        /**
         * Passed to VbusStreamDataReader only for ELM327_OBD2; every other device on this reader
         * passes an empty set.
         */
        EnumSet.of(VbusRequiredVars.ODOMETER, VbusRequiredVars.ENGINE_HOURS)
    } else {
        EnumSet.noneOf(VbusRequiredVars::class.java)
    }
) {
    // The same test as the constructor argument, kept so that each poll need not reread
    // selectedVehicle.
    private val isObd2 = selectedVehicle.vbusDevice == VbusDevice.ELM327_OBD2

    // Order matters: the reset comes first because it returns the adapter to its defaults and
    // would undo any setting sent before it; echo and headers off leave only data bytes in each
    // answer, which parseJ1939Value's byte offsets count from. The Boolean results are ignored, so
    // a failed setup step is only logged.
    override fun beforeRun() {
        runCommand(ObdResetCommand())
        runCommand(EchoOffCommand())
        runCommand(LineFeedOffCommand())
        runCommand(HeadersOffCommand())
        runCommand(TimeoutCommand(ELM_TIMEOUT))
        if (isObd2) {
            // AUTO leaves the choice among the OBD-II protocols to the adapter.
            runCommand(SelectProtocolCommand(ObdProtocols.AUTO))
        } else {
            runCommand(DeviceProbe1939Command(SELECT_J1939_PROTOCOL))
        }
    }

    // A field is written only when its answer arrives, so a value the vehicle does not answer
    // leaves that field as the builder already held it; timestamp is set on every call, after all
    // the requests, whatever they returned.
    override fun populateVbus(vbusDataBuilder: VbusData.Builder) {
        if (isObd2) {
            populateObd2(vbusDataBuilder)
        } else {
            populateJ1939(vbusDataBuilder)
        }
        vbusDataBuilder.timestamp = RDateTime.now()
    }

    private fun populateObd2(vbusDataBuilder: VbusData.Builder) {
        // The VIN is requested only while the builder has none, so a builder that already carries
        // one skips that exchange on every poll.
        if (vbusDataBuilder.vin == null) {
            val vin = VinCommand()
            if (runCommand(vin)) vbusDataBuilder.vin = vin.formattedResult
        }

        val speed = SpeedCommand()
        if (runCommand(speed)) {
            // metricSpeed is whole km/h from the library, widened to Double for the builder.
            vbusDataBuilder.speedKph = speed.metricSpeed.toDouble()
            vbusDataBuilder.speedKphTimestamp = RDateTime.now()
        }

        val rpm = RPMCommand()
        if (runCommand(rpm)) {
            vbusDataBuilder.engineRpm = rpm.rpm.toDouble()
            vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
        }
    }

    private fun populateJ1939(vbusDataBuilder: VbusData.Builder) {
        if (vbusDataBuilder.vin == null) {
            requestPgn(PGN_VIN)?.let { vbusDataBuilder.vin = parseJ1939Vin(it) }
        }

        // Engine speed sits at offsets 3 and 4, 0.125 rpm per bit. Each ?.let step stops on a
        // null, whether from a failed request or a not-available value, so the builder is left
        // untouched.
        requestPgn(PGN_EEC1)?.let { parseJ1939Value(it, 3, 2, 0.125) }?.let {
            vbusDataBuilder.engineRpm = it
            vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
        }

        // Wheel-based speed at offsets 1 and 2, 1/256 km/h per bit: an answer FF0050FFFFFFFFFF
        // gives raw 0x5000 = 20480, so 80.0 km/h.
        requestPgn(PGN_CCVS)?.let { parseJ1939Value(it, 1, 2, 1.0 / 256) }?.let {
            vbusDataBuilder.speedKph = it
            vbusDataBuilder.speedKphTimestamp = RDateTime.now()
        }

        // Four bytes from offset 0 at 5 m per bit: bytes 40 42 0F 00, read little-endian, are
        // 0x000F4240 = 1000000, so 5000.0 km.
        requestPgn(PGN_HIGH_RESOLUTION_DISTANCE)?.let { parseJ1939Value(it, 0, 4, 0.005) }?.let {
            vbusDataBuilder.odometerKm = it
            vbusDataBuilder.odometerKmTimestamp = RDateTime.now()
        }

        // Four bytes from offset 0 at 0.05 h per bit: bytes D0 07 00 00 are raw 2000, so 100.0
        // engine hours.
        requestPgn(PGN_ENGINE_HOURS)?.let { parseJ1939Value(it, 0, 4, 0.05) }?.let {
            vbusDataBuilder.engineHours = it
            vbusDataBuilder.engineHoursTimestamp = RDateTime.now()
        }
    }

    /**
     * An ELM327 in J1939 mode requests a parameter group when sent its number least significant
     * byte first; the answer's data bytes come back as hex.
     */
    private fun requestPgn(pgn: Int): String? {
        // Each byte becomes two upper-case hex digits, for example PGN_EEC1 0xF004 gives "04F000"
        // and PGN_HIGH_RESOLUTION_DISTANCE 0xFEC1 gives "C1FE00"; bits above the third byte are
        // dropped.
        val request = String.format("%02X%02X%02X", pgn and 0xFF, pgn shr 8 and 0xFF, pgn shr 16 and 0xFF)
        val command = ObdRawCommand(request)
        // Null on any caught failure, which makes each caller's ?.let chain skip that value.
        return if (runCommand(command)) command.result else null
    }

    /**
     * Runs one command on the adapter; false when the adapter or vehicle gave no usable answer. A
     * broken stream throws, which ends the reading.
     */
    private fun runCommand(command: ObdCommand): Boolean {
        // Three kinds of failure become false: the library's ResponseException family for error
        // answers, and index or number errors from an answer that is too short or not hex. Any
        // other exception leaves this method.
        return try {
            command.run(streamAdapter.inputStream, streamAdapter.outputStream)
            true
        } catch (e: ResponseException) {
            Log.d(TAG, "${command.name}: ${e.message}")
            false
        } catch (e: IndexOutOfBoundsException) {
            Log.d(TAG, "${command.name}: short answer")
            false
        } catch (e: NumberFormatException) {
            Log.d(TAG, "${command.name}: not a hex answer")
            false
        }
    }

    companion object {
        private const val ELM_TIMEOUT = 62
        private const val SELECT_J1939_PROTOCOL = "AT SP A"

        /**
         * Each is below 0x10000, so the third byte that requestPgn sends for it is always 00.
         */
        private const val PGN_EEC1 = 0xF004
        private const val PGN_CCVS = 0xFEF1
        private const val PGN_HIGH_RESOLUTION_DISTANCE = 0xFEC1
        private const val PGN_ENGINE_HOURS = 0xFEE5
        private const val PGN_VIN = 0xFEEC

        /**
         * A little-endian value of length bytes from byte offset (0-based) of the hex answer, times
         * scale; null when the answer is too short or the value reads "not available" (all bits
         * set). For example EEC1 data "FFFFFF2012FFFFFF" has engine speed 0x1220 = 4640, so 580 rpm.
         */
        private fun parseJ1939Value(hexData: String, offset: Int, length: Int, scale: Double): Double? {
            // Spaces and line breaks are dropped first, so byte n of the data sits at characters
            // 2n and 2n+1.
            val hex = hexData.filter { it.isLetterOrDigit() }.uppercase()
            // Every byte of the value must be present: offset 1 with length 2 needs at least 6 hex
            // digits.
            if (hex.length < (offset + length) * 2) {
                return null
            }
            var raw = 0L
            // Walks from the last byte to the first, shifting left by 8 each step, so the last
            // byte ends up most significant.
            for (i in length - 1 downTo 0) {
                val start = (offset + i) * 2
                raw = raw shl 8 or hex.substring(start, start + 2).toLong(16)
            }
            // All ones over the value's width: 0xFFFF for 2 bytes and 0xFFFFFFFF for 4; a Long
            // holds this form up to 7 bytes.
            val notAvailable = (1L shl (8 * length)) - 1
            return if (raw == notAvailable) null else raw * scale
        }

        /**
         * The VIN parameter group is ASCII ending with '*'; line numbers of a multi-frame answer
         * ("0:", "1:") are dropped first.
         */
        private fun parseJ1939Vin(hexData: String): String? {
            // The regex removes a hex digit followed by a colon, so frame labels vanish before the
            // letter-and-digit filter strips spaces and line breaks.
            val hex = hexData.replace(Regex("[0-9A-Fa-f]:"), "").filter { it.isLetterOrDigit() }
            // Each remaining pair becomes one character code; an odd trailing digit forms a
            // one-character chunk that the length filter drops, and everything from the first '*'
            // on is cut off.
            val vin = hex.chunked(2).filter { it.length == 2 }.map { it.toInt(16).toChar() }
                .joinToString("").substringBefore('*').trim()
            // An answer with nothing before the '*' gives null, so the builder's VIN stays unset
            // and the next poll asks again.
            return vin.ifEmpty { null }
        }
    }
}
