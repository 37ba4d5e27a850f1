/*
 * Receives the PDF generation states and acts on the fragment's fields. Started stores a new
 * progress dialog in fragment.progressDialog. GenerationSuccess and GenerationFailure both dismiss
 * that dialog, then call onPdfComplete or show the failure dialog. Any other state is ignored.
 */
package com.solnonia.drivertraq.driver_options

import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Drives the driver options' progress and failure dialogs while the missing log PDFs are made;
 * once they exist, the certified logs are emailed. It holds the fragment, so it must not outlive
 * it.
 */
class PdfCreationCollector(
    private val fragment: DriverOptionFragment
) : FlowCollector<PdfCertifiedLogCreator.PdfGenerationState> {

    override suspend fun emit(value: PdfCertifiedLogCreator.PdfGenerationState) {
        when (value) {
            is PdfCertifiedLogCreator.PdfGenerationState.Started -> {
                // Overwrites any earlier reference; while the field is null, the dismiss calls
                // below do nothing.
                fragment.progressDialog = PdfCertifiedLogViewModel.showProgressDialog(
                    fragment.parentFragmentManager,
                    fragment.getString(R.string.generating_missing_pdf)
                )
            }

            is PdfCertifiedLogCreator.PdfGenerationState.GenerationSuccess -> {
                // dismissAllowingStateLoss, so dismissing does not throw when the state arrives
                // after the fragment's state has been saved.
                fragment.progressDialog?.dismissAllowingStateLoss()
                fragment.onPdfComplete()
            }

            is PdfCertifiedLogCreator.PdfGenerationState.GenerationFailure -> {
                fragment.progressDialog?.dismissAllowingStateLoss()
                PdfCertifiedLogViewModel.showPdfFailedDialog(
                    fragment.appContext,
                    fragment.isResumed,
                    fragment.parentFragmentManager
                )
            }

            else -> {}
        }
    }
}
