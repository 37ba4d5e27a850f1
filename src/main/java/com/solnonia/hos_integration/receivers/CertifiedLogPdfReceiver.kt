/*
 * Handles a request for the PDF of a certified daily log, chosen by the CL_DATE extra. The date is
 * parsed and refused if it lies in the future, and the daily log for that date must be certified.
 * A PDF that already exists is returned at once as a uri. Otherwise
 * CertifiedLogPdfGeneratorActivity is started with a copy of the request, to build the file and
 * answer. The companion's sendPdfFileResponse builds the success reply from a file and a date.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos_integration.driverlogs.CertifiedLogPdfGeneratorActivity
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.VtFileUtils

import java.io.File

class CertifiedLogPdfReceiver(context: Context, intent: Intent, userSession: IUserSession) :
    AbstractReceiver(
        context,
        intent,
        userSession
    ) {

    override fun go() {
        // On a missing or unparsable date this has already broadcast CL_ERROR_INVALID_DATE and
        // returns null, so the null branch sends nothing more.
        val certifiedLogDate = parseRLocalDate()
        if (isDriverLoggedIn && certifiedLogDate != null) {
            // Today's date passes; only dates after today are refused.
            if (certifiedLogDate > RLocalDate.now()) {
                sendFailure(
                    ResultCode.CL_ERROR_INVALID_DATE,
                    "Log with date ['$certifiedLogDate'] was not yet exists"
                )
                return
            }

            val dailyLog = userSession.driverDailyCache.getDaily(certifiedLogDate)
            if (!dailyLog.certified) {
                sendFailure(
                    ResultCode.CL_ERROR_LOG_NOT_CERTIFIED,
                    "Log was not yet certified, cannot retrieve its pdf report"
                )
                return
            }

            val certifiedLogPdf = VtFileUtils.getCertifiedLogFile(context, dailyLog)

            if (certifiedLogPdf.exists()) {
                sendPdfFileResponse(context, requestIntent, certifiedLogPdf, certifiedLogDate)
            } else {
                // No cached pdf yet: let the generator activity build it and answer the request
                val intent = Intent(context, CertifiedLogPdfGeneratorActivity::class.java)
                intent.action = requestIntent.action
                // Copying all extras carries the request code, counter and date over, so the
                // generator has what it needs to send the reply itself.
                intent.putExtras(requestIntent)
                // NEW_TASK is required to start an activity from a context that is not an
                // activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                context.startActivity(intent)
            }
        }
    }

    private fun parseRLocalDate(): RLocalDate? {
        var certifiedLogDate: RLocalDate? = null
        try {
            val extraDate = requestIntent.getStringExtra("CL_DATE")
                ?: throw InvalidPropertyException(
                    "IntegrationGlobals.CL_DATE",
                    "Missing required intent extra"
                )
            certifiedLogDate = RLocalDate.parse(extraDate)
        } catch (e: Exception) {
            sendFailure(ResultCode.CL_ERROR_INVALID_DATE, e.message ?: "")
        }
        return certifiedLogDate
    }

    companion object {

        fun sendPdfFileResponse(
            context: Context,
            requestIntent: Intent,
            certifiedLogPdf: File,
            certifiedLogDate: RLocalDate
        ) {
            val clDoc = VtFileUtils.generateUri(context, certifiedLogPdf)
            val resultIntent = Intent(requestIntent.action + "_RESULT")
            resultIntent.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
            resultIntent.putExtra("CL_DATE", certifiedLogDate.toString())
            resultIntent.putExtra("HOS_EXTRA_CL_PDF_FILE", clDoc)
            resultIntent.putExtra("RESULT_DESC", "PDF Certified success")
            // sendSuccess adds the request's counter, request code and user id before
            // broadcasting.
            sendSuccess(context, resultIntent, requestIntent)
        }
    }
}
