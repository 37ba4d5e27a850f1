/*
 * Builds one PDF of Canadian log records for a set of log days and writes it to a file.
 * forwardToGeneratePdf stores its arguments in lateinit fields, resolves the driver, and then
 * calls the inherited setLocaleAndGeneratePdf. generatePdf reads those fields, so it needs that
 * setup first. For each daily it recomputes the per-day history fields, then adds a header and six
 * tables in a fixed order, each table built through buildTable. vehicleList and one
 * DiagAndMalfCounter are shared across all days of a run. After the days, unidentified-driver
 * pages are appended to the same document when such a session exists.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import coil.ImageLoader

import com.solnonia.drivertraq.logreview.inspection.holders.CanAdditionalHoursRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanAuthCertDiagHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanCommentRemarkAnnotationHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanCycleOperatingZoneDeferralHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanPowerEventHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getCanOffDutyTimeDeferred
import com.solnonia.hos.model.getCertificationEventForLogDay
import com.solnonia.hos.model.getCoDriverHistoryIds
import com.solnonia.hos.model.getFilteredHistoryForCcmta
import com.solnonia.hos.model.getFormattedVehicleHolder
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isCanOffDutyDeferType
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isClearPC
import com.solnonia.hosrules.extensions.isClearYM
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isLoginOrLogout
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.CycleChanged
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.filterByDaily
import com.solnonia.vtlib.model.impl.getFormattedCodes
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UnlistedTrailerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.LinkedList
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class CanOutputFilePdfCreator(
    appContext: Context,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    imageLoader: ImageLoader,
    userUtil: UserUtils,
    private val unidentifiedOutputFilePdfCreator: CanUnidentifiedOutputFilePdfCreator,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractPdfCreator(
    appContext,
    appUtils,
    acctPropUtil,
    applicationScope,
    applicationState,
    devicePrefs,
    dispatcherProvider,
    driverDailyUtil,
    dvirUtil,
    equipmentUtil,
    imageLoader,
    userUtil
) {
    /**
     * Used only by buildTable to shade each row according to its position.
     */
    private var listViewUtil: ListViewUtil = ListViewUtil(appContext)
    /**
     * The lateinit fields below are assigned in forwardToGeneratePdf; reading any of them before
     * that call throws UninitializedPropertyAccessException.
     */
    private lateinit var comment: String
    private lateinit var dailies: List<IDriverDaily>
    private lateinit var dates: List<RLocalDate>
    private lateinit var userSession: IUserSession
    private lateinit var userPrefs: IUserPreferenceUtil

    /**
     * Reassigned for every daily in generatePdf; the include methods read it, so they must run
     * after that assignment for the same day.
     */
    private lateinit var historyList: List<IDriverHistory>
    /**
     * Per-day unidentified records, filtered by vehicleList; only the comment/remark table reads
     * it.
     */
    private lateinit var unidentifiedHistoryList: List<IDriverHistory>
    /**
     * Cleared at the start of generatePdf and not between days, so when day N is processed it
     * holds the vehicles of days 1 through N; unidentified records for a later day are matched
     * against all of them. Every row holder also receives it.
     */
    private var vehicleList: MutableSet<IAsset> = mutableSetOf()
    private lateinit var driver: IUser
    /**
     * includeHeader casts this to RHosAlgCan for the deferral list, so any other implementation
     * fails there with a ClassCastException.
     */
    private lateinit var cachedHosAlg: RHosAlg<IDriverHistory>
    private lateinit var hosList: List<IDriverHistory>
    /**
     * Full lists across all requested days; each header gets only the entries that filterByDaily
     * keeps for its daily.
     */
    private lateinit var allMalfunctions: List<EldMalfunction>
    private lateinit var allDiagnostics: List<EldMalfunction>

    /**
     * Entry point for callers: it must set every field before PDF generation starts, because
     * generatePdf and the include methods read them without checks.
     */
    suspend fun forwardToGeneratePdf(
        comment: String,
        dates: List<RLocalDate>,
        hosList: List<IDriverHistory>,
        userSession: IUserSession,
        cachedHosAlg: RHosAlg<IDriverHistory>,
        regulationMode: Boolean,
        allMalfunctions: List<EldMalfunction>,
        allDiagnostics: List<EldMalfunction>
    ) {
        this.comment = comment
        // Dailies come from the session cache for the requested dates; an empty result produces no
        // day pages, though the unidentified section and file write still happen.
        this.dailies = userSession.driverDailyCache.getDailies(dates)
        this.dates = dates
        this.cachedHosAlg = cachedHosAlg
        this.hosList = hosList
        this.userSession = userSession
        this.allMalfunctions = allMalfunctions
        this.allDiagnostics = allDiagnostics
        this.userPrefs = userSession.userPrefs
        // Fails fast with a RuntimeException when the session's server id resolves to no user,
        // before any page is built; the driver is needed later to name the output file.
        driver = userUtil.getUserByServerId(userSession.userServerId)
            ?: throw RuntimeException("${CanOutputFilePdfCreator::class.java.simpleName} forwardToGeneratePdf")

        // Inherited; the fields assigned above must already be in place when it runs.
        setLocaleAndGeneratePdf()
    }

    /**
     * Builds every page in memory and writes the file only once, after all sections have been
     * added.
     */
    override suspend fun generatePdf() {
        val pdf = VtPdfDocument(appContext, dispatcherProvider, null)
        // Created once per document and passed to every day's authentication table, so the same
        // counter object serves all days.
        val diagAndMalfCounter = DiagAndMalfCounter(0, 0)

        // The creator instance can be reused, so vehicles from a previous run are dropped here.
        vehicleList.clear()
        dailies.forEach { daily ->
            vehicleList.addAll(daily.vehicleHistory)
            // Narrows the full history to this daily's start and end times; all tables for this
            // day read the result.
            historyList = hosList.getFilteredHistoryForCcmta(daily.toStartOfDay(), daily.toEndOfDay())
            // Runs after this day's vehicles are added to vehicleList, so records from the day's
            // own vehicles are included.
            unidentifiedHistoryList = getUnidentifiedDriverHistoryList(daily.toStartOfDay(), daily.toEndOfDay())

            // The order of these calls is the order of the sections on the page: header first,
            // then the six tables.
            includeHeader(
                daily = daily,
                document = pdf,
                malfunctions = allMalfunctions.filterByDaily(daily),
                diagnostics = allDiagnostics.filterByDaily(daily)
            )
            includeStatusChangesTable(daily, pdf)
            includeAuthenticationCertificationAndDiagnosticsTable(daily, pdf, diagAndMalfCounter)
            includeCycleChangeOperatingZoneAndDeferralTable(daily, pdf)
            includeCommentRemarkAndAnnotationTable(daily, pdf)
            includePowerEventTable(daily, pdf)
            includeAdditionalHoursTable(daily, pdf)

            // Each day's content ends with a page break, so the next day, or the unidentified
            // section, starts on a fresh page.
            pdf.newPage()
        }

        // Appends to the same document with the same locale before the file is written, so the
        // output is a single file.
        val unidentifiedDriverSession = applicationState.unidentifiedDriverSession
        if (unidentifiedDriverSession != null) {
            unidentifiedOutputFilePdfCreator.forwardToGeneratePdf(unidentifiedDriverSession, dates, pdf, pdfLocale)
        }

        // The file location depends on the driver, licence number and locale.
        val outputFile = VtFileUtils.getCcmtaLogFile(appContext, driver, userPrefs.cdlNumber, pdfLocale)
        pdf.writeToFile(outputFile)
    }

    /**
     * Returns unidentified-session records whose vehicle id matches any accumulated vehicle,
     * narrowed to the given window. With no unidentified session, or no rHosAlg, it returns an
     * empty list; for example, with vehicles {5, 9} only records with vehicleAssetId 5 or 9
     * remain.
     */
    private fun getUnidentifiedDriverHistoryList(startDate: RDateTime, endDate: RDateTime): List<IDriverHistory> {
        val vehicleIds = vehicleList.map { it.id }
        val historyList =
            applicationState.unidentifiedDriverSession?.rHosAlg?.hosList?.filter { vehicleIds.contains(it.vehicleAssetId) }.orEmpty()
        return historyList.getFilteredHistoryForCcmta(startDate, endDate)
    }

    /**
     * Fills the header layout with identity, vehicle, clock, ELD and location fields for one
     * daily, and adds it to the document ahead of that day's tables.
     */
    private fun includeHeader(
        daily: IDriverDaily,
        document: VtPdfDocument,
        malfunctions: List<EldMalfunction>,
        diagnostics: List<EldMalfunction>
    ) {
        val header = layoutInflater.inflate(R.layout.pdf_roadside_inspection_header_can, null) as ViewGroup
        val dateFmt = appContext.resources.getString(R.string.ri_date_format)
        val logDate = daily.logDate
        val homeTerminalTimeZone = userPrefs.homeTerminalTimeZone

        // A certified day uses its certification time in the home terminal zone, which is null if
        // no timestamp was stored; an uncertified day uses now. This value feeds only the time
        // zone offset field.
        val certificationTimestamp = if (daily.certified) {
            daily.certifyTimestamp?.toRDateTime(homeTerminalTimeZone)
        } else {
            RDateTime.now()
        }

        val rHosAlg = userSession.rHosAlg
        // The log-day window comes from the session's own rHosAlg; the duty clocks below use
        // cachedHosAlg instead.
        val logDayStartAndEndTime = RInterval(rHosAlg.toStartOfDayDateTime(daily.logDate), rHosAlg.toEndOfDayDateTime(daily.logDate))
        val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
        // This flag is true when the session's history has a Login inside this log day, or when
        // the vehicle bus is connected right now. It gates the odometer,
        // distance, engine hours, vehicle and trailer fields below. When false, those fields print
        // empty.
        val showVehicleFields = rHosAlg.hosList
            .filter { it.eventType == Login && logDayStartAndEndTime.contains(it.eventTime) }
            .any().or(connectionStatus.isConnected)

        // This local list shadows the field and holds only this daily's vehicles.
        val vehicleList = daily.vehicleHistory
        val formattedVehicleHolder = vehicleList.getFormattedVehicleHolder(historyList)

        // Per-vehicle start and end odometers in kilometres; both the odometer text and the total
        // distance come from this list.
        val vehiclesWithStartEndOdo = OdometerUtil.getVehicleListWithStartEndOdometer(
            daily,
            hosList,
            regulationMode
        )
        var startEndOdo = formattedVehicleHolder.formatBeginEndOdometer(
            vehiclesWithStartEndOdo,
            OdometerUnits.KILOMETERS
        )

        // On the current day, when no odometer text could be formed yet, the text is taken from
        // the previous day's data instead.
        if (startEndOdo.isEmpty() && daily.isCurrentDay) {
            startEndOdo = formattedVehicleHolder.formatStartEndOdometerFromPreviousDay(
                daily,
                cachedHosAlg,
                userSession,
                regulationMode
            )
        }

        val formattedDistance = formattedVehicleHolder.getFormattedDistancePerVehicle(
            vehicleListWithStartEndOdometer = vehiclesWithStartEndOdo,
            historyList = historyList,
            daily = daily,
            vbusChangedEvents = vbusChangedEvents,
            country = RCountry.Canada,
        )

        // Certified days and past days are measured to the end of the day. The current day is
        // measured to now.
        val endOfDay = if (daily.certified || !daily.isCurrentDay) daily.toEndOfDay() else RDateTime()
        // Both clocks are measured up to endOfDay, so a past or certified day shows its totals at
        // day end rather than at generation time.
        val workShiftElapsedClock = calcShiftElapsedRClock(
            rHosAlg = cachedHosAlg,
            atTimeOfDay = endOfDay,
            willPairOffSbPeriods = userPrefs.willPairOffSbPeriods,
        )

        val cycleDutyClock = calcCycleDutyClock(
            cachedHosAlg,
            endOfDay
        )

        // Prints hours and minutes separated by a colon, each padded to at least two digits with
        // zero printed; a 2 h 30 min deferral prints as "02:30".
        val periodFormatter = PeriodFormatterBuilder()
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendHours()
            .appendSuffix(":")
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendMinutes()
            .toFormatter()

        // US symbols keep a dot separator whatever the device locale, and RoundingMode.DOWN
        // truncates: 7 minutes is 0.1166 h and prints "0.11", not "0.12".
        val decimalFormat = DecimalFormat(
            "0.00",
            DecimalFormatSymbols(Locale.US)
        ).apply { roundingMode = RoundingMode.DOWN }

        // A day with no vehicle falls back to the placeholder vehicle, so the ELD identifier
        // lookup still gets a device argument.
        val vehicle = daily.vehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE
        val eldIdentifier = hosList.getLastELDIdentifier(
            acctPropUtil,
            vehicle.eldDevice,
            devicePrefs.getAppTypeIntegration()
        )

        val eldProvider = acctPropUtil.getEldProvider()
        val eldService = applicationState.eldPos
        // The cast throws if the current duty status event is null or not an IDriverHistory; its
        // personal conveyance flag changes how the location name is resolved.
        val pos = rHosAlg.currentDutyStatusEvent as IDriverHistory
        val currentRegionName = eldService.getLocName(
            devicePrefs,
            userSession,
            acctPropUtil.useHighResolutionLocations,
            pos.isPersonalConveyance
        )

        // Builds "region, latitude, longitude" from the live ELD position, not from the day's
        // records.
        val currentLatLon = HosDataFormatter.formatLatLonValue(eldService.latitude, false, true) + ", " +
            HosDataFormatter.formatLatLonValue(eldService.longitude, false, true)
        val currentLocation = "$currentRegionName, $currentLatLon"

        // The field takes "1" when the daily has an unidentified-driver diagnostic record,
        // otherwise "0".
        val unidentifiedDriverRecordsIndicator = if (driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)) "1" else "0"

        // Taken from the last vehicle in list order; null when the day has no vehicles, in which
        // case the total distance prints empty.
        val totalEngineOdometer = vehiclesWithStartEndOdo.lastOrNull()?.endOdometerKm

        // Engine hours of the latest event within this log day that has a recorded value
        val totalEngineHours = historyList.lastOrNull {
            // The window includes the start of day and excludes the end of day; events with zero
            // engine hours are passed over.
            it.engineHours > RDuration.ZERO && daily.toStartOfDay() <= it.eventTime && it.eventTime < daily.toEndOfDay()
        }?.engineHours

        // The exempt status field takes "E" for an exempt driver and "0" otherwise.
        val exemptDriver = if (userPrefs.isExemptDriver) "E" else "0"

        // Canadian-only data: this cast requires the cached algorithm to be an RHosAlgCan.
        val canOffDutyDeferralList = (cachedHosAlg as RHosAlgCan).canOffDutyDeferralList

        val canOffDutyTimeDeferred = canOffDutyDeferralList.getCanOffDutyTimeDeferred(daily, userSession.driverDailyCache)

        // The deferral field is "0" when nothing is deferred, otherwise the deferral day and the
        // deferred time; for example, Day2 with 1 h 15 min deferred prints "2 01:15".
        var formattedCanOffDutyDeferral = when (daily.canOffDutyDeferDay) {
            CanOffDutyDeferDay.None -> "0"
            CanOffDutyDeferDay.Day1 -> {
                "1 ${periodFormatter.print(canOffDutyTimeDeferred.toPeriod())}"
            }

            CanOffDutyDeferDay.Day2 -> {
                "2 ${periodFormatter.print(canOffDutyTimeDeferred.toPeriod())}"
            }
        }

        header.findViewById<TextView>(R.id.recordDateTv).text = logDate.toString(dateFmt)
        header.findViewById<TextView>(R.id.periodStartingTime).text = daily.startTimeOfDay.toString("HH:mm:ss")
        // Prints only the offset part of the certification timestamp; a null timestamp leaves the
        // text null.
        header.findViewById<TextView>(R.id.timeZoneOffset).text = certificationTimestamp?.toString("XXX")
        // Each vehicle-related field checks showVehicleFields separately, so all of them print
        // empty together when it is false.
        header.findViewById<TextView>(R.id.startEndOdometer).text = if (showVehicleFields) startEndOdo else ""
        header.findViewById<TextView>(R.id.carrier).text = daily.carrier
        header.findViewById<TextView>(R.id.homeTerminalAddressTv).text = daily.homeTerminalAddress
        header.findViewById<TextView>(R.id.principalPlaceOfBusinessTv).text = daily.mainOfficeAddress
        header.findViewById<TextView>(R.id.driverName).text = formatDriverName(daily.userServerId)
        header.findViewById<TextView>(R.id.driverId).text = daily.username
        // Prints the licence number followed by the issuing jurisdiction's name in parentheses.
        header.findViewById<TextView>(R.id.driverLicenseNumber).text = "${userPrefs.cdlNumber} (${userPrefs.cdlIssuingState.name})"
        header.findViewById<TextView>(R.id.coDriverName).text = daily.coDriverHistory.joinToString("; ") { "${it.lastName}, ${it.firstName}" }
        header.findViewById<TextView>(R.id.coDriverId).text = getCoDriverHistoryIds(daily)
        // Cycle 1 prints "7" and cycle 2 prints "14"; any other cycle prints its label.
        header.findViewById<TextView>(R.id.cycleTv).text = when {
            isCycle1(userPrefs.cycle) -> "7"
            isCycle2(userPrefs.cycle) -> "14"
            else -> userPrefs.cycle.label
        }
        header.findViewById<TextView>(R.id.operatingZoneTv).text = userPrefs.operatingZone.code.toString()
        // Hours come from whole minutes, so seconds are dropped before dividing; 545 minutes
        // prints "9.08".
        header.findViewById<TextView>(R.id.workShiftHoursTv).text = decimalFormat.format(workShiftElapsedClock.used.standardMinutes / 60.0)
        header.findViewById<TextView>(R.id.cycleHoursTv).text = decimalFormat.format(cycleDutyClock.used.standardMinutes / 60.0)
        header.findViewById<TextView>(R.id.cycleRemainingHoursTv).text = decimalFormat.format(cycleDutyClock.left.standardMinutes / 60.0)
        header.findViewById<TextView>(R.id.distanceToday).text = if (showVehicleFields) formattedDistance else ""
        header.findViewById<TextView>(R.id.totalDistanceTv).text =
            if (totalEngineOdometer != null && showVehicleFields) HosDataFormatter.formatTotalWholeVehicleKm(totalEngineOdometer, false) else ""
        header.findViewById<TextView>(R.id.currentEngineHoursTv).text =
            if (totalEngineHours != null && showVehicleFields) HosDataFormatter.formatTotalEngineHours(totalEngineHours, false) else ""
        header.findViewById<TextView>(R.id.eldManufacturer).text = eldProvider
        header.findViewById<TextView>(R.id.eldId).text = eldIdentifier
        // The authentication and certification fields are always blank in this header.
        header.findViewById<TextView>(R.id.eldAuthenticationTv).text = ""
        header.findViewById<TextView>(R.id.eldCertificationTv).text = ""
        header.findViewById<TextView>(R.id.truckTractorId).text = if (showVehicleFields) formattedVehicleHolder.getFormattedVehicleNames() else ""
        header.findViewById<TextView>(R.id.truckTractorVin).text = if (showVehicleFields) formattedVehicleHolder.getFormattedTruckVins() else ""
        // Listed and unlisted trailer names are joined into one list before formatting for the
        // user's country.
        header.findViewById<TextView>(R.id.trailerId).text =
            if (showVehicleFields) UnlistedTrailerUtil.formatNames(daily.trailerHistory.map { it.name } + daily.unlistedTrailerHistory.map { it.name }, userPrefs.country) else ""
        header.findViewById<TextView>(R.id.currentLocationTv).text = currentLocation
        header.findViewById<TextView>(R.id.unidentifiedDriverRecords).text = unidentifiedDriverRecordsIndicator
        header.findViewById<TextView>(R.id.exemptDriverStatus).text = exemptDriver
        header.findViewById<TextView>(R.id.offDutyDeferralTv).text = formattedCanOffDutyDeferral
        header.findViewById<TextView>(R.id.eldMalfunctionIndicators).text = malfunctions.getFormattedCodes()
        header.findViewById<TextView>(R.id.dataDiagnosticIndicators).text = diagnostics.getFormattedCodes()
        // The generation time is printed with a 24-hour clock.
        header.findViewById<TextView>(R.id.dateAndTimeTv).text = DateTimeUtil.format(
            format12Hr = "MM/dd/yy hh:mm:ss a",
            format24Hr = "MM/dd/yy HH:mm:ss",
            dateTime = RDateTime.now(),
            use24Hr = true,
            locale = devicePrefs.appVtLanguage.locale
        )
        header.findViewById<TextView>(R.id.commentTv).text = comment

        // The duty status grid image comes from the inherited chart builder for this log date.
        val statusGridBitmap = createBitmapChart(userSession, daily.logDate)
        header.findViewById<ImageView>(R.id.statusGridIv).setImageBitmap(statusGridBitmap)

        val puYmIndicator = header.findViewById<TextView>(R.id.puYmLegendTv)

        // The PC/YM legend starts hidden and is shown only when the helper returns a legend for
        // this day's history.
        puYmIndicator.visibility = View.GONE
        val puYmLegend = appUtils.generateYmPmLegend(historyList)

        if (puYmLegend != null) {
            puYmIndicator.visibility = View.VISIBLE
            puYmIndicator.text = puYmLegend
        }

        // Added before any of this day's tables, which generatePdf adds afterwards.
        document.addView(header)
    }

    /**
     * Looks the user up again by server id and formats "last, first".
     */
    private fun formatDriverName(userServerId: Long): String {
        val user = userUtil.getUserByServerId(userServerId)
        return "${user?.lastName}, ${user?.firstName}"
    }

    /**
     * Keeps duty status, intermediate and PC/YM records in historyList order; rows get dates
     * through buildTable.
     */
    private fun includeStatusChangesTable(daily: IDriverDaily, document: VtPdfDocument) {
        val table = historyList.filter { it.eventType.isDutyStatus || it.eventType.isInterType || it.eventType.isPcOrYmType }

        buildTable(table, document, R.layout.pdf_roadside_inspection_can_status_changes, true) { view, driverHistory ->
            CanStatusHistoryRowHolder(appContext, view, driverHistory, vehicleList, equipmentUtil, daily)
        }
    }

    /**
     * Lists login/logout, certification, diagnostic and malfunction records. Certifications come
     * from the whole hosList for this log date, so they may fall outside the day window, while
     * other types come only from the day's history.
     */
    private fun includeAuthenticationCertificationAndDiagnosticsTable(
        daily: IDriverDaily, document: VtPdfDocument, diagAndMalfCounter: DiagAndMalfCounter
    ) {
        val table = LinkedList<IDriverHistory>()
        val list = hosList.getCertificationEventForLogDay(daily.logDate)

        // Certification records are left out of the day history here because they already came
        // from the lookup above, which avoids duplicate rows.
        list += historyList.filter { !it.eventType.isCertificationType } // adding other event types

        // Sorting only matters with two or more entries; it puts the certification records among
        // the day events by time.
        if (list.size > 1) {
            list.sortBy { it.eventTime }
        }

        // The list is walked newest first and each kept record is pushed to the front, so the
        // table ends up oldest first: for 08:00, 09:00, 10:00 the pushes go 10:00, 09:00, 08:00,
        // giving [08:00, 09:00, 10:00]. The counter therefore sees the records newest first.
        list.filter {
                it.eventType.isLoginOrLogout ||
                it.eventType.isCertificationType ||
                it.eventType.isDiagnostic ||
                it.eventType.isDiagnosticClear ||
                it.eventType.isMalfunction ||
                it.eventType.isMalfunctionClear
            }.reversed()
            .forEach {
                // A record is added only when the shared counter does not ask to skip it; the same
                // counter object receives every day's records.
                if (!diagAndMalfCounter.shouldSkipDiagOrMalf(it)) {
                    table.addFirst(it)
                }
            }

        // Dates are populated because certification records from other days can appear here; see
        // buildTable.
        buildTable(table, document, R.layout.pdf_roadside_inspection_can_authentication_and_diagnostics, true) { view, driverHistory ->
            CanAuthCertDiagHistoryRowHolder(appContext, view, driverHistory, vehicleList, equipmentUtil, daily)
        }
    }

    /**
     * Keeps cycle, operating zone, off-duty deferral and cycle-changed records for the day, in
     * historyList order.
     */
    private fun includeCycleChangeOperatingZoneAndDeferralTable(daily: IDriverDaily, document: VtPdfDocument) {
        val table = historyList.filter {
            it.eventType.isCanCycleType ||
                    it.eventType.isOperatingZoneType ||
                    it.eventType.isCanOffDutyDeferType ||
                    it.eventType == CycleChanged
        }

        buildTable(table, document, R.layout.pdf_roadside_inspection_can_cycle_and_deferral, true) { view, driverHistory ->
            CanCycleOperatingZoneDeferralHistoryRowHolder(appContext, view, driverHistory, vehicleList, equipmentUtil, daily)
        }
    }

    /**
     * Combines the driver's and the unidentified records into one remarks and annotations table,
     * ordered by event time.
     */
    private fun includeCommentRemarkAndAnnotationTable(daily: IDriverDaily, document: VtPdfDocument) {
        val table = (historyList + unidentifiedHistoryList).filter {
            // The "Automatic Transition" text is removed first, so a note holding only that phrase
            // counts as blank.
            val eventNote = it.note.replace("Automatic Transition", "").trim()
            val isManualRemark = it.eventType == Remark && it.recordOrigin != RecordOrigin.Auto

            (it.eventType.isDutyStatus ||
                    it.eventType.isAgriculturalOperations ||
                    it.eventType.isStateOfEmergency ||
                    it.eventType.isInterType ||
                    it.eventType.isPcOrYmType ||
                    it.eventType is AddedException ||
                    it.eventType is RemovedException ||
                    it.eventType is AssumeRoleAsActiveDriver ||
                    it.eventType is RemoveRoleAsActiveDriver ||
                    isManualRemark) &&
                    !it.eventType.isCertificationType &&
                    !it.eventType.isClearPC &&
                    !it.eventType.isClearYM &&
                    (it.recordOrigin != RecordOrigin.Auto ||
                            it.recordStatus == RecordStatus.InactiveChangeRejected ||
                            it.recordStatus == RecordStatus.Active) &&
                    (eventNote.isNotBlank() ||
                            it.editReason.isNotBlank() ||
                            it.latitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY ||
                            it.longitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY)
        }.mapNotNull {
            // Annotation-like records take the sequence identifier of the latest duty status in
            // this day's historyList at or before their time. With statuses at 08:00 (seq 12) and
            // 10:00 (seq 14), a 10:15 remark gets 14. When no such status exists, the record is
            // dropped.
            if (it.eventType == AgriculturalOperations ||
                it.eventType == Remark ||
                it.eventType == StateOfEmergency ||
                it.eventType == AddedException ||
                it.eventType == RemovedException ||
                it.eventType is AssumeRoleAsActiveDriver || it.eventType is RemoveRoleAsActiveDriver
            ) {
                val seq = historyList.lastOrNull { h -> h.eventType.isDutyStatus && h.eventTime <= it.eventTime }
                    ?.eventSequenceIdentifier ?: return@mapNotNull null
                // Assigned onto the record object itself, so the object now carries the borrowed
                // identifier. Unidentified records also take it from the driver's duty statuses,
                // because the lookup searches only historyList.
                it.eventSequenceIdentifier = seq
            }
            it
        }.sortedBy {
            it.eventTime
        }

        // No populateDates here, so rows show no dates.
        buildTable(table, document, R.layout.pdf_roadside_inspection_can_remarks_and_annotations) { view, driverHistory ->
            CanCommentRemarkAnnotationHistoryRowHolder(appContext, view, driverHistory, vehicleList, equipmentUtil, daily)
        }
    }

    /**
     * Keeps only power-type records for the day, in history order, with dates populated.
     */
    private fun includePowerEventTable(daily: IDriverDaily, document: VtPdfDocument) {
        val table = historyList
            .filter { it.eventType.isPowerType }

        buildTable(table, document, R.layout.pdf_roadside_inspection_can_power_events, true) { view, driverHistory ->
            CanPowerEventHistoryRowHolder(appContext, view, driverHistory, vehicleList, equipmentUtil, daily)
        }
    }

    /**
     * Keeps only additional-hours records of CanAdlHoursOption2 type; rows show no dates.
     */
    private fun includeAdditionalHoursTable(daily: IDriverDaily, document: VtPdfDocument) {
        val table = historyList
            .filter { it.eventType is CanAdlHoursOption2 }

        buildTable(table, document, R.layout.pdf_roadside_inspection_can_additional_hours) { view, driverHistory ->
            CanAdditionalHoursRowHolder(appContext, view, driverHistory, vehicleList, equipmentUtil, daily)
        }
    }

    /**
     * Adds the table's header view, then one row per record; an empty list still adds the header.
     * The callback builds the row holder that fills each row.
     */
    private fun buildTable(
        table: List<IDriverHistory>,
        document: VtPdfDocument,
        tableLayoutResId: Int,
        populateDates: Boolean = false,
        function: (View, IDriverHistory) -> CanHistoryRowHolder
    ) {
        val tableView = layoutInflater.inflate(tableLayoutResId, null) as ViewGroup
        document.addView(tableView)

        for (i in table.indices) {
            // Row shading uses a 1-based position.
            val rowPosition = i + 1
            val row = layoutInflater.inflate(R.layout.pdf_roadside_inspection_row_can, tableView, false)
            val rowHolder = function(row, table[i])
            listViewUtil.applyAlternateRowColorsPDF(row, rowPosition)

            // The first row always shows its date. Each later row shows one only when both it and
            // the row above are certification records and their day-of-year values differ.
            if (populateDates && i == 0) {
                rowHolder.populateRowDate()
            } else if (populateDates) {
                val eventTime = table[i]
                val prevEvent = if (i > 0) table[i - 1] else eventTime
                val dateOfCurrentEvent = eventTime.eventTime.dayOfYear
                val dateOfPrevEvent = prevEvent.eventTime.dayOfYear
                if (eventTime.eventType.isCertificationType && prevEvent.eventType.isCertificationType) {
                    if (dateOfCurrentEvent != dateOfPrevEvent) {
                        rowHolder.populateRowDate()
                    }
                }
            }
            // The holder is kept on the row view as its tag.
            row.tag = rowHolder
            // Each row is added with its table's layout id.
            document.addView(row, tableLayoutResId)
        }
    }
}
