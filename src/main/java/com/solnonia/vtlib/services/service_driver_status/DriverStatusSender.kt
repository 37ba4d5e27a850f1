/*
 * Builds a per-driver hours-of-service status snapshot, caches it in a local table and uploads
 * that cache to the server in batches. processDriverStatusUpdates computes the clocks for each
 * eligible session on the IO dispatcher. It passes the resulting DriverStatus to
 * processStatusCachingAndSendToServer, which decides whether to store it and then calls
 * sendDriverStatusToServer. Foreground sessions also get the same clocks published to integration
 * points. A connectivity receiver starts an upload for every session when the network comes back,
 * a content observer keeps cacheSize current, and syncMutex runs uploads one at a time so cache
 * trimming and batch deletion never interleave.
 */
package com.solnonia.vtlib.services.service_driver_status

import android.accounts.Account
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.adjustForSpecialEvents
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hos.util.getLabel
import com.solnonia.hos.util.getTitle
import com.solnonia.hos.util.nextViolation
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.calculations.RGainTimeAt
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.getMinutes
import com.solnonia.vtlib.api.DriverStatusApiRequest
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.app.VtApplication.Companion.getApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.AccessDeniedException
import com.solnonia.vtlib.exceptions.VtParseException
import com.solnonia.vtlib.exceptions.VtRequestExecutionException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.room.dao.DriverStatusDao
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.minOf
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Both listeners are registered in init, so constructing an instance immediately starts reacting
 * to connectivity broadcasts and account property changes.
 */
class DriverStatusSender(
    context: Context,
    private val applicationScope: CoroutineScope,
    private val acctPropUtil: AccountPropertyUtil,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val driverStatusApiRequest: DriverStatusApiRequest,
    private val devicePrefs: VtDevicePreferences,
    private val assetDbHelper: AssetDbHelper,
    private val networkUtils: NetworkUtils,
    private val driverStatusDao: DriverStatusDao,
    private val userDbHelper: UserDbHelper,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) {

    /**
     * Shared by every call of sendDriverStatusToServer, whether it comes from the connectivity
     * receiver or from a status update, so the same cached rows are not uploaded by two coroutines
     * at once.
     */
    private val syncMutex = Mutex()
    /**
     * Statuses per API request; for example, 45 cached statuses go out as requests of 20, 20 and
     * 5.
     */
    private val batchSize = 20
    /**
     * Minimum gap in milliseconds (five minutes) between two cached statuses of one user when
     * caching is not mandatory.
     */
    private val fiveMinuteWaitDuration = getMinutes(5).millis

    private val networkStatusBroadcastReceiver: BroadcastReceiver
    private val observer: ContentObserver
    private val appContext = context.applicationContext
    /**
     * Maximum number of statuses kept per user. It is passed to insertNewDriverStatus and also
     * bounds how many rows one upload reads.
     */
    private var cacheSize: Int

    init {
        networkStatusBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // Only a connectivity change that leaves the network available triggers uploads.
                // One coroutine is launched per session, and each then waits its turn on
                // syncMutex.
                if (intent?.action == "android.net.conn.CONNECTIVITY_CHANGE" && networkUtils.isNetworkAvailable) {
                    for (session in VtApplication.getApplicationState(appContext).allUserSessions) {
                        applicationScope.launch(dispatcherProvider.io) {
                            sendDriverStatusToServer(
                                session.androidAccount, session.userPrefs.userServerId,
                            )
                        }
                    }
                }
            }
        }

        // The observer's callbacks run on the main thread, while cacheSize is read from IO
        // coroutines.
        val handler = Handler(Looper.getMainLooper())
        observer = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) {
                // Delegating means that whichever overload the platform calls, cacheSize is
                // refreshed.
                onChange(selfChange, null)
            }

            override fun onChange(selfChange: Boolean, uri: Uri?) {
                cacheSize = acctPropUtil.driverStatusCacheSize
            }
        }

        // Read once up front so the field holds a value before any change notification arrives.
        cacheSize = acctPropUtil.driverStatusCacheSize
        // With notifyForDescendants false, only notifications for exactly this URI refresh the
        // cache size.
        context.contentResolver.registerContentObserver(
            VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, false, observer
        )
        context.registerReceiver(networkStatusBroadcastReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
    }

    fun processDriverStatusUpdates(
        userSessions: Set<IUserSession>,
        sendToSolnonia: Boolean,
        isCachingMandatory: Boolean = false
    ) {
        Log.d(TAG, "processDriverStatusUpdates send to Northwind? $sendToSolnonia")
        if (devicePrefs.isDebugMode() && sendToSolnonia) {
            CrashUtils.logToDebugFile(TAG, "Sending driver status")
        }
        // The work runs asynchronously and this method returns at once. The single timestamp is
        // shared by every session in the loop.
        applicationScope.launch(dispatcherProvider.io) {
            val time = RDateTime.now()
            for (userSession: IUserSession in userSessions) {
                val userPrefs = userSession.userPrefs
                val userServerId = userPrefs.userServerId
                val user = userDbHelper.getByServerId(userServerId)
                // A session qualifies only if it is an identified driver whose user row is either
                // absent locally or not inactive or deleted.
                if (!userSession.isUnidentifiedDriver && userSession.isDriver && (user == null || !user.isInactiveOrDeleted())) {
                    val rHosAlg = userSession.hosAlgUpdateManager.rHosAlg
                    val eventForTime = rHosAlg.currentDutyStatusEvent
                    val daily = userSession.driverDailyCache.getDaily(time)

                    // When a cycle reset is required, the cycle duty clock's left and limit are
                    // used. Otherwise a pair of nulls is used, so the ?: fallbacks below make the
                    // cycle value drop out of every minimum.
                    val cycleResetClocks = if (DrivingRuleUtil(daily, rHosAlg.operatingZone.toRCountry()).isCycleResetRequired()) {
                        val cycleDutyClock = calcCycleDutyClock(rHosAlg, time)
                        cycleDutyClock.left to cycleDutyClock.limit
                    } else null to null

                    val resetCycleDriveLeft = cycleResetClocks.first
                    val resetCycleDriveLimit = cycleResetClocks.second
                    val shiftElapsedClock = calcShiftElapsedRClock(
                        rHosAlg, time, willPairOffSbPeriods = userPrefs.willPairOffSbPeriods
                    )
                    // Each clock is capped by the broader ones: elapsed by cycle, duty by elapsed
                    // and cycle, drive by duty, elapsed and cycle. Example: cycle 3h, elapsed 10h,
                    // duty 8h and drive 5h give elapsed 3h, duty 3h and drive 3h.
                    val shiftElapsedLeft = minOf(
                        resetCycleDriveLeft ?: shiftElapsedClock.left,
                        shiftElapsedClock.left,
                    )

                    // Limits are capped in the same order as the remaining times, so each limit
                    // pairs with its left value.
                    val shiftElapsedLimit = minOf(
                        resetCycleDriveLimit ?: shiftElapsedClock.limit,
                        shiftElapsedClock.limit,
                    )

                    val shiftDutyClock = calcShiftDutyRClock(rHosAlg, time)
                    val shiftDutyLeft = minOf(
                        resetCycleDriveLeft ?: shiftElapsedLeft,
                        shiftElapsedLeft,
                        shiftDutyClock.left
                    )

                    val shiftDutyLimit = minOf(
                        resetCycleDriveLimit ?: shiftElapsedLimit,
                        shiftElapsedLimit,
                        shiftDutyClock.limit
                    )

                    val shiftDriveClock = calcShiftDriveRClock(rHosAlg, time)
                    val shiftDriveLeft = minOf(
                        resetCycleDriveLeft ?: shiftElapsedLeft,
                        shiftElapsedLeft,
                        shiftDutyLeft,
                        shiftDriveClock.left
                    )

                    val shiftDriveLimit = minOf(
                        resetCycleDriveLimit ?: shiftElapsedLimit,
                        shiftElapsedLimit,
                        shiftDutyLimit,
                        shiftDriveClock.limit
                    )

                    // Gain-time results feed the sv30/sv72h fields of the server status and the
                    // integration publish.
                    val gainTime = RGainTimeAt.calculate(rHosAlg, time)
                    val asset = if (userSession.isUnidentifiedDriver) {
                        assetDbHelper.get(devicePrefs.getAssetIdFromSelectedVehicle())
                    } else {
                        assetDbHelper.get(getApplicationState(appContext).selectedVehicleId)
                    }
                    val lastEldPos = getApplicationState(appContext).eldPos
                    val vbusData = vbusChangedEvents.value.vbusData
                    // Engine hours arrive as fractional hours and are converted to whole seconds
                    // below; for example, 1.5 becomes 5400 seconds.
                    val vbusEngThours = vbusData.engineHours

                    // Null when no asset row matches the selected vehicle; the status is then sent
                    // with a null assetId.
                    val assetServerId = asset?.serverId
                    // Stays null unless the daily's rules require the USA 30-minute break.
                    val usa30BreakDriveLeft =
                        if (DrivingRuleUtil(daily, rHosAlg.operatingZone.toRCountry()).isUsa30MinBreakRequired()) {
                            calcUntilUsa30MinuteBreakRClock(rHosAlg, time).left
                        } else {
                            null
                        }

                    val locName = lastEldPos.getLocName(
                        devicePrefs,
                        userSession,
                        acctPropUtil.useHighResolutionLocations,
                        eventForTime.isPersonalConveyance
                    )
                    val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
                    val isVehiclePowerOn = getApplicationState(appContext).isVehiclePowerOn

                    // Server caching and upload happen only when requested, while the integration
                    // publish below depends only on whether the session is in the foreground.
                    if (sendToSolnonia) {
                        val nextViolation = rHosAlg.nextViolation
                        processStatusCachingAndSendToServer(
                            account = userSession.androidAccount,
                            status = DriverStatus(
                                solnoniaAccountId = devicePrefs.solnoniaAccountId,
                                assetId = assetServerId,

                                usa30MinBreakLeft = usa30BreakDriveLeft,
                                cycleLeft = resetCycleDriveLeft,
                                shiftDriveLeft = shiftDriveLeft,
                                shiftElapsedLeft = shiftElapsedLeft,

                                vbusEngineHours = RDuration.standardSeconds((vbusEngThours * 3600f).toLong()),
                                eventTime = time,
                                dutyStatus = eventForTime.eventType.adjustForSpecialEvents(),
                                vbusFuelLevel = vbusData.fuelLevel,
                                sv30MinBreakLeft = gainTime.howMuch,
                                sv72hNextDay = gainTime.gainTimeHowMuchNextDay,
                                sv72hTime = gainTime.`when`,
                                sv72hDay = gainTime.which.getLabel(appContext, Locale.ENGLISH),
                                gpsSource = lastEldPos.gpsSource,
                                gpsHeading = lastEldPos.heading,
                                gpsLat = lastEldPos.latitude,
                                gpsLon = lastEldPos.longitude,
                                databaseBuild = Build.VERSION.RELEASE,
                                violationToday = nextViolation?.let { rv->
                                    userSession.hosAlgUpdateManager.rHosAlg.let {
                                        // The violation title is resolved against the cycle of the
                                        // session's current rHosAlg, in English-independent app
                                        // resources via appContext.
                                        rv.drivingRuleType.getTitle(appContext, it.cycle)
                                    }
                                },
                                violationTime = nextViolation?.timestamp,

                                vbusOdometerKm = vbusData.odometerKm,
                                appVersion = VtGlobals.getAppVersionName(appContext),
                                vbusWheelBasedSpeed = vbusData.speedKph,
                                locationName = locName,
                                userServerId = userServerId,
                                isOBDEnabled = connectionStatus.isConnected,
                                isVehiclePowerOn = isVehiclePowerOn,
                            ),
                            isCachingMandatory = isCachingMandatory
                        )
                    }

                    // The clock values computed above are published to integration points even
                    // when nothing is sent to the server.
                    if (userSession.isForeground) {
                        integrationPointsPublisher.publishDriverStatusUpdates(
                            resetCycleDriveLeft,
                            shiftDriveLeft,
                            shiftElapsedLeft,
                            resetCycleDriveLimit,
                            shiftDriveLimit,
                            shiftElapsedLimit,
                            daily,
                            gainTime,
                            time,
                            eventForTime,
                            userSession,
                            acctPropUtil.terminalYmTransitionEnabled
                        )
                    }
                }
            }
        }
    }

    /**
     * Caches the status in the database when needed and sends the cached statuses to the server.
     * @param status the new [DriverStatus] to write to the db
     * **/
    private suspend fun processStatusCachingAndSendToServer(
        account: Account,
        status: DriverStatus,
        isCachingMandatory: Boolean
    ) {
        // The newest cached row for this user, used only to measure the gap to the new status.
        val lastStatus = driverStatusDao.getLatestByUserServerIdAndCount(status.userServerId, 1).firstOrNull()

        // Cache the status if the cache is empty or caching is mandatory
        if (lastStatus == null || (isCachingMandatory)) {
            driverStatusDao.insertNewDriverStatus(status, cacheSize)
        } else {
            val lastTime = lastStatus.eventTime
            // The gap in milliseconds since the last cached status. A last status at 10:00 and a
            // new one at 10:04 give 240000, which is not over 300000, so the new status is
            // skipped; 10:06 gives 360000, so it is cached. Exactly five minutes is not enough.
            val timeDiff = status.eventTime.minus(lastTime.millis).millis

            // Cache status only if it is more than five minutes later than the last cached one
            if (timeDiff > fiveMinuteWaitDuration) {
                driverStatusDao.insertNewDriverStatus(status, cacheSize)
            }
        }
        // The upload runs whether or not the new status was stored, so rows left unsent by an
        // earlier failure are retried on every update.
        sendDriverStatusToServer(account, status.userServerId)
    }

    /**
     * Sends the cached [DriverStatus] objects to the server in batches, only if there is network connectivity.
     * Deletes a batch from the cache if it was sent, or if the request failed with a parse,
     * access denied or request execution error.
     */
    private suspend fun sendDriverStatusToServer(
        account: Account,
        userServerId: Long
    ): Unit = syncMutex.withLock {
        // Without a network the cache is left untouched; the connectivity receiver starts another
        // upload once the network returns.
        if (!networkUtils.isNetworkAvailable) return

        // Reads up to cacheSize + 1 newest rows; with cacheSize 50, up to 51 rows are read and
        // sent.
        val statuses = driverStatusDao
            .getLatestByUserServerIdAndCount(userServerId, cacheSize + 1)
        // Statuses arrive newest first: the rows older than the last of them are past the cache.
        val oldestStatusToSend = statuses.lastOrNull()
        // Everything older than the oldest fetched row is removed, so the table never holds more
        // than the rows about to be sent.
        driverStatusDao.deleteStatusesBeforeTime(oldestStatusToSend?.eventTime, userServerId)

        var i = 0
        while (i < statuses.size) {
            // The end index is clamped so the last batch may be shorter than batchSize.
            val batch = statuses.subList(i, (i + batchSize).coerceAtMost(statuses.size))

            // Exceptions are captured as values instead of propagating, so they can be classified
            // below while the mutex is still held.
            val error = try { driverStatusApiRequest.create(account, batch.toMutableList()); null } catch (e: Exception) { e }
            // A batch is removed from the cache only after the server has accepted it.
            val dbDeleteError = if (error == null)
                try { deleteBatch(batch); null } catch (e: Exception) { e }
            else null

            if (error != null || dbDeleteError != null) {
                Log.e(TAG, "Error sending DriverStatus", error ?: dbDeleteError)

                // For these three exception types the batch is deleted and the loop moves on to
                // the next batch. Any other error, including a failed delete after a successful
                // send, stops the loop and leaves the remaining rows cached for the next attempt.
                when (error ?: dbDeleteError) {
                    is VtParseException,
                    is AccessDeniedException,
                    is VtRequestExecutionException -> deleteBatch(batch)

                    else -> break
                }
            }

            // Advancing by batchSize matches the subList start, so each row is visited in exactly
            // one batch.
            i += batchSize
        }
    }

    /**
     * Logs how many rows the DAO reports as deleted.
     */
    private suspend fun deleteBatch(list: List<DriverStatus>) {
        val deleted = driverStatusDao.deleteBatch(list)
        Log.v(TAG, "$deleted driver statuses deleted")
    }
}
