/*
 * Pull-only sync of account properties through their DbHelper, matching stored rows by server id
 * or by name.
 */
package com.solnonia.vtlib.sync

import android.content.Context
import com.solnonia.vtlib.api.AccountPropertyApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * The account's properties (settings the carrier makes on the server); they are only read here. A
 * property stored without a server id is matched by its name.
 */
class AccountPropertySync internal constructor(
    context: Context,
    accountGeneral: AccountGeneral,
    apiRequest: AccountPropertyApiRequest,
    private val accountPropertyDbHelper: AccountPropertyDbHelper,
    @Suppress("UNUSED_PARAMETER") accountPropertyUtil: AccountPropertyUtil,
    requestMetricDao: RequestMetricDao
) : DbHelperSync<AccountProperty>(
    context, accountGeneral, apiRequest, accountPropertyDbHelper, requestMetricDao, ServerObjectType.ACCOUNT_PROPERTY
) {
    /**
     * With push off, handleRequest only pulls, so properties edited here never reach the server.
     */
    override val canPush = false

    /**
     * Returns rows sharing a server id or a name with the received ones; storeFromServer still
     * pairs by server id first.
     */
    override suspend fun findLocalMatches(fromServer: List<AccountProperty>): List<AccountProperty> =
        accountPropertyDbHelper.getByServerIdsOrName(fromServer)

    /**
     * Case is ignored, so a stored "ABC" without a server id takes over the server's "abc".
     */
    override fun isSameObject(local: AccountProperty, fromServer: AccountProperty): Boolean =
        local.name.equals(fromServer.name, ignoreCase = true)
}
