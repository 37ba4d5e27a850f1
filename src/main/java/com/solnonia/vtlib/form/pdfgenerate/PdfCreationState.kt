/*
 * Idle and Progress are shared singletons, so they can be compared by identity. A new Success or
 * Failure is made for each result, carrying the dailies or the error. All of them extend
 * PdfCertifiedLogCreator.PdfGenerationState.
 */
package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.hos.model.IDriverDaily

/**
 * The certified log PDFs' progress as a daily log list follows it: nothing asked yet, being made,
 * made for [Success.driverDailyList] (ready to email), or failed with [Failure.error]. They are
 * states of PdfCertifiedLogViewModel.pdfCreationState.
 */
sealed class PdfCreationState : PdfCertifiedLogCreator.PdfGenerationState() {
    object Idle : PdfCreationState()

    object Progress : PdfCreationState()

    class Success(val driverDailyList: List<IDriverDaily>) : PdfCreationState()

    class Failure(val error: Throwable) : PdfCreationState()
}
