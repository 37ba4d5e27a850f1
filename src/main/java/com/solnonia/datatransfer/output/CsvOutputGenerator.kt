/*
 * Builds an ELD data-transfer CSV text from an IDataModel and can stream it out as US-ASCII.
 * Construction sorts the model's driver and unidentified-driver histories in place, newest first.
 * generateDataOutput then appends a fixed series of sections to one shared StringBuilder: file
 * header, users, CMVs, events, annotations, certifications, malfunctions and diagnostics,
 * login/logout, engine power up/down, and unidentified driver records. Each data line ends with a
 * check value from DataCheck, and those line values are summed into the closing file check. The
 * user section fills userOrderNumbers and the CMV section sets cmvHolder, and later sections read
 * both, so the section order matters.
 */
package com.solnonia.datatransfer.output

import android.util.LongSparseArray
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFormattedVehicleHolder
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.HosDataFormatter.formatAccumulatedVehicleMiles
import com.solnonia.hos.util.HosDataFormatter.formatCarrierUsDotNumber
import com.solnonia.hos.util.HosDataFormatter.formatCmvUnitNumber
import com.solnonia.hos.util.HosDataFormatter.formatCommentsOrAnnotation
import com.solnonia.hos.util.HosDataFormatter.formatDistanceSinceLastValidLocation
import com.solnonia.hos.util.HosDataFormatter.formatDriverLocationDescription
import com.solnonia.hos.util.HosDataFormatter.formatElapsedEngineHours
import com.solnonia.hos.util.HosDataFormatter.formatEldAccountType
import com.solnonia.hos.util.HosDataFormatter.formatEventDataCheckValue
import com.solnonia.hos.util.HosDataFormatter.formatExemptDriver
import com.solnonia.hos.util.HosDataFormatter.formatFileDataCheckValue
import com.solnonia.hos.util.HosDataFormatter.formatLatLonValue
import com.solnonia.hos.util.HosDataFormatter.formatLineDataCheckValue
import com.solnonia.hos.util.HosDataFormatter.formatMalDiagIndicator
import com.solnonia.hos.util.HosDataFormatter.formatSequenceIdNumber
import com.solnonia.hos.util.HosDataFormatter.formatShippingDocNumber
import com.solnonia.hos.util.HosDataFormatter.formatTimezoneOffset
import com.solnonia.hos.util.HosDataFormatter.formatTotalEngineHours
import com.solnonia.hos.util.HosDataFormatter.formatTotalVehicleMiles
import com.solnonia.hos.util.HosDataFormatter.formatTrailerNumbers
import com.solnonia.hos.util.HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isLoginOrLogout
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.util.DateTimeUtil.formatHhMm
import java.io.BufferedWriter
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import java.text.Normalizer
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
* Class responsible for generating the ELD CSV output file
*/
open class CsvOutputGenerator(private val dataModel: IDataModel) {

    /**
     * Open so a subclass can change it; it separates fields within a line and also precedes each
     * line's check value.
     */
    open val COMMA_DELIMITER = ","
    /**
     * The line terminator is a bare carriage return unless a subclass overrides it.
     */
    open val NEW_LINE_SEPARATOR = "\r"
    /**
     * Charset name used by writeToOutputStream, so any character that removeDiacritics leaves
     * outside ASCII is handled by the encoder's replacement.
     */
    private val US_ASCII = "US-ASCII"

    /**
     * One DataCheck instance serves every section: per-field values, line values and the final
     * file value.
     */
    protected val dataCheck = DataCheck()
    /**
     * Maps a user's server id to that user's 1-based position in the User List; filled by
     * writeUserListSegment and read by writeEventListSegment.
     */
    protected val userOrderNumbers = LongSparseArray<Int>()
    /**
     * Every section appends here in call order; outputAsString returns the accumulated text.
     */
    protected val outputStringBuilder = StringBuilder()
    /**
     * Heading text is written through writeCsvHeader, which adds no check value, unlike data
     * lines.
     */
    protected val eldHeaderHeading = "ELD File Header Segment:"

    private val userListHeading = "User List:"
    private val cmvListHeading = "CMV List:"

    protected val eldEventListHeading = "ELD Event List:"
    protected val annotationListHeading = "ELD Event Annotations or Comments:"
    protected open val certificationListHeading = "Driver's Certification/Recertification Actions:"
    protected open val cmvPowerUpShutDownHeading = "CMV Engine Power-Up and Shut Down Activity:"
    protected open val loginLogoutListHeading = "ELD Login/Logout Report:"

    private val malfDiagListHeading = "Malfunctions and Data Diagnostic Events:"

    protected open val unidentifiedDriverEventsHeading = "Unidentified Driver Profile Records:"
    private val fileDataCheckHeading = "End of File:"

    /**
     * Assigned only in writeCMVListSegment; the event, certification, malfunction, power and
     * unidentified sections read it, so calling them earlier throws the lateinit exception.
     */
    protected lateinit var cmvHolder: DataTransferVehicleFormatter

    /**
     * Each read runs a full generateDataOutput into outputStringBuilder before returning the
     * builder's contents.
     */
    val outputAsString: String
        get() {
            generateDataOutput()
            return outputStringBuilder.toString()
        }

    /**
     * Recomputed on each read; the date part comes from the current moment at that time.
     */
    val fileName: String
        get() = getFileName(dataModel.driverLastName, dataModel.driverLicenseNumber,
                             dataModel.nineDigitFileNameSuffix)

    /**
     * The history lists are cast to MutableList and sorted in place, so the model must supply
     * lists that are mutable at runtime. Every later loop relies on this newest-first order.
     */
    init {

        // compareDriverHistories sorts in descending order, which puts the newest event at index
        // 0.
        val comparator = Comparator<IDriverHistory> { l, r -> compareDriverHistories(l, r) }

        (dataModel.driverHistoryList as MutableList<IDriverHistory>).sortWith(comparator)
        (dataModel.unidentifiedDriverHistoryList as MutableList<IDriverHistory>).sortWith(comparator)
    }

    /**
     * Writes one full generation, then flushes and closes the writer; closing an
     * OutputStreamWriter also closes the stream it wraps, so the caller cannot write to that
     * stream afterwards.
     */
    fun writeToOutputStream(outputStream: OutputStream) {
        val writer = BufferedWriter(OutputStreamWriter(outputStream, Charset.forName(US_ASCII)))
        writer.write(outputAsString)
        writer.flush()
        writer.close()
    }

    /**
     * Every section returns the sum of its own line check values, and the total becomes the input
     * to the file check. The user list must run before the event list, and the CMV list before any
     * section that asks cmvHolder for order numbers or names.
     */
    open fun generateDataOutput() {
        // Running sum of all line check values across sections; writeFileDataCheckValue turns it
        // into the End of File value.
        var bodyLineDataCheck = 0

        bodyLineDataCheck += writeFileHeaderSegment()
        bodyLineDataCheck += writeUserListSegment()
        bodyLineDataCheck += writeCMVListSegment()
        bodyLineDataCheck += writeEventListSegment()
        bodyLineDataCheck += writeEventAnnotationSegment()
        bodyLineDataCheck += writeEventCertificationsSegment()
        bodyLineDataCheck += writeMalfunctionAndDiagnosticEvents()
        bodyLineDataCheck += writeLoginLogoutEvents()
        bodyLineDataCheck += writeCMVEnginePowerUpAndShutDownActivity()
        bodyLineDataCheck += writeEventsForUnidentifiedDriver()
        writeFileDataCheckValue(bodyLineDataCheck)
    }

    /**
     * Writes seven header lines, each as fields, a comma, the line's check value and a line
     * separator, and returns the sum of the seven line values.
     */
    open fun writeFileHeaderSegment(): Int {
        val history = dataModel.driverHistoryList
        // Its app-type integration setting decides whether a co-driver's alias can replace the
        // email.
        val devicePrefs = VtApplication.instance.appComponent.devicePrefs
        var headerDataCheck = 0
        var dataCheckVal = 0
        writeCsvHeader(eldHeaderHeading)

        // Driver Last Name/Suffix, First Name, Username, License State, License Number
        val suffix = dataModel.driverSuffix
        // A suffix is joined with a comma, for example "Lee" and " Jr" become "Lee, Jr";
        // writeCsvData later turns that comma into a semicolon, giving "Lee; Jr".
        val hasSuffix = !suffix.isBlank()
        dataCheckVal += writeCsvData(
            dataModel.driverLastName + if (hasSuffix) ", ${suffix.trim()}" else "",
            dataModel.driverFirstName,
            dataModel.driverUsername,
            dataModel.driverLicenseIssuingState,
            dataModel.driverLicenseNumber
        )
        // Separates the last field from the line check value that follows.
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(dataCheckVal)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        headerDataCheck += dataCheckVal

        // Co-Driver Last Name, First Name, Email
        dataCheckVal = 0
        // Sentinel value: if no history entry lists a co-driver, no user has server id -1 to
        // match, and the three co-driver fields are written empty.
        var userId: Long = -1
        // Because the history is newest first, this picks the first co-driver id of the newest
        // entry that has any co-drivers.
        for (driverHistory in history) {
            if (driverHistory.coDriverUserIds.isNotEmpty()) {
                userId = driverHistory.coDriverUserIds[0].toLong()
                break
            }
        }

        var userEmail = ""
        var userFirstName = ""
        var userLastName = ""
        val firstUser = dataModel.users.firstOrNull { it.serverId == userId }
        if (firstUser != null) {
            // With no app-type integration the email is always used; otherwise the alias is used
            // unless it is empty.
            userEmail = if (devicePrefs.getAppTypeIntegration() == AppType.NONE) {
                firstUser.email
            } else if (firstUser.alias.isEmpty()) {
                firstUser.email
            } else {
                firstUser.alias
            }
            userFirstName = firstUser.firstName
            userLastName = firstUser.lastName
        }

        dataCheckVal += writeCsvData(
            userLastName,
            userFirstName,
            userEmail
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(dataCheckVal)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        headerDataCheck += dataCheckVal

        // CMV Unit Number, CMV Vin, TrailerIds or 'None'
        dataCheckVal = 0
        // Joins trailer numbers with single spaces and drops "None" entries. The separator is
        // still added before a dropped entry, so for ["None", "T1"] the builder holds " T1", which
        // the trim below reduces to "T1".
        val stringBuilder = StringBuilder()
        for (trailerNumber in dataModel.trailerNumbers) {
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(" ")
            }
            if (trailerNumber != "None") {
                stringBuilder.append(trailerNumber)
            }
        }
        dataCheckVal += writeCsvData(
            formatCmvUnitNumber(dataModel.cmvUnitNumber),
            dataModel.cmvVin,
            formatTrailerNumbers(stringBuilder.toString().trim { it <= ' ' })
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(dataCheckVal)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        headerDataCheck += dataCheckVal

        dataCheckVal = 0
        // Carrier US DOT Number, Carrier Name, Multi-Day Basis Used, Start Time of 24-hr Period, Timezone Offset
        val offset = dataModel.timezone.getOffset(RDateTime.now())
        val offsetHours = formatTimezoneOffset(TimeUnit.MILLISECONDS.toHours(offset.toLong()))
        dataCheckVal += writeCsvData(
            formatCarrierUsDotNumber(dataModel.carrierUsDotNumber),
            dataModel.carrierName,
            dataModel.multiDayBasisUsed,
            dataModel.startTimeOfDay.toString("HHmmss"),
            offsetHours
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(dataCheckVal)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        headerDataCheck += dataCheckVal

        dataCheckVal = 0
        // Carrier Shipping Document Numbers, Exempt Driver Configuration
        dataCheckVal += writeCsvData(
            formatShippingDocNumber(dataModel.shippingDocNumber),
            formatExemptDriver(dataModel.isExemptDriverConfig)
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(dataCheckVal)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        headerDataCheck += dataCheckVal

        // Current Date, Current Time, Latitude, Longitude, Total Vehicle Miles, Total Engine Hours
        dataCheckVal = 0
        // The first history entry is the newest record of any type, so the position comes from it
        // even when it is not a duty status; its personal conveyance flag is passed to the
        // formatter.
        val firstEvent = history.firstOrNull()
        val latitude = if (firstEvent == null) "" else
            formatLatLonValue(firstEvent.latitude, firstEvent.isPersonalConveyance)
        val longitude = if (firstEvent == null) "" else
            formatLatLonValue(firstEvent.longitude, firstEvent.isPersonalConveyance)

        // find the latest duty status in history to get the odometer and engine hours to add they to this line
        var totalOdometer = 0.0
        var totalEngineHours = RDuration.ZERO
        // Takes odometer and engine hours from the newest entry with a non-epoch time that is a
        // duty status, intermediate or PC/YM type. If there is none, both stay zero.
        for (driverHistory in history) {
            if (!driverHistory.eventTime.isEqual(RDateTime.EPOCH)
                    && (driverHistory.eventType.isDutyStatus()
                            || driverHistory.eventType.isInterType()
                            || driverHistory.eventType.isPcOrYmType())) {
                totalEngineHours = driverHistory.engineHours
                totalOdometer = driverHistory.odometerKm
                break
            }
        }
        // Both parts come from the model's currentDateTime shown in the model's timezone.
        dataCheckVal += writeCsvData(
                dataModel.currentDateTime.withZone(dataModel.timezone).toString("MMddyy"),
                dataModel.currentDateTime.withZone(dataModel.timezone).toString("HHmmss"),
                latitude,
                longitude,
                formatTotalVehicleMiles(totalOdometer, isMileage = false),
                formatTotalEngineHours(totalEngineHours, isMileage = false)
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(dataCheckVal)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        headerDataCheck += dataCheckVal

        // Registration Identifier, ELD id, ELD Authentication Value, ELD file comment/annotation
        dataCheckVal = 0
        dataCheckVal += writeCsvData(
            dataModel.eldRegistrationId,
            dataModel.eldId,
            dataModel.eldAuthenticationValue,
            formatCommentsOrAnnotation(dataModel.fileComment)
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(dataCheckVal)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        headerDataCheck += dataCheckVal

        return headerDataCheck
    }

    /**
     * Numbers users from 1 in the model's order. A duplicate server id overwrites its map entry,
     * so the later index wins.
     */
    open fun writeUserListSegment(): Int {
        var lineCheckValue = 0
        var index = 0
        writeCsvHeader(userListHeading)
        for (user in dataModel.users) {
            index++
            val lineDataCheck = writeCsvData(
                index.toString(),
                    formatEldAccountType(user.permissions),
                    user.lastName,
                    user.firstName
            )
            outputStringBuilder.append(COMMA_DELIMITER)
            writeLineDataCheckValue(lineDataCheck)
            outputStringBuilder.append(NEW_LINE_SEPARATOR)
            lineCheckValue += lineDataCheck
            // Records the same index written in the line's first field, so event lines refer to
            // this line.
            userOrderNumbers.put(user.serverId, index)
        }
        return lineCheckValue
    }

    /**
     * The holder is built from the vehicles and the driver history together, and its list order
     * defines the CMV order numbers used by every later section.
     */
    protected fun writeCMVListSegment(): Int {
        var lineCheckValue = 0
        var index = 0
        writeCsvHeader(cmvListHeading)
        cmvHolder = getFormattedVehicleHolder(
                dataModel.vehicles.toList(),
                dataModel.driverHistoryList
        )
        for (vehicle in cmvHolder.dataTransferVehicleList) {
            index++
            val lineDataCheck = writeCsvData(
                index.toString(),
                    formatCmvUnitNumber(vehicle.name),
                    vehicle.vin
            )
            outputStringBuilder.append(COMMA_DELIMITER)
            writeLineDataCheckValue(lineDataCheck)
            outputStringBuilder.append(NEW_LINE_SEPARATOR)
            lineCheckValue += lineDataCheck
        }

        return lineCheckValue
    }

    /**
     * Writes one line per history entry that has a non-epoch time and is a duty status,
     * intermediate or PC/YM type, in newest-first order. Returns the sum of those line check
     * values.
     */
    open fun writeEventListSegment(): Int {
        var lineCheckValue = 0
        writeCsvHeader(eldEventListHeading)

        for (driverHistory in dataModel.driverHistoryList) {
            if (driverHistory.eventTime.isEqual(RDateTime.EPOCH)
                    || (!driverHistory.eventType.isDutyStatus()
                            && !driverHistory.eventType.isInterType()
                            && !driverHistory.eventType.isPcOrYmType())) {
                continue
            }

            // A user id missing from userOrderNumbers falls back to order number 1.
            val userOrderNumber = userOrderNumbers.get(driverHistory.userServerId, 1)
            val cmvOrderNumber = cmvHolder.getOrderNumberOf(driverHistory.vehicleAssetId, driverHistory.vin)
            // True only when the record carries the personal conveyance flag but its event type is
            // not itself a personal conveyance event. This value is the second argument to the
            // odometer, engine hours and position formatters.
            val isPersonalConveyanceEvent = driverHistory.isPersonalConveyance && !driverHistory.eventType.isPersonalConveyance()
            val lineDataCheck = writeCsvData(
                formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                    driverHistory.recordStatus.code.toString(),
                    driverHistory.recordOrigin.code.toString(),
                    driverHistory.eventType.type.toString(),
                    driverHistory.eventType.code.toString(),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    formatAccumulatedVehicleMiles(driverHistory.accumulatedOdometerKm, isPersonalConveyanceEvent),
                    formatElapsedEngineHours(driverHistory.elapsedEngineHours, isPersonalConveyanceEvent),
                    formatLatLonValue(driverHistory.latitude, isPersonalConveyanceEvent),
                    formatLatLonValue(driverHistory.longitude, isPersonalConveyanceEvent),
                    formatDistanceSinceLastValidLocation(driverHistory.distanceLastGpsKm),
                    cmvOrderNumber.toString(),
                    userOrderNumber.toString(),
                    formatMalDiagIndicator(driverHistory.isMalfunctionIndicator),
                    formatMalDiagIndicator(driverHistory.isDiagnosticIndicator),
                    formatEventDataCheckValue(driverHistory.dataCheck)
            )
            outputStringBuilder.append(COMMA_DELIMITER)
            writeLineDataCheckValue(lineDataCheck)
            outputStringBuilder.append(NEW_LINE_SEPARATOR)
            lineCheckValue += lineDataCheck
        }
        return lineCheckValue
    }

    /**
     * Uses the same entry filter as the event list. The loop keeps the list index because
     * getAllAnnotations looks at the neighbouring entries through that index.
     */
    open fun writeEventAnnotationSegment(): Int {
        var lineCheckValue = 0
        writeCsvHeader(annotationListHeading)

        for (index in 0 until dataModel.driverHistoryList.size) {
            val driverHistory = dataModel.driverHistoryList[index].copy()
            if (driverHistory.eventTime.isEqual(RDateTime.EPOCH)
                    || (!driverHistory.eventType.isDutyStatus()
                            && !driverHistory.eventType.isInterType()
                            && !driverHistory.eventType.isPcOrYmType())) {
                continue
            }

            // Returns one string per output line: note and reason chunks first, then texts derived
            // from the non-duty-status entries next to this index.
            val allAnnotations = getAllAnnotations(index, driverHistory)
            // An entry with no annotations is skipped unless its latitude or longitude equals the
            // manual-entry position marker. In that case one line with an empty comment field is
            // still written so the location description appears.
            if (allAnnotations.isEmpty()
                && driverHistory.latitude != POSITION_COMPLIANCE_M_MANUAL_ENTRY
                && driverHistory.longitude != POSITION_COMPLIANCE_M_MANUAL_ENTRY) {
                continue
            }

            if (allAnnotations.isEmpty()) {
                val lineDataCheck = writeCsvData(
                    formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                        driverHistory.username,
                        "",
                        driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                        driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                        formatDriverLocationDescription(driverHistory.location)
                )
                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(lineDataCheck)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                lineCheckValue += lineDataCheck
            } else {
                // Writes one line per annotation string; each line repeats the sequence id,
                // username, time and location.
                for (comment in allAnnotations) {
                    val lineDataCheck = writeCsvData(
                        formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                            driverHistory.username,
                            formatCommentsOrAnnotation(comment),
                            driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                            driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                            formatDriverLocationDescription(driverHistory.location)
                    )
                    outputStringBuilder.append(COMMA_DELIMITER)
                    writeLineDataCheckValue(lineDataCheck)
                    outputStringBuilder.append(NEW_LINE_SEPARATOR)
                    lineCheckValue += lineDataCheck
                }
            }
        }
        return lineCheckValue
    }

    /**
     * Builds an entry's annotation lines. The note and edit reason have "Automatic Transition"
     * removed, are trimmed, and are joined with ", " after empty ones are dropped. For example,
     * "Automatic Transition" plus "Fixed" gives "Fixed".
     */
    open fun getAllAnnotations(index: Int, driverHistory: IDriverHistory): List<String> {
        val annotations = mutableListOf<String>()
        val note = listOf(driverHistory.note, driverHistory.editReason)
            .map { it.replace("Automatic Transition", "").trim() }
            .filter { it.isNotEmpty() }
            .joinToString(separator = ", ")

        // Splits the joined text into pieces of at most 60 characters; a 130-character text gives
        // pieces of 60, 60 and 10 characters, each becoming its own CSV line.
        annotations.addAll(note.chunked(60))

        // Non duty status events recorded right before this event, newest first
        val dutyStatusChanges = dataModel.driverHistoryList
            .slice((index - 1) downTo 0)
            .takeWhile { !it.eventType.isDutyStatus() && !it.eventType.isInterType() && !it.eventType.isPcOrYmType() }
            .filter {
                // Keeps an entry when any of these holds: it is a Remark; it is an
                // excluded-drive-time event not of Auto origin; it is agricultural operations; it
                // is an added or removed exception; it is a state of emergency; it is an
                // assume-role event; or it is a remove-role event whose status is Active. The walk
                // goes from index - 1 toward index 0 and stops at the first duty status,
                // intermediate or PC/YM entry. At index 0 the range is empty.
                !(it.eventType != Remark &&
                        (!it.eventType.isExcludeDriveTime() || it.recordOrigin == RecordOrigin.Auto) &&
                        !it.eventType.isAgriculturalOperations() &&
                        it.eventType !is AddedException &&
                        it.eventType !is RemovedException &&
                        it.eventType !is StateOfEmergency &&
                        it.eventType !is AssumeRoleAsActiveDriver &&
                        (it.eventType !is RemoveRoleAsActiveDriver
                                || it.recordStatus != RecordStatus.Active))
            }

        for (change in dutyStatusChanges) {
            // An excluded-drive-time entry produces two fixed text lines with its start and end
            // times, then its edit reason in chunks of at most 60 characters. Any other kept entry
            // produces its note followed by " at " and its time, also chunked.
            if (change.eventType.isExcludeDriveTime()) {
                annotations.add(
                    "Driving between "
                            + formatHhMm(change.eventTime, false)
                            + " and "
                            + formatHhMm(change.endTimestamp, false)
                            + " marked incorrect"
                )
                annotations.add("by driver. It should not be counted against their drive time")
                annotations.addAll(("Reason: " + change.editReason).chunked(60))
            } else {
                annotations.addAll((change.note + " at " + formatHhMm(change.eventTime, false)).chunked(60))
            }
        }

        return annotations
    }

    /**
     * Writes only certification-type entries that have a certification date. The line holds the
     * certification count, the time of the action, the certified day and a CMV order number.
     */
    open fun writeEventCertificationsSegment(): Int {
        var lineCheckValue = 0
        writeCsvHeader(certificationListHeading)

        for (driverHistory in dataModel.driverHistoryList) {
            if (driverHistory.eventType.isCertificationType() && driverHistory.certificationDate != null) {
                val cmvOrderNumber = cmvHolder.getOrderNumberOf(driverHistory.vehicleAssetId, driverHistory.vin)
                val lineDataCheck = writeCsvData(
                    formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                        driverHistory.certificationCount.toString(),
                        driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                        driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                        driverHistory.certificationDate!!.toString("MMddyy"),
                        cmvOrderNumber.toString()
                )
                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(lineDataCheck)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                lineCheckValue += lineDataCheck
            }
        }

        return lineCheckValue
    }

    /**
     * Selects entries by the MalDiag type; the cast gives access to malDiagCode. The record's
     * personal conveyance flag is passed as isMileage for odometer and engine hours.
     */
    open fun writeMalfunctionAndDiagnosticEvents(): Int {
        var lineCheckValue = 0
        writeCsvHeader(malfDiagListHeading)

        for (driverHistory in dataModel.driverHistoryList) {
            if (driverHistory.eventType is MalDiag) {
                val eventType = driverHistory.eventType as MalDiag
                val cmvOrderNumber = cmvHolder.getOrderNumberOf(driverHistory.vehicleAssetId, driverHistory.vin)

                val lineDataCheck = writeCsvData(
                    formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                        eventType.code.toString(),
                        eventType.malDiagCode.toString(),
                        driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                        driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                        formatTotalVehicleMiles(driverHistory.odometerKm, isMileage = driverHistory.isPersonalConveyance),
                        formatTotalEngineHours(driverHistory.engineHours, isMileage = driverHistory.isPersonalConveyance),
                        cmvOrderNumber.toString()
                )
                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(lineDataCheck)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                lineCheckValue += lineDataCheck
            }
        }

        return lineCheckValue
    }

    /**
     * Writes one line per login or logout entry, in newest-first order, with odometer and engine
     * hours formatted using the record's personal conveyance flag.
     */
    open fun writeLoginLogoutEvents(): Int {
        var lineCheckValue = 0
        writeCsvHeader(loginLogoutListHeading)

        for (driverHistory in dataModel.driverHistoryList) {
            if (driverHistory.eventType.isLoginOrLogout()) {
                val lineDataCheck = writeCsvData(
                    formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                        driverHistory.eventType.code.toString(),
                        driverHistory.username,
                        driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                        driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                        formatTotalVehicleMiles(driverHistory.odometerKm, isMileage = driverHistory.isPersonalConveyance),
                        formatTotalEngineHours(driverHistory.engineHours, isMileage = driverHistory.isPersonalConveyance)
                )
                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(lineDataCheck)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                lineCheckValue += lineDataCheck
            }
        }

        return lineCheckValue
    }

    /**
     * Writes one line per power-type entry. The vehicle lookup uses first, which throws if no
     * vehicle in cmvHolder has the entry's asset id.
     */
    open fun writeCMVEnginePowerUpAndShutDownActivity(): Int {
        var lineCheckValue = 0
        writeCsvHeader(cmvPowerUpShutDownHeading)

        for (driverHistory in dataModel.driverHistoryList) {
            if (driverHistory.eventType.isPowerType()) {
                val vehicle = cmvHolder.dataTransferVehicleList.first { it.assetId == driverHistory.vehicleAssetId }
                // A VIN that starts with "-" is written as an empty field.
                val vin = if (driverHistory.vin.startsWith("-")) "" else driverHistory.vin
                // A blank shipping document number is replaced by "N/A" before formatting.
                val lineDataCheck = writeCsvData(
                    formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                        driverHistory.eventType.code.toString(),
                        driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                        driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                        formatTotalVehicleMiles(driverHistory.odometerKm, isMileage = false),
                        formatTotalEngineHours(driverHistory.engineHours, isMileage = false),
                        formatLatLonValue(driverHistory.latitude, driverHistory.isPersonalConveyance),
                        formatLatLonValue(driverHistory.longitude, driverHistory.isPersonalConveyance),
                        formatCmvUnitNumber(vehicle.name),
                        vin,
                        formatTrailerNumbers(driverHistory.trailerNumbers),
                        formatShippingDocNumber(if (driverHistory.shippingDocsManifestNo.isNullOrBlank()) "N/A" else driverHistory.shippingDocsManifestNo)
                )
                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(lineDataCheck)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                lineCheckValue += lineDataCheck
            }
        }

        return lineCheckValue
    }

    /**
     * Writes unidentified-driver records that are duty status, intermediate or power types. The
     * accumulated distance and engine hours are measured from a remembered power-on record. This
     * section has no user order number and no diagnostic indicator field.
     */
    open fun writeEventsForUnidentifiedDriver(): Int {
        var lineCheckValue = 0
        writeCsvHeader(unidentifiedDriverEventsHeading)

        // Holds the power-on record that later entries are measured against; it persists across
        // loop iterations until a power-on entry itself is processed.
        var lastPowerOnEventFound: IDriverHistory? = null
        dataModel.unidentifiedDriverHistoryList.forEachIndexed { index, driverHistory ->
            if (driverHistory.eventType.isDutyStatus()
                    || driverHistory.eventType.isInterType()
                    || driverHistory.eventType.isPowerType()) {
                var distanceMilesDiff = 0.0
                var engineHoursDiff = RDuration.ZERO
                // Because the list is newest first, the search runs from this index toward older
                // entries and includes the current entry. It stops at the nearest PowerOn or
                // PowerOnRP.
                if (lastPowerOnEventFound == null) {
                    for (i in index until dataModel.unidentifiedDriverHistoryList.size) {
                        val next = dataModel.unidentifiedDriverHistoryList[i]
                        if (next.eventType == PowerOn || next.eventType == PowerOnRP) {
                            lastPowerOnEventFound = next
                            break
                        }
                    }
                }

                // A power-on entry clears the remembered record after the search, so its own
                // differences stay zero and the next qualifying entry starts a new search.
                // Example: [duty status at odometer 150, PowerOn at 100] gives 50 for the first
                // line and 0 for the second.
                if (driverHistory.eventType == PowerOn || driverHistory.eventType == PowerOnRP) {
                    lastPowerOnEventFound = null
                }

                // With no power-on entry at or after this index, both differences stay zero.
                if (lastPowerOnEventFound != null) {
                    distanceMilesDiff = driverHistory.odometerKm - lastPowerOnEventFound!!.odometerKm
                    engineHoursDiff = driverHistory.engineHours.minus(lastPowerOnEventFound!!.engineHours)
                }
                val cmvOrderNumber = cmvHolder.getOrderNumberOf(driverHistory.vehicleAssetId, driverHistory.vin)

                val lineDataCheck = writeCsvData(
                    formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                        driverHistory.recordStatus.code.toString(),
                        driverHistory.recordOrigin.code.toString(),
                        driverHistory.eventType.type.toString(),
                        driverHistory.eventType.code.toString(),
                        driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                        driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                        formatAccumulatedVehicleMiles(distanceMilesDiff, false),
                        formatElapsedEngineHours(engineHoursDiff, false),
                        formatLatLonValue(driverHistory.latitude, false),
                        formatLatLonValue(driverHistory.longitude, false),
                        formatDistanceSinceLastValidLocation(driverHistory.distanceLastGpsKm),
                        cmvOrderNumber.toString(),
                        formatMalDiagIndicator(driverHistory.isMalfunctionIndicator),
                        formatEventDataCheckValue(driverHistory.dataCheck)
                )
                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(lineDataCheck)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                lineCheckValue += lineDataCheck
            }
        }

        return lineCheckValue
    }

    /**
     * Appends the formatted line value right after the comma that follows a line's last field.
     */
    open fun writeLineDataCheckValue(lineCheckValue: Int) {
        outputStringBuilder.append(formatLineDataCheckValue(lineCheckValue))
    }

    /**
     * Converts the summed line values into the file check and writes it under the End of File
     * heading, followed by one line separator.
     */
    open fun writeFileDataCheckValue(historyCount: Int) {
        val fileCheckValue = dataCheck.calculateFileDataCheck(historyCount)
        writeCsvHeader(fileDataCheckHeading)
        outputStringBuilder.append(formatFileDataCheckValue(fileCheckValue))
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
    }

    /**
     * Headings have commas turned into semicolons, but diacritics are not removed and they
     * contribute nothing to any check value.
     */
    open fun writeCsvHeader(vararg headers: String) {
        var counter = 0
        for (value in headers) {
            if (counter++ != 0) {
                outputStringBuilder.append(COMMA_DELIMITER)
            }
            outputStringBuilder.append(convertCommaToSemiColon(value))
        }
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
    }

    /**
     * Each field has commas turned into semicolons and diacritics removed, then it is appended and
     * its own check value is added to the running sum. The sum is turned into the line check
     * value. For example, fields "A,B" and "é" append "A;B,e".
     */
    open fun writeCsvData(vararg data: String): Int {
        var counter = 0
        var dataCheckCurSum = 0
        for (value in data) {
            if (counter++ != 0) {
                outputStringBuilder.append(COMMA_DELIMITER)
            }
            outputStringBuilder.append(convertCommaToSemiColon(value).removeDiacritics())
            // The check value is computed on exactly the text that was appended, so the written
            // field and its check value match.
            dataCheckCurSum += dataCheck.calcDataCheck((convertCommaToSemiColon(value).removeDiacritics()))
        }

        return dataCheck.calculateLineDataCheck(dataCheckCurSum)
    }

    /**
     * A null input becomes an empty field.
     */
    private fun convertCommaToSemiColon(inputValue: String?): String {
        return inputValue?.replace(",", ";") ?: ""
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the regex removes
     * the marks, so "é" becomes "e". Letters such as ø, æ, ł and ß do not decompose, so the map
     * rewrites them; "Ærø" becomes "AEro".
     */
    private fun String.removeDiacritics(): String {
        val normalized = Normalizer.normalize(this, Normalizer.Form.NFD)
        val diacriticRegex = "\\p{InCombiningDiacriticalMarks}+".toRegex()
        val withoutDiacritics = normalized.replace(diacriticRegex, "")
        val specialMap = mapOf(
            "ø" to "o",
            "Ø" to "O",
            "œ" to "oe",
            "Œ" to "OE",
            "æ" to "ae",
            "Æ" to "AE",
            "ł" to "l",
            "Ł" to "L",
            "ß" to "ss",
        )
        return specialMap.entries.fold(withoutDiacritics) { s, (old, new) ->
            s.replace(old, new)
        }
    }

    companion object {

        /**
         * The order of the file's events, newest first (see the init block).
         */
        @JvmStatic
        fun compareDriverHistories(l: IDriverHistory, r: IDriverHistory): Int {
            // Arguments are compared as r against l, which gives descending order: the later
            // eventTime comes first. Ties fall to the later validBeginTime, then to the larger
            // event type number.
            var result = r.eventTime.compareTo(l.eventTime)
            if (result == 0) {
                result = r.validBeginTime.compareTo(l.validBeginTime)
                if (result == 0) {
                    result = r.eventType.type.compareTo(l.eventType.type)
                }
            }

            return result
        }

        /**
         * Concatenates six parts: five name characters, two license characters, a two-digit digit
         * sum, the current MMddyy date, a dash, then the suffix or nine zeros. For last name "Van
         * Dam" and license "AB123456" with no suffix: "VanDa" + "56" + "21" + date + "-" +
         * "000000000".
         */
        fun getFileName(lastName: String, licenseNumber: String, fileNameSuffix: String?): String {
            return getFirstFivePositionCharacters(lastName) +
                    get6thAnd7thPositionCharacters(licenseNumber) +
                    get8thAnd9thPositionCharacters(licenseNumber) +
                    get10thTo15thPositionCharacters() +
                    get16thPostionCharacter() +
                    get17thTo25thPositionCharacters(fileNameSuffix)
        }

        /**
         * @return First five characters of lastName. Will remove spaces and pad with _ if the length
         * is less than 5 characters
         **/
        private fun getFirstFivePositionCharacters(lastName: String): String {
            val lastNameAppend = "_____"
            // Underscores are appended after spaces are removed, so a short name such as "Li"
            // becomes "Li___".
            val strReplace = lastName.replace(" ", "") + lastNameAppend
            return strReplace.substring(0, 5)
        }

        /**
         * @return Last two characters of the driver's license number, or all of it if shorter
         **/
        private fun get6thAnd7thPositionCharacters(licenseNumber: String): String {
            // A license shorter than two characters is used whole, which makes the file name
            // shorter too.
            return licenseNumber.substring(max(licenseNumber.length - 2, 0))
        }

        /**
         * @return Last two characters of the sum of licenseNumber's digits
         **/
        private fun get8thAnd9thPositionCharacters(licenseNumber: String): String {
            // Only digit characters count; for "AB123456" the sum is 1+2+3+4+5+6 = 21.
            var sumOfDigits = 0

            for (char in licenseNumber) {
                if (char.isDigit()) {
                    sumOfDigits += Integer.parseInt(char.toString())
                }
            }

            // Sums above 99 keep only their last two digits, sums below 10 are zero padded
            return if (sumOfDigits > 99) {
                // For example, a sum of 108 keeps "08", and a sum of 5 is padded to "05".
                sumOfDigits.toString().substring(max(sumOfDigits.toString().length - 2, 0))
            } else if (sumOfDigits < 10) {
                String.format(Locale.US, "%02d", sumOfDigits)
            } else {
                sumOfDigits.toString()
            }
        }

        /**
         * @return String(MMddyy) for current date
         **/
        private fun get10thTo15thPositionCharacters(): String {
            // Uses the current moment from RDateTime.now(), not the model's currentDateTime used
            // in the header.
            return RDateTime.now().toString("MMddyy")
        }

        /**
         * @return always a dash
         **/
        private fun get16thPostionCharacter(): String {
            return "-"
        }

        /**
         * @return fileNameSuffix if not null otherwise return "000000000"
         **/
        private fun get17thTo25thPositionCharacters(fileNameSuffix: String?): String {
            // A null suffix becomes nine zeros.
            return fileNameSuffix ?: "000000000"
        }
    }
}
