/*
 * Builds a certified daily-log PDF for one driver day. forwardToPdfGeneration stores the day,
 * session, filtered history and DVIRs in fields, then hands off to setLocaleAndGeneratePdf from
 * AbstractPdfCreator. The generatePdf override creates a VtPdfDocument, appends sections in a
 * fixed order, and writes the file: header with status chart and exceptions, event table, shipping
 * and signature block, then DVIR pages built by DvirPdfCreator into the same document. Layouts,
 * columns and rows change with regulationMode (ELD or not), isLogbook() and the driver's country.
 * Every section reads the shared fields, and each call overwrites the previous call's values.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import coil.ImageLoader
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getCoDriverHistoryIds
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getFormattedTrailerNames
import com.solnonia.hos.model.getFormattedVehicleHolder
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.hasDiagnosticOrClear
import com.solnonia.hos.model.hasMalfunctionOrClear
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hos.util.getLabel
import com.solnonia.hos.util.label
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DvirCompleted
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.InterRP
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.toSpanned
import com.solnonia.vtlib.util.formatTime
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Most dependencies go straight to AbstractPdfCreator. Only dvirPdfCreator is kept here, and it is
 * used only to append DVIR pages to this document.
 */
class DailyLogPdfCreator(
    appContext: Context,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    private val dvirPdfCreator: DvirPdfCreator,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    imageLoader: ImageLoader,
    terminalDao: TerminalDao,
    userUtil: UserUtils,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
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
     * This field and the lateinit fields below are first assigned in forwardToPdfGeneration. Any
     * include* method that runs before that throws UninitializedPropertyAccessException.
     */
    private lateinit var daily: IDriverDaily
    private lateinit var dvirList: List<Dvir>
    /**
     * Holds the day-filtered copy built in forwardToPdfGeneration, not the caller's list. Both the
     * event table and the shipping from/to locations read this copy.
     */
    private lateinit var historyList: List<IDriverHistory>
    private lateinit var userSession: IUserSession
    private lateinit var userPrefs: IUserPreferenceUtil
    /**
     * True while the log is being certified now. It is passed to the status chart, and it allows
     * the signature to be drawn even when daily.certified is still false.
     */
    private var isCertifyLog: Boolean = false

    /**
     * Entry point for one daily log. It must be called once per PDF because it resets all shared
     * fields before generation.
     */
    suspend fun forwardToPdfGeneration(
        daily: IDriverDaily,
        userSession: IUserSession,
        historyList: List<IDriverHistory>,
        dvirList: List<Dvir>,
        rHosAlg: RHosAlg<IDriverHistory>,
        isCertifyLog: Boolean
    ) {
        this.daily = daily
        this.dvirList = dvirList
        this.userSession = userSession
        this.isCertifyLog = isCertifyLog
        // userPrefs is cached from the same session, so country, units and display options stay
        // consistent across all sections.
        userPrefs = userSession.userPrefs
        // Only this day's events are kept. AOBRD events are filtered out, while driving and
        // off-duty duty-status events stay. Every later section reads this filtered list, so
        // it must be set before setLocaleAndGeneratePdf runs.
        this.historyList = getFilteredHistoryForDriver(
            historyList,
            daily.toStartOfDay(),
            daily.toEndOfDay(),
            includeAobrdEvents = false,
            excludeDutyStatusDriving = false,
            excludeDutyStatusOffDuty = false
        )

        setLocaleAndGeneratePdf()
    }

    /**
     * Views are appended to the document in call order, so this sequence is the page order. The
     * output path depends on currentLanguage, so each language gets its own file for the same day.
     */
    override suspend fun generatePdf() {
        val doc = VtPdfDocument(appContext, dispatcherProvider, null)
        includeDriverDailyHeader(doc)
        includeHistoryList(doc)
        includeShippingDocument(doc)
        includeDvirs(doc)
        val outputFile =
            VtFileUtils.getCertifiedLogFile(appContext, daily, currentLanguage)
        doc.writeToFile(outputFile)
    }

    /**
     * DVIR pages are added only when the account property allows it and there is at least one
     * DVIR. Both properties are set before the call, and the same doc is passed so the DVIR pages
     * follow the daily log pages.
     */
    private suspend fun includeDvirs(doc: VtPdfDocument) {
        if (acctPropUtil.showDvirInCertifiedLog && dvirList.isNotEmpty()) {
            dvirPdfCreator.appendToDaily = true
            dvirPdfCreator.dailyPdfLocale = pdfLocale
            dvirPdfCreator.forwardToGeneratePdf(
                daily,
                userSession,
                dvirList,
                doc
            )
        }
    }

    private fun includeDriverDailyHeader(doc: VtPdfDocument) {
        // When isLogbook() is true, these wrappers are removed from the header entirely, so no
        // blank rows are left behind.
        val hiddenViewsForLogbook = intArrayOf(
            R.id.eldManufacturerWrapper,
            R.id.eldIdWrapper,
            R.id.dataDiagnosticIndicatorsWrapper,
            R.id.eldMalfunctionIndicatorsWrapper,
            R.id.engineHrsWrapper,
            R.id.startEndOdometerWrapper,
            R.id.unidentifiedDriverRecordsWrapper
        )

        val logDateFormat = appContext.resources.getString(R.string.ri_date_format)
        val homeTerminalZone = userSession.userPrefs.homeTerminalTimeZone
        // For a certified day this is the stored certify time in the home terminal zone, which may
        // be null if no timestamp exists. Otherwise it is the current time. It is used only for
        // the offset text in the non-ELD layout.
        val certifyTime =
            if (daily.certified) daily.certifyTimestamp?.toRDateTime(homeTerminalZone) else RDateTime.now()
        val vehicleHolder =
            daily.vehicleHistory.getFormattedVehicleHolder(historyList)
        val engineHrsHolder =
            OdometerUtil.getBeginEndEngineHoursHolderByDay(userSession, daily)
        val selectedCountry = userPrefs.country
        val displayUnit = userPrefs.odometerUnits
        val eventList = userSession.rHosAlg.hosList
        val vehicleListWithStartEndOdometer =
            OdometerUtil.getVehicleListWithStartEndOdometer(daily, eventList, regulationMode)
        val formattedVehicleListWithStartEndOdometer =
            vehicleHolder.formatBeginEndOdometer(
                vehicleListWithStartEndOdometer,
                displayUnit
            )
        // A logbook outside Canada sums distance driven from the events. All other cases add up
        // the start/end odometer spans of the day's vehicles. Both results are converted to the
        // driver's display unit.
        val totalMileage =
            if (isLogbook() && selectedCountry != RCountry.Canada) {
                OdometerUtil.getTotalDistanceDriven(daily, eventList, displayUnit)
            } else {
                OdometerUtil.getTotalMileage(vehicleListWithStartEndOdometer, displayUnit)
            }
        val hasDiagnosticRecord =
            driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)
        // The ELD layout is the only one that gets current location, file comment and print date
        // fields. Those fields are filled further down only for ELD.
        val view = layoutInflater.inflate(
            if (regulationMode == RegulationMode.ELD) R.layout.hos_pdf_daily_log_header_layout_usa
            else R.layout.hos_pdf_daily_log_header_layout,
            null
        ) as ViewGroup

        // If no vehicle is selected, the dummy vehicle supplies the device passed to
        // getLastELDIdentifier.
        val selectedVehicle = applicationState.selectedVehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE
        val eldId =
            eventList.getLastELDIdentifier(acctPropUtil, selectedVehicle.eldDevice, devicePrefs.getAppTypeIntegration())
        val eldProvider = acctPropUtil.eldProvider

        val headerWrapper = view.findViewById<ViewGroup>(R.id.dailyLogHeaderWrapper)
        headerWrapper.apply {
            findViewById<TextView>(R.id.carrierTv).text = daily.carrier
            findViewById<TextView>(R.id.coDriverIdTv).text = daily.getCoDriverHistoryIds()
            findViewById<TextView>(R.id.coDriverNameTv).text =
                daily.coDriverHistory.joinToString(", ") { it.fullName }
            findViewById<TextView>(R.id.cycleTv).text = daily.getCycle(selectedCountry).name
            findViewById<TextView>(R.id.dataDiagnosticIndicatorsTv).text = appContext.getString(
                if (eventList.hasDiagnosticOrClear()) R.string.yes else R.string.no
            )
            findViewById<TextView>(R.id.driverIdTv).text = daily.username
            findViewById<TextView>(R.id.driverLicenseNumberTv).text = userSession.userPrefs.cdlNumber
            findViewById<TextView>(R.id.driverLicenseStateTv).text = userSession.userPrefs.cdlIssuingState.name
            findViewById<TextView>(R.id.driverNameTv).text = daily.driverFullName
            findViewById<TextView>(R.id.eldIdTv).text = eldId
            findViewById<TextView>(R.id.eldMalfunctionIndicatorsTv).text = appContext.getString(
                if (eventList.hasMalfunctionOrClear()) R.string.yes else R.string.no
            )
            findViewById<TextView>(R.id.eldManufacturerTv).text = eldProvider
            findViewById<TextView>(R.id.exemptDriverStatusTv).text = appContext.getString(
                if (userSession.userPrefs.isExemptDriver) R.string.yes else R.string.no
            )
            findViewById<TextView>(R.id.homeTerminalAddressTv).text = daily.homeTerminalAddress
            findViewById<TextView>(R.id.mainOfficeAddressTv).text = daily.mainOfficeAddress
            // "%,d" adds grouping separators in the default locale. For example, 1234 prints as
            // "1,234" followed by the unit label in an English locale.
            findViewById<TextView>(R.id.milesTodayTv).text = String.format(
                Locale.getDefault(),
                "%,d %s",
                totalMileage,
                displayUnit.label
            )
            // The period start prints as six digits, so a midnight start reads "000000".
            findViewById<TextView>(R.id.periodStartingTimeTv).text = daily.startTimeOfDay.toString("HHmmss")
            view.findViewById<TextView>(R.id.recordDateTv).text = daily.logDate.toString(logDateFormat)
            findViewById<TextView>(R.id.shipperCommodityTv).text = daily.shippingDocsShipperCommodity
            findViewById<TextView>(R.id.shippingIdTv).text = daily.shippingDocsManifest
            findViewById<TextView>(R.id.startEndEngineHoursTv).text =
                vehicleHolder.getFormattedStartEndEngineHours(engineHrsHolder)
            findViewById<TextView>(R.id.startEndOdometerTv).text = formattedVehicleListWithStartEndOdometer
            findViewById<TextView>(R.id.timeZoneTv).text = homeTerminalZone.toString()
            findViewById<TextView>(R.id.unidentifiedDriverRecordsTv).text = appContext.getString(
                if (hasDiagnosticRecord) R.string.yes else R.string.no
            )
            findViewById<TextView>(R.id.usDotNumberTv).text = daily.carrierDotNumber
            // These ELD-only values describe the moment of printing, not the log day. Location
            // comes from the current ELD position and the current duty status's personal
            // conveyance flag.
            if (regulationMode == RegulationMode.ELD) {
                val eldPos = applicationState.eldPos
                val locName =
                    eldPos.getLocName(
                        devicePrefs,
                        userSession,
                        acctPropUtil.useHighResolutionLocations,
                        userSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance
                    )
                findViewById<TextView>(R.id.currentLocationTv).text = locName
                findViewById<TextView>(R.id.dailyFileCommentTv).text = ""
                findViewById<TextView>(R.id.printDisplayTv).text = RDateTime.now().toString("dd'-'MMM'-'yy")
            } else {
                // Pattern "Z" prints the zone offset of certifyTime, such as -0500. When
                // certifyTime is null, the text becomes null.
                findViewById<TextView>(R.id.timeZoneOffsetTv).text = certifyTime?.toString("Z")
            }
        }

        // This checks the full hosList, not the day-filtered historyList. Vehicle and trailer rows
        // are filled only if some calculation-type event is not off-duty; otherwise they keep the
        // layout's contents.
        val showTrailerAndVehicle =
            eventList.any { it.isCalculationType && !it.eventType.isOffDutyType }

        if (showTrailerAndVehicle) {
            headerWrapper.apply {
                findViewById<TextView>(R.id.trailerIdTv).text =
                    daily.trailerHistory.getFormattedTrailerNames(userPrefs.country)
                findViewById<TextView>(R.id.vehicleIdTv).text = vehicleHolder.getFormattedVehicleNames()
                findViewById<TextView>(R.id.vehicleVinTv).text = vehicleHolder.getFormattedTruckVins()
            }
        }

        //logbook should not show certain rows; Canada keeps the start/end odometer row
        if (isLogbook()) {
            // Every listed id is removed except one case. For Canada with startEndOdometerWrapper,
            // !exempt || !hiddenViewForCanada evaluates to false || false, so that row stays.
            hiddenViewsForLogbook.forEach { viewId ->
                val exempt = selectedCountry == RCountry.Canada
                val hiddenViewForCanada = viewId == R.id.startEndOdometerWrapper
                if (!exempt || !hiddenViewForCanada) {
                    headerWrapper.removeView(headerWrapper.findViewById<View>(viewId))
                }
            }
        }

        // The status grid image is drawn from the session for this log date. isCertifyLog is
        // passed so the chart reflects an in-progress certification.
        val bitmap = createBitmapChart(userSession, daily.logDate, isCertifyLog)
        view.findViewById<ImageView>(R.id.statusGridIv).setImageBitmap(bitmap)


        // The legend starts hidden and is shown only when generateYmPmLegend returns a non-null
        // text for the events.
        view.findViewById<TextView>(R.id.puYmLegendTv).apply {
            visibility = View.GONE
            val legendSpanned = appUtils.generateYmPmLegend(eventList)
            legendSpanned?.let {
                visibility = View.VISIBLE
                text = it
            }
        }

        loadExceptions(view)

        // The whole header, including chart and exceptions, is added as a single view.
        doc.addView(view)
    }

    private fun includeHistoryList(doc: VtPdfDocument) {
        val selectedCountry = userPrefs.country
        // The container only supplies the header and footer. Both are detached from it so they can
        // be added to the document separately, around the event rows. The container itself is
        // never added.
        val historyListHeader = layoutInflater.inflate(R.layout.hos_pdf_daily_log_history_list, null) as ViewGroup
        val header = historyListHeader.findViewById<View>(R.id.historyListHeader)
        val footer = historyListHeader.findViewById<View>(R.id.historyListFooter)
        val odometerHeader = historyListHeader.findViewById<TextView>(R.id.historyOdometerLabelTv)
        historyListHeader.removeView(header)
        historyListHeader.removeView(footer)

        // logbook hides the engine hours column and the footer
        if (isLogbook()) {
            header.findViewById<View>(R.id.historyEngineHrsHeaderTv).visibility = View.GONE
            header.findViewById<View>(R.id.historyEngineHrsHeaderBorder).visibility = View.GONE
            footer.visibility = View.GONE
            // In a non-Canadian logbook, the odometer column shows per-event distance driven, so
            // its title is replaced with the unit-specific miles-driven label.
            if (selectedCountry != RCountry.Canada) {
                odometerHeader.text = String.format(
                    Locale.getDefault(),
                    appContext.getString(R.string.pdf_daily_log_miles_driven),
                    userPrefs.odometerUnits.label
                )
            }
        }

        // Note replaces origin in the header under the same condition that hides tvOrigin in each
        // row, so headers and cells stay aligned.
        if (isLogbook() || selectedCountry == RCountry.Canada) {
            header.findViewById<View>(R.id.historyNoteHeaderTv).visibility = View.VISIBLE
            header.findViewById<View>(R.id.historyOriginHeaderTv).visibility = View.GONE
        }

        // ELD tables get a coloured header plus note and row-number columns, matching the per-row
        // index visibility below.
        if (regulationMode == RegulationMode.ELD) {
            header.setBackgroundColor(
                ContextCompat.getColor(appContext, R.color.pdfTableHeaderHistoryBackgroundColor)
            )
            header.findViewById<View>(R.id.historyNoteHeaderTv).visibility = View.VISIBLE
            header.findViewById<View>(R.id.historyNoteHeaderVertical).visibility = View.VISIBLE
            header.findViewById<View>(R.id.rowNumber).visibility = View.VISIBLE
            header.findViewById<View>(R.id.rowNumberVertical).visibility = View.VISIBLE
        }
        doc.addView(header)

        // index counts only rows that are actually added, so skipped events leave no gaps in the
        // numbering.
        var index = 0
        val startOfDay = daily.toStartOfDay()
        val endOfDay = daily.toEndOfDay()
        // Hours take the suffix "h " and minutes take "m", so 90 minutes prints as "1h 30m".
        // Seconds are appended only when the user displays time with seconds.
        val formatter =
            PeriodFormatterBuilder().appendHours().appendSuffix("h ").printZeroAlways()
                .minimumPrintedDigits(2)
                .appendMinutes().appendSuffix("m")
                .apply {
                    if (userPrefs.isDisplayTimeWithSeconds) {
                        printZeroAlways()
                            .minimumPrintedDigits(2)
                            .appendSeconds().appendSuffix("s")
                    }
                }
                .toFormatter()

        for (i in historyList.indices) {
            val history = historyList[i]

            // Inactive AOBRD and logbook records are skipped. Inactive ELD records still get a row
            // and are marked with their status further down.
            if (history.regulationMode == RegulationMode.AOBRD
                || history.regulationMode == RegulationMode.LOGBOOK
            ) {
                // exclude inactive logbook and AOBRD records while creating pdf
                if (history.recordStatus != RecordStatus.Active) {
                    continue
                }
            }

            // NO MALF and DIAG LOG
            if (history.eventType.isDiagnostic
                || history.eventType.isDiagnosticClear
                || history.eventType.isMalfunction
                || history.eventType.isMalfunctionClear
            ) {
                continue
            }

            // DVIR-related events are not table rows; DVIRs are rendered by includeDvirs instead.
            if (history.eventType == PreTripDvirNotPerformed) {
                continue
            }

            if (history.eventType == DvirCompleted) {
                continue
            }

            var displayRow = true
            // ignore Driving events that started before this log day
            if (history.eventTime < startOfDay
                && history.eventType == Driving
                && i + 1 < historyList.size
            ) {
                // Only the next element of the filtered list is checked, regardless of its status.
                val nextHistory = historyList[i + 1]

                // if it's immediately followed by Inter or InterRP, ignore it
                if (nextHistory.eventType == Inter || nextHistory.eventType == InterRP) {
                    displayRow = false
                }
            }

            // Exclude-drive-time events never get their own row. Their time is absorbed into the
            // preceding row through lastExcludeEvent.
            if (!displayRow || history.eventType.isExcludeDriveTime) {
                continue
            }

            val row = layoutInflater.inflate(R.layout.hos_pdf_driver_history_row, null)
            val holder = HistoryHolder(row).also { row.tag = it }

            // Following active duty status events, used to extend the duration
            val remainingHistory = historyList
                .slice((i + 1) until historyList.size)
                .filter {
                    // Only active duty-status events that are not agricultural operations can
                    // extend this row's duration.
                    it.recordStatus.isActive && it.eventType.isDutyStatusType &&
                        !it.eventType.isAgriculturalOperations
                }

            // exclude drive time events directly following this event
            var numberExcludeEvent = remainingHistory.takeWhile { it.eventType.isExcludeDriveTime }
            // the duration ends with the last of them
            var lastExcludeEvent = numberExcludeEvent.lastOrNull()
            // The start is clamped to the start of the day. For example, an event that began at
            // 22:00 the previous day starts this row at 00:00.
            val eventStartTimeStamp = maxOf(startOfDay, history.eventTime)
            // With trailing exclude events, the row ends where the last of them ends. Otherwise it
            // ends at the event's own end, or at the current time if it is still open. In every
            // case the end is capped at end of day. For example, on-duty 08:00–09:00 followed by
            // exclude events until 09:30 gives "1h 30m".
            val eventEndTimestamp = lastExcludeEvent?.let {
                minOf(endOfDay, it.endTimestamp)
            } ?: when (history.endTimestamp) {
                RDateTime.MAX_DATE_TIME -> minOf(endOfDay, RDateTime.now())
                else -> minOf(endOfDay, history.endTimestamp)
            }
            // Personal conveyance events that are not power events have their engine hours and
            // odometer blanked.
            val shouldHideData = history.isPersonalConveyance && !history.eventType.isPowerType
            // In a non-Canadian logbook, only Driving and AgriculturalOperations rows show
            // distance driven, and other rows get 0.0, which prints blank. Everywhere else the raw
            // event odometer is shown in the display unit.
            val odometerDistanceKm = if (isLogbook() && selectedCountry != RCountry.Canada) {
                when (history.eventType) {
                    Driving, AgriculturalOperations -> {
                        val km = OdometerUtil.calculateDistanceDrivenKM(
                            history,
                            daily,
                            userSession.rHosAlg.hosList
                        )
                        OdometerUtil.kmToUnit(
                            km,
                            userPrefs.odometerUnits
                        )
                    }

                    else -> 0.0
                }
            } else {
                OdometerUtil.kmToUnit(
                    history.odometerKm,
                    userPrefs.odometerUnits
                )
            }
            // Engine hours are converted from seconds, so 5400 s gives 1.5.
            val eh = history.engineHours.standardSeconds.div(3600.0)
            // Non-calculation events show no duration.
            val duration =
                if (!history.isCalculationType) ""
                else formatter.print(
                    RDuration(
                        eventStartTimeStamp,
                        eventEndTimestamp
                    ).toPeriod()
                )

            var eventType = appContext.getString(history.eventType.getLabel())

            // In ELD mode, an ELD record that is a driver edit or inactive gets a blue asterisk,
            // and an inactive record also gets "/" plus its status label. The HTML is turned into
            // styled text by toSpanned.
            if (regulationMode == RegulationMode.ELD) {
                val isActive = history.recordStatus == RecordStatus.Active
                val prefix =
                    if (history.regulationMode == RegulationMode.ELD &&
                        (history.isDriverEdit || !isActive)
                    )
                        "<font color='#0000EE'>*</font>"
                    else ""

                eventType = "$prefix$eventType${if (isActive) "" else "/${history.recordStatus.label}" }"
            }
            // ELD also blanks engine hours and odometer for events that started before this day.
            val shouldHideEvent =
                shouldHideData || (regulationMode == RegulationMode.ELD && history.eventTime < startOfDay)

            holder.apply {
                // Pre-increment makes the first rendered row number 1.
                tvIndex.text = (++index).toString()
                //show index only for ELD and remove it for AOBRD and LOGBOOK
                val visibility = if (regulationMode == RegulationMode.ELD) View.VISIBLE else View.GONE
                tvIndex.apply { this.visibility = visibility }
                tvIndexVertical.apply { this.visibility = visibility }
                tvDuration.text = duration
                // Zero engine hours print blank rather than "0".
                tvEngineHours.text =
                    if (shouldHideEvent) ""
                    else if (eh != 0.0) engineHrsFormatter.format(eh)
                    else ""
                tvEngineHours.apply {
                    this.visibility = if(isLogbook()) View.GONE else View.VISIBLE
                }
                engineHrsBorder.apply {
                    this.visibility = if(isLogbook()) View.GONE else View.VISIBLE
                }
                tvEventType.text = eventType.toSpanned()
                // A driving event carried over from the previous day shows no location.
                tvLocation.text =
                    if (history.eventType == Driving && history.eventTime < startOfDay) ""
                    else history.location
                tvNote.text = history.note
                tvNote.visibility =  View.VISIBLE
                tvNoteVertical.visibility =  View.VISIBLE
                // "%.0f" rounds to whole units, so 12.6 prints as "13". Zero prints blank.
                tvOdometer.text =
                    if (shouldHideEvent) ""
                    else if (odometerDistanceKm != 0.0) String.format(
                        Locale.getDefault(),
                        "%.0f",
                        odometerDistanceKm
                    )
                    else ""
                tvOrigin.text = history.recordOrigin.name
                tvOrigin.visibility = if (isLogbook() || selectedCountry == RCountry.Canada) View.GONE else View.VISIBLE
                // The time shown is the clamped start, so a carried-over event shows the start of
                // the day. It follows the device's 12/24-hour setting.
                tvTime.text =
                    eventStartTimeStamp.formatTime(
                        DateFormat.is24HourFormat(appContext),
                        userPrefs.isDisplayTimeWithSeconds
                    )
            }
            doc.addView(row)
        }
        // The footer goes after all rows; in logbook mode it is still added but hidden.
        doc.addView(footer)
    }

    /**
     * The shipping docs header is added only outside ELD mode. The miles-driven and signature
     * block is always added.
     */
    private fun includeShippingDocument(doc: VtPdfDocument) {
        if (regulationMode != RegulationMode.ELD) {
            doc.addView(
                inflateShippingDocsHeader()
            )
        }
        doc.addView(
            inflateMilesDrivenToday()
        )
    }

    private fun inflateShippingDocsHeader(): View {
        val shippingHeader =
            layoutInflater.inflate(R.layout.hos_pdf_dl_shipping_docs_header, null)
        val shippingDocsNumberTv = shippingHeader.findViewById<TextView>(R.id.shippingDocsNumberTv)
        val shippingCommodityTv = shippingHeader.findViewById<TextView>(R.id.shippingCommodityTv)
        val fromTv = shippingHeader.findViewById<TextView>(R.id.fromTv)
        val toTv = shippingHeader.findViewById<TextView>(R.id.toTv)

        // From and to are the locations of the first and last events in the filtered list. An
        // empty list leaves both blank.
        val fromLocation = if (historyList.isNotEmpty()) historyList[0].location else ""
        val toLocation =
            if (historyList.isNotEmpty()) historyList[historyList.size - 1].location else ""

        shippingDocsNumberTv.text = daily.shippingDocsManifest
        shippingCommodityTv.text = daily.shippingDocsShipperCommodity
        fromTv.text = fromLocation
        toTv.text = toLocation
        return shippingHeader
    }

    private fun inflateMilesDrivenToday(): View {
        val view = layoutInflater.inflate(R.layout.hos_pdf_dl_miles_driven_today, null)
        // The driver info block (name, carrier, office address) is shown only outside ELD mode.
        view.findViewById<View>(R.id.driverInfoWrapper).visibility =
            if (regulationMode == RegulationMode.ELD) View.GONE else View.VISIBLE
        val nameReportedTv = view.findViewById<TextView>(R.id.nameReportedTv)
        val carrierNameTv = view.findViewById<TextView>(R.id.carrierNameTv)
        val mainCarrierAddressTv = view.findViewById<TextView>(R.id.mainCarrierAddressTv)
        val driverSignatureIv: ImageView = view.findViewById<ImageView>(R.id.driverSignatureIv)

        nameReportedTv.text = daily.driverFullName
        carrierNameTv.text = daily.carrier
        mainCarrierAddressTv.text = daily.mainOfficeAddress
        val base64Sign = userSession.userPrefs.driverSignature
        // The stored base64 signature is decoded to a bitmap, which can be null. A null bitmap
        // leaves the signature image empty.
        val signature = AppUtils.base64StringToBitmap(base64Sign)

        // Set driver signature if this daily log is being certified
        // or has already been certified
        if ((daily.certified || isCertifyLog) && (signature != null)) {
            driverSignatureIv.setImageBitmap(signature)
        }
        return view
    }

    /**
     * Exceptions are collected, filtered by country, and shown in tvException. The view is hidden
     * when nothing remains, and blue text is used otherwise.
     */
    private fun loadExceptions(view: ViewGroup) {
        val cache = userSession.driverDailyCache
        // The set is seeded from the previous day's daily. The 16-hour driving window exception is
        // dropped from that carry-over, then every exception added by this day's events is merged
        // in.
        val yesterdayDaily = cache.getDaily(daily.logDate.minusDays(1))
        val exceptions = yesterdayDaily.exceptions
            .minus(RHosException.DrivingWindow16Hour).toMutableSet()

        for (history in historyList) {
            exceptions.addAll(history.toRDriverHistory().exceptionsAdded)
        }

        // Each country gets its own filter, so an exception kept for one country may be dropped
        // for another.
        val filteredExceptions = with(RHosExceptionExtensions) {
            when (userSession.userPrefs.country) {
                RCountry.USA -> usaExceptions(exceptions)
                RCountry.Canada -> canExceptions(exceptions)
                RCountry.Mexico -> mexExceptions(exceptions)
            }
        }

        val textView = view.findViewById<TextView>(R.id.tvException)
        with(textView) {
            visibility = if (filteredExceptions.isNotEmpty()) View.VISIBLE else View.GONE
            // Each exception is shown by its localized summary, with summaries joined by ", ".
            text = filteredExceptions.joinToString(", ") {
                with(RHosExceptionExtensions) { it.getInfo(appContext).summary }
            }
            if (filteredExceptions.isNotEmpty()) {
                this.setTextColor(appContext.resources.getColor(R.color.Blue))
            }
        }
    }

    /**
     * Caches the cell views of one event row and is stored as the row's tag. The *Vertical and
     * border views are column separators, toggled together with their columns.
     */
    private inner class HistoryHolder(row: View) {
        val tvIndex: TextView = row.findViewById(R.id.historyEventIndex)
        val tvIndexVertical: View = row.findViewById(R.id.historyEventIndexVertical)
        val tvDuration: TextView = row.findViewById(R.id.historyDurationTv)
        val tvEngineHours: TextView = row.findViewById(R.id.historyEngineHoursTv)
        val tvEventType: TextView = row.findViewById(R.id.historyEventType)
        val tvLocation: TextView = row.findViewById(R.id.historyLocationTv)
        val tvNote: TextView = row.findViewById(R.id.historyNoteTv)
        val tvNoteVertical: View = row.findViewById(R.id.historyNoteVertical)
        val tvOdometer: TextView = row.findViewById(R.id.historyOdometerKmTv)
        val tvOrigin: TextView = row.findViewById(R.id.historyOriginTv)
        val tvTime: TextView = row.findViewById(R.id.historyEventTimeTv)
        val engineHrsBorder: View = row.findViewById(R.id.historyEngineHoursBorder)
    }
}
