/*
 * Turns one driver day into a certified-log PDF. The code fills an HTML template by replacing
 * #TOKEN# markers, writes the result to a temporary file, loads it in an off-screen WebView on the
 * main dispatcher and prints the page to a PDF file. forwardToPdfGeneration must run first,
 * because it sets the lateinit fields that generatePdf and every parse method read. It then hands
 * off to the inherited setLocaleAndGeneratePdf. If printing or validation fails,
 * generatePdfAndValidate retries from the same HTML. When those attempts are used up, the same day
 * goes to the DailyLogPdfCreator passed in.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import coil.ImageLoader

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getCoDriverHistoryIds
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getFormattedTrailerNames
import com.solnonia.hos.model.getFormattedVehicleHolder
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.RHosExceptionExtensions.canExceptions
import com.solnonia.hos.util.RHosExceptionExtensions.getInfo
import com.solnonia.hos.util.RHosExceptionExtensions.mexExceptions
import com.solnonia.hos.util.RHosExceptionExtensions.usaExceptions
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.label
import com.solnonia.hos.util.getName
import com.solnonia.hos.util.isDvirType
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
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
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DvirCompleted
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.InterRP
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isMexico
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.getFormattedCodes
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.util.formatTime

import java.io.File
import java.io.IOException
import java.util.Locale

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow

/**
 * Generates a PDF of a driver's daily log by rendering an HTML template in an off-screen WebView.
 * Falls back to [DailyLogPdfCreator] when the HTML rendering keeps failing.
 */
class DailyLogHtmlPdfCreator(
    appContext: Context,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    private val dvirHtmlPdfCreator: DvirHtmlPdfCreator,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    imageLoader: ImageLoader,
    userUtil: UserUtils,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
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
     * The day being rendered. Nearly every parse method reads its log date, day bounds, vehicle,
     * trailer, co-driver and shipping data.
     */
    private lateinit var daily: IDriverDaily
    private lateinit var userSession: IUserSession
    private lateinit var dvirList: List<Dvir>
    private lateinit var historyList: List<IDriverHistory>
    /**
     * Supplies the hos list for the odometer figures and the Canadian cycle and shift clocks.
     * Other steps read userSession.rHosAlg instead, such as the current duty status, the Login
     * scan and the fallback call.
     */
    private lateinit var cachedRHosAlg: RHosAlg<IDriverHistory>
    private lateinit var allMalfunctions: List<EldMalfunction>
    private lateinit var allDiagnostics: List<EldMalfunction>
    /**
     * Used only after generatePdfAndValidate has run out of retries. It receives the already
     * filtered historyList.
     */
    private lateinit var backupPdfCreator: DailyLogPdfCreator
    /**
     * Fixed by forwardToPdfGeneration: kilometers in a Canadian operating zone, otherwise the
     * user's preferred unit.
     */
    private lateinit var odometerUnit: OdometerUnits
    private lateinit var userPrefs: IUserPreferenceUtil
    /**
     * When true, the driver signature is embedded even if the day is not yet certified. It is also
     * passed to the grid chart builder.
     */
    private var isCertifyLog: Boolean = false

    /**
     * Entry point. It stores every input in the lateinit fields before anything reads them,
     * filters the history to this day, and only then starts generation. Calling generatePdf or any
     * parse method before this throws UninitializedPropertyAccessException.
     */
    suspend fun forwardToPdfGeneration(
        daily: IDriverDaily,
        userSession: IUserSession,
        dailyHistList: List<IDriverHistory>,
        dvirList: List<Dvir>,
        cachedRHosAlg: RHosAlg<IDriverHistory>,
        allMalfunctions: List<EldMalfunction>,
        allDiagnostics: List<EldMalfunction>,
        isCertifyLog: Boolean,
        backupPdfCreator: DailyLogPdfCreator
    ) {
        this@DailyLogHtmlPdfCreator.daily = daily
        this@DailyLogHtmlPdfCreator.dvirList = dvirList
        this@DailyLogHtmlPdfCreator.userSession = userSession
        this@DailyLogHtmlPdfCreator.cachedRHosAlg = cachedRHosAlg
        this@DailyLogHtmlPdfCreator.allMalfunctions = allMalfunctions
        this@DailyLogHtmlPdfCreator.allDiagnostics = allDiagnostics
        this@DailyLogHtmlPdfCreator.isCertifyLog = isCertifyLog
        this@DailyLogHtmlPdfCreator.backupPdfCreator = backupPdfCreator
        // Must follow the userSession assignment above, since it reads the freshly set field.
        this@DailyLogHtmlPdfCreator.userPrefs = this@DailyLogHtmlPdfCreator.userSession.userPrefs
        // A Canadian operating zone always reports kilometers. For example, a user whose
        // preference is miles but whose zone is Canadian still gets KILOMETERS.
        this@DailyLogHtmlPdfCreator.odometerUnit = if (this@DailyLogHtmlPdfCreator.userPrefs.operatingZone.isCanada) {
            OdometerUnits.KILOMETERS
        } else {
            this@DailyLogHtmlPdfCreator.userPrefs.odometerUnits
        }

        // Shadows the parameter with the copy limited to the day's start and end. Power-up events
        // are left out of the result.
        val dailyHistList = dailyHistList.getFilteredHistoryForDriver(
            daily.toStartOfDay(),
            daily.toEndOfDay(),
            true,
            filterAobrdType = true,
            isIncludingPowerUpEvent = false
        )

        // DVIR events are removed from the event table. When DVIRs are shown, they are rendered
        // separately through dvirHtmlPdfCreator.
        this@DailyLogHtmlPdfCreator.historyList = dailyHistList.filter { !it.eventType.isDvirType() }

        setLocaleAndGeneratePdf()
    }

    /**
     * Builds the full log HTML, optionally splices in a DVIR section, then prints. The DVIR CSS
     * and body go into their own #DVIR_CSS# and #DVIR_BODY# markers in the finished log HTML.
     */
    override suspend fun generatePdf() {
        val html = parseHtmlToString()
        var dvirCss: String = ""
        var dvirBody: String = ""
        // The DVIR section is built only when the account enables it and at least one DVIR exists.
        // Otherwise both strings stay empty.
        if (acctPropUtil.showDvirInCertifiedLog && dvirList.any()){
            // The DVIR creator gets the daily PDF's locale before its models and markup are
            // produced, so both documents use the same language.
            dvirHtmlPdfCreator.applyDailyPdfLocale(pdfLocale)
            dvirHtmlPdfCreator.prepareDvirPdfModels(daily, userSession, dvirList)
            dvirCss = dvirHtmlPdfCreator.getCss()
            dvirBody = dvirHtmlPdfCreator.parseDvirBody()
        }
        // Runs even when no DVIR was built. This guarantees the two markers are replaced, with
        // empty text if needed, and never reach the printed page.
        val htmlForDvirAttach: String =  html.replace("#DVIR_CSS#", dvirCss).replace("#DVIR_BODY#", dvirBody)
        generatePdfAndValidate(htmlForDvirAttach)
    }

    /**
     * Each failure recurses with one fewer retry. The default of 5 allows six attempts: the sixth
     * failure goes to the fallback creator instead of retrying. Every attempt writes a new
     * temporary file and uses a new WebView.
     */
    private suspend fun generatePdfAndValidate(html: String, retries: Int = 5) {
        try {
            val filePath = storeContentToTempHtmlFile(html)
            // A missing or zero-length temporary file is turned into an IOException. This sends it
            // through the same retry path as a print failure.
            if(!filePath.exists() || filePath.length() == 0L) throw IOException("Temporary file does not exist. PDF generation failed.")
            // The output location depends on the day and the current language, so each language
            // gets its own PDF for the same day.
            val pdfFile = VtFileUtils.getCertifiedLogFile(appContext, daily, currentLanguage)
            // WebView must be created and driven on the main thread. This block suspends until
            // loadHtmlAndPrint either completes the print or throws.
            withContext(dispatcherProvider.main){
                val webView = WebView(appContext)
                loadHtmlAndPrint(webView, filePath, pdfFile)
            }
            filePath.delete()
            // Runs after printing. Anything it throws is caught below and counts as a failed
            // attempt.
            VtFileUtils.validatePdfFile(pdfFile)
        }catch (e: Exception) {
            if (retries > 0) {
                val message = "$e Retry generating pdf with html"
                Log.e(getTAG(), message)
                CrashUtils.logToDebugFile(getTAG(), message, e)
                // Retries with the original HTML string, not the temporary file, so the file is
                // written again on the next attempt.
                generatePdfAndValidate(html, retries - 1)
            }else{
                val message = "$e Retry pdf generation limit reach"
                Log.e(getTAG(), message)
                CrashUtils.logToDebugFile(getTAG(), message, e)
                // Last resort. It passes userSession.rHosAlg, not cachedRHosAlg. Any exception
                // from the fallback is not caught here and reaches the caller.
                backupPdfCreator.forwardToPdfGeneration(daily, userSession, historyList, dvirList, userSession.rHosAlg, isCertifyLog)
            }
        }
    }

    /**
     * Turns the WebView's page-finished callback into a suspension. The continuation is resumed
     * only by the print job started from onPageFinished. Failures are retried on the same WebView:
     * the default of 2 allows three loads before the exception is rethrown to
     * generatePdfAndValidate.
     */
    private suspend fun loadHtmlAndPrint(webView: WebView, filePath: File, pdfFile : File, retries: Int = 2) {
        try {
            suspendCancellableCoroutine<Boolean> { continuation ->
                webView.webViewClient = object : WebViewClient() {
                    // Printing starts only after the page has finished loading, so the PDF
                    // captures the fully laid-out page.
                    override fun onPageFinished(view: WebView, url: String) {
                        // The job is created lazy, so nothing runs until start() is called on the
                        // next line.
                        val printJob = getPrintJob(continuation, view, pdfFile)
                        printJob.start()
                    }

                    // Returning false lets this WebView load any navigation itself instead of
                    // handing the URL to another app.
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        return false
                    }
                }

                // File access must be allowed because the page is loaded from a file URI. The
                // viewport and layout settings decide how the page is laid out before printing.
                webView.settings.apply {
                    allowFileAccess = true
                    setRenderPriority(WebSettings.RenderPriority.HIGH)
                    cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                    setAppCacheEnabled(true)
                    domStorageEnabled = true
                    layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                    useWideViewPort = true
                    setEnableSmoothTransition(true)
                }

                // Loading the HTML from the file
                webView.loadUrl(Uri.fromFile(filePath).toString())
            }
        } catch (e: Exception) {
            // The catch covers failures delivered through the continuation, including exceptions
            // passed on by getPrintJob.
            if (retries > 0) {
                Log.e("DailyLogHtmlPdfCreator", "Retry loading html", e)
                loadHtmlAndPrint(webView, filePath, pdfFile, retries - 1)
            }else{
                Log.e("DailyLogHtmlPdfCreator", "Retry limit reach", e)
                throw e
            }
        }
    }

    /**
     * Launched on applicationScope, not on the caller's scope, on the main dispatcher and lazily
     * started. It reports the print outcome back to loadHtmlAndPrint: true on success, or the
     * caught exception so that loadHtmlAndPrint enters its catch block.
     */
    private fun getPrintJob(
        continuation: CancellableContinuation<Boolean>,
        view: WebView,
        pdfFile : File
    ) = applicationScope.launch(context = dispatcherProvider.main, start = CoroutineStart.LAZY) {
        try {
            print(view, pdfFile)
            continuation.resume(true)
        } catch (e: Exception) {
            continuation.resumeWithException(e)
        }
    }

    /**
     * Suspends until DailyLogPdfPrintListener resumes the continuation it is handed. The result is
     * whatever Boolean that listener supplies.
     */
    private suspend fun print(view: WebView, pdfFile: File): Boolean = suspendCancellableCoroutine { cancellableContinuation ->
        view.createWebPrintJob(pdfFile, DailyLogPdfPrintListener(cancellableContinuation))
    }

    /**
     * Chooses a template by regulation mode and zone, then applies the replacement passes in a
     * fixed order. Each pass works on the output of the one before. The final chain swaps display
     * markers for CSS display values.
     */
    suspend fun parseHtmlToString(): String {

        val country = userPrefs.country
        // The label is "Odometer" in ELD mode or for Canada. Otherwise it is "Miles Driven"
        // followed by the unit label in parentheses.
        val odometerLabel = if (regulationMode == RegulationMode.ELD || country == RCountry.Canada) {
            "Odometer"
        } else {
            "Miles Driven (${odometerUnit.label})"
        }

        // Three layouts exist: Canadian ELD, other ELD, and a single template for every non-ELD
        // mode.
        var fileTemplate = if(RegulationMode.ELD == regulationMode){
            if(userPrefs.operatingZone.isCanada) getStringHtmlTemplate("DriverDaily/can_eld_driverdaily_main") else getStringHtmlTemplate("DriverDaily/eld_driver_daily_main")
        }else {
            getStringHtmlTemplate("DriverDaily/driver_daily_main")
        }

        fileTemplate = parseDailyLogsLabels(fileTemplate)
        fileTemplate = parseHeaderDetails(fileTemplate)
        fileTemplate = fileTemplate
            .replace("#EXCEPTIONS#", parseExceptions())
            .replace("#ODOMETER_LABEL#", odometerLabel)
        fileTemplate = fileTemplate
            .replace("#DRIVER_HISTORIES_LIST#", parseHistoryList())
        fileTemplate = parseShippingDocumentsHeader(fileTemplate)
        fileTemplate = parseGridChart(fileTemplate)
        fileTemplate = parseMilesDrivenToday(fileTemplate)

        // Each marker becomes a CSS display value. For example, when isLogbook() is true and the
        // country is Canada, #HIDE_TABLE_ON_AOBRD_USA# becomes "inline-table", while
        // #HIDE_TABLE_ON_AOBRD# becomes "none".
        return fileTemplate
            .replace("#HIDE_TABLE_ON_AOBRD#", if (!isLogbook()) "inline-table" else "none")
            .replace("#HIDE_TABLE_ON_AOBRD_USA#", if (!isLogbook() || country != RCountry.USA) "inline-table" else "none")
            .replace("#HIDE_CELL_ON_AOBRD#", if (!isLogbook()) "table-cell" else "none")
            .replace("#HIDE_CELL_ON_AOBRD_OR_CANADA#", if (isLogbook() || country == RCountry.Canada) "none" else "table-cell")
            .replace("#SHOW_CELL_ON_AOBRD#", if (isLogbook()) "table-cell" else "none")
            .replace("#SHOW_CELL#", "table-cell")
            .replace("#HIDE_DIV_ON_AOBRD#", if (!isLogbook()) "block" else "none")
            .replace("#DISPLAY_CELL#", if (RegulationMode.ELD == regulationMode) { "table-cell" } else { "none" })

    }

    /**
     * Fills the header block: driver, carrier, vehicle, trailer, time and address fields. In ELD
     * mode it adds device and indicator fields, and for Canada the cycle, shift and deferral
     * hours.
     */
    private fun parseHeaderDetails(template: String): String {
        var fileTemplate = template
        // Trailer, truck and VIN fields are filled only when the day has a calculation-type event
        // that is not an off-duty type. Otherwise they are blank.
        val isCalculationTypeRecordExists: Boolean = historyList.any { it.isCalculationType && !it.eventType.isOffDutyType }
        val hasUnidentifiedDriverDiagnosticRecord: Boolean = driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)
        // A certified day uses its certify time in the home terminal zone, or null if there is
        // none. An uncertified day uses now. The value is used only for the UTC offset field,
        // which becomes empty when null.
        val certifyTS = userPrefs.homeTerminalTimeZone.let { if (daily.certified) daily.certifyTimestamp?.toRDateTime(it) else RDateTime.now() }
        // Trailers named exactly "None" are dropped from the listed trailers.
        val trailerList = daily.trailerHistory.filter { it.name != "None" }
        val currentPosition = applicationState.eldPos.getLocName(devicePrefs, userSession, acctPropUtil.useHighResolutionLocations, userSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance)
        val truckDetail = daily.vehicleHistory.getFormattedVehicleHolder(historyList)

        val startEndEngineHoursHolder = OdometerUtil.getBeginEndEngineHoursHolderByDay(userSession, daily)
        val country = userPrefs.country
        val odometerUnits = odometerUnit
        val cycle = daily.getCycle(country)
        // The displayed zone comes from the day's cycle, not from the user's current operating
        // zone. Any cycle that is not Canadian North, Canadian South or Mexican shows as the USA
        // zone.
        val operatingZone = when {
            cycle.isCanNorth -> CanNorthZone
            cycle.isCanSouth -> CanSouthZone
            cycle.isMexico -> MexZone
            else -> USAZone
        }

        // Shared by three outputs: the start and end odometer, the total mileage when that path is
        // taken, and the Canadian current total distance from its last entry.
        val beginEndOdometerHolder = OdometerUtil.getVehicleListWithStartEndOdometer(daily, cachedRHosAlg.hosList, regulationMode)
        val startEndOdometer =  truckDetail.formatBeginEndOdometer(beginEndOdometerHolder, odometerUnits)
        // For isLogbook() outside Canada, the total is the distance driven summed from the hos
        // list. In every other case it comes from the start and end odometers.
        val totalMilesDriver = if (isLogbook() && country != RCountry.Canada) OdometerUtil.getTotalDistanceDriven(daily, cachedRHosAlg.hosList, odometerUnits) else OdometerUtil.getTotalMileage(beginEndOdometerHolder, odometerUnits)

        fileTemplate = fileTemplate.replace("#RECORD_DATE#", daily.logDate.toString("d-MMM-yy"))
        // Free-text values are HTML-encoded so characters such as < or & cannot alter the markup.
        // Enum-derived values such as the state code and cycle name are inserted as they are.
        fileTemplate = fileTemplate.replace("#DRIVER_NAME#", TextUtils.htmlEncode(daily.driverFullName))
        fileTemplate = fileTemplate.replace("#DRIVER_ID#", TextUtils.htmlEncode(daily.username))
        fileTemplate = fileTemplate.replace("#DRIVER_LICENSE_NUMBER#", TextUtils.htmlEncode(userPrefs.cdlNumber))
        fileTemplate = fileTemplate.replace("#DRIVER_LICENSE_STATE#", userPrefs.cdlIssuingState.stateCode)
        fileTemplate = fileTemplate.replace("#EXEMPT_DRIVER_STATUS#", appContext.getString(if (userPrefs.isExemptDriver) R.string.yes else R.string.no))
        fileTemplate = fileTemplate.replace("#TRAILER_ID#", if (isCalculationTypeRecordExists) trailerList.getFormattedTrailerNames((userPrefs.country)) else "")
        fileTemplate = fileTemplate.replace("#TRUCK_TRACTOR_ID#", if (isCalculationTypeRecordExists) truckDetail.getFormattedVehicleNames() else "")
        fileTemplate = fileTemplate.replace("#TRUCK_TRACTOR_VIN#", if (isCalculationTypeRecordExists) truckDetail.getFormattedTruckVins() else "")
        fileTemplate = fileTemplate.replace("#CO_DRIVER_NAME#", TextUtils.htmlEncode(daily.coDriverHistory.joinToString(", ") { it.name.ifEmpty { "No Name" } }))
        fileTemplate = fileTemplate.replace("#CO_DRIVER_ID#", TextUtils.htmlEncode(getCoDriverHistoryIds(daily)))
        fileTemplate = fileTemplate.replace("#CARRIER#", TextUtils.htmlEncode(daily.carrier))
        fileTemplate = fileTemplate.replace("#CYCLE#", cycle.name)
        fileTemplate = fileTemplate.replace("#OPERATING_ZONE#", operatingZone.getName())
        fileTemplate = fileTemplate.replace("#USDOT_NUMBER#", TextUtils.htmlEncode(daily.carrierDotNumber))

        val tz = userPrefs.homeTerminalTimeZone
        fileTemplate = fileTemplate.replace("#TIME_ZONE#", tz.toString())
        // Six-digit form: a day starting at midnight prints as 000000.
        fileTemplate = fileTemplate.replace("#24_PERIOD_STARTING_TIME#", daily.startTimeOfDay.toString("HHmmss"))
        fileTemplate = fileTemplate.replace("#TIME_ZONE_OFFSET_FROM_UTC#", certifyTS?.toString("Z") ?: "")
        // "%,d" groups digits in the device locale and needs an integral value. A total of 1234 in
        // a US locale prints as "1,234" followed by the unit label.
        fileTemplate = fileTemplate.replace("#MILES_TODAY#", String.format(Locale.getDefault(),"%,d %s", totalMilesDriver, odometerUnit.label))

        fileTemplate = fileTemplate.replace("#SHIPPING_ID#", TextUtils.htmlEncode(daily.shippingDocsManifest))
        fileTemplate = fileTemplate.replace("#MAIN_OFFICE_ADDRESS#", TextUtils.htmlEncode(daily.mainOfficeAddress))
        fileTemplate = fileTemplate.replace("#HOME_TERMINAL_ADDRESS#", TextUtils.htmlEncode(daily.homeTerminalAddress))
        fileTemplate = fileTemplate.replace("#HEADER_SHIPPER_AND_COMMODITY#", TextUtils.htmlEncode(daily.shippingDocsShipperCommodity))
        fileTemplate = fileTemplate.replace("#CURRENT_LOCATION#", TextUtils.htmlEncode(currentPosition))
        // The file comment is always blank.
        fileTemplate = fileTemplate.replace("#FILE_COMMENT#", "")
        fileTemplate = fileTemplate.replace("#PRINT_DATE#",RDateTime.now().toString("d-MMM-yy"))

        // These device and indicator tokens are replaced only in ELD mode.
        if(regulationMode == RegulationMode.ELD){
            fileTemplate = fileTemplate.replace("#ELD_MANUFACTURER#", acctPropUtil.eldProvider)
            // If the day has no vehicle, the placeholder vehicle supplies the ELD device used to
            // resolve the last ELD identifier.
            val currentEldConn = daily.vehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE
            fileTemplate = fileTemplate.replace("#ELD_ID#", historyList.getLastELDIdentifier(acctPropUtil, currentEldConn.eldDevice, devicePrefs.getAppTypeIntegration()).orEmpty())
            fileTemplate = fileTemplate.replace("#ELD_MALFUNCTION_INDICATORS#", allMalfunctions.getFormattedCodes())
            fileTemplate = fileTemplate.replace("#DATA_DIAGNOSTIC_INDICATORS#", allDiagnostics.getFormattedCodes())
            fileTemplate = fileTemplate.replace("#START_END_ENGINE_HOURS#", truckDetail.getFormattedStartEndEngineHours(startEndEngineHoursHolder))
            fileTemplate = fileTemplate.replace("#UNIDENTIFIED_DRIVER_RECOREDS#", appContext.getString(if (hasUnidentifiedDriverDiagnosticRecord) R.string.yes else R.string.no))
        }

        // Canadian-only fields. The clocks run from cachedRHosAlg; the day span comes from the
        // session algorithm.
        if (country == RCountry.Canada) {
            val rHosAlgCan = userSession.rHosAlg
            // Certified days and past days are measured to the end of the day. The current day is
            // measured to now.
            val endOfDay = if (daily.certified || !daily.isCurrentDay) daily.toEndOfDay() else RDateTime()
            // The Login search below is limited to this span of the log date.
            val daySpan: RInterval = RInterval(rHosAlgCan.toStartOfDayDateTime(daily.logDate), rHosAlgCan.toEndOfDayDateTime(daily.logDate))
            val hosCycleStatus = vbusConnectionChangedEvents.value.connectionStatus
            val ldEvent = rHosAlgCan.hosList.firstOrNull { el -> el.eventType == Login && daySpan.contains(el.eventTime) }
            // The vehicle counts as connected if a Login happened during the day or the vehicle
            // bus connection is currently connected. The current total distance is shown only
            // then.
            val isConnectedVehicle = ldEvent != null || hosCycleStatus.isConnected
            val currentOdometer = beginEndOdometerHolder.lastOrNull()?.endOdometerKm
            val cycleHours = calcCycleDutyClock(cachedRHosAlg, endOfDay)
            val workShiftHours = calcShiftDutyRClock(cachedRHosAlg, endOfDay)
            // Pads hours and minutes to at least two digits, with an "h " and "m" suffix.
            val periodFormatterBuilder = PeriodFormatterBuilder().minimumPrintedDigits(2)
                .appendHours().appendSuffix("h ")
                .printZeroAlways().minimumPrintedDigits(2)
                .appendMinutes().appendSuffix("m")
                .toFormatter()

            // None prints "0". Day1 and Day2 print the day number followed by the last deferral
            // entry's deferred time. Both branches require cachedRHosAlg to be an RHosAlgCan,
            // otherwise a ClassCastException is thrown, and a non-empty deferral list, otherwise
            // last() throws.
            val timeDeferred = when (daily.canOffDutyDeferDay) {
                CanOffDutyDeferDay.None -> "0"
                CanOffDutyDeferDay.Day1 -> "1 ${periodFormatterBuilder.print((cachedRHosAlg as RHosAlgCan).canOffDutyDeferralList.last().canOffDutyTimeDeferred.toPeriod())}"
                CanOffDutyDeferDay.Day2 -> "2 ${periodFormatterBuilder.print((cachedRHosAlg as RHosAlgCan).canOffDutyDeferralList.last().canOffDutyTimeDeferred.toPeriod())}"
            }
            fileTemplate = fileTemplate.replace("#CURRENT_TOTAL_DISTANCE_LABEL#", appContext.getString(R.string.ri_total_distance_can))
            fileTemplate = fileTemplate.replace("#TOTAL_WORKSHIFT_HOURS_LABEL#", appContext.getString(R.string.ri_work_shift_hours))
            fileTemplate = fileTemplate.replace("#TOTAL_CYCLE_HOURS_LABEL#", appContext.getString(R.string.ri_cycle_hours))
            fileTemplate = fileTemplate.replace("#REMAINING_HOURS_LABEL#", appContext.getString(R.string.ri_remaining_hours))
            fileTemplate = fileTemplate.replace("#TOTAL_DEFERRED_TIME_LABEL#", appContext.getString(R.string.ri_off_duty_deferral_time))
            fileTemplate = fileTemplate.replace("#ELD_CERTIFICATION_LABEL#", appContext.getString(R.string.ri_eld_certification))
            fileTemplate = fileTemplate.replace("#ELD_AUTHENTICATION_LABEL#", appContext.getString(R.string.ri_eld_authentication))
            // Left blank unless an end odometer exists and the vehicle counts as connected.
            fileTemplate = fileTemplate.replace("#CURRENT_TOTAL_DISTANCE#", if (currentOdometer != null && isConnectedVehicle) HosDataFormatter.formatTotalWholeVehicleKm(currentOdometer, false) else "")
            fileTemplate = fileTemplate.replace("#TOTAL_HOURS_IN_CYCLE#", periodFormatterBuilder.print(cycleHours.used.toPeriod()))
            fileTemplate = fileTemplate.replace("#TOTAL_HOURS_IN_WORK_SHIFT#", periodFormatterBuilder.print(workShiftHours.used.toPeriod()))
            fileTemplate = fileTemplate.replace("#REMAINING_HOURS_IN_CYCLE#", periodFormatterBuilder.print(cycleHours.left.toPeriod()))
            fileTemplate = fileTemplate.replace("#TIME_DEFERRED#", timeDeferred)
            // Certification and authentication values are always blank; only their labels are
            // filled.
            fileTemplate = fileTemplate.replace("#ELD_CERTIFICATION#", "")
            fileTemplate = fileTemplate.replace("#ELD_AUTHENTICATION#", "")
        }

        // The start and end odometer is filled only in ELD mode or for Canada.
        return if (regulationMode == RegulationMode.ELD || country == RCountry.Canada) {
            fileTemplate.replace("#START_END_ODOMETER#", startEndOdometer)
        } else {
            fileTemplate
        }

    }

    /**
     * Replaces every label token with a localized resource string. Tokens must match the
     * template's spelling exactly, or they remain visible in the PDF.
     */
    private fun parseDailyLogsLabels(fileTemplate : String): String {
        var retFileTemplate = fileTemplate
        // Header title
        retFileTemplate = retFileTemplate.replace("#DAILY_LOG_TITLE#", appContext.getString(R.string.pdf_daily_log_report_title))
        retFileTemplate = retFileTemplate.replace("#DAILY_LOG_SUBTITLE#", appContext.getString(R.string.pdf_daily_log_report_sub_title))

        // Header Details labels
        retFileTemplate = retFileTemplate.replace("#RECORD_DATE_LABEL#", appContext.getString(R.string.pdf_daily_log_record_date))
        retFileTemplate = retFileTemplate.replace("#CARRIER_LABEL#", appContext.getString(R.string.pdf_daily_log_carrier))
        retFileTemplate = retFileTemplate.replace("#DRIVER_NAME_LABEL#", appContext.getString(R.string.pdf_daily_log_driver_name))
        retFileTemplate = retFileTemplate.replace("#USDOT_NUMBER_LABEL#", appContext.getString(R.string.pdf_daily_log_usdot_number))
        retFileTemplate = retFileTemplate.replace("#DRIVER_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_driver_id))
        retFileTemplate = retFileTemplate.replace("#TRUCK_TRACTOR_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_truck_tractor_id))
        retFileTemplate = retFileTemplate.replace("#DRIVER_LICENSE_NUMBER_LABEL#", appContext.getString(R.string.pdf_daily_log_driver_license_number))
        retFileTemplate = retFileTemplate.replace("#TRUCK_TRACTOR_VIN_LABEL#", appContext.getString(R.string.pdf_daily_log_truck_tractor_vin))
        retFileTemplate = retFileTemplate.replace("#DRIVER_LICENSE_STATE_LABEL#", appContext.getString(R.string.pdf_daily_log_driver_license_state))
        retFileTemplate = retFileTemplate.replace("#TRAILER_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_trailer_id))
        retFileTemplate = retFileTemplate.replace("#EXEMPT_DRIVER_STATUS_LABEL#", appContext.getString(R.string.pdf_daily_log_exempt_driver_status))
        retFileTemplate = retFileTemplate.replace("#SHIPPING_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_id))
        retFileTemplate = retFileTemplate.replace("#CO_DRIVER_NAME_LABEL#", appContext.getString(R.string.pdf_daily_log_co_driver_name))
        retFileTemplate = retFileTemplate.replace("#HEADER_SHIPPER_AND_COMMODITY_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_doc))
        retFileTemplate = retFileTemplate.replace("#CO_DRIVER_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_co_driver_id))
        retFileTemplate = retFileTemplate.replace("#TIME_ZONE_LABEL#", appContext.getString(R.string.pdf_daily_log_timezone))
        // The distance-today label follows the operating zone, matching the kilometer rule in
        // forwardToPdfGeneration.
        retFileTemplate = retFileTemplate.replace("#MILES_TODAY_LABEL#", if(userPrefs.operatingZone.isCanada) appContext.getString(R.string.ri_distance_today_can) else appContext.getString(R.string.pdf_daily_log_miles_today))
        retFileTemplate = retFileTemplate.replace("#24_PERIOD_STARTING_TIME_LABEL#", appContext.getString(R.string.pdf_daily_log_period_starting_time))
        retFileTemplate = retFileTemplate.replace("#MAIN_OFFICE_ADDRESS_LABEL#", appContext.getString(R.string.pdf_daily_log_main_office_address))
        retFileTemplate = retFileTemplate.replace("#TIME_ZONE_OFFSET_FROM_UTC_LABEL#", appContext.getString(R.string.pdf_daily_log_timezone_offset))
        retFileTemplate = retFileTemplate.replace("#HOME_TERMINAL_ADDRESS_LABEL#", appContext.getString(R.string.pdf_daily_log_home_terminal_address))
        retFileTemplate = retFileTemplate.replace("#ELD_MANUFACTURER_LABEL#", appContext.getString(R.string.pdf_daily_log_eld_manufacturer))
        retFileTemplate = retFileTemplate.replace("#ELD_MALFUNCTION_INDICATORS_LABEL#", appContext.getString(R.string.pdf_daily_log_eld_malfunction_indicators))
        retFileTemplate = retFileTemplate.replace("#ELD_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_eld_id))
        retFileTemplate = retFileTemplate.replace("#DATA_DIAGNOSTIC_INDICATORS_LABEL#", appContext.getString(R.string.pdf_daily_log_data_diagnostic_indicators))
        retFileTemplate = retFileTemplate.replace("#START_END_ODOMETER_LABEL#", appContext.getString(R.string.pdf_daily_log_start_end_odometer))
        retFileTemplate = retFileTemplate.replace("#START_END_ENGINE_HOURS_LABEL#", appContext.getString(R.string.pdf_daily_log_start_end_engine_hours))
        retFileTemplate = retFileTemplate.replace("#UNIDENTIFIED_DRIVER_RECOREDS_LABEL#", appContext.getString(R.string.pdf_daily_log_unidentified_driver_status))
        retFileTemplate = retFileTemplate.replace("#CYCLE_LABEL#", appContext.getString(R.string.pdf_daily_log_cycle))
        retFileTemplate = retFileTemplate.replace("#OPERATING_ZONE_LABEL#", appContext.getString(R.string.pdf_daily_log_zone))
        retFileTemplate = retFileTemplate.replace("#CURRENT_LOCATION_LABEL#", appContext.getString(R.string.pdf_daily_log_current_location))
        retFileTemplate = retFileTemplate.replace("#FILE_COMMENT_LABEL#", appContext.getString(R.string.pdf_daily_log_file_comment))
        retFileTemplate = retFileTemplate.replace("#PRINT_DATE_LABEL#", appContext.getString(R.string.pdf_daily_log_print_display_date))

        //  Exceptions Details labels
        retFileTemplate = retFileTemplate.replace("#EXCEPTIONS_LABEL#", appContext.getString(R.string.dl_exceptions))

        // Driver History labels
        retFileTemplate = retFileTemplate.replace("#NUMBER_LABEL#", appContext.getString(R.string.pdf_daily_log_row_number))
        retFileTemplate = retFileTemplate.replace("#TIME_LABEL#", appContext.getString(R.string.pdf_daily_log_time))
        retFileTemplate = retFileTemplate.replace("#LOCATION_LABEL#", appContext.getString(R.string.pdf_daily_log_location))
        retFileTemplate = retFileTemplate.replace("#DURATION_LABEL#", appContext.getString(R.string.pdf_daily_log_duration))
        retFileTemplate = retFileTemplate.replace("#ENG_HOURS_LABEL#", appContext.getString(R.string.pdf_daily_log_engine_hours))
        retFileTemplate = retFileTemplate.replace("#EVENT_TYPE_STATUS_LABEL#", appContext.getString(R.string.pdf_daily_log_event_type_status))
        retFileTemplate = retFileTemplate.replace("#ORIGIN_LABEL#", appContext.getString(R.string.pdf_daily_log_origin))
        retFileTemplate = retFileTemplate.replace("#NOTE_LABEL#", appContext.getString(R.string.pdf_daily_log_note))
        retFileTemplate = retFileTemplate.replace("#EDITED_ENTRIES_LABEL#", appContext.getString(R.string.pdf_daily_log_edited_event_legend))
        retFileTemplate = retFileTemplate.replace("#EDITED_ENTRIES_DESC_LABEL#", appContext.getString(R.string.pdf_daily_log_inactive_event_legend))

//      Shipping Document labels
        retFileTemplate = retFileTemplate.replace("#SHIPPING_DOCUMENTS_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_doc_title))
        retFileTemplate = retFileTemplate.replace("#B_L_OR_MANIFEST_NO_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_manifest_number))
        retFileTemplate = retFileTemplate.replace("#SHIPPER_AND_COMMODITY_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_doc))
        retFileTemplate = retFileTemplate.replace("#USE_TIME_STANDARD_AT_HOME_TERMINAL#", appContext.getString(R.string.pdf_daily_log_shipping_note))
        retFileTemplate = retFileTemplate.replace("#CAHNGE_OF_DUTY_OCCURRED#", appContext.getString(R.string.pdf_daily_log_shipping_doc_location_desc))

        // Miles driven labels
        retFileTemplate = retFileTemplate.replace("#DRIVER_NAME_SIGNATURE_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_agent_reporting))
        retFileTemplate = retFileTemplate.replace("#COMPANY_NAME_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_company_name))
        retFileTemplate = retFileTemplate.replace("#COMPANY_ADDRESS_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_address))
        retFileTemplate = retFileTemplate.replace("#CERTIFICATION_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_certify_message))
        retFileTemplate = retFileTemplate.replace("#DRIVERS_SIGNATURE_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_drivers_signature))

        return retFileTemplate
    }

    /**
     * Builds the exceptions text: the previous day's exceptions, minus the 16-hour driving window,
     * plus every exception added by this day's events. The set removes duplicates. The result is
     * filtered by the user's country.
     */
    private fun parseExceptions(): String{
        val driverDaily = userSession.driverDailyCache.getDaily(daily.logDate.minusDays(1))
        val exceptions: MutableSet<RHosException> = driverDaily.exceptions.toMutableSet().apply {
            remove(RHosException.DrivingWindow16Hour)
            addAll(historyList.flatMap { it.toRDriverHistory().exceptionsAdded })
        }

        // Exhaustive over the three RCountry values, so adding a country requires a new branch
        // here.
        val filteredExceptions = when (userSession.userPrefs.country) {
            RCountry.USA -> usaExceptions(exceptions)
            RCountry.Canada -> canExceptions(exceptions)
            RCountry.Mexico -> mexExceptions(exceptions)
        }

        // With nothing left, the text is "none". Otherwise the summaries are joined with ", "
        // inside a blue span and are not HTML-encoded.
        return if(filteredExceptions.isEmpty()) "none" else "<span style=\"color: blue;\">"+ filteredExceptions.joinToString(", ") { it.getInfo(appContext).summary } + "</span>"
    }

    /**
     * Renders one table row per shown event and concatenates them. Rows are skipped by the filters
     * below, and each row's end time is extended across a following run of excluded-drive-time
     * events.
     */
    private fun parseHistoryList(): String {
        // Counts rendered rows only. If index 0 is skipped and index 1 is shown, that row is
        // numbered 1, so numbering has no gaps.
        var eventNo = 0
        val startOfDay = daily.toStartOfDay()
        val endOfDay = startOfDay.plusDays(1)

        // Hours and minutes are padded to two digits. Seconds are appended only when the user
        // displays time with seconds.
        val durationFormatter = PeriodFormatterBuilder()
            .appendHours().appendSuffix("h ")
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendMinutes().appendSuffix("m")
            .let {
                if (userPrefs.isDisplayTimeWithSeconds) it.printZeroAlways().minimumPrintedDigits(2).appendSeconds().appendSuffix("s").toFormatter() else it.toFormatter()
            }

        val stringBuilder = StringBuilder()

        historyList.forEachIndexed { index, iDriverHistory ->
            if((iDriverHistory.regulationMode == RegulationMode.AOBRD || iDriverHistory.regulationMode == RegulationMode.LOGBOOK) && iDriverHistory.recordStatus != RecordStatus.Active) return@forEachIndexed
            if(iDriverHistory.eventType.isDiagnostic || iDriverHistory.eventType.isDiagnosticClear || iDriverHistory.eventType.isMalfunction || iDriverHistory.eventType.isMalfunctionClear || iDriverHistory.eventType == PreTripDvirNotPerformed || iDriverHistory.eventType == DvirCompleted ) return@forEachIndexed
            // A Driving event that began before this day and is directly followed by an Inter or
            // InterRP event is not shown.
            if(iDriverHistory.eventTime < startOfDay && iDriverHistory.eventType == Driving && index + 1 < historyList.size && (historyList[index + 1].eventType == Inter || historyList[index + 1].eventType == InterRP)) return@forEachIndexed
            // Excluded-drive-time events never get a row of their own; their span is folded into
            // the preceding row's end time.
            if(iDriverHistory.eventType.isExcludeDriveTime) return@forEachIndexed

            val dailyLogRow = getStringHtmlTemplate("DriverDaily/driver_daily_event_single_row")
            // Looks only at later active duty-status events that are not agricultural operations.
            // takeWhile keeps the leading run of excluded-drive-time events. If the first such
            // event is of another type, the run is empty and the row uses its own end.
            val subsequentHistories = historyList.subList(index + 1, historyList.size).filter { it.recordStatus.isActive && it.eventType.isDutyStatusType && !it.eventType.isAgriculturalOperations }
            // Leading run of excluded-drive-time events that directly follow this one
            val filteredSubsequentHistories = subsequentHistories.takeWhile { it.eventType.isExcludeDriveTime }
            val nextIDriverHistory = filteredSubsequentHistories.lastOrNull()

            // Events carried in from the previous day start at midnight in the table.
            val startTime = maxOf(startOfDay, iDriverHistory.eventTime)
            // For example, Driving from 08:00 followed by two excluded-drive-time events, the last
            // ending at 09:30, gives a row ending at 09:30. Every end time is capped at the end of
            // the day.
            val endTime = nextIDriverHistory?.endTimestamp?.let { minOf(endOfDay, it) }
                ?: if (iDriverHistory.endTimestamp == RDateTime.MAX_DATE_TIME) minOf(endOfDay, RDateTime.now()) else minOf(endOfDay, iDriverHistory.endTimestamp)
            // Personal-conveyance events that are not power events show no odometer or engine
            // hours.
            val isDisplayInGray =  iDriverHistory.isPersonalConveyance && !iDriverHistory.eventType.isPowerType
            // For isLogbook() outside Canada, only Driving and AgriculturalOperations rows show
            // the distance driven during the event, and other rows get 0. Otherwise each row shows
            // the odometer reading converted to the chosen unit.
            val odometerKm = if(isLogbook()){
                if(userPrefs.country != RCountry.Canada) {
                    if(iDriverHistory.eventType == Driving || iDriverHistory.eventType == AgriculturalOperations) OdometerUtil.kmToUnit(OdometerUtil.calculateDistanceDrivenKM(iDriverHistory, daily, userSession.rHosAlg.hosList), odometerUnit) else 0.0
                } else {
                    OdometerUtil.kmToUnit(iDriverHistory.odometerKm, odometerUnit)
                }
            } else {
                OdometerUtil.kmToUnit(iDriverHistory.odometerKm, odometerUnit)
            }
            // Converts seconds to fractional hours. For example, 5400 seconds gives 1.5.
            val engineHours = iDriverHistory.engineHours.standardSeconds / 3600.0
            // Only calculation-type events show a duration, measured between the clamped start and
            // end.
            val duration = if (!iDriverHistory.isCalculationType) "" else RDuration(startTime, endTime).toPeriod().let { durationFormatter.print(it) }
            var eventType = appContext.getString(iDriverHistory.eventType.label)
            // A Driving event carried over from the previous day shows no location.
            val location = if (iDriverHistory.eventType == Driving && iDriverHistory.eventTime < startOfDay) "" else iDriverHistory.location

            // In ELD mode, an ELD event that was driver-edited or is inactive gets a blue
            // asterisk. Any non-active record also gets "/" plus its status label. For example, an
            // inactive Driving event shows "*Driving/" followed by that label.
            if (RegulationMode.ELD == regulationMode) {
                eventType = "${
                    if (iDriverHistory.regulationMode == RegulationMode.ELD && (iDriverHistory.isDriverEdit || iDriverHistory.recordStatus != RecordStatus.Active)) {
                        "<font color='#0000EE'>*</font>"
                    } else {
                        ""
                    }
                }${eventType}${if (iDriverHistory.recordStatus == RecordStatus.Active) "" else "/${iDriverHistory.recordStatus.label}"}"
            }

            // Set for the grey personal-conveyance rows and for ELD events that began before this
            // day. It blanks the odometer and engine-hour cells; the duration cell is unaffected.
            val isHideDuration = isDisplayInGray || (regulationMode == RegulationMode.ELD && iDriverHistory.eventTime < startOfDay)

            stringBuilder.append(dailyLogRow
                .replace("#EVENT_NO#", (++eventNo).toString())
                .replace("#EVENT_TIME#", startTime.formatTime(DateFormat.is24HourFormat(appContext), userPrefs.isDisplayTimeWithSeconds))
                .replace("#EVENT_LOCATION#", TextUtils.htmlEncode(location))
                .replace("#EVENT_DURATION#", duration)
                .replace("#EVENT_ODOMETER#", if(isHideDuration || odometerKm == 0.0) "" else String.format(Locale.getDefault(),"%.0f", odometerKm))
                .replace("#EVENT_ENGINE_HOURS#", if (isHideDuration || engineHours == 0.0) "" else engineHrsFormatter.format(engineHours))
                .replace("#EVENT_TYPE#", eventType)
                .replace("#EVENT_ORIGIN#", iDriverHistory.recordOrigin.label)
                .replace("#EVENT_NOTE#", TextUtils.htmlEncode(iDriverHistory.note))
            )
        }
        return stringBuilder.toString()
    }

    /**
     * Uses the first and last history locations as the shipping origin and destination. Both are
     * empty when the day has no events.
     */
    private fun parseShippingDocumentsHeader(fileTemplate : String): String {
        val endLocationRecord = if (historyList.isNotEmpty()) Pair(historyList.first().location, historyList.last().location) else Pair("", "")
        var retFileTemplate = fileTemplate
        retFileTemplate = retFileTemplate.replace("#MANIFEST_NO#", TextUtils.htmlEncode(daily.shippingDocsManifest))
        retFileTemplate = retFileTemplate.replace("#SHIPPER_AND_COMMODITY#", TextUtils.htmlEncode(daily.shippingDocsShipperCommodity))
        retFileTemplate = retFileTemplate.replace("#SHIPPING_FROM#", TextUtils.htmlEncode(endLocationRecord.first))
        retFileTemplate = retFileTemplate.replace("#SHIPPING_TO#", TextUtils.htmlEncode(endLocationRecord.second))
        return retFileTemplate
    }

    private fun parseGridChart(fileTemplate : String): String {
        val bitmap = createBitmapChart(userSession, daily.logDate, isCertifyLog)
        // Embeds the chart as a base64 PNG data URI, so the WebView needs no separate image file.
        return fileTemplate.replace("#GRID_CHART#", "data:image/png;base64," + bitmap.toBase64String(false))
    }

    private fun parseMilesDrivenToday(fileTemplate : String): String{
        var retFileTemplate = fileTemplate

        retFileTemplate = retFileTemplate.replace("#COMPANY_NAME#", TextUtils.htmlEncode(daily.carrier))
        retFileTemplate = retFileTemplate.replace("#COMPANY_ADDRESS#", TextUtils.htmlEncode(daily.mainOfficeAddress))
        // The stored signature text is placed after a PNG data-URI prefix as it is.
        val driverEncodedString = userPrefs.driverSignature
        // The signature appears only on a certified day or a certifying print. Otherwise the image
        // source is empty and the next line hides it with display "none".
        val signImage = if(daily.certified || isCertifyLog) "data:image/png;base64,$driverEncodedString" else ""
        retFileTemplate = retFileTemplate.replace("#DRIVER_SIGNATURE#", signImage)
        retFileTemplate = retFileTemplate.replace("#DRIVER_SIGNATURE_DISPLAY#", if(signImage.isEmpty()) "none" else "inline")

        return retFileTemplate
    }
}
