/*
 * Builds a CSV export of a driver's hours-of-service records, adding Canadian-specific segments
 * after the shared ones. generateDataOutput calls each segment writer in a fixed order. Every
 * writer appends a heading and its rows to the shared outputStringBuilder and returns the sum of
 * its rows' check values; these sums are totalled and passed to writeFileDataCheckValue. Rows come
 * from dataModel's driver and unidentified-driver history lists. Vehicle and user order numbers
 * are resolved through cmvHolder and userOrderNumbers, and times are shown in dataModel.timezone
 * as MMddyy and HHmmss. getAllAnnotations and trimToSixtyCharacters feed the annotation segment by
 * collecting notes from neighbouring non-duty events, each cut to at most 60 characters.
 */
package com.solnonia.datatransfer.output

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.isNotAuto
import com.solnonia.hos.util.HosDataFormatter.ccmtaFormatTimezoneOffset
import com.solnonia.hos.util.HosDataFormatter.formatAccumulatedVehicleMiles
import com.solnonia.hos.util.HosDataFormatter.formatAccumulatedWholeVehicleKm
import com.solnonia.hos.util.HosDataFormatter.formatCmvUnitNumber
import com.solnonia.hos.util.HosDataFormatter.formatCommentsOrAnnotation
import com.solnonia.hos.util.HosDataFormatter.formatDistanceSinceLastValidLocation
import com.solnonia.hos.util.HosDataFormatter.formatDistanceSinceLastValidLocationKm
import com.solnonia.hos.util.HosDataFormatter.formatDriverLocationDescription
import com.solnonia.hos.util.HosDataFormatter.formatElapsedEngineHours
import com.solnonia.hos.util.HosDataFormatter.formatEventDataCheckValue
import com.solnonia.hos.util.HosDataFormatter.formatExemptDriver
import com.solnonia.hos.util.HosDataFormatter.formatLatLonValue
import com.solnonia.hos.util.HosDataFormatter.formatMalDiagIndicator
import com.solnonia.hos.util.HosDataFormatter.formatOffDutyTimeDeferred
import com.solnonia.hos.util.HosDataFormatter.formatSequenceIdNumber
import com.solnonia.hos.util.HosDataFormatter.formatTotalEngineHours
import com.solnonia.hos.util.HosDataFormatter.formatTotalWholeVehicleKm
import com.solnonia.hos.util.HosDataFormatter.formatTrailerNumbers
import com.solnonia.hos.util.HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isCanNorthZone
import com.solnonia.hosrules.extensions.isCanOffDutyDeferType
import com.solnonia.hosrules.extensions.isCanSouthZone
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isClearPC
import com.solnonia.hosrules.extensions.isClearYM
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.extensions.isUSAZone
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.isInactiveChangeRejected
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.util.DateTimeUtil.formatHhMm

/**
 * The constructor parameter is typed as CanDataModel and kept privately, so the Canadian-only
 * fields are reachable here while the base class receives the same instance.
 */
class CanCsvOutputGenerator(private val dataModel: CanDataModel) : CsvOutputGenerator(dataModel) {

    override val certificationListHeading: String = "Driver's Certification/Recertification Events:"

    override val cmvPowerUpShutDownHeading: String = "CMV's Engine Power-Up and Shut Down Events:"

    override val loginLogoutListHeading: String = "ELD Login/Logout Events:"

    override val unidentifiedDriverEventsHeading: String = "Unidentified Driver Profile Events:"

    /**
     * These four headings are private because only the Canadian segment writers at the end of this
     * class print them; the overridden headings above are printed by inherited segment writers.
     */
    private val offDutyDeferralEventsHeading: String = "Off-Duty Time Deferral Events:"

    private val driverCycleChangeHeading: String = "Change in Driver's Cycle Events:"

    private val changeInOperatingZoneHeading: String = "Change in Operating Zone Events:"

    private val addtlHoursNotRecordedHeading: String = "Additional Hours not recorded Events:"


    /**
     * Kotlin evaluates the + chain left to right, so the order of these calls is the order of the
     * segments in the file. Each call appends to outputStringBuilder before returning its check
     * value, so reordering the terms reorders the output.
     */
    override fun generateDataOutput() {
        val output = writeFileHeaderSegment() +
                     writeUserListSegment() +
                     writeCMVListSegment() +
                     writeEventListSegment() +
                     writeEventAnnotationSegment() +
                     writeEventCertificationsSegment() +
                     writeMalfunctionAndDiagnosticEvents() +
                     writeLoginLogoutEvents() +
                     writeCMVEnginePowerUpAndShutDownActivity() +
                     writeEventsForUnidentifiedDriver() +
                     writeEventListForOffDutyDeferral() +
                     writeEventListforChangeInDriverCycle() +
                     writeEventListForChangeInOperatingZone() +
                     writeEventListForAddtlHoursNotRecorded()

        // The file-level check value is computed from the sum of all segment values, so every
        // segment must have been written before this call.
        writeFileDataCheckValue(output)
    }

    /**
     * Writes six header rows: driver, co-driver, vehicle, carrier, exempt status, and current
     * date/location, followed by ELD identifiers. It returns the sum of the values that
     * writeCsvData returns for those rows.
     */
    override fun writeFileHeaderSegment(): Int {
        var headerDataCheckValue = 0
        val driverHistoryList = dataModel.driverHistoryList
        val appComponent = VtApplication.instance.appComponent
        val devicePrefs = appComponent.devicePrefs

        writeCsvHeader(eldHeaderHeading)

        // A blank suffix adds nothing. Otherwise it is trimmed and placed after the last name,
        // e.g. last name "Doe" with suffix " Jr " gives "Doe, Jr".
        val suffixPresent = dataModel.driverSuffix.isNotBlank()
        val suffix = if (suffixPresent) {
            ", " + dataModel.driverSuffix.trim()
        } else {
            ""
        }
        val driverInfo = writeCsvData(
            "${dataModel.driverLastName}$suffix",
            dataModel.driverFirstName,
            dataModel.driverUsername,
            dataModel.driverLicenseIssuingState,
            dataModel.driverLicenseNumber
        )
        // Every row in this class follows the same pattern: the data fields, a comma, the row's
        // check value and a newline. Each row's value is also added to the segment total that the
        // method returns.
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(driverInfo)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        headerDataCheckValue += driverInfo

        // -1 means no co-driver was found. The user lookup below then only matches a user whose
        // serverId is -1; otherwise the co-driver fields stay empty.
        var driverHistoryServerId = -1L

        // Only the first history entry with any co-driver is used, and only its first co-driver id
        // is used.
        for (driverHistory in driverHistoryList) {
            if (driverHistory.coDriverUserIds.isNotEmpty()) {
                driverHistoryServerId = driverHistory.coDriverUserIds[0].toLong()
                break
            }
        }

        var coDriverUserName = ""
        var coDriverFirstName = ""
        var coDriverLastName = ""
        for (user in dataModel.users) {
            if (user.serverId == driverHistoryServerId) {
                // The co-driver username is the email when no app-type integration is set.
                // Otherwise it is the alias, with the email used when the alias is empty.
                coDriverUserName = if (devicePrefs.getAppTypeIntegration() == AppType.NONE) {
                    user.email
                } else {
                    user.alias.ifEmpty { user.email }
                }
                coDriverFirstName = user.firstName
                coDriverLastName = user.lastName
                break
            }
        }

        val coDriverInfo = writeCsvData(coDriverLastName, coDriverFirstName, coDriverUserName)
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(coDriverInfo)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        headerDataCheckValue += coDriverInfo

        // Joins the trailer numbers with spaces and drops "None" entries. Because the result is
        // trimmed at both ends, ["T1", "None"] gives "T1" rather than "T1 ".
        val trailerStringBuilder = StringBuilder()
        for (trailerNumber in dataModel.trailerNumbers) {
            if (trailerStringBuilder.isNotEmpty()) {
                trailerStringBuilder.append(" ")
            }
            if (trailerNumber != "None") {
                trailerStringBuilder.append(trailerNumber)
            }
        }

        val carrierInfo = writeCsvData(
            formatCmvUnitNumber(dataModel.cmvUnitNumber),
            dataModel.cmvVin,
            formatTrailerNumbers(trailerStringBuilder.toString().trim { it <= ' ' })
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(carrierInfo)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        headerDataCheckValue += carrierInfo

        // The offset is taken at RDateTime.now() rather than at currentDateTime, so it reflects
        // the daylight-saving state at the moment of export.
        val timezoneOffset =
            ccmtaFormatTimezoneOffset(dataModel.timezone.getOffset(RDateTime.now()))
        val timezoneInfo = writeCsvData(
            dataModel.carrierName,
            dataModel.homeTerminalAddress,
            dataModel.principalPlaceOfBusiness,
            dataModel.multiDayBasisUsed,
            dataModel.startTimeOfDay.toString("HHmmss"),
            timezoneOffset
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(timezoneInfo)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        headerDataCheckValue += timezoneInfo

        val exemptDriverInfo = writeCsvData(formatExemptDriver(dataModel.isExemptDriverConfig))
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(exemptDriverInfo)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        headerDataCheckValue += exemptDriverInfo

        var latitude = ""
        var longitude = ""
        // Position comes from the first driver history entry; with an empty list, latitude and
        // longitude stay empty strings.
        if (driverHistoryList.isNotEmpty()) {
            latitude = formatLatLonValue(driverHistoryList[0].latitude, false, true)
            longitude = formatLatLonValue(driverHistoryList[0].longitude, false, true)
        }

        var miles = ""
        // The odometer and engine-hours fields stay empty when the data model has no current
        // reading.
        if (dataModel.currentTotalOdometerKm != null) {
            miles = formatTotalWholeVehicleKm(dataModel.currentTotalOdometerKm!!.toDouble(), false)
        }

        var engineHours = ""
        if (dataModel.currentTotalEngineHours != null) {
            engineHours = formatTotalEngineHours(dataModel.currentTotalEngineHours!!, false)
        }

        // This row records when the file was made: currentDateTime converted to the driver's
        // timezone and printed as date and time fields.
        val gpsAccuracy = writeCsvData(
            dataModel.currentDateTime.withZone(dataModel.timezone).toString("MMddyy"),
            dataModel.currentDateTime.withZone(dataModel.timezone).toString("HHmmss"),
            latitude,
            longitude,
            miles,
            engineHours
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(gpsAccuracy)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        headerDataCheckValue += gpsAccuracy

        val commentsInfo = writeCsvData(
            dataModel.eldRegistrationId,
            dataModel.eldId,
            dataModel.eldAuthenticationValue,
            formatCommentsOrAnnotation(dataModel.fileComment)
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(commentsInfo)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        headerDataCheckValue += commentsInfo

        return headerDataCheckValue
    }

    /**
     * Writes one row for each driver history entry that is a duty status, an intermediate event or
     * a PC/YM event. Entries are taken in list order, and all other event types are skipped.
     */
    override fun writeEventListSegment(): Int {
        var eventListDataCheckValue = 0
        var driverHour: IDriverHistory

        writeCsvHeader(eldEventListHeading)

        var i = 0
        val driverHistoryListSize = dataModel.driverHistoryList.size
        while (i < driverHistoryListSize) {
            driverHour = dataModel.driverHistoryList[i]

            if (driverHour.isDutyStatus() || driverHour.eventType.isInterType() || driverHour.eventType.isPcOrYmType()) {
                // Users missing from userOrderNumbers get order number 1.
                val orderNumber = userOrderNumbers.get(driverHour.userServerId, 1)
                val cmvOrderNumber = cmvHolder.getOrderNumberOf(driverHour.vehicleAssetId, driverHour.vin)
                // True for entries flagged as personal conveyance that are not themselves the PC
                // event. This flag, together with a clear-PC event type or a non-zero drive
                // distance, sets the second argument of the distance and engine-hour formatters.
                val isPcVehicleStop =
                    driverHour.isPersonalConveyance && driverHour.eventType !is PC

                    val eventListInfo = writeCsvData(
                        formatSequenceIdNumber(driverHour.eventSequenceIdentifier),
                        driverHour.recordStatus.code.toString(),
                        driverHour.recordOrigin.code.toString(),
                        driverHour.eventType.type.toString(),
                        driverHour.eventType.code.toString(),
                        driverHour.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                        driverHour.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                        formatAccumulatedWholeVehicleKm(
                            driverHour.accumulatedOdometerKm,
                            isPcVehicleStop || driverHour.eventType.isClearPC()
                        ),
                        formatElapsedEngineHours(driverHour.elapsedEngineHours, isPcVehicleStop),
                        formatTotalWholeVehicleKm(driverHour.odometerKm, isPcVehicleStop || driverHour.driveDistance != 0.0),
                        formatLatLonValue(driverHour.latitude, false, true),
                        formatLatLonValue(driverHour.longitude, false, true),
                        formatDistanceSinceLastValidLocationKm(driverHour.distanceLastGpsKm),
                        cmvOrderNumber.toString(),
                        orderNumber.toString(),
                        formatMalDiagIndicator(driverHour.isMalfunctionIndicator),
                        formatMalDiagIndicator(driverHour.isDiagnosticIndicator),
                        formatEventDataCheckValue(driverHour.dataCheck)
                    )

                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(eventListInfo)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                eventListDataCheckValue += eventListInfo
            }

            i++
        }
        return eventListDataCheckValue
    }

    /**
     * Writes annotation rows for driver and unidentified-driver events together, newest first. An
     * event with several annotations produces one row per annotation, all sharing the event's
     * sequence id and timestamps.
     */
    override fun writeEventAnnotationSegment(): Int {
        var driverHour: IDriverHistory
        var annotationDataCheckValue = 0

        writeCsvHeader(annotationListHeading)
        // getAllAnnotations rebuilds this exact list and indexes into it with i. The two
        // constructions must stay identical (same lists, same sort) for the index to point at the
        // same event.
        val combinedDriverHistoryList = (dataModel.driverHistoryList + dataModel.unidentifiedDriverHistoryList)
            .sortedByDescending { it.eventTime }

        for (i in combinedDriverHistoryList.indices) {
            // Works on a copy of the history entry, so nothing below touches the entry held in the
            // data model.
            driverHour = combinedDriverHistoryList[i].copy()
            // The event qualifies when all of the following hold: its time is not the epoch, it is
            // not a certification or clear-PC/YM event, it is a duty, intermediate or PC/YM event,
            // and it is either not automatically recorded or has a status of active or
            // inactive-change-rejected.
            if (
                !driverHour.eventTime.isEqual(RDateTime.EPOCH) &&
                !driverHour.eventType.isCertificationType() &&
                !driverHour.eventType.isClearPC() &&
                !driverHour.eventType.isClearYM() &&
                (
                    driverHour.isDutyStatus() ||
                    driverHour.eventType.isInterType() ||
                    driverHour.eventType.isPcOrYmType()
                ) &&
                (
                    driverHour.recordOrigin.isNotAuto() ||
                    driverHour.recordStatus.isInactiveChangeRejected() || driverHour.recordStatus.isActive()
                )
            ) {
                val remarkHS = getAllAnnotations(i, driverHour)
                // An event without annotations still gets a row when its latitude or longitude
                // carries the manual-entry position marker.
                if (remarkHS.isNotEmpty() || driverHour.latitude == POSITION_COMPLIANCE_M_MANUAL_ENTRY || driverHour.longitude == POSITION_COMPLIANCE_M_MANUAL_ENTRY) {
                    // With no annotations, a single row is written with an empty comment field.
                    // Missing modifiedAt values leave the last two fields empty in both branches.
                    if (remarkHS.isEmpty()) {
                        val annotationInfo = writeCsvData(
                            formatSequenceIdNumber(driverHour.eventSequenceIdentifier),
                            driverHour.username,
                            "",
                            driverHour.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                            driverHour.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                            formatDriverLocationDescription(driverHour.location),
                            driverHour.modifiedAt?.withZone(dataModel.timezone)?.toString("MMddyy") ?: "",
                            driverHour.modifiedAt?.withZone(dataModel.timezone)?.toString("HHmmss") ?: ""
                        )
                        outputStringBuilder.append(COMMA_DELIMITER)
                        writeLineDataCheckValue(annotationInfo)
                        outputStringBuilder.append(NEW_LINE_SEPARATOR)
                        annotationDataCheckValue += annotationInfo

                    } else {
                        for (remarkAnnotation in remarkHS) {
                            val annotationInfo = writeCsvData(
                                formatSequenceIdNumber(driverHour.eventSequenceIdentifier),
                                driverHour.username,
                                formatCommentsOrAnnotation(remarkAnnotation),
                                driverHour.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                                driverHour.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                                formatDriverLocationDescription(driverHour.location),
                                driverHour.modifiedAt?.withZone(dataModel.timezone)?.toString("MMddyy") ?: "",
                                driverHour.modifiedAt?.withZone(dataModel.timezone)?.toString("HHmmss") ?: ""
                            )
                            outputStringBuilder.append(COMMA_DELIMITER)
                            writeLineDataCheckValue(annotationInfo)
                            outputStringBuilder.append(NEW_LINE_SEPARATOR)
                            annotationDataCheckValue += annotationInfo
                        }
                    }
                }
            }
        }

        return annotationDataCheckValue
    }

    /**
     * Returns the annotation strings for one event. The first is the event's own note and edit
     * reason. Unless the event belongs to an unidentified driver, it then adds one or two strings
     * for each qualifying non-duty event next to it. Blank strings are dropped from the result.
     */
    override fun getAllAnnotations(index: Int, driverHistory: IDriverHistory): List<String> {

        val annotationList: MutableList<String> = mutableListOf()
        val id = driverHistory

        // Strips the automatic-transition text and every hyphen from the note and edit reason,
        // then joins the non-empty parts. For example, note "Loading - Automatic Transition" with
        // an empty edit reason gives "Loading".
        val note = listOf(id.note, id.editReason)
            .map { it.replace("Automatic Transition", "").trim() }
            .map { it.replace("-", "").trim() }.filter { it.isNotEmpty() }
            .joinToString(", ")
        // Notes longer than 60 characters are cut at a word boundary; shorter ones are kept whole,
        // including an empty note, which the final filter removes.
        if (note.length > 60) {
            val trimNote = trimToSixtyCharacters(note)
            annotationList.add(trimNote)
        } else {
            annotationList.add(note)
        }

        // The check is a plain substring match on the username, so any account under the
        // unidentified-driver domain gets only its own note.
        if (id.username.contains("@unidentifieddriver.com")) {
            // Do not add any other comments related to the obtained data for 'Unidentified Driver Events'
            return annotationList.filter { it.isNotBlank() }
        }

        val combinedDriverHistoryList = (dataModel.driverHistoryList + dataModel.unidentifiedDriverHistoryList)
            .sortedByDescending { it.eventTime }

        // In the descending list, indices below index hold events with the same or a later
        // eventTime. This walks them nearest first; for index 0 the range -1 downTo 0 is empty, so
        // no neighbours are read.
        val previousEvents = combinedDriverHistoryList.slice(index - 1 downTo 0)

        // Filtered driver events before the event found in this Annotation List
        val filteredPrevEvents: MutableList<IDriverHistory> = mutableListOf()
        val immutableFilteredPrevEvents = mutableListOf<IDriverHistory>()

        // Collection stops at the first duty, intermediate or PC/YM event, so only the run of
        // other events directly after this one is considered.
        for (event in previousEvents) {
            if (event.isDutyStatus() || event.eventType.isInterType() || event.eventType.isPcOrYmType()) {
                break
            }
            filteredPrevEvents.add(event)
            immutableFilteredPrevEvents.add(event) // Keep a copy
        }

        // Iterate over the copy to safely remove items from the mutable list;
        // only events that carry an annotation are kept
        for (event in immutableFilteredPrevEvents) {
            // Keeps only remarks, exclude-drive-time events not recorded automatically,
            // agricultural and state-of-emergency events, added or removed exceptions, assume-role
            // events, and remove-role events that are active. Every other event in the run is
            // dropped.
            if (
                !(
                    event.eventType == Remark ||
                    (event.eventType.isExcludeDriveTime() && event.recordOrigin != RecordOrigin.Auto) ||
                    event.eventType.isAgriculturalOperations() ||
                    event.eventType.isStateOfEmergency() ||
                    event.eventType is AddedException ||
                    event.eventType is RemovedException ||
                    event.eventType is StateOfEmergency ||
                    event.eventType is AssumeRoleAsActiveDriver ||
                    (event.eventType is RemoveRoleAsActiveDriver && event.recordStatus == RecordStatus.Active)
                )
            ) {
                filteredPrevEvents.remove(event)
            }
        }

        for (prevDrvHistory in filteredPrevEvents) {
            // Exclude-drive-time events add two annotations: the driving period from eventTime to
            // endTimestamp, and the edit reason. Each is cut to 60 characters.
            if (prevDrvHistory.eventType.isExcludeDriveTime()) {
                val annotationDescription =
                    "Driving between ${formatHhMm(prevDrvHistory.eventTime, false)} and ${formatHhMm(prevDrvHistory.endTimestamp, false)} marked incorrect by driver. It should not be counted against their drive time"
                val editReason = "Reason ${prevDrvHistory.editReason}"

                annotationList.add(trimToSixtyCharacters(annotationDescription))
                annotationList.add(trimToSixtyCharacters(editReason))
            } else {
                // Every other kept event adds its note followed by the event time in HH:MM form.
                val perDrvRemark =
                    "${prevDrvHistory.note} at ${formatHhMm(prevDrvHistory.eventTime, false)}"
                annotationList.add(trimToSixtyCharacters(perDrvRemark))
            }
        }

        // Blank entries are removed here, including an empty own note and the empty strings that
        // trimToSixtyCharacters returns.
        return annotationList.filter { it.isNotBlank() }
    }

    // CCMTA : Handle text containing more than 60 characters ..
    private fun trimToSixtyCharacters(text: String): String {
        // Keeps whole space-separated words from the start until the next word would push the
        // length past 60; later words are dropped even when shorter. A first word longer than 60
        // characters gives an empty string.
        val stringBuilder = StringBuilder()
        for (s in text.split(" ")) {
            // The builder length already counts the trailing space after each word. A word that
            // would bring it exactly to 60 is still accepted, and the final trim removes the extra
            // space, so the result never exceeds 60 characters.
            if (stringBuilder.length + s.length > 60) {
                break
            }
            stringBuilder.append(s).append(" ")
        }
        return stringBuilder.toString().trim()
    }

    /**
     * Writes one row for each power-up or shut-down event in the driver history, in list order.
     * These rows show total odometer and engine hours rather than accumulated values.
     */
    override fun writeCMVEnginePowerUpAndShutDownActivity(): Int {
        var cmvActivityDataCheckValue = 0
        var cmvEngPowerUpDn: IDriverHistory

        writeCsvHeader(cmvPowerUpShutDownHeading)
        var i = 0
        val count = dataModel.driverHistoryList.size
        while (i < count) {
            cmvEngPowerUpDn = dataModel.driverHistoryList[i]
            if (cmvEngPowerUpDn.eventType.isPowerType()) {
                // The unit number comes from the data-transfer vehicle list matched by asset id.
                // When no vehicle matches, formatCmvUnitNumber receives null.
                val cmvLabel =
                    cmvHolder.dataTransferVehicleList.firstOrNull { it.assetId == cmvEngPowerUpDn.vehicleAssetId }
                // A VIN starting with "-" is written as an empty field.
                val cmvVIN = if (cmvEngPowerUpDn.vin.startsWith("-")) {
                    ""
                } else {
                    cmvEngPowerUpDn.vin
                }

                    val cmvEnginePowerInfo = writeCsvData(
                        formatSequenceIdNumber(cmvEngPowerUpDn.eventSequenceIdentifier),
                        cmvEngPowerUpDn.eventType.code.toString(),
                        cmvEngPowerUpDn.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                        cmvEngPowerUpDn.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                        formatTotalWholeVehicleKm(cmvEngPowerUpDn.odometerKm, false),
                        formatTotalEngineHours(cmvEngPowerUpDn.engineHours, false),
                        formatLatLonValue(cmvEngPowerUpDn.latitude, false, true),
                        formatLatLonValue(cmvEngPowerUpDn.longitude, false, true),
                        formatCmvUnitNumber(cmvLabel?.name),
                        cmvVIN,
                        formatTrailerNumbers(cmvEngPowerUpDn.trailerNumbers)
                    )
                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(cmvEnginePowerInfo)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                cmvActivityDataCheckValue += cmvEnginePowerInfo
            }
            i++
        }
        return cmvActivityDataCheckValue
    }

    /**
     * Writes rows for unidentified-driver duty and power events. Odometer and engine hours are
     * shown as differences from a power-on event, which is found by scanning forward through the
     * list.
     */
    override fun writeEventsForUnidentifiedDriver(): Int {
        var unidentifiedEventCheckValue = 0
        writeCsvHeader(unidentifiedDriverEventsHeading)
        var powerOnInfo: IDriverHistory? = null
        val count = dataModel.unidentifiedDriverHistoryList.size
        var i = 0
        while (i < count) {
            val eventType = dataModel.unidentifiedDriverHistoryList[i]
            if (eventType.isDutyStatus() || eventType.eventType.isPowerType()) {
                // When no power-on is cached, scans from the current index toward the end of the
                // list for the first PowerOn or PowerOnRP. The cached entry is then reused by
                // later rows until it is cleared.
                var j: Int = i
                while (powerOnInfo == null && j < count) {
                    val type = dataModel.unidentifiedDriverHistoryList[j].eventType
                    if (type === PowerOn || type === PowerOnRP) {
                        powerOnInfo = dataModel.unidentifiedDriverHistoryList[j]
                    }
                    j++
                }
                // A power-on row clears the cache after the search. If the search found this same
                // row, the row is written with zero accumulated values, and the next qualifying
                // row searches again from its own index.
                if (eventType.eventType === PowerOn || eventType.eventType === PowerOnRP) {
                    powerOnInfo = null
                }

                // Without a cached power-on, both accumulated fields are written as zero.
                var accumulatedOdometer = 0.0
                var accumulatedEngineHours = RDuration.ZERO

                if (powerOnInfo != null) {
                    // Example: an event at 1250.0 km with a cached power-on at 1200.0 km gives
                    // 50.0 km accumulated.
                    accumulatedOdometer = eventType.odometerKm - powerOnInfo.odometerKm
                    accumulatedEngineHours =
                        eventType.engineHours.minus(powerOnInfo.engineHours)
                }
                // Unidentified rows carry only the vehicle order number and the malfunction
                // indicator, with no user order number or diagnostic indicator.
                val ownerCount = cmvHolder.getOrderNumberOf(
                    eventType.vehicleAssetId,
                    eventType.vin
                )

                val unassignedInfo = writeCsvData(
                    formatSequenceIdNumber(eventType.eventSequenceIdentifier),
                    eventType.recordStatus.code.toString(),
                    eventType.recordOrigin.code.toString(),
                    eventType.eventType.type.toString(),
                    eventType.eventType.code.toString(),
                    eventType.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    eventType.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    formatAccumulatedWholeVehicleKm(accumulatedOdometer, false),
                    formatElapsedEngineHours(accumulatedEngineHours, false),
                    formatLatLonValue(eventType.latitude, false, true),
                    formatLatLonValue(eventType.longitude, false, true),
                    formatDistanceSinceLastValidLocationKm(eventType.distanceLastGpsKm),
                    ownerCount.toString(),
                    formatMalDiagIndicator(eventType.isMalfunctionIndicator),
                    formatEventDataCheckValue(eventType.dataCheck)
                )

                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(unassignedInfo)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                unidentifiedEventCheckValue += unassignedInfo
            }
            i++
        }
        return unidentifiedEventCheckValue
    }

    /**
     * Writes one row for each Canadian off-duty deferral event in the driver history, with vehicle
     * and user order numbers and the formatted deferred off-duty time.
     */
    private fun writeEventListForOffDutyDeferral(): Int {
        var canOffDutyDeferralDataCheckValue = 0
        writeCsvHeader(offDutyDeferralEventsHeading)
        for (derHis in dataModel.driverHistoryList) {
            val eventType = derHis.eventType
            if (eventType.isCanOffDutyDeferType()) {
                val vehicleNumber =
                    cmvHolder.getOrderNumberOf(derHis.vehicleAssetId, derHis.vin)
                val orderNumber = userOrderNumbers.get(derHis.userServerId, 1)
                val canOffDutyDeferral =
                    formatOffDutyTimeDeferred(derHis.canOffDutyTimeDeferred)

                    // The event code appears twice in this row: once as the event code and again
                    // as the deferral field before the deferred time.
                    val csvEventListDutyDeferral = writeCsvData(
                        formatSequenceIdNumber(derHis.eventSequenceIdentifier),
                        derHis.recordStatus.code.toString(),
                        derHis.recordOrigin.code.toString(),
                        derHis.eventType.type.toString(),
                        eventType.code.toString(),
                        derHis.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                        derHis.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                        vehicleNumber.toString(),
                        orderNumber.toString(),
                        eventType.code.toString(),
                        canOffDutyDeferral
                    )

                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(csvEventListDutyDeferral)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                canOffDutyDeferralDataCheckValue += csvEventListDutyDeferral
            }
        }
        return canOffDutyDeferralDataCheckValue
    }

    /**
     * Writes one row for each Canadian cycle-change event, with the cycle length in days derived
     * from the event code.
     */
    private fun writeEventListforChangeInDriverCycle(): Int {
        var driverCycleDataCheckValue = 0
        writeCsvHeader(driverCycleChangeHeading)
        // Every matching event either sets this value from its code or throws, so the initial 0 is
        // never written. An unknown code aborts the whole output through the exception.
        var driverCycle = 0
        for (driverHistory in dataModel.driverHistoryList) {
            val eventType = driverHistory.eventType
            if (eventType.isCanCycleType()) {
                val vehicle =
                    cmvHolder.getOrderNumberOf(driverHistory.vehicleAssetId, driverHistory.vin)
                val orderNumber = userOrderNumbers.get(driverHistory.userServerId, 1)

                // Cycle event code 1 is the 7-day cycle, code 2 the 14-day cycle
                when (eventType.code) {
                    1 -> driverCycle = 7
                    2 -> driverCycle = 14
                    else -> throw InvalidPropertyException("cycleCode", "Invalid cycle Code passed")
                }

                val csvEventListDriverCycle = writeCsvData(
                    formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                    driverHistory.recordStatus.code.toString(),
                    driverHistory.recordOrigin.code.toString(),
                    driverHistory.eventType.type.toString(),
                    eventType.code.toString(),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    vehicle.toString(),
                    orderNumber.toString(),
                    driverCycle.toString()
                )

                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(csvEventListDriverCycle)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                driverCycleDataCheckValue += csvEventListDriverCycle

            }
        }
        return driverCycleDataCheckValue
    }

    /**
     * Writes one row for each north-zone, south-zone or USA-zone event. The location and the
     * distance since the last valid location use the non-Km distance formatter, and the event code
     * is repeated as the final field.
     */
    private fun writeEventListForChangeInOperatingZone(): Int {
        var csvEventOperatingZoneCheckValue = 0
        writeCsvHeader(changeInOperatingZoneHeading)
        for (opZone in dataModel.driverHistoryList) {
            val eventType = opZone.eventType
            if (eventType.isCanNorthZone() || eventType.isCanSouthZone() || eventType.isUSAZone()) {
                val vehicle =
                    cmvHolder.getOrderNumberOf(opZone.vehicleAssetId, opZone.vin)
                val orderNumber = userOrderNumbers.get(opZone.userServerId, 1)

                    val csvEventOperatingZoneList = writeCsvData(
                        formatSequenceIdNumber(opZone.eventSequenceIdentifier),
                        opZone.recordStatus.code.toString(),
                        opZone.recordOrigin.code.toString(),
                        opZone.eventType.type.toString(),
                        eventType.code.toString(),
                        opZone.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                        opZone.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                        formatLatLonValue(opZone.latitude, false, true),
                        formatLatLonValue(opZone.longitude, false, true),
                        formatDistanceSinceLastValidLocation(opZone.distanceLastGpsKm),
                        vehicle.toString(),
                        orderNumber.toString(),
                        eventType.code.toString()
                    )
                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(csvEventOperatingZoneList)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                csvEventOperatingZoneCheckValue += csvEventOperatingZoneList

            }
        }
        return csvEventOperatingZoneCheckValue
    }

    /**
     * Writes one row for each CanAdlHoursOption2 event, with the work shift start and end times
     * and the summed off-duty and on-duty durations.
     */
    private fun writeEventListForAddtlHoursNotRecorded(): Int {
        var csvEventAdtlhoursDataCheckValue = 0
        writeCsvHeader(addtlHoursNotRecordedHeading)
        // Prints hours and then minutes, each with at least two digits, with zero printing turned
        // on before the minutes are appended.
        val periodFormatter = PeriodFormatterBuilder()
            .minimumPrintedDigits(2).appendHours()
            .printZeroAlways()
            .minimumPrintedDigits(2).appendMinutes()
            .toFormatter()
        for (adlHours in dataModel.driverHistoryList) {
            val eventType = adlHours.eventType

            if (eventType is CanAdlHoursOption2) {
                val vehicle =
                    cmvHolder.getOrderNumberOf(adlHours.vehicleAssetId, adlHours.vin)
                val orderNumber = userOrderNumbers.get(adlHours.userServerId, 1)
                // Off-duty total is off-duty plus sleeper, and on-duty total is driving plus
                // on-duty. A null off-duty or driving duration makes the matching total null, and
                // the !! below then throws NullPointerException.
                val totalOffDutyDuration =
                    adlHours.canAdlHoursOffDuty?.plus(adlHours.canAdlHoursSleeper)
                        ?.toPeriod()
                val totalOnDutyDuration =
                    adlHours.canAdlHoursDriving?.plus(adlHours.canAdlHoursOnDuty)
                        ?.toPeriod()


                // The date comes from eventTime, while both time fields come from the shift start
                // and end, each converted to the driver's timezone.
                val csvEventAdlhoursList = writeCsvData(
                    formatSequenceIdNumber(adlHours.eventSequenceIdentifier),
                    adlHours.recordStatus.code.toString(),
                    adlHours.recordOrigin.code.toString(),
                    adlHours.eventType.type.toString(),
                    eventType.code.toString(),
                    adlHours.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    adlHours.canAdlHoursWorkShiftStart.withZone(dataModel.timezone)
                        .toString("HHmmss"),
                    adlHours.canAdlHoursWorkShiftEnd.withZone(dataModel.timezone)
                        .toString("HHmmss"),
                    periodFormatter.print(totalOffDutyDuration!!),
                    periodFormatter.print(totalOnDutyDuration!!),
                    vehicle.toString(),
                    orderNumber.toString()
                )
                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(csvEventAdlhoursList)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                csvEventAdtlhoursDataCheckValue += csvEventAdlhoursList
            }
        }
        return csvEventAdtlhoursDataCheckValue
    }
}
