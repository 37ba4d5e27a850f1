/*
 * Extends the daily log request so that, after a create or update that returns a body, the
 * matching certified PDF is posted as a multipart form. A failed upload does not fail the log
 * sync. Instead, the PDF path, log id and last change date go into the failed-sync table and a
 * debug report is logged. retryUploadPdf later takes such a record together with the current log
 * and decides whether to send it, drop it or count the failure.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import android.content.Context
import com.google.gson.Gson
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.exceptions.RecoverableServerException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.FailedResourceSync
import com.solnonia.vtlib.model.impl.ResourceOwner
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper
import com.solnonia.vtlib.util.VtFileUtils
import java.io.File
import java.io.IOException
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The driver's daily logs. Once a certified log is stored on the server, its certified log PDF
 * follows ("<path>/<serverId>/report"); a PDF that fails to go is kept as a FailedResourceSync and
 * sent again by [retryUploadPdf].
 */
class DriverDailyApiRequest(
    context: Context,
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val failedResourceSyncDbHelper: FailedResourceSyncDbHelper
) : OkHttpApiRequest<IDriverDaily>(okHttpHelper, apiPath, JsonConverter(DriverDaily::class.java, gson, dispatcherProvider)) {

    /**
     * The application context is kept rather than the context passed in, so this long-lived
     * request holds no activity.
     */
    private val appContext = context.applicationContext

    /**
     * The upload runs only when the server answered with a body, and it uses the server id from
     * that answer.
     */
    override suspend fun create(account: Account, model: IDriverDaily): VtResponseBody<IDriverDaily> =
        super.create(account, model).also { response -> response.body?.let { uploadCertifiedLog(account, model, it.serverId) } }

    override suspend fun update(account: Account, model: IDriverDaily, header: Map<String, String?>): VtResponseBody<IDriverDaily> =
        super.update(account, model, header).also { response -> response.body?.let { uploadCertifiedLog(account, model, it.serverId) } }

    private suspend fun uploadCertifiedLog(account: Account, daily: IDriverDaily, serverId: Long) {
        // Uncertified logs are skipped, and a zero server id leaves no URL to post to.
        if (!daily.certified || serverId == 0L) return
        // With no PDF on disk there is nothing to send and nothing to record.
        val pdf = getCertifiedLogFile(daily) ?: return
        try {
            doPdfUpload(account, serverId, pdf)
        } catch (e: Exception) {
            // Record id 0 and failure count 0. The log's last change date is saved so that a retry
            // can tell whether the log changed after this failure.
            failedResourceSyncDbHelper.insert(
                FailedResourceSync(0L, pdf.absolutePath, 0, daily.id, daily.lastChangedDate, ResourceOwner.DRIVER_DAILY)
            )
            // The exception is only logged, so create and update still return the server's answer.
            CrashUtils.logToDebugFile(VtReportErrorException("Certified log PDF upload error", e))
        }
    }

    /**
     * The PDF in the app's language, else the English one; null when neither was made.
     */
    private fun getCertifiedLogFile(daily: IDriverDaily): File? =
        VtFileUtils.getCertifiedLogFile(appContext, daily, VtLocale.instance.language).takeIf { it.exists() }
            ?: VtFileUtils.getCertifiedLogFile(appContext, daily).takeIf { it.exists() }

    private suspend fun doPdfUpload(account: Account, serverId: Long, pdf: File) {
        // One form part named file carries the PDF under its own file name, typed with
        // OkHttpHelper's PDF media type.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", pdf.name, pdf.asRequestBody(OkHttpHelper.MEDIA_TYPE_PDF))
            .build()
        // With apiRequestPath api/dailies and server id 42, the PDF goes to api/dailies/42/report.
        val request = okHttpHelper.buildPdfPostRequest(account, "$apiRequestPath/$serverId/report", body, null)
        // The response is closed unread; callers treat only a thrown exception as failure.
        okHttpHelper.executeCall(request).close()
    }

    /**
     * Sends a PDF that failed before, while the log is still certified and unchanged since;
     * otherwise (or once sent) the record is dropped. Failures other than I/O and recoverable
     * server errors count, and the record is dropped after five of them.
     */
    suspend fun retryUploadPdf(account: Account, failedResourceSync: FailedResourceSync, daily: IDriverDaily) {
        val pdf = File(failedResourceSync.absolutePath)
        // The record counts as stale once the log is uncertified or its last change date differs
        // from the one saved at failure.
        val unchanged = daily.certified && failedResourceSync.objectLastChangedDate.isEqual(daily.lastChangedDate)
        // Stale records, vanished files and logs without a server id are deleted at once, with no
        // upload attempt.
        if (!unchanged || !pdf.exists() || daily.serverId == 0L) {
            failedResourceSyncDbHelper.delete(failedResourceSync.id)
            return
        }
        try {
            doPdfUpload(account, daily.serverId, pdf)
            // Deleted only after the upload returns, so a call that throws keeps the record.
            failedResourceSyncDbHelper.delete(failedResourceSync.id)
        } catch (e: Exception) {
            // Network failures, direct or as the cause, and recoverable server errors leave the
            // record untouched; they are tried again without adding to the count.
            if (e is IOException || e.cause is IOException || e is RecoverableServerException) return
            // The count starts at 0 and only this branch raises it, so counts 0 to 4 go up by one
            // and the sixth counted failure, at count 5, deletes the record.
            if (failedResourceSync.numNonIoFailures >= 5) {
                failedResourceSyncDbHelper.delete(failedResourceSync.id)
                CrashUtils.logToDebugFile(VtReportErrorException("Failed to upload certified log ${daily.serverId} after 5 attempts", e))
            } else {
                // The raised count is written back, so it carries over to the next retry.
                failedResourceSync.numNonIoFailures++
                failedResourceSyncDbHelper.update(failedResourceSync)
            }
        }
    }
}
