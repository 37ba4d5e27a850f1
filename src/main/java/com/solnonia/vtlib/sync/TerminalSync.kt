/*
 * Pulls terminals into Room through DaoSync, which takes the TerminalDao in place of a DB helper.
 * Unlike the DbHelperSync types, it leaves the pull parameters and deleteMissingOnFullSync at the
 * base class's values.
 */
package com.solnonia.vtlib.sync

import android.content.Context
import com.solnonia.vtlib.api.TerminalApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * The carrier's terminals, kept in Room; they are only read here.
 */
class TerminalSync internal constructor(
    context: Context,
    accountGeneral: AccountGeneral,
    @Suppress("UNUSED_PARAMETER") accountPropertyUtil: AccountPropertyUtil,
    apiRequest: TerminalApiRequest,
    dao: TerminalDao,
    requestMetricDao: RequestMetricDao
) : DaoSync<Terminal>(context, accountGeneral, apiRequest, dao, requestMetricDao, ServerObjectType.TERMINAL) {
    /**
     * Pushing is off, so local terminal rows are never sent.
     */
    override val canPush = false
}
