/*
 * Builds an ordered list of per-data-type sync steps for one account and runs them one after
 * another. The list depends on the user's enabled features, whether the user has driver permission
 * and whether the account is the unidentified-driver account. After construction, performSync
 * skips inactive or deleted users, then fetches an auth token. It then passes each step through
 * syncObjects, which turns exceptions into SyncResult counters and error codes. Start, progress
 * and completion events go to the listeners on the main dispatcher, and every step shares one
 * SyncResult, so errors pile up across the whole run.
 */
package com.solnonia.vtlib.sync.syncadapter

import android.accounts.Account
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.content.Context
import android.content.SyncResult
import android.content.res.Resources
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.exceptions.DataAccessException
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.TransactionException
import com.solnonia.vtlib.exceptions.TransactionTimeoutException
import com.solnonia.vtlib.exceptions.VtInterruptedException
import com.solnonia.vtlib.exceptions.VtIoException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.exceptions.VtTimeoutException
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.preferences.UserPreferenceDataStore
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.sync.AccountPropertySync
import com.solnonia.vtlib.sync.AssetSync
import com.solnonia.vtlib.sync.DriverCalcSync
import com.solnonia.vtlib.sync.DriverDailyDocumentSync
import com.solnonia.vtlib.sync.DriverDailySync
import com.solnonia.vtlib.sync.DriverHistorySync
import com.solnonia.vtlib.sync.DvirFormRecordSync
import com.solnonia.vtlib.sync.DvirFormTemplateSync
import com.solnonia.vtlib.sync.DvirSync
import com.solnonia.vtlib.sync.EldMalfunctionSync
import com.solnonia.vtlib.sync.IDataSync
import com.solnonia.vtlib.sync.TerminalSync
import com.solnonia.vtlib.sync.UserPreferenceSync
import com.solnonia.vtlib.sync.UserSync
import com.solnonia.vtlib.sync.VbusDataSync
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.withContext

/**
 * Runs the configured data syncs for an account and notifies the sync listeners.
 */
class Sync(
    context: Context,
    userId: Long,
    syncRequest: SyncRequest,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val syncRequestId: Long,
    private val syncListeners: Collection<SyncListener>
) {
    // Injected members
    @Inject internal lateinit var accountGeneral: AccountGeneral
    @Inject internal lateinit var accountPropertySync: AccountPropertySync
    @Inject internal lateinit var assetSync: AssetSync
    @Inject internal lateinit var vbusDataSync: VbusDataSync
    @Inject internal lateinit var terminalSync: TerminalSync
    @Inject internal lateinit var devicePrefs: VtDevicePreferences
    @Inject internal lateinit var dvirFormRecordSync: DvirFormRecordSync
    @Inject internal lateinit var dvirFormTemplateSync: DvirFormTemplateSync
    @Inject internal lateinit var dvirSync: DvirSync
    @Inject internal lateinit var eldMalfunctionSync: EldMalfunctionSync
    @Inject internal lateinit var userPreferenceSync: UserPreferenceSync
    /**
     * Read only in init, to build the UserPreferenceUtil.
     */
    @Inject internal lateinit var res: Resources
    @Inject internal lateinit var userDbHelper: UserDbHelper
    @Inject internal lateinit var driverDailySync: DriverDailySync
    @Inject internal lateinit var driverDailyDocumentSync: DriverDailyDocumentSync
    @Inject internal lateinit var userSync: UserSync
    @Inject internal lateinit var acctPropUtils: AccountPropertyUtil
    @Inject internal lateinit var driverHistorySync: DriverHistorySync
    @Inject internal lateinit var driverCalcSync: DriverCalcSync
    @Inject internal lateinit var userUtils: UserUtils
    @Inject internal lateinit var userPrefsDbHelper: UserPreferenceDbHelper

    /**
     * The application context keeps this object from holding the caller's context; it is used only
     * for the debug-file log when a user is skipped.
     */
    private val appContext: Context = context.applicationContext
    private val account: Account = syncRequest.account
    /**
     * Read once per request. When true, the step loop stops after the first step that leaves
     * syncResult reporting an error.
     */
    private val cancelOnError: Boolean = syncRequest.cancelOnError()
    /**
     * The same params object goes unchanged to every step's handleRequest; here its object and
     * request types are used only for logging.
     */
    private val reqParams: ServerRequestParams =
        ServerRequestParams(syncRequest.getSyncRequestType(), syncRequest.serverObjectType)
    /**
     * One SyncResult for the whole run: auth failures and every step's failures add to the same
     * counters, and this same object reaches listeners on progress and completion.
     */
    private val syncResult: SyncResult = SyncResult()
    /**
     * Optional; when set, it picks the step whose position becomes the progress total (see
     * getSyncCountTotal).
     */
    private val syncCountServerType: ServerObjectType? = syncRequest.syncCountServerType
    private val syncObjectType: ServerObjectType = syncRequest.serverObjectType
    private val enabledVtFeatures: Set<VtFeature>
    private val isUnidentifiedDriverAccount: Boolean
    private val userPreferences: IUserPreferenceUtil
    private val syncs: List<IDataSync>
    private val isDriver: Boolean

    init {
        // Injection has to come first, because the lines below read lateinit fields that would
        // throw if read before injection.
        VtApplication.instance.appComponent.inject(this)

        enabledVtFeatures = userUtils.getEnabledFeatures(userId)
        isUnidentifiedDriverAccount = accountGeneral.isUnidentifiedDriverAccount(account)
        userPreferences = UserPreferenceUtil(
            acctPropUtils, isUnidentifiedDriverAccount, UserPreferenceDataStore(userId, userPrefsDbHelper), res
        )
        isDriver = accountGeneral.getUserPermissions(account).contains(UserPermission.PERM_IS_DRIVER)
        // Must stay last in init, since setUpSyncs reads the feature set, the unidentified flag,
        // isDriver and userPreferences.
        syncs = setUpSyncs()
    }

    /**
     * Example: a driver with HOS and ELD on, DVIR off, not unidentified and vbus off gets
     * accountPropertySync, terminalSync, userSync, assetSync, userPreferenceSync, driverDailySync,
     * driverDailyDocumentSync, driverHistorySync, driverCalcSync and eldMalfunctionSync.
     */
    private fun setUpSyncs(): List<IDataSync> {
        val syncs = mutableListOf<IDataSync>()

        val dvirEnabled = enabledVtFeatures.isDvirEnabled(devicePrefs)
        val eldEnabled = enabledVtFeatures.isEldEnabled(devicePrefs)
        val hosEnabled = enabledVtFeatures.isHosEnabled(devicePrefs)
        val dvirOnly = enabledVtFeatures.isDvirOnly()

        // Syncs run in the order they are added to this list
        syncs.add(accountPropertySync)
        if (hosEnabled) syncs.add(terminalSync)
        if (!isUnidentifiedDriverAccount) syncs.add(userSync)
        if (dvirEnabled) syncs.add(dvirFormTemplateSync)
        if (hosEnabled || dvirEnabled) {
            if (!isUnidentifiedDriverAccount) syncs.add(assetSync)
        }
        syncs.add(userPreferenceSync)

        if (dvirEnabled && !isUnidentifiedDriverAccount) {
            syncs.add(dvirFormRecordSync)
            syncs.add(dvirSync)
        }

        if (isDriver && hosEnabled) syncs.add(driverDailySync)
        if (isDriver && hosEnabled && !isUnidentifiedDriverAccount) syncs.add(driverDailyDocumentSync)
        // && binds tighter than ||, so this reads (isDriver && hosEnabled) || dvirOnly; a
        // DVIR-only account gets history even without driver permission.
        if (isDriver && hosEnabled || dvirOnly) syncs.add(driverHistorySync)
        if (isDriver && hosEnabled) syncs.add(driverCalcSync)
        if (isDriver && eldEnabled) syncs.add(eldMalfunctionSync)
        if (isDriver && userPreferences.vbusDataSyncEnabled) syncs.add(vbusDataSync)

        return syncs
    }

    /**
     * Runs each sync in order and notifies the listeners of start, progress and completion.
     * Stops early when a sync fails and the request cancels on error.
     */
    internal suspend fun performSync() {
        // A skipped user never gets onSyncStarted or progress events, only the onSyncComplete
        // already sent inside the check, with a null error code.
        if (checkUserInactiveOrDeleted()) return
        // Worked out before the auth call, so listeners get a total even when authentication then
        // fails and no step runs.
        val syncCountTotal: Int = getSyncCountTotal(syncs)
        Log.d(TAG, "Begin Sync object: ${reqParams.objectType.servName} type: ${reqParams.requestType}")
        notifyObserversSyncStarted(syncCountTotal)
        // The pair is (error code, token); the code seeds lastErrorCode so an auth failure is what
        // gets reported at completion.
        val authTokenResponse = getAuthToken()
        var lastErrorCode: Int? = authTokenResponse.first
        // Without a token no step runs and no progress events are sent, but completion is still
        // reported. The error code stays null if the account manager returned no token without
        // throwing.
        if (authTokenResponse.second == null) {
            Log.e(TAG, "Authentication Token is null")
            syncResult.stats.numIoExceptions++
        } else {
            // syncCountComplete is the zero-based index, so both events for the first step report
            // 0 completed.
            for ((syncCountComplete, sync) in syncs.withIndex()) {
                Log.d(
                    TAG, String.format(
                        "starting sync: Account = %s, RequestType = %s, RequestId = %s, IDataSync = %s, ObjectType = %s",
                        account.name,
                        reqParams.requestType.requestName,
                        syncRequestId,
                        sync.javaClass.simpleName,
                        reqParams.objectType.servName
                    )
                )
                notifyObserversSyncProgress(sync, syncCountTotal, syncCountComplete, "STARTING")
                // The elvis keeps the earlier code when a step succeeds, so the last failure wins.
                // If step 2 fails with A and step 6 fails with B, B is reported; if only step 2
                // fails, A is still reported after later successes.
                lastErrorCode = syncObjects(sync) ?: lastErrorCode
                notifyObserversSyncProgress(sync, syncCountTotal, syncCountComplete, "FINISHING")
                // Checked after FINISHING is sent, so listeners always see the failed step end
                // before the loop stops.
                if (syncResult.hasError() && cancelOnError) break
            }
        }

        notifyObserversSyncComplete(lastErrorCode)
    }

    /**
     * Listener callbacks run on the main dispatcher, and the sync waits until every listener has
     * returned before it goes on.
     */
    private suspend fun notifyObserversSyncStarted(syncCountTotal: Int) = withContext(dispatcherProvider.main) {
        syncListeners.forEach {
            it.onSyncStarted(syncRequestId, syncObjectType, syncCountTotal)
        }
    }

    private suspend fun notifyObserversSyncProgress(
        sync: IDataSync, syncCountTotal: Int, syncCountComplete: Int, progressType: String
    ) = withContext(dispatcherProvider.main) {
        syncListeners.forEach {
            it.onSyncProgress(
                syncRequestId, sync.getServerObjectType(), syncCountTotal, syncCountComplete, syncResult, progressType
            )
        }
    }

    private suspend fun notifyObserversSyncComplete(lastErrorCode: Int?) {
        // Logged on the caller's dispatcher before switching to main for the callbacks.
        Log.d(TAG, "End Sync object: ${reqParams.objectType.servName} type: ${reqParams.requestType}")
        withContext(dispatcherProvider.main) {
            syncListeners.forEach {
                it.onSyncComplete(syncRequestId, syncObjectType, syncResult, lastErrorCode)
            }
        }
    }

    /**
     * Do not attempt sync for inactive or deleted users.
     */
    private suspend fun checkUserInactiveOrDeleted(): Boolean {
        // A user not found locally (null) is synced normally; only an existing user flagged
        // inactive or deleted stops the run.
        val user = userUtils.getUserByServerId(userPreferences.userServerId)
        if (user?.isInactiveOrDeleted() == true) {
            notifyObserversSyncComplete(null)
            val msg = "User ${account.name} is inactive. Skipped syncing."
            Log.w(TAG, msg)
            CrashUtils.logToDebugFile(appContext, TAG, msg)
            return true
        }
        return false
    }

    /**
     * Runs handleRequest on the given sync and returns the error code of a failure, or null on success.
     *
     * @param sync - IDataSync object like DriverDailySync, AssetSync, etc. The object will determine the action
     */
    private suspend fun syncObjects(sync: IDataSync): Int? {
        // Catch clauses are tried top to bottom, so the final Exception clause gets only what the
        // typed clauses above it do not match.
        try {
            sync.handleRequest(account, reqParams)
        } catch (e: VtTimeoutException) {
            // numIoExceptions counts as a soft error in SyncResult, which hasError still reports,
            // so cancelOnError stops the loop after this.
            syncResult.stats.numIoExceptions++
            Log.e(TAG, "Sync VtTimeoutException occurred", e)
            CrashUtils.logToDebugFile(TAG, "Sync VtTimeoutException occurred", e)
            return e.code.value
        } catch (e: VtInterruptedException) {
            syncResult.stats.numIoExceptions++
            Log.e(TAG, "Sync VtInterruptedException occurred", e)
            CrashUtils.logToDebugFile(TAG, "Sync VtInterruptedException occurred", e)
            return e.code.value
        } catch (e: VtIoException) {
            syncResult.stats.numIoExceptions++
            Log.e(TAG, "Sync VtIoException occurred", e)
            CrashUtils.logToDebugFile(TAG, "Sync VtIoException occurred", e)
            return e.code.value
        } catch (e: TransactionTimeoutException) {
            syncResult.stats.numIoExceptions++
            Log.e(TAG, "Sync TransactionTimeoutException occurred", e)
            CrashUtils.logToDebugFile(TAG, "Sync TransactionTimeoutException occurred", e)
            return e.code.value
        } catch (e: TransactionException) {
            syncResult.stats.numIoExceptions++
            Log.e(TAG, "Sync TransactionException occurred", e)
            CrashUtils.logToDebugFile(TAG, "Sync TransactionException occurred", e)
            return e.code.value
        } catch (e: DataAccessException) {
            syncResult.stats.numIoExceptions++
            Log.e(TAG, "Sync DataAccessException occurred", e)
            CrashUtils.logToDebugFile(TAG, "Sync DataAccessException occurred", e)
            return e.code.value
        } catch (e: Exception) {
            val code = ErrorCode.UnknownError.value
            val msg = String.format("An error occurred while syncing %s data for account %s.",
                sync.getServerObjectType(), account.name)
            val exception = VtReportErrorException(msg, e)
            FirebaseCrashlytics.getInstance().recordException(exception)
            // numParseExceptions counts as a hard error in SyncResult, so this also makes hasError
            // true.
            syncResult.stats.numParseExceptions++
            Log.e(TAG, "Sync Unknown Exception occurred", e)
            CrashUtils.logToDebugFile(TAG, "Sync Unknown Exception occurred", exception)
            return code
        }

        // Null tells performSync to keep the previous error code rather than clear it.
        return null
    }

    /**
     * Returns (error code, token). Both are null when the account manager returns no token without
     * throwing; the code is null and the token set on success.
     */
    private fun getAuthToken(): Pair<Int?, String?> {
        var authToken: String? = null
        var errorCode: Int? = null
        try {
            // blockingGetAuthToken blocks the calling thread until the account manager answers;
            // with notifyAuthFailure true it may post a credentials notification and return null
            // rather than throw.
            authToken = accountGeneral.accountManager.blockingGetAuthToken(account, "Full access", true)
        } catch (e: AuthenticatorException) {
            errorCode = ErrorCode.AuthenticationError.value
            syncResult.stats.numIoExceptions++
            Log.e(TAG, "AuthenticatorException", e)
            CrashUtils.logToDebugFile(TAG,"Error renewing authentication token during sync", e)
        } catch (e: OperationCanceledException) {
            errorCode = ErrorCode.AuthenticationError.value
            syncResult.stats.numIoExceptions++
            Log.e(TAG, "OperationCanceledException", e)
            CrashUtils.logToDebugFile(TAG,"Error renewing authentication token during sync", e)
        } catch (e: IOException) {
            // Network failures get their own IO code, while authenticator and cancel failures
            // above share the authentication code.
            errorCode = ErrorCode.IoError.value
            Log.e(TAG, "IOException", e)
            syncResult.stats.numIoExceptions++
            CrashUtils.logToDebugFile(TAG,"Error renewing authentication token during sync", e)
        }

        return Pair(errorCode, authToken)
    }

    /**
     * Example: for steps [A, B, C, D] where C matches the configured type at index 2, the total is
     * 3. With no match the total is the full size, 4.
     */
    private fun getSyncCountTotal(syncs: List<IDataSync>): Int {
        // When syncCountServerType is null this compares each step's type with null, so a match is
        // possible only if a step reports a null type.
        val idx = syncs.indexOfFirst { it.getServerObjectType() == syncCountServerType }
        return if (idx >= 0) idx + 1 else syncs.size
    }
}
