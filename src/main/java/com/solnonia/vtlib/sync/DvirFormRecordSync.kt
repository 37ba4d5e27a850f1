/*
 * Syncs filled-in DVIR forms through DbHelperSync over the same hosSyncDays pull window as the
 * other HOS types. handleRequest rewrites any request that covers DVIR, whether it names DVIR or
 * ALL, into one for DVIR_FORM_RECORD with the same request type. So a request for DVIR alone also
 * runs this sync.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.vtlib.api.DvirFormApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * The filled-in DVIR forms, both ways, over the account's HOS sync days. It runs before DvirSync,
 * since a DVIR names its forms by their server ids.
 */
class DvirFormRecordSync internal constructor(
    context: Context,
    accountGeneral: AccountGeneral,
    private val accountPropertyUtil: AccountPropertyUtil,
    apiRequest: DvirFormApiRequest,
    dbHelper: DvirFormRecordDbHelper,
    requestMetricDao: RequestMetricDao
) : DbHelperSync<DvirForm>(context, accountGeneral, apiRequest, dbHelper, requestMetricDao, ServerObjectType.DVIR_FORM_RECORD) {

    override val deleteMissingOnFullSync = false

    /** A DVIR's sync (as certifying starts it) sends the DVIR's form records first too. */
    override suspend fun handleRequest(account: Account, params: ServerRequestParams) = super.handleRequest(
        account, if (params.covers(ServerObjectType.DVIR)) params.copy(objectType = ServerObjectType.DVIR_FORM_RECORD) else params
    )

    /**
     * IS_TEMPLATE "false" keeps templates out of the reply, since DvirFormTemplateSync reads the
     * same model with "true". Map plus replaces any IS_TEMPLATE key already in pullWindow's map.
     */
    override suspend fun getPullParams(account: Account): Map<String, String?> =
        pullWindow(accountPropertyUtil.hosSyncDays) + (DvirFormApiRequest.IS_TEMPLATE to "false")
}
