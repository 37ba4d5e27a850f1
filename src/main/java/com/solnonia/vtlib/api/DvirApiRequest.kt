/*
 * Sends DVIR records to the server as multipart form posts and, once a certified DVIR is accepted,
 * uploads its generated PDF report in a separate request. create and update both go through
 * uploadDvir. It attaches signature images that lack server ids and posts them with the JSON. It
 * then copies the returned server ids back onto the local signature objects, matched by name. A
 * failed PDF upload is stored as a FailedResourceSync record, which retryUploadPdf later resends,
 * drops when stale, or gives up on after repeated non-IO failures. Parsed server models pass
 * through processConvertedValues, which checks each signature's media file.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.exceptions.RecoverableServerException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.FailedResourceSync
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File
import java.io.IOException
import okhttp3.MultipartBody
import okhttp3.RequestBody

class DvirApiRequest(
    context: Context,
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val failedResourceSyncDbHelper: FailedResourceSyncDbHelper,
    private val parserUtils: ParserUtils
) : OkHttpApiRequest<Dvir>(okHttpHelper, apiPath, JsonConverter(Dvir::class.java, gson, dispatcherProvider)) {

    private val appContext = context.applicationContext

    /**
     * Fetches the newest DVIR for one piece of equipment, e.g. equipmentId 42 requests
     * apiRequestPath + "/latest/42".
     */
    suspend fun getLatestByEquipmentId(account: Account, equipmentId: Long, header: Map<String, String?>): VtResponseBody<Dvir> {
        val url = "$apiRequestPath/latest/$equipmentId"
        val request = okHttpHelper.buildGetRequest(account, url, header)
        val response = okHttpHelper.executeCall(request)

        return getSingleModelFromResponse(response, account)
    }

    override suspend fun create(account: Account, model: Dvir): VtResponseBody<Dvir> {
        val response = uploadDvir(account, model)
        response.body?.let { dvir ->
            dvir.id = model.id
            uploadGeneratedPdf(account, dvir)
        }
        return response
    }

    /**
     * Takes the same path as create, because uploadDvir chooses POST or PUT from model.serverId
     * rather than from the method called.
     */
    override suspend fun update(account: Account, model: Dvir, header: Map<String, String?>): VtResponseBody<Dvir> {
        val response = uploadDvir(account, model)
        response.body?.let { dvir ->
            dvir.id = model.id
            uploadGeneratedPdf(account, dvir)
        }
        return response
    }

    private suspend fun uploadDvir(account: Account, model: Dvir): VtResponseBody<Dvir> {
        // The JSON part carries a one-element list holding just this DVIR.
        val jsonBody = converter.convertRequestBody(mutableListOf(model))

        val requestBodyBuilder = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            addFormDataPart("json", null, jsonBody)
        }

        val header: MutableMap<String, String?> = HashMap()

        // First we must upload any signature images if they do not yet have server ids.
        val unmappedImages: HashMap<String, DvirSignature> = HashMap()
        // A serverId of 0 means the DVIR is not on the server yet. The request itself is always
        // built as a POST, and this header carries the intended verb.
        header["_method"] = if (model.serverId == 0L) "POST" else "PUT"

        // Each attached image is keyed by signature name, so two signatures sharing a name would
        // leave only the later one in unmappedImages.
        uploadSignature(model.signature, requestBodyBuilder, unmappedImages)
        uploadSignature(model.mechanicSignature, requestBodyBuilder, unmappedImages)
        uploadSignature(model.reviewingDriverSignature, requestBodyBuilder, unmappedImages)

        val request = okHttpHelper.buildPostRequest(account, apiRequestPath, requestBodyBuilder.build(), header)
        val response = okHttpHelper.executeCall(request)

        val parsedResponse = getSingleModelFromResponse(response, account)

        // We then need to map those server side images back onto the sent DVIR.
        parsedResponse.body?.let { createdDvir ->
            updateSignatureServerIds(unmappedImages, createdDvir.signature)
            updateSignatureServerIds(unmappedImages, createdDvir.mechanicSignature)
            updateSignatureServerIds(unmappedImages, createdDvir.reviewingDriverSignature)
        }
        return parsedResponse
    }

    /**
     * Looks up a returned signature by name among the images just sent. It copies the server's
     * serverId onto the local object and the local id onto the returned object, so both refer to
     * the same record. Signatures that were not sent, because they already had a server id or no
     * file, are left as they are.
     */
    private fun updateSignatureServerIds(map: HashMap<String, DvirSignature>, signature: DvirSignature?) {
        if (signature != null) {
            val unmappedSignature = map[signature.name]
            if (unmappedSignature != null) {
                unmappedSignature.serverId = signature.serverId
                signature.id = unmappedSignature.id
            }
        }
    }

    /**
     * Only signatures with serverId 0 whose file exists are attached, using the signature name as
     * both part name and file name.
     */
    private fun uploadSignature(signature: DvirSignature?, builder: MultipartBody.Builder, map: MutableMap<String, DvirSignature>) {
        if (signature != null && signature.serverId == 0L) {
            val signatureFile = File(signature.absolutePath)

            if (signatureFile.exists()) {
                val imageBody = RequestBody.create(OkHttpHelper.MEDIA_TYPE_JPEG, signatureFile)
                builder.addFormDataPart(signature.name, signature.name, imageBody)
                map[signature.name] = signature
            }
        }
    }

    /**
     * Uncertified DVIRs get no PDF upload.
     */
    private suspend fun uploadGeneratedPdf(account: Account, dvir: Dvir) {
        if (!dvir.isCertified) return

        // Prefers the PDF for the current app language, then falls back to the file lookup without
        // a language.
        var dvirFile = VtFileUtils.getDvirFile(appContext, dvir, account.name, VtLocale.instance.language)

        if (!dvirFile.exists()) dvirFile = VtFileUtils.getDvirFile(appContext, dvir, account.name)

        // With no PDF on disk, nothing is uploaded and no retry record is created.
        if (!dvirFile.exists()) return

        // Any exception is turned into a retry record, so a PDF failure never fails the create or
        // update call that triggered it.
        try {
            doPdfUpload(dvir, dvirFile, account)
        } catch (e: Exception) {
            createFailedResourceSyncRecord(dvir, dvirFile, e)
        }
    }

    private suspend fun doPdfUpload(dvir: Dvir, dvirFile: File, account: Account) {
        val dvirTimestamp = DateParser.iso8601F.print(dvir.startTime)

        val requestBodyBuilder = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            addFormDataPart("file", dvirFile.name, RequestBody.create(OkHttpHelper.MEDIA_TYPE_PDF, dvirFile))
            addFormDataPart("dvir-timestamp", dvirTimestamp)
            addFormDataPart("dvir-type", dvir.inspectionType.name)
        }

        // The PDF endpoint comes from a string resource, not from apiRequestPath.
        val url = appContext.getString(R.string.api_dvir_reports)
        val request = okHttpHelper.buildPdfPostRequest(account, url, requestBodyBuilder.build(), HashMap())
        val response = okHttpHelper.executeCall(request)

        // The response body is not read; closing it releases the OkHttp connection.
        response.close()
    }

    private fun createFailedResourceSyncRecord(dvir: Dvir, dvirFile: File, e: Exception) {
        val failedResourceSync = FailedResourceSync.fromDvir(dvir, dvirFile)
        failedResourceSyncDbHelper.insert(failedResourceSync)
        val ex = VtReportErrorException("$TAG.DVIR PDF upload error", e)
        CrashUtils.logToDebugFile(ex)
    }

    /**
     * Retries one stored PDF upload; the record is deleted on success, when stale, or once non-IO
     * failures run out.
     */
    suspend fun retryUploadPdf(
        account: Account,
        failedResourceSync: FailedResourceSync,
        dvir: Dvir
    ) {

        // This is true when the record still matches the DVIR: it is certified
        // and unchanged since the PDF was recorded. If the DVIR changed or lost certification, the
        // saved PDF no longer reflects it and the record is dropped.
        val isPdfCurrent  = dvir.isCertified && failedResourceSync.objectLastChangedDate.isEqual(dvir.lastChangedDate)

        val dvirFile = File(failedResourceSync.absolutePath)

        // A stale record or a missing file means there is nothing worth sending, so the record is
        // removed.
        if (!isPdfCurrent || !dvirFile.exists()) {
            failedResourceSyncDbHelper.delete(failedResourceSync.id)
            return
        }

        try {
            doPdfUpload(dvir, dvirFile, account)
            // The record is deleted only after doPdfUpload returns without throwing.
            failedResourceSyncDbHelper.delete(failedResourceSync.id)
        } catch (e: Exception) {
            // IOExceptions, direct or as the cause, and RecoverableServerException leave the
            // record unchanged for another try without counting. Other errors are counted. With a
            // count of 0 through 4 the count goes up by one, so the record is deleted on the sixth
            // counted failure, when the count is already 5.
            if ((e !is IOException && e.cause !is IOException) && e !is RecoverableServerException) {
                if (failedResourceSync.numNonIoFailures >= 5) {
                    failedResourceSyncDbHelper.delete(failedResourceSync.id)
                    val ex = VtReportErrorException("Failed to upload DVIR report with server id ${dvir.serverId} after 5 attempts", e)
                    CrashUtils.logToDebugFile(ex)
                    FirebaseCrashlytics.getInstance().recordException(ex)
                    Log.e(TAG, "Error uploading DVIR report", e)
                } else {
                    failedResourceSync.numNonIoFailures++
                    failedResourceSyncDbHelper.update(failedResourceSync)
                }
            }
        }
    }

    /**
     * Runs after responses are converted, so every DVIR parsed from the server has its signature
     * media checked.
     */
    override suspend fun processConvertedValues(convertedValues: List<Dvir>, account: Account) {
        for (dvir in convertedValues) {
            checkForSignatures(dvir, account)
        }
    }

    /**
     * Each present signature is checked in PNG format; missing signatures are skipped.
     */
    private suspend fun checkForSignatures(dvir: Dvir, account: Account) {
        dvir.signature?.let {
            parserUtils.checkMediaFileExists(it, account, Bitmap.CompressFormat.PNG)
        }
        dvir.mechanicSignature?.let {
            parserUtils.checkMediaFileExists(it, account, Bitmap.CompressFormat.PNG)
        }
        dvir.reviewingDriverSignature?.let {
            parserUtils.checkMediaFileExists(it, account, Bitmap.CompressFormat.PNG)
        }
    }

}
