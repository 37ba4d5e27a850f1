/*
 * Receives Firebase Cloud Messaging callbacks and turns each data message into a local action: a
 * multiple-session warning, a forced logout, a row delete through the content provider, or a sync
 * request. Dependencies are injected in onCreate, so every other callback relies on that having
 * run first. onMessageReceived records the payload size when enabled, resolves the message type
 * and recipient, then routes the message. Deletes run for any recipient, while syncs need the
 * recipient to be logged in or to be the unidentified driver. Token refreshes store the new token,
 * clear each account's stored registration id and schedule a registration task.
 */
package com.solnonia.vtlib.fcm

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.syncadapter.SyncRequest
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.work.VtWorkerFactory
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles FCM messages from the backend. These messages share a common format, as shown below:
 *  {
 *    "to": <recipient's username>,
 *    "type": <type of message - e.g. sync, logout, etc.>,
 *    "objectType": <type of server object>,
 *    "payload": <data, e.g. explicit delete server ID>
 *  }
 */
class FcmService : FirebaseMessagingService() {

    @Inject internal lateinit var userUtils: UserUtils
    @Inject internal lateinit var appState: ApplicationState
    @Inject internal lateinit var syncHelper: SyncHelper
    @Inject internal lateinit var loggedInUserDbHelper: LoggedInUserDbHelper
    @Inject internal lateinit var devicePrefs: VtDevicePreferences
    @Inject internal lateinit var accountGeneral: AccountGeneral
    @Inject internal lateinit var activityInitializerFactory: ActivityInitializerFactory
    @Inject internal lateinit var appUtils: AppUtils
    @Inject internal lateinit var requestDataMetricDao: RequestDataMetricDao
    /**
     * Scope for fire-and-forget work: metric inserts and user deletes are launched here, so the
     * messaging callbacks don't wait on them.
     */
    @Inject internal lateinit var applicationScope: CoroutineScope
    @Inject internal lateinit var crashlytics: FirebaseCrashlytics

    override fun onCreate() {
        super.onCreate()

        // Fills the lateinit fields above; reading any of them before this line would throw
        // UninitializedPropertyAccessException.
        VtApplication.instance.appComponent.inject(this)
    }

    override fun onNewToken(newToken: String) {
        Log.d(TAG, "New Token Received: $newToken")
        // The token is stored even when empty; the next line only reports the empty case to
        // Crashlytics and does not reject it.
        devicePrefs.gcmRegistrationId = newToken

        if (newToken.isEmpty()) crashlytics.recordException(VtReportErrorException("Refresh token should never be null or empty: $newToken", null))

        // Regardless of whether the account is on this device or not, we need to clear the id so it will re-register.
        for (account in accountGeneral.vtAccounts) {
            accountGeneral.accountManager.setUserData(account, "GCM_REGISTRATION_ID", null)
        }

        VtWorkerFactory.scheduleFcmRegistrationTask(applicationContext)
    }

    /**
     * {
     * "to": <recipient's username>,
     * "type": <type of message - e.g. sync, logout, etc.>,
     * "objectType": <type of server object>,
     * "payload": <data, e.g. explicit delete server ID>
     * }
     */
    override fun onMessageReceived(message: RemoteMessage) {
        // Runs before any filtering, so every incoming message is counted, including ones dropped
        // later.
        logMessageSize(message)

        val data = message.data
        val recipient = data["to"]
        val isUnidentifiedDriver: Boolean = isUnidentifiedDriver(recipient)

        var type: SyncRequestType
        try {
            // When fromString returns null the message is treated as an incremental sync; if it
            // throws IllegalArgumentException the message is dropped.
            type = SyncRequestType.fromString(data["type"]) ?: SyncRequestType.INCREMENTAL_SYNC
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "Invalid SyncRequestType", e)
            return
        }

        // A missing payload becomes an empty string, so the blank check below covers it too.
        val payloadStr = data["payload"].orEmpty()
        // Login messages never reach the sync or delete logic. Example: payload "abc123" with
        // deviceIdentifier "ABC123" matches ignoring case, so no warning is shown; an empty
        // payload is also ignored.
        if (type == SyncRequestType.LOGIN) {

            // Payload has the last device identifier that logged in, so ignore if it belongs to this device
            if (payloadStr.isNotBlank() && !appUtils.deviceIdentifier.equals(payloadStr, ignoreCase = true))
                processLoginNotification(recipient)

            return
        }

        if (type == SyncRequestType.FORCE_LOGOUT) {
            // No return follows, so a force-logout message continues through the checks below, but
            // starts no sync because only incremental and full sync types do.
            processForceLogout(recipient)
        }

        // A delete is done even if the user is currently logged out or the message is for another user.
        if (type != SyncRequestType.DELETE_FROM_GCM_MESSAGE
            && !isUnidentifiedDriver
            && !loggedInUserDbHelper.isVtAccountLoggedIn(recipient)
        ) {
            // Non-delete messages stop here unless the recipient is the unidentified driver or a
            // logged-in account.
            return
        }

        // A missing or unknown objectType ends every remaining path, deletes included, since both
        // need it.
        val objectType = ServerObjectType.fromString(data["objectType"]) ?: run {
            Log.e(TAG, "Unknown objectType: ${data["objectType"]}")
            return
        }

        if (type == SyncRequestType.DELETE_FROM_GCM_MESSAGE) {
            // For a delete, the payload is the server id of the row to remove, parsed as a Long.
            doDelete(objectType, (data["payload"] ?: payloadStr).toLong())
        } else {
            // Other types that get this far, such as FORCE_LOGOUT, pass through without syncing.
            if (type == SyncRequestType.INCREMENTAL_SYNC || type == SyncRequestType.FULL_SYNC) {
                val account = if (isUnidentifiedDriver) accountGeneral.unidentifiedAccount
                else accountGeneral.getAccountByName(recipient)
                // When no account is returned, the sync is skipped without a log.
                account?.let {
                    val request =
                        SyncRequest.Builder().setServerObjectType(objectType).setSyncRequestType(type).setAccount(it).build()
                    syncHelper.sync(request)
                }
            }
        }
    }

    private fun logMessageSize(message: RemoteMessage) {
        // Metrics are written only when data-usage logging is enabled in the device preferences.
        if (!devicePrefs.isLogDataUsage()) return

        val data = message.data
        val now = RDateTime.now()
        // Start and end times are both set to now, and three fields are set to -1. The last
        // argument is the UTF-8 byte length of the map's string form, e.g. {to=a} gives 6.
        val metric = RequestDataMetric(
            0L,
            "GCM " + data.toString(),
            data["to"],
            now,
            now,
            -1L,
            -1L,
            -1L,
            data.toString().toByteArray().size.toLong()
        )

        applicationScope.launch { requestDataMetricDao.insert(metric) }
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        // Firebase calls this when pending messages were deleted before delivery; the event is
        // only logged here.
        CrashUtils.logToDebugFile(TAG, "FcmService.onDeletedMessages called.")
    }

    override fun onSendError(msgId: String, exception: Exception) {
        super.onSendError(msgId, exception)
        Log.e(TAG, msgId, exception)
        CrashUtils.logToDebugFile(exception)
    }

    private fun isUnidentifiedDriver(recipient: String?): Boolean {
        return recipient != null && recipient.contains("@unidentifieddriver.com")
    }

    private fun doDelete(objectType: ServerObjectType, serverId: Long) {
        // Maps the object type to its table's content URI. The delete at the end removes every row
        // whose serverId column equals the given id.
        val contentUri: Uri = when (objectType) {
            ServerObjectType.DRIVER_HISTORY -> VtContract.DbDriverHistory.DRIVER_HISTORY_CONTENT_URI
            ServerObjectType.DVIR_FORM_TEMPLATE -> VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI
            ServerObjectType.USER_PREFERENCE -> VtContract.DbUserPreference.USER_PREFERENCE_CONTENT_URI
            ServerObjectType.USER -> {
                // A user delete needs a logout as well as a row delete, so it runs on the
                // application scope and returns before the shared delete.
                applicationScope.launch { doDeleteUser(serverId) }
                return
            }
            ServerObjectType.DRIVER_DAILY -> VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI
            ServerObjectType.DRIVER_DAILY_DOCUMENT -> VtContract.DbDriverDailyDocument.DRIVER_DAILY_DOCUMENT_CONTENT_URI
            ServerObjectType.ASSET -> VtContract.DbAsset.ASSET_CONTENT_URI
            ServerObjectType.ACCOUNT_PROPERTY -> VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI
            // Driver violation and calc deletes are accepted and ignored without a log, unlike the
            // else branch.
            ServerObjectType.DRIVER_VIOLATION -> return
            ServerObjectType.DRIVER_CALC -> return
            else -> {
                Log.e(TAG, "Unknown delete objectType: $objectType")
                return
            }
        }

        contentResolver.delete(contentUri, "serverId=?", arrayOf(serverId.toString()))
    }

    /**
     * A user deleted on the server: a driver of that user logged in here is logged out, then the
     * user's row goes.
     */
    private fun doDeleteUser(serverId: Long) {
        // Only the first session with this server id is logged out.
        appState.getAllUserSessions().firstOrNull { it.userServerId == serverId }?.let {
            appState.forwardAccountsToLogout(it.androidAccount)
        }
        // Runs whether or not a session matched, after any logout has been requested.
        contentResolver.delete(VtContract.DbUser.USER_CONTENT_URI, "serverId=?", arrayOf(serverId.toString()))
    }

    private fun processForceLogout(recipient: String?) {
        if (recipient == null) {
            Log.w(TAG, "No recipient to process.")
            return
        }

        if (isUnidentifiedDriver(recipient)) {
            Log.w(TAG, "Ignore Unidentified Driver")
            return
        }

        val session = appState.getUserSessionByAccountName(recipient)
        // Both checks must pass: the account must be marked logged in, and appState must hold a
        // session, which supplies the Android account to log out.
        if (!loggedInUserDbHelper.isVtAccountLoggedIn(recipient) || session == null) {
            Log.w(TAG, "Recipient is currently not logged in.")
            return
        }

        appState.forwardAccountsToLogout(session.androidAccount)
    }

    private fun processLoginNotification(recipient: String?) {
        if (recipient == null) {
            Log.w(TAG, "No recipient to process.")
            return
        }

        if (isUnidentifiedDriver(recipient)) {
            Log.w(TAG, "Ignore UnidentifiedDriver login notification")
            return
        }

        val session = appState.getUserSessionByAccountName(recipient)
        // Same gate as processForceLogout: a warning is shown only for a logged-in recipient with
        // a live session.
        if (!loggedInUserDbHelper.isVtAccountLoggedIn(recipient) || session == null) {
            Log.w(TAG, "Recipient is currently not logged in.")
            return
        }

        showDriverMultipleSessionWarning(session)
    }

    private fun showDriverMultipleSessionWarning(session: IUserSession) {
        val userName = userUtils.getFullName(session.userServerId)
        val title = getString(R.string.driver_multiple_session)
        val msg: String =
            String.format(getString(R.string.driver_multiple_session_msg_format), userName, session.username)
        val intent = Intent(this, StartMainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code;
        // FLAG_IMMUTABLE is needed because Android 12 and later require a mutability flag.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Ongoing, so the user can't swipe it away; tapping it opens StartMainActivity and reuses
        // an instance already on top because of SINGLE_TOP.
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(this, VtApplication.NOTIFICATION_CHANNEL_ALERT)
            .setContentTitle(title)
            .setContentText(msg)
            .setContentIntent(pendingIntent)
            .setDefaults(NotificationCompat.DEFAULT_SOUND)
            .setOngoing(true)
            .setSmallIcon(R.drawable.ic_account_alert_white_24dp)

        val bigTextStyle: NotificationCompat.BigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(msg)
        // Big-text style lets the whole message show when expanded instead of one truncated line.
        builder.setStyle(bigTextStyle)

        // A fixed id means a newer warning replaces the earlier one rather than stacking.
        NotificationManagerCompat.from(this).notify(180000, builder.build())

        val initializer = activityInitializerFactory.create(session)
        // Called after the notification is posted, with the same full name shown in it and the
        // session's Android account.
        initializer.sendDriverMultWarn(userName, session.androidAccount)
    }
}
