/*
 * Implements the generic CRUD calls for one endpoint. Each method builds a request through
 * OkHttpHelper and runs it with executeCall. When the answer carries objects, getListFromResponse
 * parses it with the converter, closes it and runs processConvertedValues, then wraps the list
 * with the raw response. Subclasses override processConvertedValues to resolve references, or
 * replace whole calls, and use getMissingDependentObjectFromServer to fetch a referenced object
 * through its sync.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.solnonia.hos.model.IHasServerId
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.exceptions.RecoverableServerException
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.sync.AbstractSync
import okhttp3.Response

/**
 * The REST calls on one endpoint of the server, whose path ([apiRequestPath], e.g. "api/equipment")
 * comes from an api_* string resource; the server, port and scheme come from OkHttpHelper.
 *
 * Lists are sent and received as JSON arrays, a single object as an array of one. Every parsed
 * list goes through [processConvertedValues], where a request turns the server ids that the
 * objects refer to into local ids.
 */
abstract class OkHttpApiRequest<T : IHasServerId>(
    val okHttpHelper: OkHttpHelper,
    apiPath: String,
    val converter: IConverter<List<T>>
) {

    val apiRequestPath: String = apiPath

    /**
     * GET on the endpoint: every object the server gives for these query parameters.
     */
    open suspend fun getAll(account: Account, queryParams: Map<String, String?> = emptyMap()): VtResponseBody<List<T>> {
        val request = okHttpHelper.buildGetRequest(account, apiRequestPath, queryParams)
        return getListFromResponse(okHttpHelper.executeCall(request), account)
    }

    /**
     * GET on the endpoint with [ID_LAST_CHANGED_DATE_ONLY]: each object carries only its server id
     * and last changed date. Nothing is processed, since no other field is there.
     */
    open suspend fun getIdsAndLastChangedDates(account: Account, queryParams: Map<String, String?> = emptyMap()): List<T> {
        // Map plus puts the flag last, so it overrides any value the caller gave for the same key:
        // a caller's "false" still becomes "true".
        val params = queryParams + (ID_LAST_CHANGED_DATE_ONLY to "true")
        val request = okHttpHelper.buildGetRequest(account, apiRequestPath, params)
        // There is no use block here because parseIdLastChangedDateOnly closes the response
        // itself.
        return converter.parseIdLastChangedDateOnly(okHttpHelper.executeCall(request))
    }

    /**
     * GET on "<path>/<serverId>"; the body is null when the server returns no object.
     */
    open suspend fun getByServerId(account: Account, serverId: Long, queryParams: Map<String, String?> = emptyMap()): VtResponseBody<T> {
        val request = okHttpHelper.buildGetRequest(account, "$apiRequestPath/$serverId", queryParams)
        return getSingleModelFromResponse(okHttpHelper.executeCall(request), account)
    }

    /**
     * POST of one new object; the body is the object as the server stored it.
     */
    open suspend fun create(account: Account, model: T): VtResponseBody<T> {
        val request = okHttpHelper.buildPostRequest(account, apiRequestPath, converter.convertRequestBody(listOf(model)), null)
        return getSingleModelFromResponse(okHttpHelper.executeCall(request), account)
    }

    /**
     * POST of several new objects in one request.
     */
    open suspend fun create(account: Account, models: List<T>): VtResponseBody<List<T>> {
        // All objects go in one JSON array, and the answer list is processed as a whole, so its
        // order and length are the server's.
        val request = okHttpHelper.buildPostRequest(account, apiRequestPath, converter.convertRequestBody(models), null)
        return getListFromResponse(okHttpHelper.executeCall(request), account)
    }

    /**
     * PUT of a changed object on "<path>/<serverId>"; header holds extra query parameters.
     */
    open suspend fun update(account: Account, model: T, header: Map<String, String?> = emptyMap()): VtResponseBody<T> {
        // The path takes the model's server id, so the model must already have one; with 0 the
        // request goes to "<path>/0".
        val request = okHttpHelper.buildPutRequest(
            account, "$apiRequestPath/${model.serverId}", converter.convertRequestBody(listOf(model)), header
        )
        return getSingleModelFromResponse(okHttpHelper.executeCall(request), account)
    }

    /**
     * DELETE of "<path>/<serverId>". An object that the server no longer has counts as deleted.
     */
    open suspend fun delete(account: Account, serverId: Long) {
        val request = okHttpHelper.buildDeleteRequest(account, "$apiRequestPath/$serverId")
        // Only a 404 or ObjectNotFoundException is swallowed; any other error reaches the caller.
        try {
            okHttpHelper.executeCall(request).close()
        } catch (e: RecoverableServerException) {
            // The exception is rethrown unchanged, so callers still see its original httpCode.
            if (e.httpCode != 404) throw e
        } catch (e: ObjectNotFoundException) {
            // Already gone on the server.
        }
    }

    /**
     * Called with every parsed list before it is returned; the default keeps the objects as the
     * server sent them.
     */
    open suspend fun processConvertedValues(converted: List<T>, account: Account) {
    }

    /**
     * Parses and processes the response, which is closed afterwards.
     */
    protected suspend fun getListFromResponse(response: Response, account: Account): VtResponseBody<List<T>> {
        // The response is closed before processing, so processConvertedValues can make its own
        // requests without this connection still open.
        val values = response.use { converter.convertResponse(it) }
        // Processing changes the same list that goes into the body, so callers see any removals or
        // id rewrites made there.
        processConvertedValues(values, account)
        return VtResponseBody(response, values)
    }

    /**
     * Like getListFromResponse, for an answer of one object: the body is its first element.
     */
    protected suspend fun getSingleModelFromResponse(response: Response, account: Account): VtResponseBody<T> {
        val values = getListFromResponse(response, account).body
        // Example: an answer of "[]" gives a null body, and "[a, b]" gives a, although b was
        // processed too.
        return VtResponseBody(response, values?.firstOrNull())
    }

    /**
     * An object refers to another (by server id) that is not stored here: the sync of that type
     * fetches and stores it, adding it to builder. Null when the server does not have it either.
     */
    protected suspend fun <M : IModel> getMissingDependentObjectFromServer(
        account: Account,
        sync: AbstractSync<M>,
        serverId: Long,
        builder: ModelChanges.Builder<M>
    ): M? = sync.fetchByServerId(account, serverId, builder)

    companion object {
        /** Asks the server for the id and last changed date of each object only. */
        const val ID_LAST_CHANGED_DATE_ONLY = "id-last-changed-date-only"
    }
}
