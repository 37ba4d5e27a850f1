/*
 * Fetches the signed-in user's record, whose body is a single JSON object, and an overriding
 * converter wraps it in a one-element list. processConvertedValues then replaces each user's
 * server home terminal id with the local terminal row id. A terminal that is not stored locally is
 * downloaded through getMissingDependentObjectFromServer.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.VtParseException
import com.solnonia.vtlib.model.ITerminal
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.sync.TerminalSync
import okhttp3.Response

class MyUserApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    private val terminalDao: TerminalDao,
    private val terminalSync: TerminalSync,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
) : OkHttpApiRequest<User>(
    okHttpHelper = okHttpHelper,
    apiPath = apiPath,
    converter = object : JsonConverter<User>(User::class.java, gson, dispatcherProvider) {
        /**
         * Parses one User instead of a list. A JsonSyntaxException is rethrown as
         * VtParseException, and finally closes the response whether parsing succeeds or fails.
         */
        override suspend fun convertResponse(response: Response): MutableList<User> {
            val returnVal = mutableListOf<User>()

            try {
                val json: User = gson.fromJson(response.body?.charStream(), User::class.java)
                returnVal.add(json)
            } catch (e: JsonSyntaxException) {
                throw VtParseException("Error parsing MyUser JSON.", e)
            } finally {
                response.close()
            }

            return returnVal
        }
    }
) {
    override suspend fun processConvertedValues(converted: List<User>, account: Account) {
        // Loaded once, so every user is matched against the same in-memory list.
        val terminals = terminalDao.getAll(-1L)

        // Replace each user's server home terminal id with the local terminal id, falling back to the main office.
        for (user in converted) {
            val homeTerminalId = user.homeTerminalId
            var terminal: ITerminal? = terminals.find { it.serverId == homeTerminalId }
            // A home terminal id of 0 is never requested from the server.
            if (terminal == null && homeTerminalId != 0L) {
                terminal = getMissingDependentObjectFromServer(
                    account,
                    terminalSync,
                    homeTerminalId,
                    ModelChanges.Builder()
                )
            }
            // Example: server id 42 with no local match and no server result falls back to the
            // main office's local id, or to 0 if no terminal is marked as main office.
            user.homeTerminalId = terminal?.id
                ?: terminals.find { it.isMainOffice }?.id
                ?: 0
        }
    }
}
