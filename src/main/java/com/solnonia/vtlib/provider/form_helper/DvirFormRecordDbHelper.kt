/*
 * Keeps all of DvirFormDbHelper's mapping and batching and changes only which rows getAll and
 * getAllServerIds see: non-template forms of one user that are not being deleted.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.Context
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.impl.DvirForm

/**
 * The DVIR forms a user filled in only (the form table also holds the account's templates).
 */
class DvirFormRecordDbHelper(
    context: Context,
    dvirAreaDbHelper: DvirAreaDbHelper,
    dvirFormMediaDbHelper: DvirFormMediaDbHelper
) : DvirFormDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper) {

    override fun getAll(userServerId: Long): List<DvirForm> = getListCloseCursor(
        contentResolver.query(
            uri, null, "isTemplate=0 and userServerId=? and restState!=?",
            arrayOf(userServerId.toString(), RestState.DELETING.name), null
        )
    )

    override fun getAllServerIds(serverId: Long, maxServerIdsPerPage: Int, callback: (ids: HashSet<Long>) -> Unit) {
        // Sends every server id in a single call and ignores maxServerIdsPerPage; forms with
        // server id 0 have none yet and are left out.
        callback(getAll(serverId).mapNotNullTo(HashSet()) { it.serverId.takeIf { id -> id != 0L } })
    }
}
