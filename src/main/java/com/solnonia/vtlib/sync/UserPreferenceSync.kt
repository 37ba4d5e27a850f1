/*
 * Syncs preferences through DbHelperSync but changes how server records are paired with local
 * rows: by user and key rather than by server id alone.
 */
package com.solnonia.vtlib.sync

import android.content.Context
import com.solnonia.vtlib.api.UserPreferenceApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserPreference
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * The user's preferences, both ways, so they follow the driver to another device. A preference
 * stored without a server id is matched by its key.
 */
class UserPreferenceSync internal constructor(
    context: Context,
    accountGeneral: AccountGeneral,
    @Suppress("UNUSED_PARAMETER") accountPropertyUtil: AccountPropertyUtil,
    apiRequest: UserPreferenceApiRequest,
    private val userPreferenceDbHelper: UserPreferenceDbHelper,
    requestMetricDao: RequestMetricDao
) : DbHelperSync<IUserPreference>(
    context, accountGeneral, apiRequest, userPreferenceDbHelper, requestMetricDao, ServerObjectType.USER_PREFERENCE
) {
    override suspend fun findLocalMatches(fromServer: List<IUserPreference>): List<IUserPreference> =
        fromServer.mapNotNull {
            // Looks up by server id first, then by user and key. Server records with no local row
            // are dropped by mapNotNull, so the result can be shorter than the input and its
            // positions need not line up with it.
            userPreferenceDbHelper.getByServerId(it.serverId) ?: userPreferenceDbHelper[it.userServerId, it.key]
        }

    /**
     * A local row with no server id yet, say user 7 and key "theme", counts as the same object as
     * the server's user 7 "theme" with id 42.
     */
    override fun isSameObject(local: IUserPreference, fromServer: IUserPreference): Boolean =
        local.userServerId == fromServer.userServerId && local.key == fromServer.key
}
