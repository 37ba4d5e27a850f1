package com.solnonia.datatransfer.output

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDuration
import kotlin.math.min

/**
 * Algorithms for calculating the output data check and file check for various types.
 */
class DataCheck {

    // Discrete Driver HOS Event Data Transfer.
    // HOS Log File Discrete Output.
    // Data Check
    fun calcEventDataCheck(driverHistory: IDriverHistory, priorDh: IDriverHistory?, tenthsPrecision: Boolean , country: RCountry) : Int {

        var dataCheck = 0

        // The event type
        val driverStatusSum = driverHistory.eventType.type
        dataCheck += driverStatusSum

        // The event code; certification events use the certification count, capped at the code
        val eventType = driverHistory.eventType
        // Certification events add the certification count, capped at the event code, instead of
        // the code itself.
        val eventCode = if (eventType == Certify) {
            min(driverHistory.certificationCount, eventType.code)

        } else {
            eventType.code
        }
        dataCheck += eventCode

        // This event is the Event Date
        dataCheck += calcDataCheck(driverHistory.eventTime.toString("MMddyy"))

        // This event is the Event Time
        dataCheck += calcDataCheck(driverHistory.eventTime.toString("HHmmss"))

        // Tenths precision for the distance and engine-hour fields applies only when asked for,
        // and never to power-type or PC events.
        val accumulatedTotalFlag = tenthsPrecision && !driverHistory.eventType.isPowerType() && driverHistory.eventType !is PC

        // This event is the Total Vehicle Miles/Accumulated Vehicle Miles
        // ‘Total Vehicle Miles/Accumulated Vehicle Miles for ‘Distance’
        val totalVehicleMiles: Int
        val totalEngineHours: Int

        // Type 1, intermediate and PC/YM events check the distance and engine hours since the
        // prior event. Other events check the vehicle totals.
        if (driverHistory.eventType.type == 1 || driverHistory.eventType.isInterType() || driverHistory.eventType.isPcOrYmType()) {
            // With no prior event the start is zero, so the accumulated value equals the total.
            val startKm = priorDh?.odometerKm ?: 0.0
            val startEngineTime = priorDh?.engineHours ?: RDuration.ZERO
            totalVehicleMiles = driverHistory.odometerKm.minus(startKm).let { calcDataCheck(HosDataFormatter.formatAccumulatedVehicleMiles(it, accumulatedTotalFlag)) }
            totalEngineHours = (driverHistory.engineHours - startEngineTime).let { calcDataCheck(HosDataFormatter.formatElapsedEngineHours(it, accumulatedTotalFlag)) }
        } else {
            totalVehicleMiles = calcDataCheck(HosDataFormatter.formatTotalVehicleMiles(driverHistory.odometerKm, accumulatedTotalFlag))
            totalEngineHours = calcDataCheck(HosDataFormatter.formatTotalEngineHours(driverHistory.engineHours, accumulatedTotalFlag))
        }

        dataCheck += totalVehicleMiles
        dataCheck += totalEngineHours

        // This event is the Location field, Latitude
        dataCheck += calcDataCheck(HosDataFormatter.formatLatLonValue(driverHistory.latitude.toDouble(), tenthsPrecision, country.isCanada()))

        // This event is the Location field, Longitude
        dataCheck += calcDataCheck(HosDataFormatter.formatLatLonValue(driverHistory.longitude.toDouble(), tenthsPrecision, country.isCanada()))

        // This event is the Vehicle Identification Number (VIN)
        dataCheck += calcDataCheck(driverHistory.vin)

        // This event is the Driver Identification Number (ELP or license)
        dataCheck += calcDataCheck(driverHistory.username)

        // Keep only the least significant byte
        dataCheck = dataCheck and 0xFF

        // Circular left shift the result of the previous step by 3 bits
        dataCheck = rotateLeft(dataCheck, 3)

        // Exclusive-OR the result of the data-check system check with the value 96 hex
        dataCheck = dataCheck xor 0x96

        // Keep only the least significant byte
        return dataCheck and 0xFF
    }

    // Line Data Check
    fun calculateLineDataCheck(lineCheckSum: Int): Int {

        // Keep only the least significant byte
        var dataCheck = lineCheckSum and 0xFF

        // The rotation works on the low byte only. The later mask drops the bits pushed above bit
        // 7.
        dataCheck = rotateLeft(dataCheck, 3) // Circular left shift the result of the previous step by 3 bits

        // Example: a sum of 0x12 becomes 0x90 after the rotation, then 0x06 after this XOR.
        dataCheck = dataCheck xor 0x96 // Exclusive-OR the result of the data-check system check with the value 96 hex

        return dataCheck and 0xFF // Keep only the least significant byte
    }

    // File Data Check
    fun calculateFileDataCheck(lineDcs: Int): Int {

        var dataCheck = lineDcs

        // Each byte of the 16-bit value is rotated on its own, not the whole word.
        dataCheck = dataCheck and 0xFFFF // Keep only the least significant 2 bytes (high order byte will be null)

        val dcsMostSigByte = (dataCheck shr 8) and 0xFF

        val dcsLeastSigByte = dataCheck and 0xFF

        dataCheck = rotateLeft(dcsLeastSigByte, 3) and 0xFF

        // Bits shifted above bit 15 here are removed by the final mask.
        dataCheck = dataCheck or (rotateLeft(dcsMostSigByte, 3) shl 8)

        dataCheck = dataCheck xor 0x969C // Exclusive-OR the result of the data-check system check with the value 969C hex

        dataCheck = dataCheck and 0xFFFF // Keep only the least significant 2 bytes

        return dataCheck
    }

    // Calculation of Data Check
    fun calcDataCheck(word: String): Int {

        var dataCheck = 0

        // Example: "A1" gives 17 + 1 = 18. An empty string gives 0.
        for (ch in word) {
            dataCheck += getDecimalValue(ch)
        }

        return dataCheck
    }

    private fun getDecimalValue(c: Char): Int {

        return when {
            // Digits map to 0-9, uppercase letters from 17 and lowercase letters from 49, matching
            // their ASCII code minus 48. Spaces and punctuation add nothing.
            c.isDigit() -> c.code - 48
           c.isLetter() && c.isUpperCase() -> c.code - 65 + 17
           c.isLetter() && c.isLowerCase() -> c.code - 97 + 49
            else -> {
                0
            }
        }
    }

    /**
     * The result is not masked and can exceed 0xFF, so callers must mask it.
     */
    private fun rotateLeft(dcsLeastSigByte: Int, n: Int): Int {
        val n1 = 8 - n
        return (dcsLeastSigByte and 0xFF) ushr n1 or ((dcsLeastSigByte and 0xFF) shl n)
    }
}
