/*
 * Keeps one driver's hours-of-service calculation (RHosAlg) current and turns its results into
 * alerts. The history cache and a published state flow hold the latest calculation. History,
 * daily-log and preference changes each pick the earliest timestamp that needs recomputing and
 * queue a rebuild. A per-minute task queues a rebuild from the cached history, and all rebuilds
 * run one at a time on a single worker thread. After each rebuild the manager diffs new violations
 * and warnings against what it already announced before showing notifications or publishing to
 * integration points. initializeHosAlg must run before anything reads the state flow.
 */
package com.solnonia.hos.manager

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.model.isDriverEdit
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.util.getNextViolation
import com.solnonia.hos.util.getMessageViolation
import com.solnonia.hos.util.getMessageWarning
import com.solnonia.hos.util.getTitle
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCycleChanged
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.isDay2
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverWarning
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.HosExceptionUtil
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.util.maxOf
import com.solnonia.vtlib.util.minOf

import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

abstract class AbstractHosAlgUpdateManager (
    context: Context,
    private val userSession: IUserSession,
    private val acctPropUtil: AccountPropertyUtil,
    private val appUtils: AppUtils,
    private val driverDailyUtil: DriverDailyUtil,
    devicePrefs: VtDevicePreferences,
    private val driverStatusSender: DriverStatusSender,
    private val eventFactory: EventFactory,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    driverCalcDbHelper: DriverCalcDbHelper,
    protected val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val syncHelper: SyncHelper,
    private val applicationScope: CoroutineScope,
    private val userUtils: UserUtils,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent>,
) : IHosAlgUpdateManager {

    /**
     * Assigned only in initializeHosAlg; reading it earlier through getRHosAlg or
     * getRHosAlgSharedFlow throws UninitializedPropertyAccessException. Rebuilds on the worker
     * thread replace its value.
     */
    private lateinit var _rHosAlgStateFlow: MutableStateFlow<RHosAlg<IDriverHistory>>

    /**
     * Duty status type last reported by rebuildHosAlg, so that a rebuild forces a status send only
     * when the current duty status type actually changes.
     */
    private var lastSentStatusEventType: REventType? = null

    override fun getRHosAlgSharedFlow(): SharedFlow<RHosAlg<IDriverHistory>> =
        _rHosAlgStateFlow.asStateFlow()

    /**
     * Returns the calculation as of the most recent rebuild, which may be stale while a queued
     * rebuild is still pending on the worker thread.
     */
    override fun getRHosAlg(): RHosAlg<IDriverHistory> = _rHosAlgStateFlow.value

    /**
     * One fixed id is shared by the action-bar notification and the dialog path, so a new alert
     * replaces the previous one and the dialog can cancel it.
     */
    private val NOTIFICATION_ID = 123

    /**
     * Falls back to the plain application context when LocaleHelper returns null, so notification
     * and toast strings always have a context.
     */
    private val appContext: Context = LocaleHelper.setLocale(context.applicationContext, null, devicePrefs) ?: context.applicationContext

    /**
     * Read once at construction; the per-minute task does nothing for sessions that were not
     * drivers at that moment.
     */
    private val isDriver = userSession.isDriver()

    /**
     * Keyed by history local id and guarded by synchronizing on the map itself, because the worker
     * thread and the recalc callers both read and change it.
     */
    protected val historyCache: MutableMap<Long, IDriverHistory> = HashMap()

    /**
     * Seeds the cache from lookupDriverHistories and builds the first calculation synchronously on
     * the calling thread, unlike the later rebuilds, which are queued.
     */
    override fun initializeHosAlg() {
        val dailies = driverDailyCache.all
        val history = lookupDriverHistories()

        historyCache.clear()
        history.forEach { historyCache[it.id] = it }

        // Starts at the maximum date and only moves earlier. If there is no history and the latest
        // daily is certified, it stays at the maximum, and makeHosAlg receives that as the rebuild
        // start.
        var rebuildFrom = DateTimeUtil.MAX_DATE_TIME.toRDateTime()
        // Chooses the record with the latest validBeginTime, but the rebuild starts from that
        // record's eventTime.
        val li = history.maxByOrNull { it.validBeginTime }
        if (li != null) {
            rebuildFrom = rebuildFrom.minOf(li.eventTime)
        } else {
            // Without any history, the latest uncertified daily log's start of day becomes the
            // rebuild point instead.
            val ld = dailies.maxByOrNull { it.logDate }
            if (ld != null && ld.certified.not()) {
                rebuildFrom = rebuildFrom.minOf(ld.toStartOfDay())
            }
        }

        val prefs = userSession.userPrefs
        _rHosAlgStateFlow = MutableStateFlow(
            hosAlgFactory.makeHosAlg(prefs.country, history, rebuildFrom)
        )
        // Runs only after the flow is created, because both calls below read the calculation
        // through rHosAlg.
        updateViolationsAndWarnings()
        updateOffDutyLimits()
    }

    /**
     * Canada only: when today's daily log marks the off-duty deferral as day 2, it computes the
     * hours from the start of the day to now, the Canadian drive limits for the driver's cargo and
     * cycle, and the remaining off-duty pair. It then sends them to the deferral warning dialog.
     */
    private fun updateOffDutyLimits() {
        val prefs = userSession.userPrefs
        val zone = prefs.operatingZone
        if (zone.isCanada().not()) {
            return
        }

        val driverDaily = userSession.driverDailyCache.getDaily(RDateTime.now())
        val canRollCanDeferDay = driverDaily.canOffDutyDeferDay.isDay2()

        if (canRollCanDeferDay) {
            val utcDayStartUS = driverDaily.toStartOfDay()
            val sumToNow = rHosAlg.calcHosSum(utcDayStartUS, RDateTime.now())
            val rdl = RDriveLimits.getDriveLimits(prefs.cargo, driverDaily.getCycle(RCountry.Canada))
            val restSetPair = rHosAlg.getPairOffDutyLimits(RDateTime.now(), sumToNow, rdl)
            appComp.activityInitializerFactory.create(userSession).sendDeferralWarningDialog(null, restSetPair)
        }
    }

    /**
     * The executor's DiscardPolicy silently drops any task submitted after this, including
     * per-minute and rebuild requests.
     */
    override fun dispose() {
        executorService.shutdown()
    }

    /**
     * Queues the rebuild rather than running it on the caller, so callers that hold the
     * historyCache lock release it right away. historyList is a snapshot taken by the caller, so
     * later cache changes do not affect this rebuild.
     */
    private fun rebuildHosAlg(historyList: List<IDriverHistory>, firstChangeTs: RDateTime) {
        executorService.submit {
            val now = RDateTime.now()
            driverDailyCache.getDaily(now)

            val hosAlg = hosAlgFactory.makeHosAlg(userSession.userPrefs.country, historyList, firstChangeTs)
            // Publishing here lets collectors of the shared flow see the new calculation before
            // violations, exceptions and status are processed.
            _rHosAlgStateFlow.value = hosAlg

            updateViolationsAndWarnings(now)

            if (userSession.userPrefs.operatingZone.isUSA()) {
                updateExceptionAfterShiftReset(RHosException.AdverseDrivingConditions)
            }

            if (userSession.userPrefs.operatingZone.isCanada()) {
                updateExceptionAfterShiftReset(RHosException.AbReducedRestOption)
            }

            // A forced status send happens only when the duty status type differs from the one
            // last seen, so repeated rebuilds with the same status send nothing here.
            if (lastSentStatusEventType != hosAlg.currentDutyStatusEvent.eventType) {
                lastSentStatusEventType = hosAlg.currentDutyStatusEvent.eventType

                driverStatusSender.processDriverStatusUpdates(setOf(userSession), true, true)
            }
        }
    }

    // Single worker thread; tasks are run one at a time in submission order.
    open val executorService: ExecutorService =
        ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(), ThreadPoolExecutor.DiscardPolicy())

    /**
     * Rebuilds from `now` on every tick, so time-based clocks advance even when no record changed.
     * It then runs the violation, exception, pending-edit and status steps in a fixed order.
     */
    override fun launchOncePerMinuteTask() {
        executorService.submit {
            if (isDriver) {
                val now = RDateTime.now()
                driverDailyCache.getDaily(now)

                // Records timestamped in the future are left out, so pre-entered events do not
                // count until their time arrives.
                val historyList = mutableListOf<IDriverHistory>()
                synchronized(historyCache) {
                    historyList.addAll(historyCache.values.filter { it.eventTime <= now })
                }

                val hosAlg =
                    hosAlgFactory.makeHosAlg(userSession.userPrefs.country, historyList, now)

                _rHosAlgStateFlow.value = hosAlg

                updateViolationsAndWarnings(now)
                // Must follow updateViolationsAndWarnings, which moves lastUpdateTime to now,
                // because this method builds its day interval from lastUpdateTime.
                sendIntentViolationUpdates()

                if (userSession.userPrefs.operatingZone.isUSA()) {
                    updateExceptionAfterShiftReset(RHosException.AdverseDrivingConditions)
                }

                if (userSession.userPrefs.operatingZone.isCanada()) {
                    updateExceptionAfterShiftReset(RHosException.AbReducedRestOption)
                }

                // Reads the foreground session from application state, so it can report edits for
                // a user other than this manager's session.
                sendPendingEditsUpdate()

                // Send the automatic driver status triggered by once per minute update
                driverStatusSender.processDriverStatusUpdates(setOf(userSession), false)
            }
        }
    }

    /**
     * Publishes the violations of the current day when they change.
     */

    private val previousViolations = mutableListOf<RDriverViolation>()

    /**
     * Gathers all violations from the start of the day containing lastUpdateTime up to
     * lastUpdateTime and publishes them only when the set has changed.
     */
    private fun sendIntentViolationUpdates() {
        val rInterval = RInterval(
                rHosAlg.toStartOfDayDateTime(lastUpdateTime),
                lastUpdateTime
        )

        val currentViolationsList =
            rHosAlg.hosList.getAllViolations(userSession.userPrefs.willPairOffSbPeriods, rInterval)

        // Publishes when something new appears or the list shrank. Example: previous {A,B} and
        // current {A} publishes because 2 > 1; previous {A} and current {A,B} publishes because B
        // is missing; equal lists publish nothing.
        if (previousViolations.containsAll(currentViolationsList).not() || previousViolations.size > currentViolationsList.size) {

            previousViolations.clear()
            previousViolations.addAll(currentViolationsList)

            integrationPointsPublisher.publishViolationUpdates(userSession, currentViolationsList)
        }
    }

    /**
     * Ids of pending edits already announced; replaced only after a successful publish.
     */
    private var previousPendingEdits = mutableListOf<Long>()

    /**
     * Announces pending driver edits for the foreground user once per new set of edit ids, and
     * only while that user is not driving and the vehicle bus is connected.
     */
    private fun sendPendingEditsUpdate() {
        val applicationState: ApplicationState = appComp.applicationState
        val userSessions = applicationState.allUserSessions
        // first throws NoSuchElementException when no session is in the foreground, which ends the
        // rest of the per-minute task on the worker thread.
        val foregroundUserSession = userSessions.first { it.isForeground() }

        val dbHelper = appComp.driverHistoryDbHelper

        val pendingEdits = mutableListOf<Long>()

        val changes =
                PendingEditsUtil.getPendingEditsUpdateList(
                        applicationState,
                        dbHelper,
                        foregroundUserSession,
                        PendingEditsUtil.PendingEditType.BOTH
                )

        pendingEdits.addAll(changes.map { it.id })

        val model = PendingEditsUtil.PendingRequestsModel(foregroundUserSession.username, pendingEdits.size)

        // Nothing is announced when every current id was already announced; a set with any new id
        // is announced again in full.
        if (pendingEdits.isNotEmpty() && !previousPendingEdits.containsAll(pendingEdits)) {
            val currentDutyStatus = rHosAlg.currentDutyStatusEvent.eventType
            // When the driver is driving or the bus is disconnected, previousPendingEdits is left
            // unchanged, so the same edits are tried again on the next tick.
            if (!currentDutyStatus.isDriving() && vbusConnectionChangedEvent.value.connectionStatus.isConnected) {
                val loggedUser = userUtils.getUserByServerId(foregroundUserSession.userServerId)
                    ?: throw RuntimeException("${getTAG()} AbstractHosAlgUpdateManager")

                integrationPointsPublisher.publishPendingEditsUpdates(model, loggedUser.fullName)

                previousPendingEdits = pendingEdits
            }
        }

        // Clearing once no edits remain means edits that reappear later are announced again.
        if(pendingEdits.isEmpty()) {
            previousPendingEdits.clear()
        }
    }

    /**
     * Update all warnings and violations.
     */
    private var lastUpdateTime: RDateTime = RDateTime.now()

    /**
     * Sorted set of warnings already shown. Entries for a rule are dropped once that rule reaches
     * a new interval band, so each band warns at most once.
     */
    private val previousWarnings = sortedSetOf<DriverWarning>()

    /**
     * Diffs violations between lastUpdateTime and `now` to find new ones. It then picks warnings
     * whose time to violation has just crossed one of the warningIntervals bands, notifies about
     * both, and stores `now` as the next baseline.
     */
    private fun updateViolationsAndWarnings(now: RDateTime = RDateTime.now()) {
        val statEvent = rHosAlg.currentDutyStatusEvent
        // An EPOCH event time means there is no real duty status yet, so nothing is computed.
        // lastUpdateTime also stays unchanged in that case.
        if (rHosAlg.currentDutyStatusEvent.eventTime == RDateTime.EPOCH) {
            return
        }

        val willPairOffSbPeriods = userSession.userPrefs.willPairOffSbPeriods

        // Subtracting the set active at the previous update leaves only violations that began
        // since then; ones that persist are not shown again.
        val prevViolations = rHosAlg.getCurrentViolations(lastUpdateTime, willPairOffSbPeriods).toSet()
        val newViolations = rHosAlg.getCurrentViolations(now, willPairOffSbPeriods).toSet().minus(prevViolations)

        val warnings = rHosAlg.getViolationWarnings(now, willPairOffSbPeriods)
        // Stores the next upcoming violation on the current status event as a side effect, for
        // code that reads the event.
        statEvent.nextViolation = getNextViolation(rHosAlg, statEvent.driverCalc.clocks, willPairOffSbPeriods)

        // Moved forward before any notification, so an exception from a notification call does not
        // cause the same violations to be reported again next time.
        lastUpdateTime = now

        if (newViolations.isNotEmpty()) {

            // A single violation gets its rule-specific title and message; several share a generic
            // title and a message with one paragraph per violation.
            val notificationTitle: String? = if (newViolations.size == 1) {
                val currentViolation = newViolations.last()
                getTitle(currentViolation.drivingRuleType, appContext, rHosAlg.cycle)
            } else {
                appContext.resources.getString(R.string.dl_driver_violations)
            }

            val description: String? =
                if (newViolations.size == 1) {
                    val currentViolation = newViolations.last()
                    getMessageViolation(
                        currentViolation.drivingRuleType,
                        appContext, rHosAlg.cycle, RDateTime.now(),
                        currentViolation.limit
                    )
                } else {
                    newViolations.joinToString(separator = "") {
                        getMessageViolation(
                            it.drivingRuleType,
                            appContext, rHosAlg.cycle, RDateTime.now(),
                            it.limit
                        ) + "\n\n"
                    }
                }

            showViolationNotification(
                appContext,
                notificationTitle,
                description,
                newViolations.size > 1
            )
        }

        // Index 0 is the widest band, 121 minutes, so only warnings due within that span are
        // considered.
        val largestInterval = warningIntervals[0]
        val warningsInInterval = warnings.filter { it.timestamp <= now.plus(largestInterval) }

        val warningToSend = mutableListOf<DriverWarning>()

        for (warning in warningsInInterval) {
            // Find interval relative to now, not lastUpdateTime
            val rInterval = RDuration(now, warning.timestamp)
            // Defaults to the widest band; when no band matches, durationUntilWarning stays over
            // one minute below and no warning is made.
            var warnInterval = warningIntervals[0]
            // Finds the band with next < rInterval <= current. Example: a warning 45 minutes away
            // falls between 31 and 61, so warnInterval is 61.
            for (i in 0..< (warningIntervals.size - 1)) {
                if (!(warningIntervals[i + 1] < rInterval && rInterval <= warningIntervals[i])) {
                    continue
                }

                warnInterval = warningIntervals[i]

                // Check if previous warnings already contain a warning for this rule and interval
                previousWarnings.find {
                    // A warning already stored for this rule and band means this crossing was
                    // handled; otherwise the rule's older bands are cleared so the new band can
                    // fire.
                    it.drivingRuleType == warning.drivingRuleType && it.warnInterval == warnInterval
                } ?: run {
                    // Otherwise the older warnings for this rule are superseded
                    previousWarnings.removeAll { it.drivingRuleType == warning.drivingRuleType }
                }
                break
            }

            var driverWarning: DriverWarning? = null
            // Fires only within the first minute after entering a band, which matches the
            // per-minute task. Example: 60.5 minutes away gives 61 - 60.5 = 0.5 and sends; 45
            // minutes away gives 16 and sends nothing.
            val durationUntilWarning = warnInterval.minus(rInterval)
            if (durationUntilWarning >= RDuration.ZERO && durationUntilWarning < RDuration.standardMinutes(1)) {
                driverWarning = DriverWarning(
                    warning,
                    now,
                    warnInterval,
                    getMessageWarning(warning.drivingRuleType, appContext, rHosAlg.cycle, now, warning)
                )
            }

            // Include warning in the new warnings list iff its interval is within the warning tolerance.
            if (driverWarning != null) {
                warningToSend.add(driverWarning)
            }
        }

        // We don't want to spam driver with duplicate warnings.
        val newWarnings = warningToSend.toSortedSet()
        // A warning already shown for the same rule and band is dropped, even if its message would
        // differ.
        newWarnings.removeAll { workingWarning ->
            previousWarnings.find { workingWarning.drivingRuleType == it.drivingRuleType && workingWarning.warnInterval == it.warnInterval } != null
        }

        if (newWarnings.isNotEmpty()) {
            // Adding to the previous warning list, so they won't get sent in the future repeatedly
            previousWarnings.addAll(newWarnings)

            val notificationTitle: String = if (newWarnings.size == 1) {
                val currentWarning = newWarnings.last()
                getTitle(currentWarning.drivingRuleType, appContext, rHosAlg.cycle)
            } else {
                appContext.resources.getString(R.string.warning_upcoming_violations)
            }

            val description =
                if (newWarnings.size == 1) {
                    val warning = newWarnings.last()
                    getMessageWarning(
                        warning.drivingRuleType,
                        appContext, rHosAlg.cycle, RDateTime.now(),
                        warning.dw
                    )
                } else {
                    newWarnings.joinToString(separator = "") {
                        getMessageWarning(
                            it.drivingRuleType,
                            appContext, rHosAlg.cycle, RDateTime.now(),
                            it.dw
                        ) + "\n\n"
                    }
                }
            showViolationNotification(
                appContext,
                notificationTitle,
                description,
                newWarnings.size > 1
            )

            // Only warnings newly shown to the driver are published.
            integrationPointsPublisher.publishWarningUpdates(userSession, newWarnings)
        }
    }

    /**
     * Rebuilds from the earliest affected event time: driver edits and excluded-drive-time events
     * count from their own time; other changes count no earlier than the latest active
     * operating-zone or cycle change.
     */
    override fun recalcAfterDriverHistoryChanges(historyChanges: ModelChanges<IDriverHistory>) {
        if (historyChanges.hasChanges.not()) {
            return
        }

        synchronized(historyCache) {
            // Captured before updateHistoryCache removes them, because their event times are still
            // needed to find where the rebuild starts.
            val deletes = historyCache.filter { historyChanges.localIdDeleteList.contains(it.value.id) }.values.toList()
            val serverIdDeletes = historyCache.filter { historyChanges.serverIdDeleteList.contains(it.value.serverId) }.values.toList()
            updateHistoryCache(historyChanges)

            val historyList = mutableListOf<IDriverHistory>()

            // sorted() orders the records by their natural ordering so findLast below returns the
            // last matching record in that order.
            historyList.addAll(historyCache.values.filter { it.eventTime <= RDateTime.now() }.sorted())

            val operatingZoneChanges =
                historyList.findLast {
                    it.recordStatus.isActive() && (it.eventType.isOperatingZoneType() || it.eventType.isCycleChanged())
                }
            // With no zone or cycle change, EPOCH means the clamp below has no effect.
            val zoneChangeTs = operatingZoneChanges?.eventTime ?: RDateTime.EPOCH

            val changes = historyChanges.createList + historyChanges.updateList + deletes + serverIdDeletes
            val minDateToRebuild = getDataRetentionDate()
            var firstChangeTs = DateTimeUtil.MAX_DATE_TIME.toRDateTime()
            // When every change is ignored or too old, firstChangeTs stays at the maximum date and
            // that value is passed to the rebuild.
            changes.forEach { hist ->
                if (!ignoreHistoryChange(hist)) {
                    // Changes older than the sync window are skipped. Example: with 14 sync days,
                    // anything before midnight 14 days ago does not move the rebuild point.
                    if (hist.eventTime < minDateToRebuild) {
                        return@forEach
                    }
                    if (hist.isDriverEdit() || hist.eventType.isExcludeDriveTime()) {
                        firstChangeTs = firstChangeTs.minOf(hist.eventTime)
                    } else {
                        // Example: an edit at 08:00 after a zone change at 10:00 counts from
                        // 10:00, while a driver edit at 08:00 still counts from 08:00.
                        val firstActiveTs = hist.eventTime.maxOf(zoneChangeTs)
                        firstChangeTs = firstChangeTs.minOf(firstActiveTs)
                    }
                }
            }
            rebuildHosAlg(historyList, firstChangeTs)
        }
    }

    /**
     * Applies daily-log changes to the cache and rebuilds from the start of the earliest affected
     * day. It never rebuilds from before the latest active cycle change.
     */
    override fun recalcAfterDriverDailyChanges(dailyChanges: ModelChanges<IDriverDaily>) {
        if (dailyChanges.hasChanges.not()) {
            return
        }
        var firstChangeTs = DateTimeUtil.MAX_DATE_TIME.toRDateTime()
        synchronized(driverDailyCache) {
            // A new daily always counts as a change from the start of its day.
            dailyChanges.createList.forEach { driverDaily ->
                val dayTs = driverDaily.toStartOfDay()
                firstChangeTs = firstChangeTs.minOf(dayTs)
            }
            driverDailyCache.update(dailyChanges.createList)

            dailyChanges.updateList.forEach { driverDaily ->
                val currentDaily = driverDailyCache.getDailyForDate(driverDaily.logDate)
                // Compared before driverDailyCache.update below replaces the cached daily. An
                // update counts only when exceptions or start time of day differ, so other field
                // edits do not move the rebuild point.
                if (driverDaily.exceptions != currentDaily.exceptions || driverDaily.startTimeOfDay != currentDaily.startTimeOfDay) {
                    val dayTs = driverDaily.toStartOfDay()
                    firstChangeTs = firstChangeTs.minOf(dayTs)
                }
            }
            driverDailyCache.update(dailyChanges.updateList)

            // Removals do not change firstChangeTs, so a deletion alone leaves the rebuild start
            // at the maximum date.
            driverDailyCache.removeByLocalIds(dailyChanges.localIdDeleteList)
            driverDailyCache.removeByServerIds(dailyChanges.serverIdDeleteList)
        }

        val historyList = mutableListOf<IDriverHistory>()
        synchronized(historyCache) {
            historyList.addAll(
                historyCache.values.filter { it.eventTime <= RDateTime.now() }
            )
            val cycleChangeEntry = historyList.findLast {
                it.eventType.isCycleChanged() && it.recordStatus == RecordStatus.Active
            }
            // Example: a daily change on Monday with an active cycle change on Wednesday rebuilds
            // from Wednesday, because maxOf raises the start.
            cycleChangeEntry?.let { firstChangeTs = firstChangeTs.maxOf(it.eventTime) }
        }

        rebuildHosAlg(historyList, firstChangeTs)
    }

    /**
     * The caller decides where the rebuild starts; the history is only snapshotted, without
     * future-dated records.
     */
    override fun recalcAfterPreferenceChanges(firstChangeTs: RDateTime) {
        val historyList = mutableListOf<IDriverHistory>()
        synchronized(historyCache) {
            historyList.addAll(historyCache.values.filter { it.eventTime <= RDateTime.now() })
        }
        rebuildHosAlg(historyList, firstChangeTs)
    }

    /**
     * Keep an updated and cached copy of all driver histories so we don't have to load it from
     * the database every time.
     */
    private fun updateHistoryCache(changes: ModelChanges<IDriverHistory>) {
        synchronized(historyCache) {
            // A new record with validEndTime already set has already been superseded, so it is
            // removed instead of cached.
            changes.createList.forEach { hist ->
                val shouldIgnore = ignoreHistoryChange(hist)
                if (shouldIgnore) {
                    return@forEach
                }
                if (hist.validEndTime == null) {
                    historyCache[hist.id] = hist
                } else {
                    historyCache.remove(hist.id)
                }
            }

            changes.updateList.forEach { hist ->
                val shouldIgnore = ignoreHistoryChange(hist)
                if (shouldIgnore) {
                    return@forEach
                }
                // Soft-deleted updates leave the cache; other updates replace the entry under the
                // same local id.
                if (hist.deletedAt != null) {
                    historyCache.remove(hist.id)
                } else {
                    historyCache[hist.id] = hist
                }
            }

            // Explicit deletes match by local id or by server id, so records known by only one of
            // the two ids are still removed.
            historyCache.values.removeAll {
                changes.localIdDeleteList.contains(it.id) || changes.serverIdDeleteList.contains(it.serverId)
            }
        }
    }

    /**
     * By default it ignores records for any other user. Subclasses can override it, and every
     * cache and rebuild decision in this class goes through it.
     */
    protected open val ignoreHistoryChange: (IDriverHistory) -> Boolean = {
        it.userServerId != userServerId
    }

    private fun getDataRetentionDate(): RDateTime {
        val syncDays = acctPropUtil.getHosSyncDays()
        // Returns the start of the current day minus the account's HOS sync days. Example: 7 days
        // at any time today returns midnight 7 days ago.
        return RDateTime.now().withTimeAtStartOfDay().minusDays(syncDays)
    }

    val userServerId = userSession.userPrefs.userServerId

    /**
     * Used by initializeHosAlg and every rebuild. It is declared after the methods but is set
     * during construction, before any of them can run.
     */
    private val hosAlgFactory =
        HosAlgFactory(driverCalcDbHelper, driverDailyUtil, userSession, syncHelper)

    private val appComp = VtApplication.getInstance().appComponent

    private val driverDailyCache = userSession.driverDailyCache

    /**
     * Must stay in descending order and end with ZERO, because the band search compares each entry
     * with the next one.
     */
    private val warningIntervals =
        arrayOf(
            RDuration.standardMinutes(121),
            RDuration.standardMinutes(61),
            RDuration.standardMinutes(31),
            RDuration.standardMinutes(16),
            RDuration.ZERO)

    /**
     * Notifies only when this session is in the foreground. It wakes the screen, opens a dialog if
     * the app is visible, always posts an action-bar notification, and plays the warning sound
     * unless the session is muted.
     */
    private fun showViolationNotification(
        context: Context,
        title: String?,
        message: String?,
        multiple: Boolean
    ) {
        if (userSession.isForeground().not()) {
            // only show notifications for foreground user
            return
        }

        // If the system is asleep, flip screen on.
        AppUtils.turnScreenOn(context)

        // If we're in the foreground pop up a dialog in the main activity.
        if (isAppOnForeground(context)) {
            violationPopupDialog(context, title, message, multiple)
        }

        // Add a notification to the action bar.
        notifInActionBar(context, title, message)

        // Play notification sound.
        if (appUtils.isMute(userSession).not()) {
            // A failure to load the sound is logged, and the notification still stands.
            try {
                val mediaPlayer = MediaPlayer()
                mediaPlayer.setDataSource(
                    context,
                    Uri.parse("android.resource://" + context.packageName + "/" + R.raw.hos_warning_sound)
                )
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
                mediaPlayer.prepare()
                mediaPlayer.start()
            } catch (e: IOException) {
                Log.e(getTAG(), "Error playing sound", e)
            }
        }
    }

    /**
     * Replaces the action-bar notification with an in-app dialog. Because notifInActionBar runs
     * afterward, a fresh notification is posted again.
     */
    private fun violationPopupDialog(
        context: Context,
        title: String?,
        message: String?,
        multiple: Boolean,
    ) {
        // Removes the current violation notification.
        val notifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notifyManager.cancel(NOTIFICATION_ID)
        activityInitializerFactory.create(userSession).sendDriverViolationWarnDialog(title, message, multiple)
    }

    /**
     * Auto-cancel removes the alert when tapped; the shared id replaces any earlier alert.
     */
    private fun notifInActionBar(context: Context, shortMsg: String?, longMsg: String?) {
        val notificationBuilder = NotificationCompat.Builder(context, VtApplication.NOTIFICATION_CHANNEL_ALERT)
        notificationBuilder.setContentTitle(shortMsg)
        notificationBuilder.setContentText(longMsg)
        notificationBuilder.setSmallIcon(R.drawable.driver_rule_warning)
        notificationBuilder.setAutoCancel(true)

        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notificationBuilder.build())
    }

    private fun isAppOnForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list from ActivityManager is treated as not in the foreground.
        val appProcesses = activityManager.runningAppProcesses ?: return false
        val packageName = context.packageName
        for (appProcess in appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName == packageName) {
                return true
            }
        }
        return false
    }

    /**
     * Drops an HOS exception from today's daily and the user preferences once HosExceptionUtil
     * reports it should end after a shift reset. It records a removal remark and tells the driver
     * with a toast.
     */
    private fun updateExceptionAfterShiftReset(exception: RHosException) {
        val now = RDateTime.now()
        val driverDaily = userSession.driverDailyCache.getDaily(now)
        val exceptionsInEffect = userSession.userPrefs.hosExceptions

        if (exceptionsInEffect.contains(exception)) {
            val calcDuration = HosExceptionUtil(rHosAlg).shouldResetExceptionAfterShiftReset(now, exception)

            if (calcDuration) {
                val vbusData = vbusChangedEvents.value.vbusData

                val exceptions = setOf(exception)

                // The remark event is created asynchronously on applicationScope, so it may finish
                // after the daily and preferences are updated below.
                applicationScope.launch{
                    eventFactory.createRemovedExceptionRemarkEvent(
                        userSession,
                        vbusData,
                        now,
                        exceptions
                    )
                }

                // Copying into a list, removing, and assigning a new set leaves the other
                // exceptions on the daily unchanged.
                val tmp = driverDaily.exceptions.toMutableList()
                tmp.removeAll(exceptions)
                driverDaily.exceptions = tmp.toSet()

                driverDailyUtil.updateDaily(userSession, driverDaily)

                // Preferences take the daily's remaining exceptions, which keeps both in agreement
                // before the incremental sync.
                userSession.userPrefs.hosExceptions = driverDaily.exceptions
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

                val exceptionName = exceptions.joinToString(transform = { it.toString() })

                // This method runs on the executor thread, so the toast is posted to the main
                // looper.
                Handler(Looper.getMainLooper()).post {
                    val text = appContext.getString(R.string.warning_exception_disabled)
                    val msg = String.format(text, exceptionName)
                    Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
