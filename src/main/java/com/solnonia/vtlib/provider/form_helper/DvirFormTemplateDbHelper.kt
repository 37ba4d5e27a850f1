/*
 * Keeps all of DvirFormDbHelper's mapping and batching and changes only which rows getAll and
 * getAllServerIds see: template forms that are not being deleted, whichever user asks.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.Context
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.impl.DvirForm

/**
 * The DVIR form templates of the account only (the form table also holds filled-in forms).
 */
class DvirFormTemplateDbHelper(
    context: Context,
    dvirAreaDbHelper: DvirAreaDbHelper,
    dvirFormMediaDbHelper: DvirFormMediaDbHelper
) : DvirFormDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper) {

    /**
     * Templates belong to the account, not to one user.
     */
    override fun getAll(userServerId: Long): List<DvirForm> = getListCloseCursor(
        contentResolver.query(uri, null, "isTemplate=1 and restState!=?", arrayOf(RestState.DELETING.name), null)
    )

    override fun getAllServerIds(serverId: Long, maxServerIdsPerPage: Int, callback: (ids: HashSet<Long>) -> Unit) {
        // The user id passed in has no effect because getAll ignores it. All ids go in one call
        // without paging, and templates never synced (server id 0) are skipped.
        callback(getAll(serverId).mapNotNullTo(HashSet()) { it.serverId.takeIf { id -> id != 0L } })
    }
}
