/*
 * Starts the creation in a ViewModel's scope so that it outlives a rotation, while the activity's
 * own coroutine awaits it behind a progress dialog. Success is judged by whether that day's
 * certified log file exists afterwards, not by the value the creation returns. The file goes back
 * through CertifiedLogPdfReceiver, and any other outcome through sendFailure. createPdfCreator
 * wires the creator graph by hand from the application component. Unless it is being recreated,
 * the activity dismisses the dialog and finishes once it has answered.
 */
package com.solnonia.hos_integration.driverlogs

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import coil.ImageLoader
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos_integration.receivers.AbstractReceiver
import com.solnonia.hos_integration.receivers.CertifiedLogPdfReceiver
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator
import com.solnonia.vtlib.form.pdfgenerate.CanUnidentifiedOutputFilePdfCreator
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Creates the PDF of a certified log that another app asked for (HOS_GET_CERTIFIED_LOG_PDF) when
 * none is stored yet, then answers that request: with the PDF, or with HOS_UNKNOWN_ERROR when it
 * could not be made. CertifiedLogPdfReceiver starts it with the request's action and extras, which
 * it has already checked (a certified log of a past or present date).
 */
class CertifiedLogPdfGeneratorActivity : AppCompatActivity() {

    /** Keeps the generation across a configuration change. */
    class Generation : ViewModel() {
        /**
         * Null until the first onCreate starts the creation. A recreated activity finds it set and
         * awaits the same job instead of starting a second one.
         */
        var pdfs: Deferred<*>? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appComponent = VtApplication.instance.appComponent
        val appState = appComponent.applicationState
        // Without this extra the background session is used.
        val userId = intent.getStringExtra("HOS_USER_ID")
        // The same session as the receiver's: the named driver, else the one holding the vehicle.
        val userSession = userId?.let { appState.getUserSessionByAccountName(it) } ?: appState.backgroundSession
        val certifiedLogDate = RLocalDate.parse(intent.getStringExtra("CL_DATE") ?: "")

        // A new dialog is shown on every onCreate; the coroutine dismisses it only when it reaches
        // its end.
        val progressDialog = PdfCertifiedLogViewModel.showProgressDialog(supportFragmentManager, getString(R.string.generating_missing_pdf))
        // Read once when the creation is started. A recreated activity reads it again, but that
        // value goes unused because the creation is already running.
        val hasVbusConnection = appComponent.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus.isConnected

        // After a configuration change the recreated activity awaits the generation already running.
        val generation = ViewModelProvider(this).get(Generation::class.java)
        // async starts at once in viewModelScope, which is cancelled only when the ViewModel is
        // cleared, so a rotation does not stop the creation. The result is stored before the await
        // below runs.
        val pdfs = generation.pdfs ?: generation.viewModelScope.async {
            createPdfCreator().generatePdfsForDates(
                listOf(certifiedLogDate),
                PdfCertifiedLogViewModel.GenerationType.MISSING_PDF,
                userSession.rHosAlg.hosList,
                userSession,
                "",
                hasVbusConnection
            )
        }.also { generation.pdfs = it }

        lifecycleScope.launch {
            try {
                // Destroying the activity cancels lifecycleScope, and the CancellationException
                // this await then throws is an Exception, so it reaches the catch below.
                pdfs.await()

                val daily = userSession.driverDailyCache.getDaily(certifiedLogDate)
                // The deferred's value is ignored; only the file for that day's daily record
                // decides the answer.
                val certifiedLogPdf = VtFileUtils.getCertifiedLogFile(this@CertifiedLogPdfGeneratorActivity, daily)
                if (certifiedLogPdf.exists()) {
                    CertifiedLogPdfReceiver.sendPdfFileResponse(this@CertifiedLogPdfGeneratorActivity, intent, certifiedLogPdf, certifiedLogDate)
                } else {
                    sendFailure("No PDF was created for the log of $certifiedLogDate")
                }
            } catch (e: Exception) {
                // The recreated activity answers the request.
                if (isChangingConfigurations) throw e
                Log.e(this@CertifiedLogPdfGeneratorActivity.TAG, "Creating the certified log PDF failed", e)
                // Falls back to a generic message when the exception has none.
                sendFailure(e.message ?: getString(R.string.error_pdf_generation_failed))
            }

            // dismissAllowingStateLoss avoids an exception if the activity's state has already
            // been saved by the time this runs.
            progressDialog.dismissAllowingStateLoss()
            finish()
        }
    }

    private fun sendFailure(desc: String) {
        // The reply action is the request action with _RESULT appended, for example
        // HOS_GET_CERTIFIED_LOG_PDF becomes HOS_GET_CERTIFIED_LOG_PDF_RESULT, and the original
        // intent is passed along with it.
        AbstractReceiver.sendFailure(this, Intent(intent.action + "_RESULT"), intent, ResultCode.HOS_UNKNOWN_ERROR, desc)
    }

    /**
     * The certified log creators, made from the application's objects as the app module makes them,
     * with a Coil image loader of this activity's own.
     */
    private fun createPdfCreator(): PdfCertifiedLogCreator {
        val c = VtApplication.instance.appComponent
        val context = applicationContext
        val vbusEvents = c.vbusEvents
        // A new loader on each call, with its work running on the io dispatcher.
        val imageLoader = ImageLoader.Builder(context).dispatcher(c.coroutineDispatcherProvider.io).build()

        // Built before DailyLogHtmlPdfCreator, which takes it as a constructor argument.
        val dvirHtmlPdfCreator = DvirHtmlPdfCreator(
            context, c.appUtils, c.accountPropertyUtil, c.applicationScope, c.applicationState, c.devicePrefs,
            c.coroutineDispatcherProvider, c.driverDailyUtil, c.dvirUtil, c.equipmentUtil, imageLoader, c.userUtils
        )
        // Built before DailyLogPdfCreator, which takes it as a constructor argument.
        val dvirPdfCreator = DvirPdfCreator(
            context, c.appUtils, c.accountPropertyUtil, c.applicationScope, c.applicationState, c.devicePrefs,
            c.coroutineDispatcherProvider, c.driverDailyUtil, c.dvirUtil, c.equipmentUtil, imageLoader, c.userUtils
        )
        // Built before CanOutputFilePdfCreator, which takes it as a constructor argument.
        val canUnidentifiedOutputFilePdfCreator = CanUnidentifiedOutputFilePdfCreator(
            context, c.appUtils, c.accountPropertyUtil, c.applicationScope, c.applicationState, c.devicePrefs,
            c.coroutineDispatcherProvider, c.driverDailyUtil, c.dvirUtil, c.equipmentUtil, imageLoader, c.userUtils
        )
        // Unlike the DVIR creators, this one also takes the vehicle-bus connection and data event
        // streams.
        val canOutputFilePdfCreator = CanOutputFilePdfCreator(
            context, c.appUtils, c.accountPropertyUtil, c.applicationScope, c.applicationState, c.devicePrefs,
            c.coroutineDispatcherProvider, c.driverDailyUtil, c.dvirUtil, c.equipmentUtil, imageLoader, c.userUtils,
            canUnidentifiedOutputFilePdfCreator, vbusEvents.vbusConnectionChangedEvents, vbusEvents.vbusChangedEvents
        )
        val dailyLogHtmlPdfCreator = DailyLogHtmlPdfCreator(
            context, c.appUtils, c.accountPropertyUtil, c.applicationScope, c.applicationState, c.devicePrefs,
            c.coroutineDispatcherProvider, c.driverDailyUtil, dvirHtmlPdfCreator, c.dvirUtil, c.equipmentUtil, imageLoader,
            c.userUtils, vbusEvents.vbusConnectionChangedEvents
        )
        // This is the only creator here that also takes the terminal DAO.
        val dailyLogPdfCreator = DailyLogPdfCreator(
            context, c.appUtils, c.accountPropertyUtil, c.applicationScope, c.applicationState, c.devicePrefs,
            c.coroutineDispatcherProvider, c.driverDailyUtil, dvirPdfCreator, c.dvirUtil, c.equipmentUtil, imageLoader,
            c.terminalDao, c.userUtils, vbusEvents.vbusChangedEvents
        )

        // Takes the three top-level creators directly; the DVIR and unidentified creators reach it
        // only through them.
        return PdfCertifiedLogCreator(
            canOutputFilePdfCreator, dailyLogHtmlPdfCreator, dailyLogPdfCreator, c.dvirUtil, c.eldMalfunctionDbHelper,
            c.coroutineDispatcherProvider
        )
    }
}
