/*
 * Describes one sync run: the account, the object type, the request type, an optional count type
 * and whether to cancel on error. Instances are immutable and can only be made through `Builder`.
 * Equality and hashing look only at the account and object type, and `SyncHelper` relies on that
 * to merge requests.
 */
package com.solnonia.vtlib.sync.syncadapter

import android.accounts.Account
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType

class SyncRequest private constructor(builder: Builder) {

    val serverObjectType: ServerObjectType
    private val syncRequestType: SyncRequestType
    val syncCountServerType: ServerObjectType?
    val account: Account
    private val cancelOnError: Boolean

    init {
        syncRequestType = builder.syncRequestType
        builder.syncPriority
        serverObjectType = builder.serverObjectType
        syncCountServerType = builder.syncCountServerType

        // `account` is `lateinit` in the builder, so calling `build()` without `setAccount` throws
        // `UninitializedPropertyAccessException` here.
        account = builder.account
        cancelOnError = builder.cancelOnError
    }

    fun getSyncRequestType(): SyncRequestType {
        return syncRequestType
    }

    fun cancelOnError(): Boolean {
        return cancelOnError
    }

    /**
     * Two requests for the same account and object type are equal even when their request type,
     * priority or `cancelOnError` differ.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other !is SyncRequest -> false
            other === this -> true
            else -> account == other.account && serverObjectType == other.serverObjectType
        }
    }

    /**
     * Uses the same two fields as `equals`, so equal requests always hash alike. The result is
     * 31*(31*17 + account hash) + type hash, that is 16337 + 31*account hash + type hash.
     */
    override fun hashCode(): Int {
        var hashCode = 17
        hashCode = 31 * hashCode + account.hashCode()
        hashCode = 31 * hashCode + serverObjectType.hashCode()
        return hashCode
    }

    /**
     * The builder is mutable, and each setter returns it for chaining. Defaults are
     * `INCREMENTAL_SYNC`, `SYNC_NORMAL`, `ALL`, no count type and no cancel on error.
     */
    class Builder {
        internal lateinit var account: Account
        internal var cancelOnError: Boolean = false
        internal var syncCountServerType: ServerObjectType? = null
        internal var syncRequestType: SyncRequestType = SyncRequestType.INCREMENTAL_SYNC
        internal var syncPriority: SyncHelper.SyncPriority = SyncHelper.SyncPriority.SYNC_NORMAL
        internal var serverObjectType: ServerObjectType = ServerObjectType.ALL

        fun setSyncRequestType(requestType: SyncRequestType): Builder {
            syncRequestType = requestType
            return this
        }

        fun setAccount(a: Account): Builder {
            account = a
            return this
        }

        fun setServerObjectType(objectType: ServerObjectType): Builder {
            serverObjectType = objectType
            return this
        }

        fun setSyncPriority(priority: SyncHelper.SyncPriority): Builder {
            syncPriority = priority
            return this
        }

        fun setSyncCountServerType(syncCountServerType: ServerObjectType?): Builder {
            this.syncCountServerType = syncCountServerType
            return this
        }

        fun setCancelOnError(cancelOnError: Boolean): Builder {
            this.cancelOnError = cancelOnError
            return this
        }

        fun build(): SyncRequest {
            // Every call produces a new request that copies the builder's current values, so later
            // setter calls do not change requests already built.
            return SyncRequest(this)
        }
    }
}
