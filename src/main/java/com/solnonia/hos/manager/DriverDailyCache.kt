/*
 * Keeps the current user's driver dailies in an in-memory map keyed by log date, loads them from
 * the database at construction, and keeps them in step through update and remove calls. When a
 * requested date is missing, it creates a daily. It copies the previous day's daily forward if one
 * exists; otherwise it builds a new one from user preferences and carrier details. It also fills
 * up to two skipped days after the latest cached date. A created daily dated between 2000-01-01
 * and today is cached, inserted in the database and synced. Creating one can also launch
 * start-of-day odometer remarks, CAN off-duty deferral events and exception remarks on the
 * application scope. The map is guarded by locking on itself, and creation also holds the account
 * access lock, taken first.
 */
package com.solnonia.hos.manager

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.CarrierInformation
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtGlobals
import io.reactivex.rxjava3.core.Observable
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DriverDailyCache(
    private val context: Context,
    private val acctPropUtil: AccountPropertyUtil,
    private val userSession: IUserSession,
    private val devicePrefs: VtDevicePreferences,
    private val driverDailyDbHelper: DriverDailyDbHelper,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val userUtils: UserUtils,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val applicationScope: CoroutineScope,
) : IDriverDailyCache {

    /**
     * Reassigned from the session on every cache miss in getDailyForDate before any daily is
     * built; the builders below read it, so calling them before that assignment would throw.
     */
    private lateinit var userPrefs: IUserPreferenceUtil

    /**
     * One daily per log date; an update with a date already present replaces the earlier daily.
     */
    private val dailyMap = mutableMapOf<RLocalDate, IDriverDaily>()

    init {
        // Seeds the cache with every stored daily for the signed-in user's server id.
        update(driverDailyDbHelper.getAll(userSession.userPrefs.userServerId))
    }

    override fun update(dailyList: List<IDriverDaily>) {
        // An empty list returns without taking the lock; otherwise only dailies whose userServerId
        // matches the session's user are stored.
        if (dailyList.isEmpty()) return
        synchronized(dailyMap) {
            dailyList.filter {
                it.userServerId == userSession.userPrefs.userServerId
            }.forEach {
                dailyMap[it.logDate] = it
            }
        }
    }

    override fun removeByLocalIds(dailyList: List<Long>) {
        if (dailyList.isEmpty()) return
        synchronized(dailyMap) {
            // Removing through the values view drops the whole map entry; dailies are matched by
            // local id.
            dailyMap.values.removeAll { dailyList.contains(it.id) }
        }
    }

    override fun removeByServerIds(dailyList: List<Long>) {
        if (dailyList.isEmpty()) return
        synchronized(dailyMap) {
            // Same as removeByLocalIds, but dailies are matched by server id.
            dailyMap.values.removeAll { dailyList.contains(it.serverId) }
        }
    }

    /**
     * A hit is read without a lock; a miss takes the account lock and then the map lock, and
     * checks again because another thread may have created the daily while this one waited.
     */
    override fun getDailyForDate(day: RLocalDate): IDriverDaily = dailyMap[day] ?: synchronized(ApplicationState.accountAccessLock) {
        synchronized(dailyMap) {
            // Returns the cached daily as the result of both locks, so a daily made by another
            // thread is not created twice.
            dailyMap[day]?.let { return@synchronized it }
            userPrefs = userSession.userPrefs
            dailyMap.values.maxByOrNull { it.logDate }?.let {
                // Gap filling only runs when the requested day is after the latest cached date.
                if (it.logDate < day) {
                    // make sure we create one daily for each missed day
                    val missedDays = RDuration(it.logDate.toRDateTimeAtStartOfDay().plusDays(1), day.toRDateTimeAtStartOfDay())
                        .standardDays
                    // Example: latest Jan 1, requested Jan 4 gives Jan 2 to Jan 4 = 2, so Jan 2
                    // and Jan 3 are made in order, each copied from the day before. Requested Jan
                    // 2 gives 0, and no fill is needed. Requested Jan 5 gives 3, so nothing is
                    // filled and Jan 5 is built fresh from preferences.
                    if (missedDays in 1..2) {
                        for (i in 1..missedDays) {
                            makeDaily(it.logDate.plusDays(i.toInt()))
                        }
                    }
                }
            }
            // Reached on every miss, including an empty cache, in which case the daily is built
            // from preferences.
            makeDaily(day)
        }
    }

    /**
     * Copies forward only when the day before is cached; a daily that was not cached (future or
     * pre-2000) breaks the chain, so the next day starts fresh.
     */
    private fun makeDaily(date: RLocalDate): IDriverDaily = (
        dailyMap[date.minusDays(1)]?.let {
            makeDailyFromPreviousDaily(it)
        } ?: makeNewDailyForToday(date)
    ).also {
        // Create the start of day odometer remark for the new log date
        createStartOfDayOdoRemark(it)
        // Called while getDailyForDate holds the map lock, which is why insertDaily writes the map
        // without locking it itself.
        insertDaily(it)
    }

    private fun makeDailyFromPreviousDaily(daily: IDriverDaily): IDriverDaily {
        // The new daily is always the day after the given one.
        val date = daily.logDate.plusDays(1)

        return DriverDaily.Builder().let {
            it.logDate(date)
            it.androidOsVersion(Build.VERSION.RELEASE)
            it.androidSoftwareVersion(VtGlobals.getAppVersionName(context))
            it.cargo(daily.cargo)
            it.carrier(daily.carrier)
            it.carrierDotNumber(daily.carrierDotNumber)
            it.mainOfficeAddress(daily.mainOfficeAddress)
            it.cycleCan(daily.cycleCan)
            it.cycleUsa(daily.cycleUsa)
            it.cycleMex(daily.cycleMex)
            it.operatingZone(daily.operatingZone)
            it.username(daily.username)
            it.userServerId(daily.userServerId)
            it.driverFullName(daily.driverFullName)
            it.homeTerminalTimeZone(daily.homeTerminalTimeZone)
            it.homeTerminalAddress(daily.homeTerminalAddress)
            it.startTimeOfDay(daily.startTimeOfDay)
            it.trailersAttached(daily.trailersAttached)
            // The trailer history starts as just the trailers still attached at the end of the
            // previous day.
            it.trailerHistory(daily.trailersAttached)
            it.vehicle(daily.vehicle)
            it.restState(RestState.DIRTY)

            // The vehicle history starts with only the carried-over vehicle, and stays unset when
            // there is none.
            daily.vehicle?.also { vehicle ->
                it.vehicleHistory(listOf(vehicle))
            }

            // Shipping details come from the user preferences, not from the previous daily, and
            // are left unset when the account resets them daily.
            if (!acctPropUtil.shippingInfoDailyReset) {
                it.shippingDocsManifest(userPrefs.shipmentDocsManifest)
                it.shippingDocsShipperCommodity(userPrefs.shippingDocsShipperCommodity)
            }
            it.canOffDutyDeferDay(yestDailyCanOffDutyDeferral(daily, date))
            // Remarks, preference changes and the warning for removed exceptions are produced only
            // when the new date will actually be stored.
            it.exceptions(yestDailyExceptions(daily, userSession, shouldInsertDaily(date)))
            // Co-drivers are attached only for today or later; the session itself is left out, and
            // co-drivers with no matching user are dropped.
            if (date >= RLocalDate.now()) {
                val coDrivers = userSession.coDrivers.filter { it != userSession }.mapNotNull {
                    userUtils.getUserByServerId(it.userPrefs.userServerId)
                }
                it.coDrivers(coDrivers)
                it.coDriverHistory(coDrivers)
            }

            it.build()
        }
    }

    /**
     * Moves the deferral one step along: Day1 becomes Day2, Day2 becomes None and None stays None.
     * The matching event is launched only for a date that will be stored.
     */
    private fun yestDailyCanOffDutyDeferral(
        daily: IDriverDaily,
        date: RLocalDate,
    ): CanOffDutyDeferDay = userSession.rHosAlg.let { alg ->
        val time = alg.toStartOfDayDateTime(date)
        // Vehicle bus data is read before launching, so the event carries the values from when the
        // daily was made.
        val vbusData = vbusChangedEvents.value.vbusData
        val defer = alg.canOffDutyDeferralList.lastOrNull()

        when (daily.canOffDutyDeferDay) {
            CanOffDutyDeferDay.Day1 -> {
                // Uses the deferred time of the latest deferral in the algorithm's list, or zero
                // when the list is empty.
                val deferTimeUsed = defer?.canOffDutyTimeDeferred ?: RDuration.ZERO

                if (this@DriverDailyCache.shouldInsertDaily(date)) {
                    applicationScope.launch {
                        eventFactory.createCanOffDutyDeferDay2Event(
                            userSession,
                            vbusData,
                            time,
                            deferTimeUsed,
                        )
                    }
                }

                CanOffDutyDeferDay.Day2
            }
            CanOffDutyDeferDay.Day2 -> {
                if (this@DriverDailyCache.shouldInsertDaily(date)) {
                    applicationScope.launch {
                        eventFactory.createCanOffDutyDeferNoneEvent(
                            userSession,
                            vbusData,
                            time,
                        )
                    }
                }

                CanOffDutyDeferDay.None
            }
            CanOffDutyDeferDay.None -> CanOffDutyDeferDay.None
        }
    }

    /**
     * Builds the exceptions for the next daily by dropping, from the given daily's exceptions,
     * those that are no longer available to the user and the 16-hour driving window exception.
     * If any were dropped and createEventsAndLog is set, a removal remark is logged, the user's
     * preferences are updated and a warning is shown.
     *
     * @param daily The previous day's driverDaily
     * @param session Valid driver session (daily owner)
     * @param createEventsAndLog If true, create the remark events and update the preferences
     *
     * @return The remaining exceptions list for the new driver daily record
     */
    private fun yestDailyExceptions(daily: IDriverDaily, session: IUserSession, createEventsAndLog: Boolean): Set<RHosException> {
        // The set of exceptions to drop starts from RHosExceptionExtensions.complementOf of the
        // user's available exceptions.
        val availableExceptions =
            RHosExceptionExtensions.complementOf(userPrefs.availableExceptions).toMutableSet()

        // Can14DayFertilizer is taken out of the drop set, so it carries over. Its added-exception
        // remark is launched whatever createEventsAndLog is.
        if (daily.exceptions.contains(RHosException.Can14DayFertilizer)) {
            // keep the 14-day exception for the next daily and record it with an added exception remark
            val vbusData = vbusChangedEvents.value.vbusData
            availableExceptions.remove(RHosException.Can14DayFertilizer)

            applicationScope.launch {
                val time = RDateTime.now()

                eventFactory.createAddedExceptionRemarkEvent(
                    session,
                    vbusData,
                    time,
                    setOf(RHosException.Can14DayFertilizer),
                    daily.exceptionRemarks ?: "",
                )
            }
        }

        // The 16-hour driving window exception is always dropped from the next daily.
        availableExceptions.addAll(listOf(RHosException.DrivingWindow16Hour))
        // Example: previous exceptions {A, DrivingWindow16Hour} with drop set {B,
        // DrivingWindow16Hour} gives removed {DrivingWindow16Hour} and leaves {A} for the new
        // daily.
        val newDriverDafExceptions = availableExceptions.intersect(daily.exceptions)
        val dailyExceptions2 = daily.exceptions - newDriverDafExceptions

        // Side effects happen only when something was dropped and the new date will be stored; the
        // remaining set is returned in either case.
        if (newDriverDafExceptions.isNotEmpty() && createEventsAndLog) {
            val vbusData = vbusChangedEvents.value.vbusData
            applicationScope.launch {
                val time = RDateTime.now()
                eventFactory.createRemovedExceptionRemarkEvent(
                    session,
                    vbusData,
                    time,
                    newDriverDafExceptions,
                )
            }
            // The user's preferences are overwritten with the remaining exceptions, and an
            // incremental preference sync is requested.
            session.userPrefs.hosExceptions = dailyExceptions2
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, session)

            if (newDriverDafExceptions.isNotEmpty()) {
                val removedExceptionName = newDriverDafExceptions.joinToString { it.removedExceptionNameTransform() }
                // Posted to the main looper, because this can run on whatever thread called
                // getDailyForDate while it holds the locks.
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(
                        context,
                        context.getString(R.string.warning_exception_disabled)
                            .format(removedExceptionName),
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }
        }

        return dailyExceptions2
    }

    private fun createStartOfDayOdoRemark(daily: IDriverDaily) {
        // The link is asked first: the first daily is made while the HOS algorithm (read below) is being built.
        if (!vbusConnectionChangedEvents.value.connectionStatus.isConnected) return
        userSession.rHosAlg.currentDutyStatusEvent.also { event ->
            val isAobrdOrLogbook = event.regulationMode == RegulationMode.AOBRD || event.regulationMode == RegulationMode.LOGBOOK

            // Adds the remark only when connected, for today's daily, for an identified driver
            // and, in AOBRD or logbook mode, only when the account enables start-of-day events.
            if (vbusConnectionChangedEvents.value.connectionStatus.isConnected &&
                daily.isCurrentDay &&
                !userSession.isUnidentifiedDriver &&
                (!isAobrdOrLogbook || acctPropUtil.aobrdStartOfDayEventsEnabled)
            ) {
                // Read before launching, so the intermediate event follows the duty status at the
                // time the daily was made.
                val driving = event.eventType.isDriving

                val vbusData = vbusChangedEvents.value.vbusData
                applicationScope.launch {
                    // Both events are stamped at the start of the new daily, not at the current
                    // time.
                    eventFactory.createStartOfDayOdoRemarkEvent(userSession, vbusData, daily.toStartOfDay())

                    if (driving) {
                        eventFactory.createAutoIntermediateEvent(userSession, vbusData, daily.toStartOfDay())
                    }
                }
            }
        }
    }

    /**
     * Everything, including exceptions and cycles, comes from the user preferences loaded in
     * getDailyForDate.
     */
    private fun makeNewDailyForToday(date: RLocalDate): IDriverDaily = DriverDaily.Builder().let {
        it.androidOsVersion(Build.VERSION.RELEASE)
        it.androidSoftwareVersion(VtGlobals.getAppVersionName(context))
        it.cargo(userPrefs.cargo)
        it.cycleCan(userPrefs.cycleCan)
        it.cycleUsa(userPrefs.cycleUsa)
        it.cycleMex(userPrefs.cycleMex)
        it.driverFullName(userUtils.getFullName(userPrefs.userServerId))
        it.homeTerminalAddress(userPrefs.homeTerminalFullAddress)
        it.homeTerminalTimeZone(userPrefs.homeTerminalTimeZone)
        it.logDate(date)
        it.operatingZone(userPrefs.operatingZone)
        it.startTimeOfDay(userPrefs.startTimeOfDay)
        it.username(userSession.username)
        it.userServerId(userSession.userServerId)
        it.exceptions(userPrefs.hosExceptions)
        it.restState(RestState.DIRTY)

        setCarrierDetailsForNewDaily(it, date)

        if (!acctPropUtil.shippingInfoDailyReset) {
            it.shippingDocsManifest(userPrefs.shipmentDocsManifest)
            it.shippingDocsShipperCommodity(userPrefs.shippingDocsShipperCommodity)
        }

        it.build()
    }

    private fun setCarrierDetailsForNewDaily(builder: DriverDaily.Builder, date: RLocalDate) {
        val carrierInformationList = acctPropUtil.carrierInformationList
        // With one carrier, that one is used. Otherwise the preferred carrier id is tried first,
        // then the default, then the first in the list, so the result is null only when the list
        // is empty.
        val carrierInformation: CarrierInformation? = when {
            carrierInformationList.size == 1 -> carrierInformationList.first()
            else -> carrierInformationList.firstOrNull { it.id == userPrefs.carrierId }
                ?: carrierInformationList.firstOrNull { it.isDefault }
                ?: carrierInformationList.firstOrNull()
        }

        val enabledFeatures = userUtils.getEnabledFeatures(userPrefs.userServerId)

        // missing carrier information is only an error when HOS is enabled
        if (carrierInformation == null && enabledFeatures.isHosEnabled(devicePrefs)) {
            throw VtReportErrorException(
                "Error creating driver daily for local date: ($date). Missing Carrier Information. " +
                    "Carrier Information List: ${carrierInformationList.joinToString()}",
                null,
            )
        }

        builder.carrier(carrierInformation?.carrierName ?: "")
        builder.carrierDotNumber(carrierInformation?.carrierDotNumber ?: "")
        builder.mainOfficeAddress(carrierInformation?.fullAddress ?: "")
    }

    /**
     * The returned view wraps a copy of the map values taken under the lock, so later changes to
     * the map do not affect it.
     */
    override fun getAll(): Collection<IDriverDaily> = synchronized(dailyMap) {
        Collections.unmodifiableCollection(dailyMap.values.toList())
    }

    private fun insertDaily(daily: IDriverDaily) {
        // Future or pre-2000 dailies are returned to the caller but not cached or stored, so each
        // later request builds them again.
        if (!shouldInsertDaily(daily.logDate)) return
        dailyMap[daily.logDate] = daily
        driverDailyDbHelper.insert(daily)

        // For today or later, the sync is delayed by a random 0 to 899 seconds, presumably to
        // spread device syncs; past dailies sync at once.
        if (daily.logDate >= RLocalDate.now()) {
            Observable.timer(Random.nextLong(900), TimeUnit.SECONDS).subscribe {
                syncHelper.syncDriverDaily(
                    SyncRequestType.INCREMENTAL_SYNC,
                    userSession,
                )
            }
        } else {
            syncHelper.syncDriverDaily(
                SyncRequestType.INCREMENTAL_SYNC,
                userSession,
            )
        }
    }

    /**
     * Example: today and yesterday return true, tomorrow returns false, and 1999-12-31 returns
     * false.
     */
    private fun shouldInsertDaily(date: RLocalDate): Boolean {
        // Only insert dailies that are not in the future and not before 2000-01-01.
        return date <= RLocalDate.now() && date.toRDateTimeAtStartOfDay() >= RDateTime("2000-01-01")
    }

    override fun getDaily(day: RLocalDate): IDriverDaily = getDailyForDate(day)

    /**
     * The instant is turned into a local date by RDateTime.toRLocalDate before the lookup.
     */
    override fun getDaily(instant: RDateTime): IDriverDaily = getDaily(instant.toRLocalDate())

    /**
     * Each date is looked up in order, so a miss for any date can create and store dailies.
     */
    override fun getDailies(days: List<RLocalDate>): List<IDriverDaily> = days.map { getDaily(it) }
}

/**
 * The name the removed-exception message shows, as the HOS update manager names removed
 * exceptions.
 */
private fun RHosException.removedExceptionNameTransform(): String = toString()
