/*
 * Overrides the post-parse hook of OkHttpApiRequest and edits each parsed asset in place, so the
 * linked ids it holds end up local. For each asset it first asks the DVIR form helper, then the
 * template sync when the form is missing, and finally the terminal DAO.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.sync.DvirFormTemplateSync

/**
 * The carrier's equipment. AssetTypeAdapterFactory reads the server ids of an asset's DVIR forms
 * and home terminal as they come; here they become local ids. A form not stored yet is fetched
 * (and dropped when the server does not have it); a terminal not stored leaves no home terminal.
 */
class AssetApiRequest internal constructor(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val dvirFormTemplateSync: DvirFormTemplateSync,
    private val terminalDao: TerminalDao
) : OkHttpApiRequest<IAsset>(okHttpHelper, apiPath, JsonConverter(Asset::class.java, gson, dispatcherProvider)) {

    override suspend fun processConvertedValues(converted: List<IAsset>, account: Account) {
        for (asset in converted) {
            // The parsed asset is an Asset, whose list of form ids can be changed.
            val formIds = asset.formIds as MutableList<Long>
            // A copy is taken before clearing, because the same list is refilled in place with
            // local ids.
            val formServerIds = formIds.toList()
            formIds.clear()
            for (serverId in formServerIds) {
                val form = dvirFormDbHelper.getByServerId(serverId)
                    ?: getMissingDependentObjectFromServer(account, dvirFormTemplateSync, serverId, ModelChanges.Builder())
                // A form found neither here nor on the server is left out, so the list can shrink:
                // server ids [7, 9], with 9 unknown everywhere, give one local id.
                form?.let { formIds.add(it.id) }
            }
            // Zero or less means no home terminal and is kept as it is; an unknown terminal
            // becomes 0.
            if (asset.homeTerminalId > 0) {
                asset.homeTerminalId = terminalDao.getByServerId(asset.homeTerminalId)?.id ?: 0L
            }
        }
    }
}
