/*
 * Turns a set of log dates into PDF output, either as one Canada inspection file or as one daily
 * log per daily. The public suspend function moves work to the IO dispatcher and delegates to
 * generatePdf. generatePdf loads the dailies, blocks on active malfunctions and diagnostics for
 * their vehicles, and prepares a driving history with end times. It then hands the data to one of
 * three injected creators, chosen by generation type and the user's PDF generation mode.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.app.Activity
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.setEndTimes
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.filterByDaily
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.util.DvirUtil
import kotlinx.coroutines.withContext

class PdfCertifiedLogCreator(
    private val canOutputFilePdfCreator: CanOutputFilePdfCreator,
    private val dailyLogHtmlPdfCreator: DailyLogHtmlPdfCreator,
    private val dailyLogPdfCreator: DailyLogPdfCreator,
    dvirUtil: DvirUtil,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {
    /**
     * Only GenerationSuccess is built in this class, and it carries the caller's result code,
     * comment and dates back unchanged.
     */
    sealed class PdfGenerationState {
        data class NotStarted(private val message: String = "") : PdfGenerationState()
        data class Started(private val message: String = "") : PdfGenerationState()
        data class GenerationSuccess(
            val resultCode: Int,
            val comment: String,
            val dates: List<RLocalDate>
        ) : PdfGenerationState()

        data class GenerationFailure(private val e: Throwable) : PdfGenerationState()
    }

    /**
     * Runs on the IO dispatcher because the malfunction and diagnostic lookups block with
     * blockingFirst. An empty certifyLogs marks no daily as certified, and exceptions from lookups
     * or creators propagate to the caller.
     */
    suspend fun generatePdfsForDates(
        dates: List<RLocalDate>,
        type: PdfCertifiedLogViewModel.GenerationType,
        historyList: List<IDriverHistory>,
        session: IUserSession,
        comment: String,
        hasVbusConnection: Boolean,
        resultCode: Int = Activity.RESULT_OK,
        certifyLogs: Set<RLocalDate> = emptySet()
    ): PdfGenerationState.GenerationSuccess = withContext(dispatcherProvider.io) {
        generatePdf(
            dates,
            type,
            historyList,
            session,
            comment,
            hasVbusConnection,
            resultCode,
            certifyLogs
        )
    }

    private suspend fun generatePdf(
        dates: List<RLocalDate>,
        type: PdfCertifiedLogViewModel.GenerationType,
        historyList: List<IDriverHistory>,
        session: IUserSession,
        comment: String,
        hasVbusConnection: Boolean,
        resultCode: Int,
        certifyLogs: Set<RLocalDate>
    ): PdfGenerationState.GenerationSuccess {
        val dailies = session.driverDailyCache.getDailies(dates)
        // Vehicles from every daily's vehicle history are pooled and then reduced to a set of ids,
        // so a vehicle used on several days is queried only once.
        val associatedVehiclesForDailies = ArrayList<IAsset>()
        dailies.forEach {
            associatedVehiclesForDailies.addAll(it.vehicleHistory)
        }

        val vehicleIds = associatedVehiclesForDailies.map { it.id }.toSet()

        // Malfunctions and diagnostics are looked up as of the end of the latest daily
        val time = dailies.maxByOrNull { it.toEndOfDay() }?.toEndOfDay()
            ?: RDateTime.now()

        // Each lookup takes the first emission of its observable and blocks until it arrives;
        // diagnostics are additionally scoped to the user's server id.
        val allMalfunctions =
            eldMalfunctionDbHelper.getAllActiveMalfunctionsObservable(vehicleIds, time)
                .blockingFirst()
        val allDiagnostics = eldMalfunctionDbHelper.getAllActiveDiagnosticsObservable(
            session.userServerId,
            vehicleIds,
            time
        ).blockingFirst()

        // setEndTimes runs on the results of copy() for the kept events rather than on the
        // caller's entries, and it sees only events whose type is not excluded from drive time.
        val dHistory = historyList
            .filter { !it.eventType.isExcludeDriveTime() }
            .map { it.copy() }
            .setEndTimes()
            .toList()

        // Canada inspection makes one call covering all requested dates, passing the full
        // malfunction and diagnostic lists instead of per-daily slices.
        if (type == PdfCertifiedLogViewModel.GenerationType.CANADA_INSPECTION) {
            canOutputFilePdfCreator.forwardToGeneratePdf(
                comment,
                dates,
                dHistory,
                session,
                session.rHosAlg,
                hasVbusConnection,
                allMalfunctions,
                allDiagnostics
            )
            return PdfGenerationState.GenerationSuccess(resultCode, comment, dates)
        } else {
            // Every other type produces one output per daily. Certification depends on whether the
            // daily's log date is in certifyLogs: for example, dailies for days 3 and 4 with
            // certifyLogs {4} certify only the second.
            dailies.forEach {
                val certifiedDvirs = session.certifiedDvirCache.getAllCertifiedDvirByDaily(it)
                val isCertified = certifyLogs.contains(it.logDate)
                // OPTIMIZED mode narrows malfunctions and diagnostics to the current daily and
                // also hands dailyLogPdfCreator to the HTML creator; the other mode passes no
                // malfunction or diagnostic data.
                if (session.userPrefs.pdfGenerationMode == AbstractPdfCreator.PdfGenerationMode.OPTIMIZED) {
                    val malfunctions = allMalfunctions.filterByDaily(it)
                    val diagnostics = allDiagnostics.filterByDaily(it)
                    dailyLogHtmlPdfCreator.forwardToPdfGeneration(
                        it,
                        session,
                        dHistory,
                        certifiedDvirs,
                        session.rHosAlg,
                        malfunctions,
                        diagnostics,
                        isCertified,
                        dailyLogPdfCreator
                    )
                } else {
                    dailyLogPdfCreator.forwardToPdfGeneration(
                        it,
                        session,
                        dHistory,
                        certifiedDvirs,
                        session.rHosAlg,
                        isCertified
                    )
                }
            }
            // Both branches return the same success state once all creator calls have returned.
            return PdfGenerationState.GenerationSuccess(resultCode, comment, dates)
        }
    }
}
