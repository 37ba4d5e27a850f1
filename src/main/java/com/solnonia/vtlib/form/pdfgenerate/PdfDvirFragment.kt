/*
 * Builds a PDF for a single DVIR in the background and reports the result to a registered
 * listener. A caller calls setListener and then generatePdf. generatePdf shows a progress dialog,
 * looks up the driver daily for the DVIR's start time, and launches a coroutine that runs a PDF
 * creator on the IO dispatcher. The user's PDF generation mode picks which creator is used. Caught
 * failures are logged, recorded, shown to the user and passed to the listener, and the dialog is
 * then dismissed.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.TAG
import dagger.android.support.AndroidSupportInjection
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PdfDvirFragment : VtFragment() {

    /**
     * Both callbacks run on the main dispatcher and receive the same DVIR that was passed to
     * generatePdf.
     */
    interface PdfGeneratorListener {
        fun onPdfGenerationComplete(dvir: Dvir)
        fun onPdfGenerationFailed(dvir: Dvir)
    }

    @Inject
    lateinit var dvirHtmlPdfCreator: DvirHtmlPdfCreator

    @Inject
    lateinit var dvirPdfCreator: DvirPdfCreator

    @Inject
    lateinit var equipmentUtil: EquipmentUtil

    @Inject
    lateinit var accountGeneral: AccountGeneral

    private var pdfGenerationComplete = false
    private var listener: PdfGeneratorListener? = null

    private lateinit var progressDialog: ProgressDialogFragment

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Reuses a dialog already registered under the "ProgressDialog" tag, for example after the
        // activity is recreated, and creates a new one only if none exists. generatePdf depends on
        // this field being set first.
        progressDialog =
            parentFragmentManager.findFragmentByTag("ProgressDialog") as
                    ProgressDialogFragment? ?:
                    ProgressDialogFragment.newInstance(
                        null,
                        getString(R.string.generating_pdf_ellipsis)
                    )
    }

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach, so the injected fields are ready for later
        // callbacks. retainInstance keeps this fragment across configuration changes.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        retainInstance = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Clears any target fragment reference when state is saved.
        setTargetFragment(null, -1)
    }

    fun setListener(listener: PdfGeneratorListener) {
        this.listener = listener
    }

    fun generatePdf(dvir: Dvir) {
        progressDialog.showDialog(parentFragmentManager)

        // The daily is found by the DVIR's start time and is read on the calling thread, before
        // the coroutine starts.
        val daily = userSession.driverDailyCache.getDaily(dvir.startTime)
        val dvirs = ArrayList<Dvir>().apply { add(dvir) }

        // applicationScope is not tied to this fragment's lifecycle. Starting on the main
        // dispatcher means the listener callbacks run on the main thread.
        applicationScope.launch(dispatcherProvider.main) {
            try {
                generatePdfLocally(daily, dvirs)
                listener?.onPdfGenerationComplete(dvir)
            } catch (e: SolnoNiaException) {
                Log.e(TAG, "PDF Generation Failed", e)
                crashlytics.recordException(VtReportErrorException("$TAG: PDF Generation Failed", e))
                CrashUtils.logToDebugFile(e)
                showPdfFailed()
                listener?.onPdfGenerationFailed(dvir)
            } catch (e: IOException) {
                Log.e(TAG, "PDF Generation Failed", e)
                crashlytics.recordException(VtReportErrorException("$TAG: PDF Generation Failed", e))
                CrashUtils.logToDebugFile(e)
                showPdfFailed()
                listener?.onPdfGenerationFailed(dvir)
            } catch (e: NullPointerException) {
                Log.e(TAG, "PDF Generation Failed", e)
                crashlytics.recordException(VtReportErrorException("$TAG: PDF Generation Failed", e))
                CrashUtils.logToDebugFile(e)
                showPdfFailed()
                listener?.onPdfGenerationFailed(dvir)
            }

            // Runs after success or after one of the caught failures.
            progressDialog.dismissDialog()
        }
    }

    /**
     * Always returns -1, and generatePdf ignores the value.
     */
    private suspend fun generatePdfLocally(daily: IDriverDaily, dvirsToAppend: List<Dvir>): Int {
        withContext(dispatcherProvider.io) {
            if (userPrefs.pdfGenerationMode == AbstractPdfCreator.PdfGenerationMode.OPTIMIZED) {
                dvirHtmlPdfCreator.forwardToGeneratePdf(daily, userSession, dvirsToAppend)
            } else {
                // The flag is reset on every call because the injected creator keeps it between
                // calls.
                dvirPdfCreator.appendToDaily = false
                dvirPdfCreator.forwardToGeneratePdf(daily, userSession, dvirsToAppend)
            }
        }

        return -1
    }

    private suspend fun showPdfFailed() {
        withContext(dispatcherProvider.main) {
            val errorMessage = appContext.getString(R.string.error_pdf_generation_failed)
            // A dialog is shown only while the fragment is resumed. Otherwise a Toast on the
            // application context is used, since committing a dialog after state is saved throws.
            if (isResumed) {
                ErrorDialog.newInstance(errorMessage)
                    .show(parentFragmentManager, "PdfErrorDialog")
            } else {
                Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        if (pdfGenerationComplete) {
            progressDialog.dismissDialog()
        }
    }

    companion object {
        /**
         * The fragment is given an empty arguments bundle.
         */
        fun newInstance(): PdfDvirFragment {
            val fragment = PdfDvirFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
