/*
 * Checks each new GPS fix against air-mile limits and raises driver-facing warnings or dialogs.
 * checkForAirMileDistanceByRules is the entry point: it measures the fix against the cached home
 * terminal, the first on-duty event since the last shift reset and a stored exception anchor
 * point, then runs the short-haul, yard-move and Minnesota construction checks in turn. Every
 * check also publishes an air-miles update through sendIntentUpdate, which all checks share and
 * which sends at most one update per minute. State kept between fixes (last position, previous
 * terminal distance, last send time, terminal cache) lives in this instance, so calls are expected
 * to arrive in fix order.
 */
package com.solnonia.vtlib.services.service_position

import android.content.Context

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.geospatial.GeoLocationsUtil
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.findFirstOnDutyEventAfterLastShiftReset
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.util.AccountPropertyUtil

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.StateFlow

open class PositionCoreUtil(
    private val appContext: Context,
    private val applicationScope: CoroutineScope,
    private val appState: ApplicationState,
    private val acctPropUtil: AccountPropertyUtil,
    private val eventFactory: EventFactory,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val terminalDao: TerminalDao,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {

    /**
     * Per-instance cache of home terminals by id. A null value from the DAO is stored but still
     * reads as a miss, so unknown ids are looked up again on every call.
     */
    private var terminalIdToHomeTerminal: MutableMap<Long, Terminal?> = mutableMapOf()

    /**
     * Both start as NaN, and NaN never equals any value, so the first call to
     * checkForAirMileDistanceByRules always runs the checks.
     */
    private var lastLatitude = Double.NaN
    private var lastLongitude = Double.NaN
    /**
     * Terminal distance from the previous processed fix. While it is NaN, before the first fix,
     * the yard-move check is skipped.
     */
    private var prevDistanceFromTerminalInMiles = Double.NaN
    /**
     * Starts at construction time, so nothing is published until at least one minute after the
     * instance is created.
     */
    private var lastSentUpdate: RDateTime = RDateTime.now()

    companion object {
        // Lives in the companion, so every instance shares one lock even though each instance has
        // its own cache map.
        private val terminalCachedLock = Any()
    }

    @Throws(InterruptedException::class)
    fun checkForAirMileDistanceByRules(
        userSession: IUserSession,
        homeTerminalId: Long,
        latitude: Double,
        longitude: Double,
    ) {
        // The checks run only when the fix differs from the last processed one by exact double
        // comparison, so a repeated identical fix does nothing.
        if (lastLatitude != latitude || lastLongitude != longitude) {
            val homeTerminal = getCachedHomeTerminalFromId(homeTerminalId)
            val country = userSession.userPrefs.country
            val today = userSession.driverDailyCache.getDaily(RDateTime.now())
            val drivingRuleUtil = DrivingRuleUtil(today, country)

            // Returns 0.0 when no home terminal is found; the yard-move check then treats the
            // driver as inside the radius.
            val distance = getAirMileDistanceFromTerminal(homeTerminal, latitude, longitude)
            val firstOnDutyEventAfterLastReset = userSession.rHosAlg.hosList.findFirstOnDutyEventAfterLastShiftReset(RDateTime.now())
            // This distance, not the terminal distance, feeds the short-haul check; it is 0.0 when
            // no on-duty event follows the last reset, so no violation can be raised then.
            val distanceFromFirstEvent = getAirMileDistanceFromFirstOnDutyStatusAfterLastReset(
                firstOnDutyEventAfterLastReset,
                latitude,
                longitude
            )

            checkAirMileLimitShortHaulOperation(
                distanceFromFirstEvent,
                drivingRuleUtil,
                userSession.userPrefs,
                userSession
            )

            // Check für Yard Moves
            checkAirMileDistanceToYardMoves(
                acctPropUtil,
                distance,
                homeTerminal,
                userSession
            )

            val isMinnesota50CheckFailed = checkAirMileLimitMinnesotaConstruction(
                drivingRuleUtil,
                userSession.userPrefs,
                latitude,
                longitude,
                userSession
            )
            if (isMinnesota50CheckFailed) {
                showMinnesotaExemptionWarning(userSession)
            }

            // Updated only after the yard-move check, which must compare the previous terminal
            // distance with the current one to detect a crossing.
            lastLatitude = latitude
            lastLongitude = longitude
            prevDistanceFromTerminalInMiles = distance
        }
    }

    fun checkAirMileLimitMinnesotaConstruction(
        drivingRuleUtil: DrivingRuleUtil,
        userPrefs: IUserPreferenceUtil,
        latitude: Double,
        longitude: Double,
        userSession: IUserSession
    ): Boolean {
        // Returning false here leaves the stored exception anchor untouched when the rule does not
        // apply.
        if (!drivingRuleUtil.isMinnesotaConstruction()) return false

        // A 0.0 in either coordinate counts as no anchor yet: the current fix becomes the anchor
        // and the check passes, and later fixes are measured from it.
        if (userPrefs.exceptionLatitude == 0.0 || userPrefs.exceptionLongitude == 0.0) {
            userPrefs.exceptionLatitude = latitude
            userPrefs.exceptionLongitude = longitude
            return false
        } else {
            val distanceInMiles = GeoLocationsUtil.calculateDistanceInMiles(
                userPrefs.exceptionLatitude,
                userPrefs.exceptionLongitude,
                latitude,
                longitude
            )

            sendIntentUpdate(
                distanceInMiles,
                50.0,
                userPrefs.exceptionLatitude,
                userPrefs.exceptionLongitude,
                DrivingExceptionType.MINNESOTA_CONSTRUCTION,
                userSession
            )
            // Strictly greater, so a fix exactly 50 miles from the anchor still passes; a true
            // result makes the caller show the warning.
            return distanceInMiles > 50.0
        }
    }

    private fun showMinnesotaExemptionWarning(session: IUserSession) {
        // "50" für Minnesota
        val exceptionName: String =
            String.format(Locale.getDefault(), appContext.getString(R.string.minnesota_construction_air_miles_warning), 50.0)
        activityInitializerFactory.create(session).sendMinnesotaExceptionWarn(exceptionName)
    }

    private fun checkAirMileLimitShortHaulOperation(
        distance: Double,
        util: DrivingRuleUtil,
        util1: IUserPreferenceUtil,
        session: IUserSession
    ): Boolean {
        if (!util.isShortHaulOperation()) return false

        util.isShortHaulCdlDriverAndNotReadyMixedConcrete()

        // The anchor coordinates published here are the Minnesota exception anchor from
        // preferences, not the point the distance was measured from.
        sendIntentUpdate(
            distance,
            172.61692,
            util1.exceptionLatitude,
            util1.exceptionLongitude,
            DrivingExceptionType.SHORT_HAUL,
            session
        )

        // A violation message is sent on every processed fix beyond the limit; nothing here
        // suppresses repeats.
        if (distance > 172.61692) {
            val airMileExceptionMessage: String = String.format(Locale.getDefault(), appContext.getString(R.string.short_haul_air_miles_warning), 172.61692)
            activityInitializerFactory.create(session).sendShortHaulViolation(airMileExceptionMessage)
            return true
        }
        return false
    }

    /**
     * Offers yard moves when the driver enters the home terminal radius and clears
     * yard moves when the driver leaves it.
     *
     * @param acctPropUtil AccountPropertyUtil
     * @param distance double
     */
    private fun checkAirMileDistanceToYardMoves(
        acctPropUtil: AccountPropertyUtil,
        distance: Double,
        homeTerminal: Terminal?,
        session: IUserSession
    ) {

        // Needs the account setting and a previous distance, because a crossing can only be found
        // by comparing two fixes.
        if (acctPropUtil.terminalYmTransitionEnabled && !prevDistanceFromTerminalInMiles.isNaN()) {

            val connectionState = vbusConnectionChangedEvents.value.connectionStatus
            val country = session.userPrefs.country

            // Other countries: always allow
            // Canada: only if not in ELD mode or if VBUS is connected
            val isAllowed = when (country) {
                RCountry.Canada -> {
                    // With no selected vehicle or regulation mode the vehicle counts as not ELD,
                    // so the check is allowed.
                    val notELD = appState.selectedVehicle?.regulationMode?.isNotELD() ?: true
                    notELD || connectionState.isConnected
                }
                else -> true
            }
            if (!isAllowed) return

            // With no home terminal or no radius set, the elvis return leaves the whole method, so
            // no air-miles update is published either.
            val ymTransitionDistance = (homeTerminal?.ymRadiusThresholdKm?.toDouble() ?: return) * HosGlobals.KM_TO_MILES

            // The previous-state flags split at the threshold, but isInNow and isOutNow are both
            // true when the distance equals it exactly. Example with a 0.5-mile radius: previous
            // 0.8 and current 0.4 offers yard moves if not already in yard moves; previous 0.3 and
            // current 0.7 clears them if active.
            val wasOutBefore = prevDistanceFromTerminalInMiles >= ymTransitionDistance
            val wasInBefore = prevDistanceFromTerminalInMiles < ymTransitionDistance
            val isInNow = distance <= ymTransitionDistance
            val isOutNow = distance >= ymTransitionDistance
            val isYM = session.rHosAlg.currentDutyStatusEvent.isYardMoves

            if (wasOutBefore && isInNow && !isYM) {
                activityInitializerFactory.create(session).sendYmSwitchDialog()
            } else if (wasInBefore && isOutNow && isYM) {
                // Time and vehicle data are captured before the launch so the clear event records
                // the moment of the crossing, not when the coroutine runs.
                val now = RDateTime.now()
                val currVbusData = vbusChangedEvents.value.vbusData
                // The warning and the clear event run asynchronously on the application scope,
                // after this method has returned.
                applicationScope.launch {
                    activityInitializerFactory.create(session).sendBasicWarningDialog(
                        appContext.getString(R.string.warning),
                        appContext.getString(R.string.hos3_removed_ym_notification),
                        Priority.HIGH
                    )
                    eventFactory.createDriverClearYardMovesEvent(session, currVbusData, now)
                }
            }

            // Published on every processed fix, crossing or not, with zero coordinates because no
            // anchor point applies.
            sendIntentUpdate(
                distance,
                ymTransitionDistance,
                0.0,
                0.0,
                DrivingExceptionType.YARD_MOVES_TERMINAL,
                session
            )
        }
    }

    /**
     * The one-minute throttle shares lastSentUpdate across all exception types, so an update from
     * one check can suppress another check's update in the same minute. Example: a short-haul send
     * at 10:00:30 blocks the yard-move send in the same call and any send until 10:01:30.
     */
    private fun sendIntentUpdate(
        airMilesDriven: Double,
        maximumMilesDriven: Double,
        latitude: Double,
        longitude: Double,
        drivingExceptionType: DrivingExceptionType,
        session: IUserSession,

    ) {
        val currentTime = RDateTime.now()
        val duration = RDuration(lastSentUpdate, currentTime)

        if (duration >= RDuration.standardMinutes(1L)) {
            val integrationPointsPublisher =
                VtApplication.instance.appComponent.integrationPointsPublisher
            integrationPointsPublisher.publishDriverAirMilesUpdate(
                airMilesDriven, maximumMilesDriven,
                latitude,
                longitude,
                drivingExceptionType,
                session
            )
            // Takes a fresh time after publishing rather than reusing currentTime, so the minute
            // is counted from the end of the publish call.
            lastSentUpdate = RDateTime.now()
        }
    }

    private fun getAirMileDistanceFromTerminal(
        homeTerminal: Terminal?,
        latitude: Double,
        longitude: Double,
    ): Double {
        return if (homeTerminal != null) {
            GeoLocationsUtil.calculateDistanceInMiles(
                homeTerminal.latitude,
                homeTerminal.longitude,
                latitude,
                longitude
            )
        } else {
            0.0
        }
    }

    /**
     * Uses the location recorded on the history event; a null event yields 0.0.
     */
    private fun getAirMileDistanceFromFirstOnDutyStatusAfterLastReset(
        firstOnDutyStatusChangeAfterReset: IDriverHistory?,
        latitude: Double,
        longitude: Double,
    ): Double {
        return if (firstOnDutyStatusChangeAfterReset != null) {
            GeoLocationsUtil.calculateDistanceInMiles(
                firstOnDutyStatusChangeAfterReset.latitude,
                firstOnDutyStatusChangeAfterReset.longitude,
                latitude,
                longitude
            )
        } else {
            0.0
        }
    }

    /**
     * The DAO read runs in runBlocking while holding the shared lock, so the calling thread and
     * any other caller of this lock wait until the query finishes.
     */
    @Throws(InterruptedException::class)
    private fun getCachedHomeTerminalFromId(homeTerminalId: Long): Terminal? {
        var terminal: Terminal? = null
        synchronized(terminalCachedLock) {
            terminal = terminalIdToHomeTerminal[homeTerminalId]
            if (terminal == null) {
                terminal = runBlocking {
                    terminalDao.get(homeTerminalId)
                }
                terminalIdToHomeTerminal[homeTerminalId] = terminal
            }
            return terminal
        }
    }


    /**
     * Lets the next lookup reload terminals from the DAO, for example after a home terminal's
     * position or radius has changed.
     */
    fun clearHomeTerminalCached() {
        synchronized(terminalCachedLock) {
            terminalIdToHomeTerminal.clear()
        }
    }


}
