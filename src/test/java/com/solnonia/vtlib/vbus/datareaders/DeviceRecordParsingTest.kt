/*
 * Builds three vehicle-bus readers by hand, with the application context, a preference store, an
 * event bus and two ReplaySubject outputs. Each reader is fed one record, and the test checks the
 * values it publishes. AtrackTIODataReader takes comma-separated text through onDataReceived.
 * GeotabSerialDataReader reads binary frames from an in-memory IStreamAdapter after startReader.
 * CalAmpCmfDataReader turns one CmfLmuEvent into a builder. Work the readers post to their
 * main-looper Handler runs only when a test idles that looper.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.calamp.mdt.cmfapi.CmfLmuEvent
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.coroutine.DefaultCoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.telit.terminalio.TIOPeripheral
import io.reactivex.rxjava3.subjects.ReplaySubject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The readers that parse a device's record themselves, fed one record each: the values they
 * publish are worked out by hand from the record and the device's units.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceRecordParsingTest : HosDriverSession() {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val devicePrefs = VtDevicePreferences(context, context.packageName, context.getSharedPreferences("test", 0))
    /**
     * A dynamic proxy whose every IUserSession call returns null. That covers methods with object
     * or nullable results only; a primitive return type would throw on unboxing, so the readers
     * must not reach such a method here.
     */
    private val userSession = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IUserSession::class.java)) { _, _, _ -> null } as IUserSession
    private val vbusEvents = VbusEvents(GlobalScope, DefaultCoroutineDispatcherProvider())
    /**
     * ReplaySubject keeps every value, so the asserts can read all published data afterwards
     * through values.
     */
    private val live = ReplaySubject.create<VbusData>()
    /**
     * The second output; the first ATrack test expects nothing published here for its live report.
     */
    private val cached = ReplaySubject.create<VbusData>()
    private val resets = mutableListOf<String>()
    /**
     * Collects the message of each reset a reader asks for; the reconnect flag is ignored.
     */
    private val errorHandler = object : IVbusDataStreamErrorHandler {
        override fun resetConnection(message: String, reconnect: Boolean) {
            resets.add(message)
        }
    }

    /**
     * Only the device differs between the readers' vehicles.
     */
    private fun vehicle(device: VbusDevice) =
        VbusVehicle(1L, device, RegulationMode.ELD, "", GpsSource.EITHER_DEVICE, null, "", "", "")

    /**
     * The peripheral is built from a fixed address on the default Bluetooth adapter; the test
     * pushes data straight into onDataReceived.
     */
    private fun atrackReader() = AtrackTIODataReader(
        context, devicePrefs, userSession, Handler(Looper.getMainLooper()), vehicle(VbusDevice.ATRACKAK11), "ATrack AK11",
        TIOPeripheral(context, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")),
        vbusEvents, cached, live, errorHandler, VbusDevice.ATRACKAK11
    )

    @Test
    fun atrackJ1939ReportIsScaledToKphRpmAndHours() {
        val reader = atrackReader()
        // Whole seconds, because the record carries seconds; the expected timestamp is this value
        // times 1000, with no leftover milliseconds.
        val seconds = RDateTime.now().millis / 1000
        // J1939 fields: 27 rpm (0.125 rpm/bit), 28 speed (1/256 km/h per bit), 29 odometer (km),
        // 30 engine hours (0.05 h/bit), 31 VIN; 8 and 9 are longitude and latitude in millionths.
        val fields = MutableList(32) { "0" }
        fields[5] = seconds.toString()
        fields[8] = "-97123456"
        fields[9] = "32654321"
        fields[27] = "9600"
        fields[28] = "25600"
        fields[29] = "123456.5"
        fields[30] = "20000"
        fields[31] = "1FUJGLDR5CLBP8834"

        // Two chunks: the record is parsed once its line is complete.
        reader.onDataReceived(null, fields.joinToString(",").substring(0, 40).toByteArray())
        reader.onDataReceived(null, (fields.joinToString(",").substring(40) + "\r\n").toByteArray())
        // Runs what the reader posted to its main-looper Handler before the asserts read live.
        shadowOf(Looper.getMainLooper()).idle()

        val data = live.values.single() as VbusData
        assertEquals(seconds * 1000, data.timestamp.millis)
        assertEquals(-97.123456, data.longitude!!, 1e-9)
        assertEquals(32.654321, data.latitude!!, 1e-9)
        assertEquals(1200.0, data.engineRpm, 1e-9) // 9600 * 0.125
        assertEquals(100.0, data.speedKph, 1e-9) // 25600 / 256
        assertEquals(123456.5, data.odometerKm, 1e-9)
        assertEquals(1000.0, data.engineHours, 1e-9) // 20000 * 0.05
        assertEquals("1FUJGLDR5CLBP8834", data.vin)
        assertEquals(0, cached.values.size)
    }

    @Test
    fun atrackReportsArrivingTogetherAreEachParsed() {
        val reader = atrackReader()
        val seconds = RDateTime.now().millis / 1000
        // Three J1939 reports at 25, 50 and 75 km/h (field 28, 1/256 km/h per bit) in one chunk.
        val records = listOf("6400", "12800", "19200").map { speed ->
            MutableList(32) { "0" }.apply {
                this[5] = seconds.toString()
                this[28] = speed
                this[31] = "1FUJGLDR5CLBP8834"
            }.joinToString(",")
        }
        // All three lines come in one byte array; each must be split off and parsed in order,
        // which the list comparison below checks.
        reader.onDataReceived(null, records.joinToString("") { it + "\r\n" }.toByteArray())
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(25.0, 50.0, 75.0), live.values.map { (it as VbusData).speedKph })
    }

    @Test
    fun geotabFramesReadTogetherAreEachHandledAndEngineHoursAreTenthsOfHours() {
        // Read lazily: the stream is created on first access, after frames is assigned below, so
        // it carries the two built messages.
        var frames = ByteArray(0)
        val adapter = object : IStreamAdapter {
            override val inputStream by lazy { ByteArrayInputStream(frames) }
            // Whatever the reader writes is kept in memory and not checked.
            override val outputStream = ByteArrayOutputStream()
            override fun close() {}
        }
        val reader = GeotabSerialDataReader(
            context, devicePrefs, userSession, Handler(Looper.getMainLooper()), vehicle(VbusDevice.GEOTAB),
            "Geotab", adapter, vbusEvents, cached, live, errorHandler
        )
        // GO device data: after the three header bytes, total engine hours are a little-endian
        // count of tenths of an hour at frame byte 27, so 12345 is 1234.5 h.
        val body = ByteArray(40)
        // Offset 24 in the body plus the three header bytes lands on frame byte 27.
        ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).putInt(24, 12345)
        // The handshake request and a data frame arrive in one read.
        frames = reader.buildMessage(0x01) + reader.buildMessage(0x21, body)
        reader.startReader()
        try {
            // Engine hours reach the builder in unverifiedVbusChangedEvents rather than live, so
            // the test polls that value while idling.
            assertTrue(idleUntil { vbusEvents.unverifiedVbusChangedEvents.value.vbusDataBuilder.engineHours != null })
            assertEquals(1234.5, vbusEvents.unverifiedVbusChangedEvents.value.vbusDataBuilder.engineHours!!, 1e-9)
        } finally {
            // dispose runs in finally, so the reader is released even when an assert fails.
            reader.dispose()
        }
    }

    @Test
    fun calampCmfAccumulatorsByConfiguredPosition() {
        val reader = CalAmpCmfDataReader(
            context, devicePrefs, userSession, Handler(Looper.getMainLooper()), vehicle(VbusDevice.CALAMPCMFMDT),
            "CalAmp", vbusEvents, cached, live, errorHandler,
            mapOf("SPEED" to 0, "RPM" to 1, "ODO" to 2, "ENGHRS" to 3)
        )
        // The first two accumulators are skipped; positions count from the third. Speed is in
        // cm/s (2778 -> 100.008 km/h), rpm in tenths, odometer in metres, engine hours in 1/20 h;
        // position 4 is the fuel level in hundredths of a percent. Coordinates above 180 are in
        // 1e-7 degrees.
        val accums = intArrayOf(0, 0, 2778, 12000, 500_000_000, 40_000, 7550)
        // 326543210 is above 180, so it is taken as 1e-7 degrees and becomes 32.654321; -97.5 is
        // in range and stays as it is. The time, 1_700_000_000 s, fits an Int and becomes
        // 1_700_000_000_000 ms.
        val builder = reader.receiveCmfEvent(CmfLmuEvent(1_700_000_000, 326543210.0, -97.5, accums))

        assertEquals(1_700_000_000_000L, builder.timestamp!!.millis)
        assertEquals(32.654321, builder.latitude!!, 1e-9)
        assertEquals(-97.5, builder.longitude!!, 1e-9)
        assertEquals(100.008, builder.speedKph!!, 1e-9)
        assertEquals(1200.0, builder.engineRpm!!, 1e-9)
        assertEquals(500000.0, builder.odometerKm!!, 1e-9)
        assertEquals(2000.0, builder.engineHours!!, 1e-9)
        assertEquals(75, builder.fuelLevel)
    }
}
