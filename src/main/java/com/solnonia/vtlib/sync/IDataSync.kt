/*
 * The two calls a per-type sync exposes: handling one request, and naming the object type it
 * stands for.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams

/**
 * One object type's sync with the server, run in turn by Sync.
 */
interface IDataSync {

    /**
     * Does what the request asks for this object type; a request for another object type is
     * ignored. Errors are thrown to the caller.
     */
    suspend fun handleRequest(account: Account, params: ServerRequestParams)

    /**
     * The single type this sync stands for.
     */
    fun getServerObjectType(): ServerObjectType
}
