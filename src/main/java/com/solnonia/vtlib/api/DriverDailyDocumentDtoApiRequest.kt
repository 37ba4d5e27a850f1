/*
 * Replaces the base request's plain create and update with one multipart call that carries a
 * document and its new photos together. Create posts to the collection path and update puts to the
 * document's own path. Both read one document back, copy server ids onto the photos that were sent
 * and save those photos in the local table. Fetched lists have each photo checked against local
 * files.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.dto.DriverDailyDocumentDto
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao
import okhttp3.MultipartBody

/**
 * The driver's documents. A document is sent as a form: its JSON (an array of one) in the "json"
 * part and the photos that the server has not got yet as image parts; the photos take the server
 * ids of the answer. The photos of fetched documents are downloaded when missing here.
 */
class DriverDailyDocumentDtoApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val mediaDao: DriverDailyDocumentMediaDao,
    private val parserUtils: ParserUtils
) : OkHttpApiRequest<DriverDailyDocumentDto>(
    okHttpHelper, apiPath, JsonConverter(DriverDailyDocumentDto::class.java, gson, dispatcherProvider)
) {

    override suspend fun create(account: Account, model: DriverDailyDocumentDto): VtResponseBody<DriverDailyDocumentDto> =
        upload(account, model, apiRequestPath, isUpdate = false)

    /**
     * The header map is not passed on, so the PUT carries no extra headers.
     */
    override suspend fun update(
        account: Account,
        model: DriverDailyDocumentDto,
        header: Map<String, String?>
    ): VtResponseBody<DriverDailyDocumentDto> = upload(account, model, "$apiRequestPath/${model.serverId}", isUpdate = true)

    private suspend fun upload(account: Account, model: DriverDailyDocumentDto, path: String, isUpdate: Boolean): VtResponseBody<DriverDailyDocumentDto> {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("json", null, converter.convertRequestBody(listOf(model)))
        // sent holds the photos that went out as parts; only these receive server ids afterwards.
        val sent = builder.addNewMediaParts(model.media)
        val body = builder.build()
        val request = if (isUpdate) okHttpHelper.buildPutRequest(account, path, body, null)
        else okHttpHelper.buildPostRequest(account, path, body, null)

        // The answer is read as a single document, and the account is passed on for its parsing.
        val response = getSingleModelFromResponse(okHttpHelper.executeCall(request), account)
        response.body?.let { fromServer ->
            takeServerIds(sent, fromServer.media)
            // Only photos with a local id are written back; an id of 0 has no row to update.
            sent.values.filter { it.id != 0L }.forEach { mediaDao.update(it) }
        }
        return response
    }

    override suspend fun processConvertedValues(converted: List<DriverDailyDocumentDto>, account: Account) {
        // Every photo of every fetched document goes through the file check, with the account.
        converted.forEach { document -> document.media.forEach { parserUtils.checkMediaFileExists(it, account) } }
    }
}
