/*
 * Narrows the generic user endpoint to the account's own user and reads the account's permissions
 * into the account manager. On every parsed user, it replaces the home terminal's server id with a
 * local terminal id, fetching the terminal through TerminalSync when it is not stored here.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.ITerminal
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.sync.TerminalSync

/**
 * The account's own user ("<users path>/<user server id>") and its permissions (the permissions
 * path, a list of {"name": permission}), which the account keeps for the app's checks. As with
 * MyUserApiRequest, the user's home terminal becomes a local terminal id.
 */
class UserApiRequest internal constructor(
    apiPath: String,
    private val permissionsApiPath: String,
    private val accountGeneral: AccountGeneral,
    okHttpHelper: OkHttpHelper,
    private val terminalDao: TerminalDao,
    private val terminalSync: TerminalSync,
    private val gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<User>(okHttpHelper, apiPath, JsonConverter(User::class.java, gson, dispatcherProvider)) {

    override suspend fun getAll(account: Account, queryParams: Map<String, String?>): VtResponseBody<List<User>> {
        // The whole endpoint is never listed: the result is the account's own user alone, or an
        // empty list when the server returns no user.
        val user = getByServerId(account, accountGeneral.getUserServerIdFromAccount(account), queryParams)
        return VtResponseBody(user.rawResponse, listOfNotNull(user.body))
    }

    /**
     * Stores the user's permissions, as the server gives them now, with the account.
     */
    suspend fun updateAccountPermissions(account: Account) {
        val request = okHttpHelper.buildGetRequest(account, permissionsApiPath, null)
        // A null or empty answer leaves the stored permissions as they were, and entries without a
        // name are skipped.
        val names = okHttpHelper.executeCall(request).use { response ->
            gson.fromJson(response.body?.charStream(), JsonArray::class.java)
                ?.mapNotNull { it.asJsonObject.get("name")?.asString }
        } ?: return
        // Example: [{"name": "a"}, {"name": "b"}] is stored as "a,b".
        accountGeneral.accountManager.setUserData(account, AccountGeneral.KEY_USER_PERMISSIONS, names.joinToString(","))
    }

    override suspend fun processConvertedValues(converted: List<User>, account: Account) {
        val terminals = terminalDao.getAll(-1L)
        for (user in converted) {
            val homeTerminalId = user.homeTerminalId
            var terminal: ITerminal? = terminals.find { it.serverId == homeTerminalId }
            // Server id 0 means the user has no home terminal, so nothing is fetched.
            if (terminal == null && homeTerminalId != 0L) {
                terminal = getMissingDependentObjectFromServer(account, terminalSync, homeTerminalId, ModelChanges.Builder())
            }
            // The fallback is the main office's local id, then 0. For example, a home terminal
            // that the server no longer has gives the main office.
            user.homeTerminalId = terminal?.id ?: terminals.find { it.isMainOffice }?.id ?: 0
        }
    }
}
