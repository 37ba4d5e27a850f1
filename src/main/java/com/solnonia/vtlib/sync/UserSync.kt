/*
 * Pulls the account's user through DbHelperSync. After each run it copies the visibility set ids
 * into AccountManager and refreshes the account's permissions.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.api.UserApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * The account's own user (name, home terminal, permissions, features), read from the server; the
 * account's permissions and visibility sets are brought up to date with it.
 */
class UserSync internal constructor(
    context: Context,
    accountGeneral: AccountGeneral,
    @Suppress("UNUSED_PARAMETER") accountPropertyUtil: AccountPropertyUtil,
    private val userApiRequest: UserApiRequest,
    userDbHelper: UserDbHelper,
    requestMetricDao: RequestMetricDao
) : DbHelperSync<User>(context, accountGeneral, userApiRequest, userDbHelper, requestMetricDao, ServerObjectType.USER) {

    /**
     * Pushing is off, so local edits to the user row are never sent.
     */
    override val canPush = false

    // Only the account's own user is kept, so a full sync must not delete it for being absent
    // from a list.
    override val deleteMissingOnFullSync = false

    /**
     * When the run created or updated users, the last of them (updates come after creates) gives
     * the visibility set ids. They are joined with commas: [3, 8] becomes "3,8", and an empty list
     * becomes an empty string. With no created or updated user, the stored value stays.
     */
    override suspend fun onSyncFinished(account: Account, changes: ModelChanges<User>) {
        (changes.createList + changes.updateList).lastOrNull()?.let { user ->
            accountGeneral.accountManager.setUserData(
                account, AccountGeneral.VISIBILITY_SET_IDS_KEY, user.visibilitySetIds.joinToString(",")
            )
        }
        // Runs unconditionally, even when the run changed nothing.
        userApiRequest.updateAccountPermissions(account)
    }
}
