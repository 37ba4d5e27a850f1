/*
 * Adapts the document DTO request to the local DriverDailyDocumentWithMedia model. Every call is
 * delegated to dtoApiRequest, and models cross over by toDto before sending and fromDto after
 * receiving. The request shares the DTO request's OkHttp helper and path. It wraps the DTO
 * converter in DtoConverter, so any conversion done through the base class maps the same way. Raw
 * responses pass through unchanged.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.solnonia.vtlib.dto.DriverDailyDocumentDto
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import okhttp3.RequestBody
import okhttp3.Response

/**
 * The driver's documents as stored here (a document with its photos), sent and fetched as the
 * server's DriverDailyDocumentDto through [dtoApiRequest].
 */
class DriverDailyDocumentWithMediaApiRequest(
    private val dtoApiRequest: DriverDailyDocumentDtoApiRequest
) : OkHttpApiRequest<DriverDailyDocumentWithMedia>(
    dtoApiRequest.okHttpHelper, dtoApiRequest.apiRequestPath, DtoConverter(dtoApiRequest.converter)
) {

    /**
     * Each item is mapped with fromDto, and a null body stays null rather than becoming an empty
     * list.
     */
    override suspend fun getAll(account: Account, queryParams: Map<String, String?>): VtResponseBody<List<DriverDailyDocumentWithMedia>> =
        dtoApiRequest.getAll(account, queryParams).let { VtResponseBody(it.rawResponse, it.body?.map(::fromDto)) }

    override suspend fun getByServerId(account: Account, serverId: Long, queryParams: Map<String, String?>): VtResponseBody<DriverDailyDocumentWithMedia> =
        dtoApiRequest.getByServerId(account, serverId, queryParams).let { VtResponseBody(it.rawResponse, it.body?.let(::fromDto)) }

    /**
     * Create and update go through the DTO request's multipart upload, so photos are sent as parts
     * and take server ids there.
     */
    override suspend fun create(account: Account, model: DriverDailyDocumentWithMedia): VtResponseBody<DriverDailyDocumentWithMedia> =
        dtoApiRequest.create(account, toDto(model)).let { VtResponseBody(it.rawResponse, it.body?.let(::fromDto)) }

    override suspend fun update(
        account: Account,
        model: DriverDailyDocumentWithMedia,
        header: Map<String, String?>
    ): VtResponseBody<DriverDailyDocumentWithMedia> =
        dtoApiRequest.update(account, toDto(model), header).let { VtResponseBody(it.rawResponse, it.body?.let(::fromDto)) }

    /**
     * Delete needs only the server id, so there is nothing to convert.
     */
    override suspend fun delete(account: Account, serverId: Long) = dtoApiRequest.delete(account, serverId)

    /**
     * Both directions map item by item, so list order and length are kept.
     */
    private class DtoConverter(private val dtoConverter: IConverter<List<DriverDailyDocumentDto>>) :
        IConverter<List<DriverDailyDocumentWithMedia>> {
        override fun convertRequestBody(data: List<DriverDailyDocumentWithMedia>): RequestBody =
            dtoConverter.convertRequestBody(data.map(::toDto))

        override suspend fun convertResponse(response: Response): List<DriverDailyDocumentWithMedia> =
            dtoConverter.convertResponse(response).map(::fromDto)

        // Partial parses are mapped too, giving documents that hold only the fields the DTO parse
        // filled.
        override suspend fun parseIdLastChangedDateOnly(response: Response): List<DriverDailyDocumentWithMedia> =
            dtoConverter.parseIdLastChangedDateOnly(response).map(::fromDto)
    }

    companion object {
        /**
         * Fields go into the DTO constructor by position, so a new field must match that order;
         * photos are taken from the wrapper, not from the document.
         */
        fun toDto(model: DriverDailyDocumentWithMedia): DriverDailyDocumentDto = model.driverDailyDocument.run {
            DriverDailyDocumentDto(
                dateTime, driverDailyId, documentType, model.media, note, referenceNumber, userServerId, address,
                city, cost, country, fuelType, liters, odometerKm, state, vehicleAssetId, lastChangedDate, restState,
                serverId, versionNum
            )
        }

        fun fromDto(dto: DriverDailyDocumentDto): DriverDailyDocumentWithMedia {
            // A new document is built, so any field not copied below keeps its default.
            val document = DriverDailyDocument().apply {
                dateTime = dto.dateTime
                driverDailyId = dto.driverDailyId
                documentType = dto.documentType
                note = dto.note
                referenceNumber = dto.referenceNumber
                // The DTO calls this userId; toDto fills the same slot from userServerId.
                userServerId = dto.userId
                address = dto.address
                city = dto.city
                cost = dto.cost
                country = dto.country
                fuelType = dto.fuelType
                liters = dto.liters
                odometerKm = dto.odometerKm
                state = dto.state
                // The DTO calls this assetId; toDto fills it back from vehicleAssetId.
                vehicleAssetId = dto.assetId
                lastChangedDate = dto.lastChangedDate
                restState = dto.restState
                serverId = dto.serverId
                versionNum = dto.versionNum
            }
            // Photos are not part of DriverDailyDocument and travel beside it in the wrapper.
            return DriverDailyDocumentWithMedia(document, dto.media)
        }
    }
}
