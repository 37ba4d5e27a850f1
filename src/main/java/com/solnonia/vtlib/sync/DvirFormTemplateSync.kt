/*
 * Read-only counterpart of DvirFormRecordSync: it uses the same DvirForm model and request class,
 * but its own DB helper and the template flag set to true.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.vtlib.api.DvirFormApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * The DVIR form templates that the carrier sets up on the server; they are only read here. The
 * form table also holds the filled-in forms, so a full sync deletes nothing by absence (a template
 * deleted on the server comes as a push message).
 */
class DvirFormTemplateSync internal constructor(
    context: Context,
    accountGeneral: AccountGeneral,
    @Suppress("UNUSED_PARAMETER") accountPropertyUtil: AccountPropertyUtil,
    apiRequest: DvirFormApiRequest,
    dbHelper: DvirFormTemplateDbHelper,
    requestMetricDao: RequestMetricDao
) : DbHelperSync<DvirForm>(context, accountGeneral, apiRequest, dbHelper, requestMetricDao, ServerObjectType.DVIR_FORM_TEMPLATE) {

    /**
     * Pushing is off, so local template rows are never sent to the server from this sync.
     */
    override val canPush = false

    override val deleteMissingOnFullSync = false

    /**
     * No pull window is added, so templates of any age come back, unlike form records, which are
     * limited to hosSyncDays days.
     */
    override suspend fun getPullParams(account: Account): Map<String, String?> =
        mapOf(DvirFormApiRequest.IS_TEMPLATE to "true")
}
