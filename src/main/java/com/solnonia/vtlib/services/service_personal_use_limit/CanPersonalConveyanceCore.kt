/*
 * Every few minutes on the worker handler, this recomputes the kilometres driven today under
 * personal conveyance from the vehicle-bus odometer and stores the result on today's daily record.
 * When that total reaches KILO_LIMIT, it stamps the time, creates a clear-personal-conveyance
 * event and shows the limit dialog. initializeLastTotalPuDistance sets the shared state
 * (initializeDate, lastTotalPuDistanceKm, pcStartOdometerKm), and each pass reads that state.
 * Passes made outside Canada, off personal conveyance or without a bus connection only set a
 * restart flag in device preferences. The next tracking pass then re-initializes from history.
 */
package com.solnonia.vtlib.services.service_personal_use_limit

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.util.Log

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getPersonalConveyancePairs
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isStartOfDayOdoRemark
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.getMinutes
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.getTAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Handles the Canadian personal conveyance distance limit: tracks the distance driven under
 * personal conveyance each day to know when the driver has used up the 75 km allowance.
 */
class CanPersonalConveyanceCore(
    private val applicationScope: CoroutineScope,
    private val activityInitializerFactory: ActivityInitializerFactory,
    context: Context,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent>,
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {
    /**
     * Set only by initializeLastTotalPuDistance, so it must run before the first pass reads it.
     * Comparing it with today's date is how a new day is detected.
     */
    private lateinit var initializeDate: RLocalDate
    /**
     * PC kilometres already driven today at the last initialization. Each pass adds the current
     * pair's odometer delta to this baseline. A negative value forces re-initialization.
     */
    private var lastTotalPuDistanceKm : Double = 0.0
    private val historyList get() = userSession.rHosAlg.hosList
    private val statusIsPersonalConveyance get() =
        userSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance
    private val eventFactory: EventFactory = VtApplication.instance.appComponent.eventFactory
    private val driverDailyUtil: DriverDailyUtil = VtApplication.instance.appComponent.driverDailyUtil
    /**
     * Odometer reading at the start of the current PC pair. 0.0 means unknown, and the code fills
     * it later from history or from the live reading.
     */
    private var pcStartOdometerKm : Double = 0.0

    /**
     * Starts the repeat runnable for determining the personal conveyance driven distance.
     */
    override fun onStart() {
        // Initialization must come first because initializeDate is lateinit and the runnable reads
        // it.
        initializeLastTotalPuDistance()
        workerHandler.postDelayed(processDailyPersonalConveyanceRunnable, RDuration.ZERO.millis)
    }

    /**
     * Stops the repeat runnable.
     */
    override fun onStop() {
        workerHandler.removeCallbacks(processDailyPersonalConveyanceRunnable)
    }

    // Recalculates the daily PC distance.
    private val processDailyPersonalConveyanceRunnable = Runnable {
        processPcDailyTotalDistance()
    }

    // Process the daily total personal conveyance distance driven
    private fun processPcDailyTotalDistance() {
        val date = RDateTime.now()
        // This stays true for the whole pass. Re-initializing resets initializeDate, so later
        // passes on the same day see false.
        val newDay = initializeDate < date.toRLocalDate()

        // Get today's daily.
        val todaysDaily = userSession.driverDailyCache.getDaily(date)

        try {
            val vbusData = vbusChangedEvents.value.vbusData
            val odometerReading = vbusData.odometerKm

            val puPairs = userSession.rHosAlg.hosList.getPersonalConveyancePairs(
                todaysDaily.toStartOfDay(),
                todaysDaily.toEndOfDay()
            )

            // This flag is only passed through to calcPcDeltaDistance.
            val hasOnePair = puPairs.size == 1

            // Only track while in Canada, on PC and connected to the vehicle bus
            if (
                userPrefs.country.isCanada
                && statusIsPersonalConveyance
                && vbusConnectionChangedEvent.value.connectionStatus.isConnected
            ) {
                val shouldRestart = devicePrefs.restartPersonalConveyanceCore(userSession)

                // If we need to restart...
                if (newDay || shouldRestart || lastTotalPuDistanceKm < 0) {
                    // Log the distance travelled so far
                    Log.i(
                        getTAG(this), "restarting lastPC: $lastTotalPuDistanceKm," +
                                " daily total: ${todaysDaily.canTotalPCDist}"
                    )

                    // Re initialize initial values
                    initializeLastTotalPuDistance()

                    // History held no matching PC event, so the live reading becomes the start and
                    // the delta counts from now.
                    if (pcStartOdometerKm == 0.0) {
                        pcStartOdometerKm = odometerReading
                    }

                    // The flag is cleared here so the next pass computes a real delta instead of
                    // copying the baseline.
                    if (shouldRestart) {
                        devicePrefs.setRestartPersonalConveyanceCore(userSession, false)
                    }
                } else if (pcStartOdometerKm == 0.0) {
                    pcStartOdometerKm =
                        getLastPcOdometerKmByDay(userSession.rHosAlg.hosList, todaysDaily) ?: 0.0
                }

                Log.i(getTAG(this), "pre calc daily: ${todaysDaily.canTotalPCDist}")

                // Don't calculate the delta distance if we're resetting
                todaysDaily.canTotalPCDist = if (shouldRestart) {
                    lastTotalPuDistanceKm
                } else {
                    OdometerUtil.calcPcDeltaDistance(lastTotalPuDistanceKm, pcStartOdometerKm, odometerReading, hasOnePair)
                }

                Log.i(
                    getTAG(this),
                    "last total distance $lastTotalPuDistanceKm, daily after calcs: ${todaysDaily.canTotalPCDist}"
                )

                // The check is inclusive, so a total of exactly 75.0 km counts as reached.
                val reachedOurCanadianPuLimit = todaysDaily.canTotalPCDist >= KILO_LIMIT

                // The null timestamp makes this block fire only until the limit is stamped for
                // this daily. On the first pass of a new day with no stamp, the dialog is sent
                // with false and shows the reset message.
                if (todaysDaily.canPCLimitReachedTs == null && (reachedOurCanadianPuLimit || newDay)) {
                    if (reachedOurCanadianPuLimit) {
                        Log.i(getTAG(this), "reached our limit")
                        todaysDaily.canPCLimitReachedTs = RDateTime.now()
                        // The event is created asynchronously on the application scope with its
                        // own timestamp, so processing does not wait for it.
                        applicationScope.launch {
                            eventFactory.createDriverClearPersonalConveyanceEvent(
                                userSession,
                                vbusData,
                                RDateTime.now()
                            )
                        }
                    }
                    activityInitializerFactory.create(userSession)
                        .sendPcLimitReachedDialog(reachedOurCanadianPuLimit)
                }

                // Today's daily is saved only on tracking passes. Non-tracking passes leave it
                // unchanged.
                driverDailyUtil.updateDaily(userSession, todaysDaily)
            } else {
                devicePrefs.setRestartPersonalConveyanceCore(userSession, true)
            }
        } finally {
            // If under threshold we should keep being called
            if (todaysDaily.canTotalPCDist < KILO_LIMIT) {
                // Rescheduling sits in finally, so an exception inside try still reposts the
                // runnable, as long as getDaily itself succeeded. With 72 km driven, 3 km remain,
                // which is under 5, so the next check comes in 1 minute. With 60 km driven, it
                // comes in 3 minutes.
                val restartDelay = if (KILO_LIMIT - todaysDaily.canTotalPCDist < 5.0) {
                    RDuration.standardMinutes(1)
                } else {
                    PU_CALC_DISTANCE_INTERVAL
                }
                Log.i(getTAG(this), "restart delay is: $restartDelay")
                workerHandler.postDelayed(
                    processDailyPersonalConveyanceRunnable,
                    restartDelay.millis
                )
            } else {
                // Past the limit, keep checking at the normal interval so later days are tracked.
                workerHandler.postDelayed(
                    processDailyPersonalConveyanceRunnable,
                    PU_CALC_DISTANCE_INTERVAL.millis
                )
            }
        }
    }

    // Initializes the distance already driven under PC today
    private fun initializeLastTotalPuDistance() {
        // Resetting the date here turns newDay false until the next day.
        initializeDate = RLocalDate.now()

        // Initialize this to the PC distance driven today.
        val todaysDaily = userSession.driverDailyCache.getDaily(initializeDate)
        // This rebuilds today's PC kilometres from the duty history and the current bus state, and
        // that total becomes the new baseline.
        lastTotalPuDistanceKm = OdometerUtil.getTotalPCDistanceDriven(
            this.historyList,
            todaysDaily,
            OdometerUnits.KILOMETERS,
            vbusChangedEvents,
            statusIsPersonalConveyance,
            vbusConnectionChangedEvent.value.connectionStatus
        )

        Log.i(
            getTAG(this), "Starting the Personal Conveyance Core $lastTotalPuDistanceKm," +
                    " daily total: ${todaysDaily.canTotalPCDist}"
        )

        // For use in the current pair.
        pcStartOdometerKm = getLastPcOdometerKmByDay(historyList, todaysDaily) ?: 0.0
    }

    private fun getLastPcOdometerKmByDay(
        historyItems: List<IDriverHistory>,
        dailyDate: IDriverDaily
    ): Double? {
        val startOfDay = dailyDate.toStartOfDay()
        val endOfDay = dailyDate.toEndOfDay()
        // The window is widened by 2 minutes on each side so that events stamped right at the
        // day's boundaries are still included.
        val interval = RInterval(
            startOfDay.minus(RDuration.standardMinutes(2)),
            endOfDay.plus(RDuration.standardMinutes(2))
        )

        // Reversing and then taking firstOrNull yields the last matching event in list order: an
        // active personal conveyance event, or a start-of-day odometer remark.
        val lastOnDutyNonCanadaPuEvent = historyItems
            .filter { interval.contains(it.eventTime) }
            .reversed()
            .firstOrNull { historyItem ->
                historyItem.isActive && historyItem.isPersonalConveyance && (historyItem.eventType.isPersonalConveyance
                        || historyItem.eventType.isStartOfDayOdoRemark)
            }

        // The result is null when no event matches, and callers turn that into 0.0.
        return lastOnDutyNonCanadaPuEvent?.odometerKm
    }

    companion object {
        private const val KILO_LIMIT = 75.0
        private val PU_CALC_DISTANCE_INTERVAL: RDuration = getMinutes(3)
    }
}
