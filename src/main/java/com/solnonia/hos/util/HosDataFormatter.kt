/*
 * Turns hours-of-service record values into fixed-format text fields. It cuts strings to maximum
 * lengths, clamps numbers into ranges, converts kilometres to miles where the field needs it, and
 * prints check values as uppercase hex. Flagged or unknown data becomes an empty string, and most
 * negative numbers become zero. The object is stateless and every function stands alone; number
 * formatting is pinned to Locale.US so the decimal point and digits do not follow the device
 * locale.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min

object HosDataFormatter {
    fun formatCommentsOrAnnotation(commentsOrAnnotation: String?): String {
        return if (commentsOrAnnotation == null || commentsOrAnnotation.length <= 60) {
            commentsOrAnnotation.orEmpty()
        } else {
            // lastIndexOf searches backward from index 60, so the cut falls at the last space at
            // or before that index. A 70-character comment with its last such space at index 45
            // keeps its first 45 characters. With no space at all, the whole string is returned
            // uncut.
            val truncateIndex = commentsOrAnnotation.lastIndexOf(" ", 60)

            commentsOrAnnotation.substring(
                0,
                if (truncateIndex < 0) commentsOrAnnotation.length else truncateIndex
            )
        }
    }

    /**
     * Null and strings shorter than 5 characters give an empty string. Lengths 5 to 60 pass
     * through as they are, and longer text is cut at a space as in formatCommentsOrAnnotation.
     */
    fun formatDriverLocationDescription(description: String?): String {
        val length = description?.length ?: 0

        if (length < 5) {
            return ""
        } else if (length <= 60) {
            return description!!
        } else {
            val truncateIndex = description!!.lastIndexOf(" ", 60)

            return description.substring(
                0,
                if (truncateIndex < 0) description.length else truncateIndex
            )
        }
    }

    /**
     * Masking keeps only the low byte, so 0x1A3 prints "A3" and -1 prints "FF".
     */
    fun formatEventDataCheckValue(value: Int): String {
        return String.format(Locale.US, "%02X", value and 0xFF)
    }

    fun formatLineDataCheckValue(value: Int): String {
        return String.format(Locale.US, "%02X", value and 0xFF)
    }

    fun formatFileDataCheckValue(value: Int): String {
        // Keeps the low 16 bits as four digits, so 0x12345 prints "2345".
        return String.format(Locale.US, "%04X", value and 0xFFFF)
    }

    fun formatCarrierUsDotNumber(usDotNumber: String?): String {
        return if (usDotNumber == null || usDotNumber.length <= 9) {
            usDotNumber.orEmpty()
        } else {
            usDotNumber.substring(0, 9)
        }
    }

    fun formatCmvUnitNumber(cmvUnitNumber: String?): String {
        return if (cmvUnitNumber == null) {
            ""
        } else if (cmvUnitNumber.length <= 10) {
            cmvUnitNumber
        } else {
            cmvUnitNumber.substring(0, 10)
        }
    }

    /**
     * %.0f rounds to a whole number after the conversion to miles is capped at 9999. The error
     * flag takes priority over the value, and a negative distance prints "0".
     */
    fun formatAccumulatedVehicleMiles(
        accumulatedVehicleKilometers: Double,
        isAvlUnspecifiedDataOrError: Boolean
    ): String {
        return if (isAvlUnspecifiedDataOrError) {
            ""
        } else if (accumulatedVehicleKilometers < 0) {
            "0"
        } else {
            java.lang.String.format(
                Locale.US, "%.0f", min(
                    accumulatedVehicleKilometers * HosGlobals.KM_TO_MILES,
                    9999.0
                )
            )
        }
    }

    /**
     * When isMileage is true the field is blank; otherwise the same rule applies with a cap of
     * 9,999,999 miles.
     */
    fun formatTotalVehicleMiles(
        totalVehicleKilometers: Double,
        isMileage: Boolean
    ): String {
        return if (isMileage) {
            ""
        } else if (totalVehicleKilometers < 0) {
            "0"
        } else {
            java.lang.String.format(
                Locale.US, "%.0f", min(
                    totalVehicleKilometers * HosGlobals.KM_TO_MILES,
                    9_999_999.0
                )
            )
        }
    }

    /**
     * The value stays in kilometres. Unlike the accumulated variant below, an exact zero prints
     * blank here instead of "0".
     */
    fun formatTotalWholeVehicleKm(totalWholeVehicleKm: Double, isAvlUnspecifiedDataOrError: Boolean): String {
        return if (isAvlUnspecifiedDataOrError || totalWholeVehicleKm == 0.0) {
            ""
        } else if (totalWholeVehicleKm < 0) {
            "0"
        } else {
            java.lang.String.format(
                Locale.US, "%.0f", min(
                    totalWholeVehicleKm,
                    9_999_999.0
                )
            )
        }
    }

    fun formatAccumulatedWholeVehicleKm(totalWholeVehicleKm: Double, isAvlUnspecifiedDataOrError: Boolean): String {
        return if (isAvlUnspecifiedDataOrError) {
            ""
        } else if (totalWholeVehicleKm < 0) {
            "0"
        } else {
            java.lang.String.format(
                Locale.US, "%.0f", min(
                    totalWholeVehicleKm,
                    9999.0
                )
            )
        }
    }

    /**
     * Engine seconds are divided by 3600 and truncated to one decimal, so 5759 seconds (1.599 h)
     * prints "1.5". Zero or flagged data prints blank, a negative value prints "0.0", and anything
     * over ENGINE_HOURS_LIMIT also prints blank.
     */
    fun formatElapsedEngineHours(
        engineHoursElapsed: RDuration,
        isAvlUnspecifiedDataOrError: Boolean
    ): String {
        return if (isAvlUnspecifiedDataOrError || engineHoursElapsed.isEqual(RDuration.ZERO)) {
            ""
        } else if (engineHoursElapsed.isShorterThan(RDuration.ZERO)) {
            "0.0"
        } else if (engineHoursElapsed <= HosGlobals.ENGINE_HOURS_LIMIT) {
            // Truncate to one decimal place without rounding up
            val formatter = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))
            formatter.roundingMode = RoundingMode.DOWN
            formatter.format(min(engineHoursElapsed.standardSeconds / 3600.0, 99.9))
        } else {
            ""
        }
    }

    fun formatTotalEngineHours(
        totalEngineHours: RDuration,
        isMileage: Boolean
    ): String {
        return if (isMileage) {
            ""
        } else if (totalEngineHours.isShorterThan(RDuration.ZERO)) {
            "0.0"
        } else {
            // Uses the same truncation as the elapsed hours, with a cap of 99999.9 and no upper
            // cutoff.
            val formatter = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))
            formatter.roundingMode = RoundingMode.DOWN
            formatter.format(min(totalEngineHours.standardSeconds / 3600.0, 99999.9))
        }
    }

    fun formatDistanceSinceLastValidLocation(distanceSinceLastValidCoords: Double): String {
        return if (distanceSinceLastValidCoords < 0) {
            "0"
        } else {
            // The distance is converted to miles and then capped at 6, so any farther distance
            // prints "6".
            java.lang.String.format(
                Locale.US, "%.0f", min(
                    distanceSinceLastValidCoords * HosGlobals.KM_TO_MILES,
                    6.0
                )
            )
        }
    }

    fun formatDistanceSinceLastValidLocationKm(distanceInKm: Double): String {
        return if (distanceInKm < 0) {
            "0"
        } else {
            java.lang.String.format(Locale.US, "%.0f", min(distanceInKm, 6.0))
        }
    }

    fun formatLatLonValue(
        inputDouble: Double,
        usesOneDecimal: Boolean = false,
        usesTwoDecimals: Boolean = false
    ): String {
        // Two decimals are used unless only usesOneDecimal is set; when both flags are true, two
        // decimals win.
        val isOneDigitDefined = usesTwoDecimals || !usesOneDecimal
        val formatter = DecimalFormat(
            if (isOneDigitDefined) "0.00" else "0.0",
            DecimalFormatSymbols(Locale.US)
        )

        // Exact Double equality with the sentinel constants is checked first, so those values
        // print as a letter instead of a number. Other values use DecimalFormat's default
        // half-even rounding, so 45.678 prints "45.68".
        return when (inputDouble) {
            HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION -> "E"
            HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY -> "M"
            HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX -> "X"
            else -> formatter.format(inputDouble)
        }
    }

    fun formatSequenceIdNumber(sequenceIdNumber: Long?): String {
        // Only the low 16 bits are printed, in hex with no padding, so 65537 prints "1"; null
        // prints "0".
        return if (sequenceIdNumber == null) "0" else
            java.lang.String.format(Locale.US, "%X", sequenceIdNumber and 0xFFFF)
    }

    fun formatShippingDocNumber(shippingDocNumber: String?): String {
        return if (shippingDocNumber == null || shippingDocNumber.length <= 40) {
            shippingDocNumber.orEmpty()
        } else {
            shippingDocNumber.substring(0, 40)
        }
    }

    /**
     * The sign is dropped, so offsets of -5 and 5 both print "05".
     */
    fun formatTimezoneOffset(offsetInHours: Long) =
        java.lang.String.format(Locale.US, "%02d", abs(offsetInHours))

    /**
     * The offset is in milliseconds. Integer division truncates toward zero and abs removes the
     * sign, so -12,600,000 gives 3 hours and 30 minutes, which prints "0330".
     */
    fun ccmtaFormatTimezoneOffset(offset: Int): String {
        val hours = abs(offset / 3600000)
        val minutes = abs(offset / 60000 % 60)
        return java.lang.String.format(Locale.US, "%02d%02d", hours, minutes)
    }

    fun formatTrailerNumbers(trailerNumbers: String?): String {
        // Longer values keep their first 32 characters; shorter values pass through, and null
        // becomes an empty string.
        return trailerNumbers?.takeIf { it.length > 32 }?.subSequence(0, 32)?.toString()
            ?: trailerNumbers.orEmpty()
    }

    /**
     * Any permission set without PERM_IS_DRIVER, including an empty set, is reported as "S".
     */
    fun formatEldAccountType(userVtPermissions: Set<UserPermission>) =
        if (userVtPermissions.contains(UserPermission.PERM_IS_DRIVER)) "D" else "S"

    fun formatOffDutyTimeDeferred(offDutyTimeDeferred: RDuration): String {
        // Only values from zero to 7,200,000 ms (two hours), both ends included, are printed. They
        // appear as hours followed by minutes, each with at least two digits and no separator;
        // anything outside that range prints blank.
        return if (RDuration.ZERO <= offDutyTimeDeferred && offDutyTimeDeferred <= RDuration(7_200_000L))
            PeriodFormatterBuilder()
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendHours()
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendMinutes()
                .toFormatter()
                .print(offDutyTimeDeferred.toPeriod())
        else
            ""
    }

    fun formatExemptDriver(isExempt: Boolean) = if (isExempt) "E" else "0"

    fun formatMalDiagIndicator(malfunction: Boolean) = if (malfunction) "1" else "0"
}
