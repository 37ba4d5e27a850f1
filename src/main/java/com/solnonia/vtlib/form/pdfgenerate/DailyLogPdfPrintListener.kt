/*
 * Turns PdfPrint callbacks into a coroutine result: success resumes with true, while failure or
 * cancellation resumes with an IOException.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.print.PdfPrint
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

class DailyLogPdfPrintListener(private val cancellableContinuation: CancellableContinuation<Boolean>) :
    PdfPrint.PdfPrintListener {

    override fun onWriteFinished() {
        cancellableContinuation.resume(true)
    }

    override fun onWriteFailed(errorMsg: String) {
        // errorMsg is not passed into the exception.
        cancellableContinuation.resumeWithException(IOException("PDF Generation Failed"))
    }

    override fun onCancelled() {
        cancellableContinuation.resumeWithException(IOException("PDF Generation Cancelled"))
    }
}
