/*
 * Builds and sends the ELD output file requests. ping and submit parse a JSON answer into a
 * response model, while the two email calls post multipart forms and ignore the answer. Every
 * request carries the TEST parameter, which is worked out from the device preferences at call
 * time, and every response is closed after use. The four endpoint paths are read from string
 * resources once, when the object is made.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import android.content.Context
import com.google.gson.Gson
import com.solnonia.hos.model.impl.FmcsaPingResponseModel
import com.solnonia.hos.model.impl.FmcsaResponseModel
import com.solnonia.hos.model.impl.FmcsaSubmitModel
import com.solnonia.vtlib.R
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * ELD output file transfers, which the server passes on to the authorities: to the FMCSA web
 * service (ping, submit) or by email (USA and Canada). In debug mode the transfers are marked as
 * tests ([TEST] "true"), so that the authorities do not take them as real.
 */
class FmcsaApiRequest(
    context: Context,
    private val gson: Gson,
    private val okHttpHelper: OkHttpHelper,
    private val devicePreferences: VtDevicePreferences
) {
    private val pingPath = context.getString(R.string.api_fmcsa_ping)
    private val submitPath = context.getString(R.string.api_fmcsa_submit)
    private val emailPath = context.getString(R.string.api_fmcsa_email)
    private val canadianEmailPath = context.getString(R.string.api_ccmta_email)

    /**
     * Asks whether the web service accepts this ELD's registration; null when the answer is empty.
     */
    suspend fun ping(
        account: Account,
        eldIdentifier: String?,
        eldRegistrationId: String?,
        device: VbusDevice
    ): FmcsaPingResponseModel? {
        // Unlike in the email calls, the two identifiers may be null here; they go into the
        // parameter map as given.
        val params = mapOf(
            "eld-identifier" to eldIdentifier,
            "eld-registration-id" to eldRegistrationId,
            "device" to device.name,
            TEST to isTest()
        )
        // use closes the response after parsing, and also when parse throws.
        return okHttpHelper.executeCall(okHttpHelper.buildGetRequest(account, pingPath, params))
            .use { parse(it, FmcsaPingResponseModel::class.java) }
    }

    /**
     * Submits an output file to the web service, which answers with its validation.
     */
    suspend fun submit(androidAccount: Account, fmcsaSubmitModel: FmcsaSubmitModel): FmcsaResponseModel? {
        // The model travels as JSON in the body, while TEST goes in the request's parameter map,
        // not in the JSON.
        val body = gson.toJson(fmcsaSubmitModel).toRequestBody(OkHttpHelper.MEDIA_TYPE_JSON)
        val request = okHttpHelper.buildPostRequest(androidAccount, submitPath, body, mapOf(TEST to isTest()))
        return okHttpHelper.executeCall(request).use { parse(it, FmcsaResponseModel::class.java) }
    }

    /**
     * Sends an output file by email to the FMCSA; a failure is thrown.
     */
    suspend fun sendEmail(
        androidAccount: Account,
        csv: File,
        eldIdentifier: String,
        eldRegistrationId: String,
        outputFileComment: String,
        deviceCombination: VbusDevice
    ) {
        // OkHttp reads the CSV file only when it writes the body during executeCall, so the file
        // must stay on disk until the call returns.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", csv.name, csv.asRequestBody(OkHttpHelper.MEDIA_TYPE_CSV))
            .addFormDataPart("eld-identifier", eldIdentifier)
            .addFormDataPart("eld-registration-id", eldRegistrationId)
            .addFormDataPart("comment", outputFileComment)
            .addFormDataPart("device", deviceCombination.name)
            .build()
        val request = okHttpHelper.buildPostRequest(androidAccount, emailPath, body, mapOf(TEST to isTest()))
        // Only success matters here: the answer body is not read, and closing the response
        // releases the connection.
        okHttpHelper.executeCall(request).close()
    }

    /**
     * Sends a Canadian output file with the log PDFs (English and French) by email to the given
     * address; a French PDF that was not made is left out. A failure is thrown.
     */
    suspend fun sendCanadianEmail(
        account: Account,
        toEmail: String,
        subject: String,
        csv: File,
        ccmtaLogFile: File,
        frenchCcmtaLogFile: File,
        eldIdentifier: String,
        eldRegistrationId: String,
        comment: String?,
        device: VbusDevice
    ) {
        // A null comment becomes an empty string, so the comment part is always present. The
        // English PDF is always sent; the French one is added only when its file exists.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("to", toEmail)
            .addFormDataPart("subject", subject)
            .addFormDataPart("file", csv.name, csv.asRequestBody(OkHttpHelper.MEDIA_TYPE_CSV))
            .addFormDataPart("log", ccmtaLogFile.name, ccmtaLogFile.asRequestBody(OkHttpHelper.MEDIA_TYPE_PDF))
            .addFormDataPart("eld-identifier", eldIdentifier)
            .addFormDataPart("eld-registration-id", eldRegistrationId)
            .addFormDataPart("comment", comment.orEmpty())
            .addFormDataPart("device", device.name)
        // Existence is checked now, when the body is built. A file removed after this point would
        // fail the upload when OkHttp reads it.
        if (frenchCcmtaLogFile.exists()) {
            builder.addFormDataPart("log-fr", frenchCcmtaLogFile.name, frenchCcmtaLogFile.asRequestBody(OkHttpHelper.MEDIA_TYPE_PDF))
        }
        val request = okHttpHelper.buildPostRequest(account, canadianEmailPath, builder.build(), mapOf(TEST to isTest()))
        okHttpHelper.executeCall(request).close()
    }

    /**
     * The preference is read on every call, so a change of debug mode applies from the next
     * request; Boolean.toString gives "true" or "false".
     */
    private fun isTest(): String = devicePreferences.isDebugMode().toString()

    /**
     * Reads the body as a character stream. An empty body parses to null, and malformed JSON
     * throws from Gson.
     */
    private fun <M> parse(response: Response, type: Class<M>): M? = gson.fromJson(response.body?.charStream(), type)

    companion object {
        const val TEST = "test"
    }
}
