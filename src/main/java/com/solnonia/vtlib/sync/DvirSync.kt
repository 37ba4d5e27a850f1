/*
 * Runs the DVIR sync through DbHelperSync with the shared hosSyncDays pull window and adds a
 * second step to every push. Each DVIR PDF upload recorded as failed in FailedResourceSyncDbHelper
 * is either retried through DvirApiRequest or, when its DVIR is no longer stored, deleted.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.api.DvirApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.ResourceOwner
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * The DVIRs, both ways, over the account's HOS sync days. DvirApiRequest sends a DVIR with its
 * signatures and then its PDF; a PDF that could not be sent is tried again at every sync.
 */
class DvirSync internal constructor(
    context: Context,
    @Suppress("UNUSED_PARAMETER") appState: ApplicationState,
    accountGeneral: AccountGeneral,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val dvirApiRequest: DvirApiRequest,
    private val dvirDbHelper: DvirDbHelper,
    @Suppress("UNUSED_PARAMETER") dvirFormRecordDbHelper: DvirFormRecordDbHelper,
    requestMetricDao: RequestMetricDao,
    private val failedResourceSyncDbHelper: FailedResourceSyncDbHelper
) : DbHelperSync<Dvir>(context, accountGeneral, dvirApiRequest, dvirDbHelper, requestMetricDao, ServerObjectType.DVIR) {

    override val deleteMissingOnFullSync = false

    override suspend fun push(account: Account, userServerId: Long, changes: ModelChanges.Builder<Dvir>) {
        super.push(account, userServerId, changes)
        // Rows are filtered by ResourceOwner.DVIR, so failed uploads with other owners in the same
        // table are left alone.
        for (failed in failedResourceSyncDbHelper.getAllByObjectType(ResourceOwner.DVIR)) {
            val dvir = dvirDbHelper[failed.objectId]
            if (dvir == null) {
                // With no stored DVIR to take the PDF from, the row is deleted so it stops coming
                // back at each push.
                failedResourceSyncDbHelper.delete(failed.id)
            } else {
                // No exception is caught here, so one thrown by a retry ends the loop, and the
                // remaining rows are not tried in this run.
                dvirApiRequest.retryUploadPdf(account, failed, dvir)
            }
        }
    }

    override suspend fun getPullParams(account: Account) = pullWindow(accountPropertyUtil.hosSyncDays)
}
