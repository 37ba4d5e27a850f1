/*
 * Sends and receives DVIR forms through the generic endpoint calls of OkHttpApiRequest, replacing
 * create and update with one multipart upload. upload builds the parts, sends them by POST or PUT
 * and parses the answer through getSingleModelFromResponse. It then copies the server ids of the
 * newly sent photos onto the local media and writes those media to the database. On every parsed
 * list, processConvertedValues checks each point's media file through ParserUtils.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper
import okhttp3.MultipartBody

/**
 * DVIR forms: the templates ([IS_TEMPLATE] true) and the filled-in forms. A form is sent as a form
 * post: its JSON (an array of one) in the "json" part and the photos of its points that the server
 * has not got yet as image parts; the photos take the server ids of the answer. The photos of
 * fetched forms are downloaded when missing here.
 */
class DvirFormApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val dvirPointMediaDbHelper: DvirPointMediaDbHelper,
    private val parserUtils: ParserUtils
) : OkHttpApiRequest<DvirForm>(okHttpHelper, apiPath, JsonConverter(DvirForm::class.java, gson, dispatcherProvider)) {

    override suspend fun create(account: Account, model: DvirForm): VtResponseBody<DvirForm> =
        upload(account, model, isUpdate = false)

    override suspend fun update(account: Account, model: DvirForm, header: Map<String, String?>): VtResponseBody<DvirForm> =
        upload(account, model, isUpdate = true)

    private suspend fun upload(account: Account, model: DvirForm, isUpdate: Boolean): VtResponseBody<DvirForm> {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("json", null, converter.convertRequestBody(listOf(model)))
        // This must run before build(). It adds the photo parts to this builder and returns the
        // sent media keyed by name, which is used to match the answer.
        val sent = builder.addNewMediaParts(model.pointMedia())
        val body = builder.build()
        val request = if (isUpdate) okHttpHelper.buildPutRequest(account, "$apiRequestPath/${model.serverId}", body, null)
        else okHttpHelper.buildPostRequest(account, apiRequestPath, body, null)

        val response = getSingleModelFromResponse(okHttpHelper.executeCall(request), account)
        response.body?.let { fromServer ->
            takeServerIds(sent, fromServer.pointMedia())
            // Only media that already have a local row (id not 0) are written back. A photo whose
            // name is missing from the answer keeps server id 0, so the next upload sends it
            // again.
            sent.values.filter { it.id != 0L }.forEach { dvirPointMediaDbHelper.update(it) }
        }
        return response
    }

    override suspend fun processConvertedValues(converted: List<DvirForm>, account: Account) {
        converted.forEach { form -> form.pointMedia().forEach { parserUtils.checkMediaFileExists(it, account) } }
    }

    /**
     * Flattens every media of every point of every area, in order, into one list.
     */
    private fun DvirForm.pointMedia() = areas.flatMap { area -> area.dvirPoints.flatMap { it.media } }

    companion object {
        /** Asks for the templates ("true") or the filled-in forms ("false"). */
        const val IS_TEMPLATE = "is-template"
    }
}
