/*
 * Builds a PDF of daily logs for an unidentified-driver session. forwardToGeneratePdf fills the
 * lateinit fields, checks that the user exists, applies the locale and then calls generatePdf, so
 * it has to run before generatePdf. For each daily, generatePdf narrows the HOS history to that
 * day. It then adds a header with the status chart, three event tables and a page break. All three
 * tables go through buildTable, which inflates a table layout and then one row per event built by
 * a holder factory. vehicleList gathers vehicles from every daily processed and is never cleared.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import coil.ImageLoader
import com.solnonia.drivertraq.logreview.inspection.holders.CanAuthCertDiagHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanPowerEventHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForCcmta
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope

class CanUnidentifiedOutputFilePdfCreator(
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
    userUtil: UserUtils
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

    private val listViewUtil = ListViewUtil(appContext)

    /**
     * These lateinit fields are set only by forwardToGeneratePdf; reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var unidentifiedDriverSession: IUserSession
    private lateinit var dailies: List<IDriverDaily>
    private lateinit var pdfDocument: VtPdfDocument
    /**
     * Replaced for each daily in generatePdf and read by the header and all three tables for that
     * same day.
     */
    private lateinit var historyList: List<IDriverHistory>
    private lateinit var hosList: List<IDriverHistory>

    /**
     * A set, so a vehicle that appears on several dailies is held once; the row holders receive
     * the whole accumulated set.
     */
    private val vehicleList = mutableSetOf<IAsset>()

    /**
     * Generates the PDF of daily logs for an unidentified driver session.
     */
    suspend fun forwardToGeneratePdf(
        unidentifiedDriverSession: IUserSession,
        logDates: List<RLocalDate>,
        pdfDocument: VtPdfDocument,
        language: VtLanguage
    ) {
        this.unidentifiedDriverSession = unidentifiedDriverSession
        // The dailies for the requested dates, in the order returned; each one is rendered as its
        // own section.
        dailies = unidentifiedDriverSession.driverDailyCache.getDailies(logDates)
        unidentifiedDriverSession.rHosAlg
        hosList = unidentifiedDriverSession.rHosAlg.hosList
        this.pdfDocument = pdfDocument

        // Only a null result matters here: generation stops with a RuntimeException if the
        // session's server id has no matching user. The returned user is not kept.
        userUtil.getUserByServerId(unidentifiedDriverSession.userServerId)
            ?: throw RuntimeException("${CanUnidentifiedOutputFilePdfCreator::class.java.simpleName} forwardToGeneratePdf")

        // The locale is applied before generatePdf so that inflated layouts and strings use the
        // requested language.
        applyLocaleChanges(language)

        generatePdf()
    }

    override suspend fun generatePdf() {
        // Created once, outside the daily loop, so its counts carry from one day to the next.
        val diagAndMalfCounter = DiagAndMalfCounter(0, 0)

        // daily table
        dailies.forEach { daily ->
            // vehicles
            vehicleList.addAll(daily.vehicleHistory)
            // This must be assigned before the include calls, because each of them reads
            // historyList instead of taking the day's events as a parameter.
            historyList = hosList.getFilteredHistoryForCcmta(
                daily.toStartOfDay(),
                daily.toEndOfDay()
            )
            // header
            includeHeader(daily, pdfDocument)
            // Status Changes Table
            includeStatusChangesTable(daily, pdfDocument)
            // Authentication, Certification, and Diagnostics events
            includeAuthenticationCertificationAndDiagnosticsTable(daily, pdfDocument, diagAndMalfCounter)
            // Power Events
            includePowerEventTable(daily, pdfDocument)

            // each daily starts on its own page
            pdfDocument.run {
                // Runs after every daily, including the last one.
                newPage()
            }
        }
    }

    private fun includeHeader(daily: IDriverDaily, document: VtPdfDocument) {
        // Inflated without a parent and cast to ViewGroup; the cast throws if the layout root is
        // not a ViewGroup.
        val view = layoutInflater.inflate(R.layout.pdf_roadside_inspection_header_can_unidentified, null)
        val viewGroup: ViewGroup = view as ViewGroup

        val statusChart = createBitmapChart(unidentifiedDriverSession, daily.logDate)
        val statusGridIv = viewGroup.findViewById<ImageView>(R.id.statusGridIv)
        statusGridIv.setImageBitmap(statusChart)

        val puYmLegendTv = viewGroup.findViewById<TextView>(R.id.puYmLegendTv)
        // The legend is hidden by default and shown only when generateYmPmLegend returns a
        // non-null value for the day's history.
        puYmLegendTv.visibility = View.GONE
        val puYmLegend = appUtils.generateYmPmLegend(historyList)
        if (puYmLegend != null) {
            puYmLegendTv.visibility = View.VISIBLE
            puYmLegendTv.text = puYmLegend
        }

        document.addView(viewGroup)
    }

    private fun includeStatusChangesTable(daily: IDriverDaily, document: VtPdfDocument) {
        // build the list of status changes
        val statusChanges = historyList.filter {
            // Keeps only duty-status and inter-type events, in history order.
            it.eventType.isDutyStatus() || it.eventType.isInterType()
        }
        buildTable(statusChanges, document, R.layout.pdf_roadside_inspection_can_status_changes, true) { rowView, driverHistory ->
            CanStatusHistoryRowHolder(
                appContext,
                rowView,
                driverHistory,
                vehicleList,
                equipmentUtil,
                daily
            )
        }
    }

    /**
     * The counter decides which diagnostic or malfunction events are left out; its state is shared
     * across all dailies.
     */
    private fun includeAuthenticationCertificationAndDiagnosticsTable(daily: IDriverDaily, document: VtPdfDocument, counter: DiagAndMalfCounter) {
        val authCertDiagItems = LinkedList<IDriverHistory>()
        val diagnostics = historyList.filter {
            it.eventType
                .isDiagnostic() || it.eventType
                .isDiagnosticClear() || it.eventType
                .isMalfunction() || it.eventType
                .isMalfunctionClear()
        }

        // The loop visits events newest-first but adds each kept one to the front, so the table
        // keeps the original order. Example: for [A, B, C] with B skipped, the visit order is C,
        // B, A and the result is [A, C].
        diagnostics.reversed().forEach {
            if (!counter.shouldSkipDiagOrMalf(it)) {
                authCertDiagItems.addFirst(it)
            }
        }
        buildTable(authCertDiagItems, document, R.layout.pdf_roadside_inspection_can_authentication_and_diagnostics, true) { rowView, driverHistory ->
            CanAuthCertDiagHistoryRowHolder(
                appContext,
                rowView,
                driverHistory,
                vehicleList,
                equipmentUtil,
                daily
            )
        }
    }

    private fun includePowerEventTable(daily: IDriverDaily, document: VtPdfDocument) {
        // Keeps only power-type events for the day.
        val powerEvents = historyList.filter { it.eventType.isPowerType() }
        buildTable(powerEvents, document, R.layout.pdf_roadside_inspection_can_power_events, true) { rowView, driverHistory ->
            CanPowerEventHistoryRowHolder(
                appContext,
                rowView,
                driverHistory,
                vehicleList,
                equipmentUtil,
                daily
            )
        }
    }

    /**
     * Adds the table layout to the document first, so an empty list still produces the table with
     * no rows. Each row gets a holder from the factory, alternating colours, and the date only on
     * the first row when populateFirstRowDate is true.
     */
    private fun buildTable(
        historyItems: List<IDriverHistory>,
        document: VtPdfDocument,
        layoutId: Int,
        populateFirstRowDate: Boolean,
        rowHolderFactory: (View, IDriverHistory) -> CanHistoryRowHolder
    ) {
        val viewGroup = layoutInflater.inflate(layoutId, null) as ViewGroup
        document.addView(viewGroup)

        historyItems.forEachIndexed { index, driverHistory ->
            val position = index + 1
            // The table is passed as parent with attachToRoot false: the row takes its layout
            // params from the table but is not added to it, and the document receives it
            // separately.
            val childView = layoutInflater.inflate(R.layout.pdf_roadside_inspection_row_can, viewGroup, false)
            val rowHolder = rowHolderFactory(childView, driverHistory)
            // Position is 1-based, so index 0 is passed as 1.
            listViewUtil.applyAlternateRowColorsPDF(childView, position)
            if (populateFirstRowDate && index == 0) {
                rowHolder.populateRowDate()
            }
            childView.tag = rowHolder
            // The row is added to the document together with the table's layout id, after the
            // table layout itself.
            document.addView(childView, layoutId)
        }
    }
}
