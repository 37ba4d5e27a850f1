/*
 * Turns each PDF generation state from the flow into UI on the given HosDashboardFragment. A
 * Started state opens a progress dialog and stores it in the fragment's progressDialog field,
 * which the success and failure branches later dismiss. On success the previous certified logs are
 * then sent by email, and on failure an error dialog is shown. Any other state is ignored.
 */
package com.solnonia.drivertraq.main

import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import kotlinx.coroutines.flow.FlowCollector

class PdfGenerationStateCollector(private val fragment: HosDashboardFragment) : FlowCollector<PdfCertifiedLogCreator.PdfGenerationState> {
    override suspend fun emit(value: PdfCertifiedLogCreator.PdfGenerationState) {
        when (value) {
            is PdfCertifiedLogCreator.PdfGenerationState.Started -> {
                fragment.progressDialog = PdfCertifiedLogViewModel.showProgressDialog(
                    fragment.parentFragmentManager,
                    fragment.getString(R.string.generating_missing_pdf)
                )
            }

            is PdfCertifiedLogCreator.PdfGenerationState.GenerationSuccess -> {
                // dismissAllowingStateLoss lets the dialog close even after the fragment's state
                // has been saved. The ?. call does nothing when no Started state set a dialog.
                fragment.progressDialog?.dismissAllowingStateLoss()
                fragment.driverDailyUtil.sendEmail(
                    fragment.userSession,
                    fragment.getPreviousCertifiedLogs(),
                    SendEmailActivityDialog.SendType.Certification
                )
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
