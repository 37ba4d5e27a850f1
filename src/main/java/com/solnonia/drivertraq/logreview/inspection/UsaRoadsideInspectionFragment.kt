/*
 * Builds a roadside-inspection screen for one daily log in the U.S. format, with an odometer unit
 * of miles. onCreateView inflates a shared layout, adds a U.S. header section and a U.S. log
 * section, binds the views, and removes or hides rows and columns based on the regulation mode
 * (ELD versus AOBRD/logbook) and the country. updateDailyHeader fills the header fields from the
 * daily log, user preferences, account properties and vehicle odometer data. updateUI first runs
 * the inherited update and then rebuilds two tables: duty-status events from drawHistoryList, and
 * unidentified-driver events from the unidentified driver session. Both tables are cleared and
 * re-inflated on every call, with holder objects caching each row's child views.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getCoDriverHistoryIds
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getFormattedVehicleHolder
import com.solnonia.hos.model.hasDiagnosticOrClear
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.hasMalfunctionOrClear
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.description
import com.solnonia.hos.util.label
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isRemark
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DvirCompleted
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UnlistedTrailerUtil
import com.solnonia.vtlib.util.extensions.toSpanned
import com.solnonia.vtlib.util.maxOf
import com.solnonia.vtlib.util.minOf
import java.util.Locale

/**
 * For AOBRD or logbook modes, the header is trimmed and the table shows distance driven instead of
 * odometer readings; ELD mode keeps the full header and marks edited or inactive records.
 */
class UsaRoadsideInspectionFragment : AbstractRoadsideInspectionFragment() {

    /**
     * Receives one inflated row per visible duty-status record; it is emptied at the start of
     * every updateEventsTable call.
     */
    private lateinit var statusListVg: ViewGroup
    /**
     * Holds the unidentified-driver rows; it is shown only when at least one row exists, and
     * otherwise unidEmpty is shown instead.
     */
    private lateinit var unidentifiedRecordListVg: ViewGroup
    private lateinit var unidEmpty: TextView

    /**
     * These fields are lateinit, so reading them before onCreateView has assigned them throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var usDotTv: TextView
    private lateinit var shipperAndCommodityTv: TextView
    private lateinit var shippingIdTv: TextView
    private lateinit var startEndEngineHoursTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(this)
        // This is set in onCreate, which runs before onCreateView, so the unit is ready for the
        // miles-driven column label and for every km-to-unit conversion in the tables.
        odometerUnit = OdometerUnits.MILES
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        val v = inflater.inflate(R.layout.roadside_inspection_fragment, container, false)

        // The header container is looked up as nullable; if it is absent, the U.S. header layout
        // is inflated but never attached.
        val headerRoot : LinearLayout? =  v.findViewById(R.id.inspectionHeaderLayout)
        val headerLayout = inflater.inflate(R.layout.roadside_inspection_header_usa, headerRoot, false)
        headerRoot?.addView(headerLayout)
        val logsRoot : LinearLayout = v.findViewById(R.id.inspectionLogsLayout)
        val logsLayout = inflater.inflate(R.layout.roadside_inspection_logs_usa, logsRoot, false)
        logsRoot.addView(logsLayout)

        // These are the header rows dropped in AOBRD/logbook modes. For Canada,
        // startEndOdometerWrapper is kept, so 6 of the 7 rows are removed.
        val wrappers = intArrayOf(
            R.id.eldManufacturerWrapper,
            R.id.eldIdWrapper,
            R.id.dataDiagnosticIndicatorsWrapper,
            R.id.eldMalfunctionIndicatorsWrapper,
            R.id.engineHrsWrapper,
            R.id.startEndOdometerWrapper,
            R.id.unidentifiedDriverRecordsWrapper
        )

        editLogDateTv = v.findViewById(R.id.viewLogDateTV)
        ibLeftArrowIB = v.findViewById(R.id.viewLogLeftArrowIB)
        ibRightArrowIB = v.findViewById(R.id.viewLogRightArrowIB)

        carrierTv = v.findViewById(R.id.carrier)
        coDriverIdTv = v.findViewById(R.id.coDriverId)
        coDriverNameTv = v.findViewById(R.id.coDriverName)
        cycleTv = v.findViewById(R.id.cycleTv)
        dataDiagnosticIndicatorsTv = v.findViewById(R.id.dataDiagnosticIndicators)
        driverIdTv = v.findViewById(R.id.driverId)
        driverLicenseNumberTv = v.findViewById(R.id.driverLicenseNumber)
        driverLicenseStateTv = v.findViewById(R.id.driverLicenseState)
        driverNameTv = v.findViewById(R.id.driverName)
        eldIdTv = v.findViewById(R.id.eldId)
        eldMalfunctionIndicatorsTv = v.findViewById(R.id.eldMalfunctionIndicators)
        eldManufacturerTv = v.findViewById(R.id.eldManufacturer)
        exemptDriverStatusTv = v.findViewById(R.id.exemptDriverStatus)
        distanceToday = v.findViewById(R.id.distanceToday)
        dayStartingTime = v.findViewById(R.id.periodStartingTimeTv)
        recordDateTv = v.findViewById(R.id.recordDate)
        shipperAndCommodityTv = v.findViewById(R.id.shipperCommodity)
        shippingIdTv = v.findViewById(R.id.shippingId)
        startEndEngineHoursTv = v.findViewById(R.id.startEndEngineHoursTv)
        startEndOdometerTv = v.findViewById(R.id.startEndOdometer)
        timeZoneTv = v.findViewById(R.id.timeZone)
        timeZoneOffsetTv = v.findViewById(R.id.timeZoneOffset)
        trailerIdTv = v.findViewById(R.id.trailerId)
        truckTractorIdTv = v.findViewById(R.id.truckTractorId)
        truckTractorVinTv = v.findViewById(R.id.truckTractorVin)

        unidentifiedDriverRecordsTv = v.findViewById(R.id.unidentifiedDriverRecords)


        usDotTv = v.findViewById(R.id.usDot)

        statusGrid = v.findViewById(R.id.statusGrid)
        statusListVg = v.findViewById(R.id.linear_statusListView)
        unidEmpty = v.findViewById(R.id.unidEmpty)
        unidentifiedRecordListVg = v.findViewById(R.id.linear_unidStatusListView)
        val statusOdometerLabelTv = v.findViewById<TextView>(R.id.statusOdometerLabelTv)
        puYmLegendTv = v.findViewById(R.id.puYmLegendTv)

        exceptionsChipGroup = v.findViewById(R.id.chipGroupExceptions)

        exceptionLblTV = v.findViewById(R.id.tvExceptionLbl)
        exceptionsTV = v.findViewById(R.id.tvException)

        val headerGrid = v.findViewById<GridLayout>(R.id.roadsideInspectionHeaderGrid)

        // Non-ELD modes lose the ELD-specific header rows, the edit legend and the engine-hours
        // column heading.
        if (isAOBRD(regulationMode) || isLOGBOOK(regulationMode)) {
            wrappers.forEach {
                // Canada keeps the start/end odometer row.
                if (!(country == RCountry.Canada && it == R.id.startEndOdometerWrapper)) {
                    headerGrid.removeView(v.findViewById(it))
                }
            }

            v.findViewById<View>(R.id.historyEditLegendsLL).visibility = View.GONE
            v.findViewById<View>(R.id.historyEngineHrsHeaderTv).visibility = View.GONE

            // Outside Canada the odometer column shows the distance driven.
            if (country != RCountry.Canada) {
                // ri_miles_driven is used as a format string, with the unit label substituted, for
                // example the label of MILES.
                val distanceMsg = String.format(
                    Locale.getDefault(),
                    appContext.getString(R.string.ri_miles_driven),
                    odometerUnit.label
                )
                statusOdometerLabelTv.text = distanceMsg
            }
        }

        // The cycle row is removed from the grid entirely, not just hidden.
        if (!showCycle) {
            headerGrid.removeView(v.findViewById<LinearLayout>(R.id.cycleWrapper))
        }

        // The Notes column replaces Origin here. A safe call is used on the unidentified-records
        // wrapper because the AOBRD/logbook branch above may already have removed it from the
        // tree, in which case findViewById returns null.
        if (isAOBRD(regulationMode) || isLOGBOOK(regulationMode) || country == RCountry.Canada) {
            v.findViewById<View>(R.id.historyNoteHeaderTv).visibility = View.VISIBLE
            v.findViewById<View>(R.id.historyOriginHeaderTv).visibility = View.GONE
            v.findViewById<View>(R.id.unidentifiedDriverRecordsWrapper)?.visibility = View.GONE
        }

        // Both arrows share the same listener, which presumably tells them apart by view.
        ibLeftArrowIB.setOnClickListener(singleClickListener)
        ibRightArrowIB.setOnClickListener(singleClickListener)

        return v
    }

    /**
     * The inherited update runs first, and then both tables are rebuilt from the current
     * drawHistoryList and session state.
     */
    override fun updateUI() {
        super.updateUI()

        updateEventsTable()
        updateUnidentifiedDriverEventsTable()
    }

    /**
     * Fills every header text view. The truck, trailer and VIN fields are written only when the
     * day has qualifying on-duty activity.
     */
    override fun updateDailyHeader() {

        val dateFormatString = getString(R.string.ri_date_format)
        val termTz = userPrefs.homeTerminalTimeZone

        // A certified log uses its certification time in the home-terminal zone, which can be null
        // if certifyTimestamp is null; an uncertified log uses the current time. This value only
        // feeds the time-zone offset text.
        val timestamp = if (daily.certified) {
            daily.certifyTimestamp?.toRDateTime(termTz)
        } else {
            RDateTime.now()
        }

        val hosList = userSession.rHosAlg.hosList

        val vehicleHolder = getFormattedVehicleHolder(daily.vehicleHistory, hosList)

        // Start and end engine hours for the day, which are later formatted by vehicleHolder.
        val odometerByDateHolder = OdometerUtil.getBeginEndEngineHoursHolderByDay(userSession, daily)
        // Pairs each vehicle used during the day with its start and end odometer readings; the
        // same pairs feed both the start/end odometer row and the distance-today row.
        val vehicleOdometerPairs = OdometerUtil.getVehicleListWithStartEndOdometer(
            daily,
            hosList,
            regulationMode
        )
        val startEndOdometerStr = vehicleHolder.formatBeginEndOdometer(vehicleOdometerPairs, odometerUnit)

        // Fall back to the dummy vehicle when the daily has none.
        val vehicle = daily.vehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE

        val eldId = rHosAlg.hosList.getLastELDIdentifier(
            acctPropUtils,
            vehicle.eldDevice,
            devicePrefs.getAppTypeIntegration()
        )

        val eldProvider = acctPropUtils.eldProvider

        // Drives the Yes/No text of the unidentified-driver-records header row.
        val hasUiDiagnosticRecord = driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)

        val yes = getString(R.string.yes)
        val no = getString(R.string.no)

        carrierTv.text = daily.carrier
        coDriverIdTv.text = getCoDriverHistoryIds(daily)
        // Co-drivers are listed by full name and separated by ", "; an empty history gives an
        // empty string.
        coDriverNameTv.text = daily.coDriverHistory.joinToString(", ") { coDriverHistoryLabel(it) }
        cycleTv.text = daily.getCycle(country).name
        // Diagnostic and malfunction flags are derived from the drawn records, not from the whole
        // HOS list.
        dataDiagnosticIndicatorsTv.text = (if (drawHistoryList.hasDiagnosticOrClear()) yes else no)
        driverIdTv.text = daily.username
        driverLicenseNumberTv.text = userPrefs.cdlNumber
        driverLicenseStateTv.text = userPrefs.cdlIssuingState.name
        driverNameTv.text = daily.driverFullName
        eldIdTv.text = eldId
        eldMalfunctionIndicatorsTv.text =
            (if (drawHistoryList.hasMalfunctionOrClear()) yes else no)
        eldManufacturerTv.text = eldProvider
        exemptDriverStatusTv.text =
            (if (userPrefs.isExemptDriver) yes else no)
        distanceToday.text = vehicleHolder.getFormattedDistancePerVehicle(
            vehicleOdometerPairs,
            drawHistoryList,
            daily,
            vbusChangedEvents,
            RCountry.USA
        )
        // Formatted as six digits, so a midnight day start shows "000000".
        dayStartingTime.text = daily.startTimeOfDay.toString("HHmmss")
        recordDateTv.text = daily.logDate.toString(dateFormatString)
        shipperAndCommodityTv.text = daily.shippingDocsShipperCommodity
        shippingIdTv.text = daily.shippingDocsManifest
        startEndEngineHoursTv.text =
            vehicleHolder.getFormattedStartEndEngineHours(odometerByDateHolder)
        startEndOdometerTv.text = startEndOdometerStr
        timeZoneTv.text = termTz.toString()
        // Prints only the offset of the chosen timestamp; a null timestamp leaves the text null.
        timeZoneOffsetTv.text = timestamp?.toString("Z")

        unidentifiedDriverRecordsTv.text = (if (hasUiDiagnosticRecord) yes else no)

        usDotTv.text = daily.carrierDotNumber

        // True as soon as any drawn record is a calculation type that is not off-duty, for example
        // a single Driving record. If no record qualifies, the trailer, truck and VIN fields are
        // not written by this method.
        var showTruckTractorIdVin = false
        drawHistoryList.forEach {
            if (it.isCalculationType && !isOffDutyType(it.eventType)) showTruckTractorIdVin = true
        }

        if (showTruckTractorIdVin) {
            // Listed trailers come first, followed by unlisted trailers, and the names are
            // formatted together for the user's country.
            val trailers = daily.trailerHistory.map { it.name } + daily.unlistedTrailerHistory.map { it.name }
            trailerIdTv.text =
                UnlistedTrailerUtil.formatNames(trailers, userPrefs.country)
            truckTractorIdTv.text = vehicleHolder.getFormattedVehicleNames()
            truckTractorVinTv.text = vehicleHolder.getFormattedTruckVins()
        }
    }

    /**
     * Rebuilds the duty-status table, with one row per drawn record that passes the filters below.
     */
    private fun updateEventsTable() {
        val inflator = LayoutInflater.from(activity)

        statusListVg.removeAllViews()

        // True for AOBRD/logbook modes. In that case the odometer column shows the distance driven
        // per record, the engine-hours column is hidden and notes are shown.
        val showOdometerAndEngineHours =
            (isAOBRD(regulationMode) || isLOGBOOK(regulationMode))

        for ((i, history) in drawHistoryList.withIndex()) {
            // Hide inactive AOBRD and logbook records
            if ((history.regulationMode == RegulationMode.AOBRD || history.regulationMode == RegulationMode.LOGBOOK) &&
                    history.recordStatus != RecordStatus.Active) {
                continue
            }

            // Hide the DVIR event types PreTripDvirNotPerformed and DvirCompleted
            if (history.eventType == PreTripDvirNotPerformed || history.eventType == DvirCompleted) {
                continue
            }

            // Skip driving records that began before the day and are followed by an intermediate record,
            // and records excluded from drive time
            val nextI = i + 1
            // For example, a Driving record that starts at 23:30 the day before and is directly
            // followed by an intermediate record gets no row. Records whose event type is excluded
            // from drive time never get a row of their own.
            if (!(
                    history.eventTime < beginTime &&
                        history.eventType == Driving &&
                            nextI < drawHistoryList.size &&
                            isInterType(drawHistoryList[nextI].eventType)
                ) &&
                !isExcludeDriveTime(history.eventType)
            ) {
                val row = inflator.inflate(R.layout.roadside_inspection_row, statusListVg, false)
                val holder = Holder(row)

                row.tag = holder
                statusListVg.addView(row)

                // last of the following active duty status records that are excluded from drive time
                val driveTimeEndingRecord = drawHistoryList.slice(nextI until drawHistoryList.size)
                    .filter { isActive(it.recordStatus) && isDutyStatusType(it.eventType) && !isAgriculturalOperations(it.eventType) }
                    .takeWhile { isExcludeDriveTime(it.eventType) }
                    .lastOrNull()
                // The start is clamped to the day, so a record beginning at 22:00 the previous day
                // shows 00:00 (beginTime). The end runs to the last consecutive following
                // excluded-drive-time status, capped at endTime; otherwise it is the record's own
                // end, also capped.
                val startDate = maxOf(history.eventTime, beginTime)
                val endDate =
                    driveTimeEndingRecord?.let { minOf(endTime, it.endTimestamp) } ?: minOf(history.endTimestamp, endTime)

                // A personal-conveyance-flagged record counts as yard moves unless it is a power
                // event or a PC event.
                val isYardMoves = history.isPersonalConveyance &&
                        !isPowerType(history.eventType) &&
                        history.eventType !is PC

                // In AOBRD/logbook modes only driving and agricultural-operation records get a
                // computed distance, and the others get 0. In ELD mode the record's odometer
                // reading is converted instead.
                val distance = if (showOdometerAndEngineHours) {
                    val hosList = rHosAlg.hosList
                    if (isDriving(history.eventType) || isAgriculturalOperations(history.eventType)) {
                        val distanceKm = OdometerUtil.calculateDistanceDrivenKM(
                            history,
                            daily,
                            hosList
                        )

                        OdometerUtil.kmToUnit(distanceKm, odometerUnit)
                    } else 0.0
                } else OdometerUtil.kmToUnit(history.odometerKm, odometerUnit)
                // Engine hours are converted from seconds, so 4500 s gives 1.25 h.
                val engineHoursInHours =
                    history.engineHours.standardSeconds / 3600.0

                // Only calculation-type records show a duration, measured between the clamped
                // startDate and endDate.
                val durationStr = if (!history.isCalculationType) {
                    ""
                } else {
                    val duration = RDuration(startDate, endDate)
                    formatter.print(duration.toPeriod())
                }

                var eventTypeStr = appContext.getString(history.eventType.label)

                // In ELD mode, ELD records that were edited by the driver or are inactive get a
                // blue HTML asterisk, and inactive records also get "/" plus their status label,
                // for example "*Driving/…". toSpanned below renders the markup.
                if (RegulationMode.ELD == regulationMode) {
                    val isActiveRecord = history.recordStatus == RecordStatus.Active
                    val isDriverEditAsterisk =
                        if (history.regulationMode == RegulationMode.ELD && (history.isDriverEdit || !isActiveRecord)) "<font color='#0000EE'>*</font>" else ""
                    val inactive = if (isActiveRecord) "" else ("/" + history.recordStatus.label)
                    eventTypeStr = isDriverEditAsterisk + eventTypeStr + inactive
                }

                val is24HourFormat = android.text.format.DateFormat.is24HourFormat(appContext)
                // Engine hours and odometer are blanked for yard moves and, in ELD mode, for
                // records that began before the day.
                val showValues =
                    !(isYardMoves || (regulationMode == RegulationMode.ELD && history.eventTime < beginTime))

                holder.tvDuration.text = durationStr
                // A zero engine-hours value also shows as blank rather than "0".
                holder.tvEngineHours.text =
                    if (showValues && engineHoursInHours != 0.0) engineHrsFormatter.format(
                        engineHoursInHours
                    )
                    else ""
                holder.tvEngineHours.visibility =
                    if (showOdometerAndEngineHours) View.GONE else View.VISIBLE
                holder.tvEventType.text = eventTypeStr.toSpanned()
                // A Driving record carried over from the previous day shows no location.
                holder.tvLocation.text =
                    if (history.eventType == Driving && history.eventTime < beginTime) {
                        ""
                    } else {
                        history.location
                    }
                // Non-remark events show the event type's description text; remarks show the
                // user's note.
                holder.tvNote.text =
                    if (!isRemark(history.eventType)) {
                        appContext.getString(history.eventType.description)
                    } else {
                        history.note
                    }

                // Notes are shown for AOBRD/logbook and for Canada
                holder.tvNote.visibility =
                    if (showOdometerAndEngineHours || country == RCountry.Canada) View.VISIBLE else View.GONE

                holder.tvOdometer.text =
                    if (showValues && distance != 0.0)
                        // The value is rounded to whole units, so 12.6 displays as "13"; a
                        // distance of exactly 0.0 is left blank.
                        String.format(Locale.getDefault(), "%.0f", distance)
                    else
                        ""
                holder.tvOrigin.text = history.recordOrigin.name
                // Origin is shown only for ELD outside Canada
                holder.tvOrigin.visibility = if (!showOdometerAndEngineHours && country != RCountry.Canada) View.VISIBLE else View.GONE

                // The clamped start time is shown, so carried-over records display the day's
                // beginning, honoring the device's 12/24-hour setting.
                holder.tvTime.text = DateTimeUtil.formatHhMm(startDate, is24HourFormat)

                val distanceSinceGpsKm = AppUtils.convertValueToUnit(
                    history.distanceLastGpsKm,
                    OdometerUnits.KILOMETERS,
                    odometerUnit
                )

                // Latitude, longitude and distance-since-GPS are filled on every row but are only
                // visible in debug mode.
                holder.llDebugginRowLL.visibility = if (isDebug) View.VISIBLE else View.GONE

                // The personal-conveyance flag is passed to the lat/lon formatter alongside each
                // coordinate.
                holder.tvLatitude.text = HosDataFormatter.formatLatLonValue(history.latitude, history.isPersonalConveyance)
                holder.tvLongitude.text = HosDataFormatter.formatLatLonValue(history.longitude, history.isPersonalConveyance)
                // Formatted to one decimal with the unit label appended without a space, so 2.34
                // becomes "2.3" followed by the label.
                holder.tvDistSinceGpsFix.text =
                    String.format(
                        Locale.getDefault(), "%.1f%s",
                        distanceSinceGpsKm,
                        odometerUnit.label
                    )
            }

        }
    }

    /**
     * Lists the unidentified-driver On Duty and Driving records for the same vehicle and day, only
     * for ELD mode outside Canada.
     */
    private fun updateUnidentifiedDriverEventsTable() {
        val showOdometerAndEngineHours =
            (isAOBRD(regulationMode) || isLOGBOOK(regulationMode))

        if (showOdometerAndEngineHours || country == RCountry.Canada) {
            // Unidentified driver records are only listed for ELD outside Canada.
            return
        }

        // Takes active OnDuty or Driving records within beginTime..endTime whose vehicleAssetId
        // equals the daily vehicle's id. With no unidentified session, the list is empty and only
        // the empty-state text is shown.
        val unidentifiedDriverHistory = appState.unidentifiedDriverSession?.let { unidentifiedDriverSession ->
            unidentifiedDriverSession.rHosAlg.hosList.getFilteredHistoryForDriver(
                beginTime,
                endTime,
                false,
                false,
                false,
                false
            ).filter { listOf(OnDuty, Driving).contains(it.eventType) && it.recordStatus == RecordStatus.Active && it.vehicleAssetId == daily.vehicle?.id }
        } ?: emptyList()

        val inflator = LayoutInflater.from(activity)

        // Old rows are cleared so that repeated updates do not stack duplicates.
        unidentifiedRecordListVg.removeAllViews()

        (0..<unidentifiedDriverHistory.size).forEach {
            val history = unidentifiedDriverHistory[it]
            val row = inflator.inflate(R.layout.roadside_inspection_unid_row, unidentifiedRecordListVg, false)
            val driverHolder = UnidentifiedDriverHolder(row)

            row.tag = driverHolder
            unidentifiedRecordListVg.addView(row)

            val beginTs = history.eventTime.withZone(userPrefs.homeTerminalTimeZone)
            // A start on the same calendar date as beginTime shows only the time, such as "08:15
            // AM"; an earlier start adds the date, such as "Mar 03, 2024 11:40 PM".
            val beginTsStr = if (beginTs.toRLocalDate() == beginTime.toRLocalDate()) {
                beginTs.toString("hh:mm a")
            } else {
                beginTs.toString("MMM dd, yyyy hh:mm a")
            }

            val endTs = history.endTimestamp.withZone(userPrefs.homeTerminalTimeZone)
            // The end time is compared against endTime's date, so a record ending on another date
            // shows its full date.
            val endTsStr = if (endTs.toRLocalDate() == endTime.toRLocalDate()) {
                endTs.toString("hh:mm a")
            } else {
                endTs.toString("MMM dd, yyyy hh:mm a")
            }

            // The record's odometer reading is converted from km and printed rounded to whole
            // units; unlike the main table, zero is printed as "0".
            val distance =  AppUtils.convertValueToUnit(
                history.odometerKm,
                OdometerUnits.KILOMETERS,
                odometerUnit
            )

            val eventTypeStr = appContext.getString(history.eventType.label)

            driverHolder.tvEventType.text = eventTypeStr
            driverHolder.tvLocation.text =
                if (history.eventType == Driving && history.eventTime < beginTime) {
                    ""
                } else {
                    history.location
                }
            driverHolder.tvOdometer.text = String.format(Locale.getDefault(), "%.0f", distance)
            driverHolder.tvStartTime.text = beginTsStr
            driverHolder.tvEndTime.text = endTsStr
        }

        // Exactly one of the empty-state text and the list is visible after each rebuild.
        if (unidentifiedDriverHistory.isEmpty()) {
            unidEmpty.visibility = View.VISIBLE
            unidentifiedRecordListVg.visibility = View.GONE
        } else {
            unidEmpty.visibility = View.GONE
            unidentifiedRecordListVg.visibility = View.VISIBLE
        }
    }

    /**
     * Caches the child views of one duty-status row. It is stored in row.tag, although rows are
     * rebuilt rather than recycled.
     */
    private inner class Holder(row: View) {
        val tvDuration: TextView = row.findViewById(R.id.lrDuration)
        val tvEngineHours: TextView = row.findViewById(R.id.lrLogEngineHours)
        val tvEventType: TextView = row.findViewById(R.id.lrLogEventType)
        val tvLocation: TextView = row.findViewById(R.id.lrLogLocation)
        val tvNote: TextView = row.findViewById(R.id.lrLogNote)
        val tvOdometer: TextView = row.findViewById(R.id.lrLogOdometer)
        val tvOrigin: TextView = row.findViewById(R.id.lrLogOrigin)
        val tvTime: TextView = row.findViewById(R.id.lrLogTime)

        /**
         * The debug sub-row and its three fields are toggled together by isDebug.
         */
        val llDebugginRowLL: LinearLayout = row.findViewById(R.id.lrDebugginRowLL)
        val tvLatitude: TextView = row.findViewById(R.id.lrLogLatitude)
        val tvLongitude: TextView = row.findViewById(R.id.lrLogLongitude)
        val tvDistSinceGpsFix: TextView = row.findViewById(R.id.lrDistSinceGpsFix)
    }

    /**
     * Caches the child views of one unidentified-driver row, inflated from
     * roadside_inspection_unid_row, which uses some of the same view ids as the main row layout.
     */
    private inner class UnidentifiedDriverHolder(row: View) {
        val tvEventType: TextView = row.findViewById(R.id.lrLogEventType)
        val tvLocation: TextView = row.findViewById(R.id.lrLogLocation)
        val tvOdometer: TextView = row.findViewById(R.id.lrLogOdometer)
        val tvStartTime: TextView = row.findViewById(R.id.lrLogStartTime)
        val tvEndTime: TextView = row.findViewById(R.id.lrLogEndTime)
    }

    // A co-driver is listed by full name, as on the daily log.
    private fun coDriverHistoryLabel(coDriver: IUser): String = coDriver.fullName
}
