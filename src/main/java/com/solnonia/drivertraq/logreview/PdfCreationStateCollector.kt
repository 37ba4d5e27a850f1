/*
 * Collects the PDF generation flow for the roadside inspection start fragment. Started opens a
 * progress dialog and stores it on the fragment. The success and failure states later dismiss that
 * stored dialog, then hand on the result or show the failure dialog. The fragment's progressDialog
 * field is the only state shared between emissions, so a dialog is dismissed only if Started came
 * first.
 */
package com.solnonia.drivertraq.logreview

import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Drives the roadside inspection start screen's progress and failure dialogs from the PDF states;
 * once the PDFs exist, the logs are emailed as the request code asked. It holds the fragment, so
 * it must not outlive it.
 */
class PdfCreationStateCollector(
    private val fragment: RoadsideInspectionStartFragment
) : FlowCollector<PdfCertifiedLogCreator.PdfGenerationState> {

    override suspend fun emit(value: PdfCertifiedLogCreator.PdfGenerationState) {
        // Any state not named below leaves both dialogs as they are.
        when (value) {
            is PdfCertifiedLogCreator.PdfGenerationState.Started -> {
                fragment.progressDialog = PdfCertifiedLogViewModel.showProgressDialog(
                    fragment.parentFragmentManager,
                    fragment.getString(R.string.generating_pdf_ellipsis)
                )
            }

            is PdfCertifiedLogCreator.PdfGenerationState.GenerationSuccess -> {
                // The dialog may be gone already when the fragment's state was saved meanwhile.
                fragment.progressDialog?.dismissAllowingStateLoss()
                fragment.onPdfComplete(value.resultCode, value.comment)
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
