/*
 * Reads vehicle-bus records from a CalAmp 4230 device and converts them into scaled VbusData
 * builder fields. Data comes either from a hardwired serial link or, for any other device, from a
 * stream read up to a newline. For the serial device, beforeRun writes a line-coding block, and
 * the first populateVbus call starts SerialReaderThread, which fills a 65536-byte ring buffer that
 * readSerialData drains under a lock on readBuffer. receiveData keeps only bracketed records of
 * semicolon-separated code:value pairs and hands populateVbus a map keyed by the companion-object
 * strings, where each field is parsed on its own so one bad value drops only that field. dispose
 * stops the reader thread before the base class cleanup runs.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.exceptions.VtInvalidVbusDataException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Passes its arguments unchanged to VbusStreamDataReader, which provides the vbusVehicle,
 * streamAdapter, devicePrefs and prevVbusDataBuilder members used below.
 */
class CalAmp4230StreamDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    streamAdapter: IStreamAdapter,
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
    errorHandler
) {
    /**
     * Created by the first serial populateVbus call and interrupted by dispose; stays null for
     * non-serial devices.
     */
    private var serialReaderThread: SerialReaderThread? = null
    /**
     * Next slot SerialReaderThread writes in readBuffer, wrapped modulo 65536; only the reader
     * thread changes it.
     */
    private var writeIndex = 0
    /**
     * Next slot readSerialData copies from; it is only advanced inside synchronized(readBuffer).
     */
    private var readIndex = 0
    /**
     * Ring buffer shared between the reader thread, which fills it, and readSerialData, which
     * drains it; it is also the lock object.
     */
    private val readBuffer = ByteArray(65536)
    /**
     * Count of unread bytes in readBuffer, recomputed by the reader thread from the two indexes
     * and reduced by readSerialData when it copies.
     */
    private var totalBytes = 0
    /**
     * Byte count of the latest read into usbData; a negative value ends the reader thread.
     */
    private var readCount = 0
    /**
     * Staging buffer for a single read of up to 1024 bytes before it is copied into readBuffer.
     */
    private val usbData = ByteArray(1024)

    /**
     * For the hardwired serial device, sends an 8-byte line-coding block before any data is read;
     * other devices need nothing here.
     */
    override fun beforeRun() {
        if (vbusVehicle.vbusDevice == VbusDevice.CALAMPSERIAL) {
            //If using USB, need to set the baud rate, etc
            val LINE_CODING_BAUDRATE = 115200
            val LINE_CODING_DATABITS = 8
            val LINE_CODING_STOPBITS = 1
            val LINE_CODING_PARITY = 0
            // The baud rate goes first as four little-endian bytes: 115200 is 0x0001C200, giving
            // 0x00, 0xC2, 0x01, 0x00, followed by data bits, stop bits, parity and a trailing 0.
            val lineCoding = byteArrayOf(
                (LINE_CODING_BAUDRATE and 0xff).toByte(),
                (LINE_CODING_BAUDRATE shr 8 and 0xff).toByte(),
                (LINE_CODING_BAUDRATE shr 16 and 0xff).toByte(),
                (LINE_CODING_BAUDRATE shr 24 and 0xff).toByte(),
                LINE_CODING_DATABITS.toByte(),
                LINE_CODING_STOPBITS.toByte(),
                LINE_CODING_PARITY.toByte(),
                0
            )

            // A failed write is only logged; reading goes ahead with whatever settings the link
            // already has.
            try {
                streamAdapter.outputStream.write(lineCoding, 0 , 8)
            } catch (e: IOException) {
                Log.e(TAG, "Could not configure 4230 for hardwired connection")
                if (devicePrefs.isDebugMode()) {
                    CrashUtils.logToDebugFile(TAG, "Could not configure 4230 for hardwired connection")
                }
            }
        }
    }

    /**
     * Fills the builder from one receiveData map. Keys missing from the map leave the builder
     * untouched, apart from the ignition-off override at the end. A VtInvalidVbusDataException
     * from receiveData is not caught here and leaves this method.
     */
    override fun populateVbus(vbusDataBuilder: VbusData.Builder) {

        if (vbusVehicle.vbusDevice == VbusDevice.CALAMPSERIAL){
            //Start a thread to pull in the serial data, if we haven't already
            if (serialReaderThread == null){
                // The thread is bound to the adapter's input stream at the time of the first call;
                // the null check makes later calls reuse it.
                serialReaderThread = streamAdapter.inputStream.let {
                    SerialReaderThread(
                        it
                    )
                }
                serialReaderThread!!.start()
            }
        }

        // Blocks: about one second on the serial path, or until a newline or end of stream on the
        // other path.
        val calAmp4230VbusData = receiveData()

        // TextUtils.isEmpty treats a missing key (null) and an empty string alike, so neither sets
        // the serial number.
        if (!TextUtils.isEmpty(calAmp4230VbusData[VBUS_DEVICE_SERIAL_NUMBER])) {
            vbusDataBuilder.setDeviceSerialNumber(calAmp4230VbusData[VBUS_DEVICE_SERIAL_NUMBER])
        }

        // ES arrives in tenths, so "ES:15000" sets 1500.0; the timestamp is set only after a
        // successful parse.
        calAmp4230VbusData[VBUS_ENG_RPM]?.let {
            try {
                vbusDataBuilder.setEngineRpm(parseAndScaleEngineSpeed(it))
                vbusDataBuilder.setEngineRpmTimestamp(RDateTime.now())
            } catch (e: NumberFormatException) {
                val msg = "Bad Vbus Data $VBUS_ENG_RPM ${calAmp4230VbusData[VBUS_ENG_RPM]}"
                Log.e(TAG, msg)
                if (devicePrefs.isDebugMode()) {
                    CrashUtils.logToDebugFile(TAG, msg)
                }
            }
        }

        // EH is in units of 0.05 hour, so 122186 becomes 6109.3 hours.
        calAmp4230VbusData[VBUS_ENG_TOTAL_HOURS]?.let {
            try {
                vbusDataBuilder.setEngineHours(parseAndScaleEngineHours(it))
                vbusDataBuilder.setEngineHoursTimestamp(RDateTime.now())
            } catch (e: NumberFormatException) {
                val msg = "Bad Vbus Data $VBUS_ENG_TOTAL_HOURS $it"
                Log.e(TAG, msg)
                if (devicePrefs.isDebugMode()) {
                    CrashUtils.logToDebugFile(TAG, msg)
                }
            }
        }

        // Heading gets no timestamp; 179.6 rounds to 180.
        calAmp4230VbusData[VBUS_HEADING]?.let {
            try {
                vbusDataBuilder.setHeading(parseAndScaleHeading(it))
            } catch (e: NumberFormatException) {
                val msg = "Bad Vbus Data $VBUS_HEADING $it"
                Log.e(TAG, msg)
                if (devicePrefs.isDebugMode()) {
                    CrashUtils.logToDebugFile(TAG, msg)
                }
            }
        }

        // parseLatOrLon returns null for a raw 0, and that null is passed to the builder.
        calAmp4230VbusData[VBUS_LATITUDE]?.let {
            try {
                vbusDataBuilder.setLatitude(parseLatOrLon(it))
            } catch (e: NumberFormatException) {
                val msg = "Bad Vbus Data $VBUS_LATITUDE $it"
                Log.e(TAG, msg)
                if (devicePrefs.isDebugMode()) {
                    CrashUtils.logToDebugFile(TAG, msg)
                }
            }
        }

        calAmp4230VbusData[VBUS_LONGITUDE]?.let {
            try {
                vbusDataBuilder.setLongitude(parseLatOrLon(it))
            } catch (e: NumberFormatException) {
                val msg = "Bad Vbus Data $VBUS_LONGITUDE $it"
                Log.e(TAG, msg)
                if (devicePrefs.isDebugMode()) {
                    CrashUtils.logToDebugFile(TAG, msg)
                }
            }
        }

        // OD is divided by 1000, so 66542 becomes 66.542.
        calAmp4230VbusData[VBUS_ODOMETER_KM]?.let {
            try {
                vbusDataBuilder.setOdometerKm(parseAndScaleOdometer(it))
                vbusDataBuilder.setOdometerKmTimestamp(RDateTime.now())
            } catch (e: NumberFormatException) {
                val msg = "Bad Vbus Data $VBUS_ODOMETER_KM $it"
                Log.e(TAG, msg)
                if (devicePrefs.isDebugMode()) {
                    CrashUtils.logToDebugFile(TAG, msg)
                }
            }
        }

        // VS of 1000 becomes 1000 * 3600 / 100000 = 36.0 kph.
        calAmp4230VbusData[VBUS_VEHICLE_SPEED_KPH]?.let {
            try {
                vbusDataBuilder.setSpeedKph(parseAndScaleVehicleSpeed(it))
                vbusDataBuilder.setSpeedKphTimestamp(RDateTime.now())
            } catch (e: NumberFormatException) {
                val msg = "Bad Vbus Data $VBUS_VEHICLE_SPEED_KPH $it"
                Log.e(TAG, msg)
                if (devicePrefs.isDebugMode()) {
                    CrashUtils.logToDebugFile(TAG, msg)
                }
            }
        }

        // Only a whole-number string parses here; "1.0" throws and the field is skipped.
        calAmp4230VbusData[VBUS_PARKING_BRAKE]?.let {
            try {
                vbusDataBuilder.setParkingBrake(it.toInt())
            } catch (e: NumberFormatException) {
                val msg = "Bad Vbus Data $VBUS_PARKING_BRAKE $it"
                Log.e(TAG, msg)
                if (devicePrefs.isDebugMode()) {
                    CrashUtils.logToDebugFile(TAG, msg)
                }
            }
        }

        // The value is the RDateTime toString text built in receiveData, turned back into an
        // RDateTime through parseTimestamp.
        calAmp4230VbusData[VBUS_TIMESTAMP]?.let {
            try {
                vbusDataBuilder.setTimestamp(parseTimestamp(it))
            } catch (e: NumberFormatException) {
                val msg = "Bad Vbus Data $VBUS_TIMESTAMP $it"
                Log.e(TAG, msg)
                if (devicePrefs.isDebugMode()) {
                    CrashUtils.logToDebugFile(TAG, msg)
                }
            }
        }

        // The VIN is copied as raw text without any check.
        calAmp4230VbusData[VBUS_VIN]?.let {
            vbusDataBuilder.setVin(it)
        }

        calAmp4230VbusData[VBUS_TRANS_GEAR]?.let {
            try {
                vbusDataBuilder.setTransCurrentGear(it.toInt())
            } catch (e: NumberFormatException) {
                val msg = "Bad Vbus Data $VBUS_TRANS_GEAR $it"
                Log.e(TAG, msg)
                if (devicePrefs.isDebugMode()) {
                    CrashUtils.logToDebugFile(TAG, msg)
                }
            }
        }

        // ECT is in 1/16 degree, so 1440 becomes 90.0 °C.
        calAmp4230VbusData[VBUS_ENG_COOLANT_TEMP]?.let {
            try {
                vbusDataBuilder.setEngineCoolantTempCelsius(parseAndScaleEngineCoolantTemp(it))
            } catch (e: NumberFormatException) {
                val msg = "Bad Vbus Data $VBUS_ENG_COOLANT_TEMP $it"
                Log.e(TAG, msg)
                if (devicePrefs.isDebugMode()) {
                    CrashUtils.logToDebugFile(TAG, msg)
                }
            }
        }

        // TF of 378541 millilitres becomes 378541 / 3785.41 = 100.0 gallons.
        calAmp4230VbusData[VBUS_FUEL_USED]?.let {
            try {
                vbusDataBuilder.setTotalFuelUsed(parseAndScaleFuelUsed(it))
            } catch (e: NumberFormatException) {
                val msg = "Bad Vbus Data $VBUS_FUEL_USED ${calAmp4230VbusData[VBUS_FUEL_USED]}"
                Log.e(TAG, msg)
                if (devicePrefs.isDebugMode()) {
                    CrashUtils.logToDebugFile(TAG, msg)
                }
            }
        }

        Log.d(TAG, "Completed VbusData population")

        // If several records in one read carry E, the last one wins, because later records
        // overwrite map entries.
        val eventType = calAmp4230VbusData[EVENT_TYPE]

        if (eventType != null) {
            // On ignition off, speed and RPM are forced to 0 with fresh timestamps whatever the
            // record said. Engine hours and odometer are replaced, values and timestamps alike, by
            // those held in prevVbusDataBuilder, overriding any EH or OD in this read.
            if (eventType == "IGOFF") {
                vbusDataBuilder.setSpeedKph(0.0)
                vbusDataBuilder.setSpeedKphTimestamp(RDateTime.now())
                vbusDataBuilder.setEngineRpm(0.0)
                vbusDataBuilder.setEngineRpmTimestamp(RDateTime.now())
                vbusDataBuilder.setEngineHours(prevVbusDataBuilder.engineHours)
                vbusDataBuilder.setEngineHoursTimestamp(prevVbusDataBuilder.engineHoursTimestamp)
                vbusDataBuilder.setOdometerKm(prevVbusDataBuilder.odometerKm)
                vbusDataBuilder.setOdometerKmTimestamp(prevVbusDataBuilder.odometerKmTimestamp)
            }
        }
    }

    /**
     * Gets raw text from the serial ring buffer or the stream and maps known codes to companion
     * keys. The returned map always holds VBUS_RAW_DATA, which may be empty. Throws
     * VtInvalidVbusDataException as soon as any record has fewer than two fields.
     */
    private fun receiveData(): Map<String, String> {

        var inputData: String
        val eobList = ArrayList<String>()

        val vbusData = HashMap<String, String>()

        val inputStream = streamAdapter.inputStream

        if (vbusVehicle.vbusDevice == VbusDevice.CALAMPSERIAL) {
            val chars = 4096
            val rdata = ByteArray(chars)
            val len = IntArray(1)

            // Copies at most 300 buffered bytes, and anything beyond that stays in readBuffer for
            // the next call. A return of 1 or a zero length leaves inputData empty.
            val ok = readSerialData(300, rdata, len)
            val stringBuilder = StringBuilder()
            if (ok == 0.toByte() && len[0] > 0) {
                // Each byte becomes a char through toInt().toChar(), with no charset decoding.
                for (character in rdata.slice(0 until len[0])) stringBuilder.append(character.toInt().toChar())
                inputData = stringBuilder.toString()
            }
            else {
                inputData = ""
            }
        }

        else {
            inputData = receiveBluetoothData(inputStream)
        }

        // Raw text is stored before the bracket repair and extraction, so it holds exactly what
        // was read.
        vbusData[VBUS_RAW_DATA] = inputData

        // CalAmp4230 will sometimes have [ missing from the RAW data at the begining.
        // Fix that here.
        if (!TextUtils.isEmpty(inputData) &&
            !inputData.contains("[") &&
            inputData.contains("LA") && inputData.contains("]")) {
            // This runs only when no "[" appears anywhere. For example,
            // "3;LA:453012345;LO:-7512345]" becomes "[LA:453012345;LO:-7512345]", dropping
            // everything before LA.
            val i = inputData.indexOf("LA")
            inputData = inputData.substring(i)
            inputData = "[$inputData"
        }

        // Extract all the data between [ ] then process.
        // This lets us handle the case where multiple end-of-block records
        // have come into the buffer.
        if (!TextUtils.isEmpty(inputData)) {
            // The lazy match makes "[a][b]" yield two records, "a" and "b", instead of one. Text
            // outside any bracket pair, such as a partial record cut off at the end of a read, is
            // dropped.
            val pattern = Pattern.compile("\\[(.*?)\\]")
            val matcher = pattern.matcher(inputData)
            while (matcher.find()) {
                val blob = matcher.group(1)
                eobList.add(blob)
            }
        }


        for (eobData in eobList) {
            // Trailing empty strings are removed, so "E:IGOFF;T:45180;" gives two fields. A record
            // with a single pair throws and aborts the whole read.
            val fields = eobData.split(";".toRegex()).dropLastWhile { it.isEmpty() }
            if (fields.size < 2) {
                throw VtInvalidVbusDataException("Invalid CalAmp data string (\"$eobData\")")
            }

            for (data in fields) {
                val message = data.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                // skip invalid
                if (message.size != 2 && (message.size != 4 || !"T"
                        .equals(message[0], ignoreCase = true))
                ) {
                    Log.e("Invalid CalAmp data", eobData)
                    continue
                }

                val fcode = message[0]
                val fvalue = message[1]

                // Codes match case-insensitively, and a repeated code overwrites the earlier
                // value.
                when (fcode.uppercase(Locale.getDefault())) {
                    "T" -> when (message.size) {
                        // The two-part T value is multiplied by 1000 before RDateTime gets it, so
                        // "T:45180" passes 45180000.
                        2 -> try {
                            vbusData[VBUS_TIMESTAMP] =
                                RDateTime(message[1].toLong() * 1000).toString()
                        } catch (e: NumberFormatException) {
                            val msg = "Case T fields.length == 2 fields[1]: ${message[1]}"
                            Log.e(TAG, msg)
                            if (devicePrefs.isDebugMode()) {
                                CrashUtils.logToDebugFile(TAG, msg)
                            }
                        }
                        // The four-part T takes today's date from RDateTime.now() with the given
                        // hour, minute and second, and 0 as the last argument. For example,
                        // "T:13:05:30" gives today at 13:05:30.
                        4 -> try {
                            val now = RDateTime.now()
                            vbusData[VBUS_TIMESTAMP] = RDateTime(
                                now.year,
                                now.monthOfYear,
                                now.dayOfMonth,
                                message[1].toInt(),
                                message[2].toInt(),
                                message[3].toInt(),
                                0
                            ).toString()
                        } catch (e: NumberFormatException) {
                            val msg = "Case T fields.length == 4 fields[1]: ${message[1]}"
                            Log.e(TAG, msg)
                            if (devicePrefs.isDebugMode()) {
                                CrashUtils.logToDebugFile(TAG, msg)
                            }
                        }
                    }
                    "VIN" -> vbusData[VBUS_VIN] = fvalue
                    "S" -> vbusData[VBUS_DEVICE_SERIAL_NUMBER] = fvalue
                    "LA" -> vbusData[VBUS_LATITUDE] = fvalue
                    "LO" -> vbusData[VBUS_LONGITUDE] = fvalue
                    "OD" -> vbusData[VBUS_ODOMETER_KM] = fvalue
                    "VS" -> vbusData[VBUS_VEHICLE_SPEED_KPH] = fvalue
                    "EH" -> vbusData[VBUS_ENG_TOTAL_HOURS] = fvalue
                    "ES" -> vbusData[VBUS_ENG_RPM] = fvalue
                    "ECT" -> vbusData[VBUS_ENG_COOLANT_TEMP] = fvalue
                    "TF" -> vbusData[VBUS_FUEL_USED] = fvalue
                    "E" -> vbusData[EVENT_TYPE] = fvalue
                    "I" -> vbusData[MESSAGE_TYPE] = fvalue
                    "TG" -> vbusData[VBUS_TRANS_GEAR] = fvalue
                    "GH" -> vbusData[VBUS_HEADING] = fvalue
                }
            }
        }

        return vbusData
    }


    /**
     * Reads one line of data from the stream, up to a newline or the end of the stream.
     * @param stream stream to read from
     * @return the line read, without the newline
     */
    private fun receiveBluetoothData(stream: InputStream): String {
        val sb = StringBuilder()
        while (true) {
            // read() blocks until a byte arrives or the stream ends, so this loop waits for as
            // long as the stream stays open without sending a newline.
            val data = stream.read().toByte()
            if (data == (-1).toByte()) {
                break
            }
            val character = data.toInt().toChar()
            if (character == '\n') {
                break
            }
            sb.append(character)
        }

        return sb.toString()
    }

    /**
     * Waits a second, then copies buffered serial data from the ring buffer.
     * @param timeoutMS maximum number of bytes to copy
     * @param data data buffer
     * @param length length of valid data in buffer
     * @return 0 when data was copied, 1 when none was available
     */
    private fun readSerialData(timeoutMS: Int, data: ByteArray, length: IntArray): Byte

    {
        val cancelTimeoutS = 1
        val timeoutS = cancelTimeoutS.toLong()

        try {
            // The fixed one-second sleep runs before every check, so each serial populateVbus call
            // takes at least a second even when data is waiting. An interrupt only restores the
            // flag, and the copy still goes ahead.
            Thread.sleep(timeoutS * 1000)
        } catch (e1: InterruptedException) {
            Thread.currentThread().interrupt()
            e1.printStackTrace()
        }

        var dataAvail = 0
        // A timeoutMS below 1 makes the method report that no data is available.
        if (timeoutMS >= 1) {
            dataAvail = totalBytes
        }
        if (dataAvail == 0) {
            length[0] = 0
            return 1 // no data available
        }
        // With 1000 bytes buffered and timeoutMS 300, 300 bytes are copied and totalBytes drops to
        // 700.
        dataAvail = Math.min(timeoutMS, dataAvail)
        synchronized(readBuffer) {
            totalBytes -= dataAvail
            length[0] = dataAvail
            if (dataAvail > 0) {
                var i = 0
                while (i < dataAvail) {
                    // readIndex wraps from 65535 to 0, so the copy carries on at the start of the
                    // ring.
                    data[i] = readBuffer[readIndex]
                    readIndex++
                    readIndex = readIndex % 65536
                    i++
                }
            }
        }
        return 0
    }

    // Converts millilitres to US gallons
    private fun parseAndScaleFuelUsed(s: String) = s.toDouble() / 3785.41

    //In TMCALAMP4230DATARECEIVER the unit value is 1/16 degree Celcius
    private fun parseAndScaleEngineCoolantTemp(s: String) = s.toDouble() / 16

    //In TMCALAMP4230DATARECEIVER the unit value is 0.05
    private fun parseAndScaleEngineHours(s: String) = s.toDouble() / 20

    //In TMCALAMP4230DATARECEIVER the unit value is 1 degree looks like
    private fun parseAndScaleHeading(s: String) = s.toDouble().roundToInt()

    //In TMCALAMP4230DATARECEIVER the unit value is 10^-7 degree
    private fun parseLatOrLon(s: String): Double? {
        // Magnitudes up to 180 are taken as degrees. Larger ones are scaled from 10^-7 degree, so
        // 453012345 becomes 45.3012345.
        val `val` = s.toDouble()
        return if (`val` == 0.0) {
            // Make it null in this case since I can't see how the lat/lon would be exactly 0
            null
        } else if (abs(`val`) <= 180) {
            // Already in degrees
            `val`
        } else {
            `val` / 10000000
        }
    }

    //In TMCALAMP4230DATARECEIVER the unit value is 0.001
    private fun parseAndScaleOdometer(s: String) = s.toDouble() / 1000

    //In TMCALAMP4230DATARECEIVER the unit value is 0.036
    private fun parseAndScaleVehicleSpeed(s: String) = s.toDouble() * 3600 / 100000

    //In TMCALAMP4230DATARECEIVER the unit value is 0.1
    private fun parseAndScaleEngineSpeed(s: String) = s.toDouble() / 10

    /**
     * Only a NumberFormatException from this call is caught in populateVbus; any other exception
     * propagates.
     */
    private fun parseTimestamp(s: String) = RDateTime(s)

    /*
     * Ex:
     * [E:IGOFF;T:45180;VS:0;EH:122186;ES:0;VIN:589018B88A067FB6;OD:66542]
     */

    private inner class SerialReaderThread(private val input: InputStream): Thread(){

        init {
            priority = MAX_PRIORITY
        }

        // Runs the producer side of the ring buffer; readSerialData is the only consumer.
        override fun run(){

            // The loop ends when interrupted, which dispose does, or when the stream ends. An
            // IOException is printed and reading stops.
            while (!currentThread().isInterrupted) {
                // This pause leaves room for one more read of up to 1024 bytes in the 65536-byte
                // ring; the wait ends once readSerialData drains the buffer.
                while (totalBytes > 64512) // stop reading while the ring buffer holds more than 63 * 1024 bytes
                {
                    try {
                        Thread.sleep(50)
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                        Log.e("", "ReaderThread interrupted")
                        return
                    }

                }

                try{
                    // Blocks until bytes arrive; a negative count means end of stream and ends the
                    // thread.
                    readCount = input.read(usbData, 0, 1024)
                    if (readCount < 0) return
                    if(readCount > 0) {
                        val cnt = readCount
                        /******* ring buffer **********/

                        if(cnt > 0) {
                            var i = 0
                            while (i < cnt)
                            {
                                // Bytes are copied outside the lock, and writeIndex wraps modulo
                                // 65536.
                                readBuffer[writeIndex++] = usbData[i]
                                writeIndex %= 65536
                                i++
                            }
                        }
                        synchronized(readBuffer) {
                            // For example, writeIndex 100 and readIndex 65000 give 65536 - 65000 +
                            // 100 = 636 unread bytes.
                            totalBytes = if (writeIndex >= readIndex)
                                writeIndex - readIndex
                            else
                                65536 - readIndex + writeIndex
                        }
                        /******* ring buffer **********/
                    }

                }
                catch(e: IOException){
                    e.printStackTrace()
                    return
                }



            }
        }
    }

    /**
     * Interrupting sets the flag the run loop checks and wakes its 50 ms sleep. The thread is not
     * joined before the base dispose runs.
     */
    override fun dispose() {

        if (vbusVehicle.vbusDevice == VbusDevice.CALAMPSERIAL){
            serialReaderThread?.interrupt()
        }

        super.dispose()
    }



    /**
     * Keys shared between receiveData and populateVbus; they serve only as map keys and are never
     * sent to the device.
     */
    companion object {
        private const val EVENT_TYPE = "EVENT_TYPE"
        private const val MESSAGE_TYPE = "MESSAGE_TYPE"
        private const val VBUS_RAW_DATA = "VBUS_RAW_DATA"
        private const val VBUS_DEVICE_SERIAL_NUMBER = "VBUS_DEVICE_SERIAL_NUMBER"
        private const val VBUS_ENG_RPM = "VBUS_ENG_RPM"
        private const val VBUS_ENG_TOTAL_HOURS = "VBUS_ENG_TOTAL_HOURS"
        private const val VBUS_HEADING = "VBUS_HEADING"
        private const val VBUS_LATITUDE = "VBUS_LATITUDE"
        private const val VBUS_LONGITUDE = "VBUS_LONGITUDE"
        private const val VBUS_ODOMETER_KM = "VBUS_ODOMETER_KM"
        private const val VBUS_VEHICLE_SPEED_KPH = "VBUS_VEHICLE_SPEED_KPH"
        private const val VBUS_PARKING_BRAKE = "VBUS_PARKING_BRAKE"
        private const val VBUS_TIMESTAMP = "VBUS_TIMESTAMP"
        private const val VBUS_VIN = "VBUS_VIN"
        private const val VBUS_TRANS_GEAR = "VBUS_TRANS_GEAR"
        private const val VBUS_ENG_COOLANT_TEMP = "VBUS_ENG_COOLANT_TEMP"
        private const val VBUS_FUEL_USED = "VBUS_FUEL_USED"
    }

}
