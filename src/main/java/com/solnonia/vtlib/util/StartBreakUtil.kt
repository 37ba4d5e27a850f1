/*
 * Turns a driver's break selection into HOS events. Country-specific spinner positions map both to
 * a break duration and to an off-duty or sleeper event type, and the two tables share the same
 * boundary, so a position's duration and type agree. createBreakEvent reads the session, vehicle
 * and vehicle-bus state once, then, in a coroutine, ends yard moves or personal conveyance and
 * records either a plain break or an on-duty asphalt or hazmat break remark. A separate helper
 * rebuilds a break clock around a chosen duration.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.getHours
import com.solnonia.hosrules.time.getMinutes
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class StartBreakUtil {
    companion object {

        /**
         * A position outside a country's table, including a negative one, gives RDuration.ZERO. In
         * each table the lower positions are off-duty lengths. The last group, starting at 11 for
         * Canada, 9 for the USA and 6 for Mexico, holds the sleeper break lengths.
         */
        fun getBreakDurationFromSpinnerId(country: RCountry, spinnerId: Long): RDuration {
            return when (country) {
                RCountry.Canada ->
                    when (spinnerId) {
                        0L -> getMinutes(10) // 10 mins
                        1L -> getMinutes(15) // 15 mins
                        2L -> getMinutes(30) // 30 mins
                        3L -> getMinutes(45) // 45 mins
                        4L -> getHours(1) // 1 hr
                        5L -> getHours(2) // 2 hrs
                        6L -> getHours(8) // 8 hrs
                        7L -> getHours(10) // 10 hrs

                        8L -> getHours(24)    // 24 hrs

                        9L -> getHours(36)    // 36 hrs

                        10L -> getHours(72)      // 72 hrs

                        11L -> getHours(2) // 2 hrs
                        12L -> getHours(8) // 8 hrs
                        13L -> getHours(10) // 10 hrs

                        else -> RDuration.ZERO
                    }

                RCountry.USA ->
                    when (spinnerId) {
                        0L -> getMinutes(15)  // 15 mins
                        1L -> getMinutes(30)  // 30 mins
                        2L -> getMinutes(45)  // 45 mins

                        3L -> getHours(1) // 1 hr
                        4L -> getHours(2) // 2 hrs
                        5L -> getHours(3) // 3 hrs
                        6L -> getHours(7) // 7 hrs
                        7L -> getHours(10) // 10 hrs

                        8L -> getHours(34) // 34 hrs

                        9L -> getHours(2) // 2 hrs
                        10L -> getHours(3) // 3 hrs
                        11L -> getHours(7) // 7 hrs
                        12L -> getHours(8) // 8 hrs
                        13L -> getHours(10) // 10 hrs

                        else -> RDuration.ZERO
                    }

                RCountry.Mexico ->
                    when (spinnerId) {
                        0L -> getMinutes(30) // 30 mins
                        1L -> getMinutes(45) // 45 mins
                        2L -> getHours(1) // 1 hr
                        3L -> getHours(2) // 2 hrs
                        4L -> getHours(10) // 10 hrs

                        5L -> getHours(34) // 34 hrs

                        6L -> getHours(2) // 2 hrs
                        7L -> getHours(8) // 8 hrs
                        8L -> getHours(10) // 10 hrs

                        else -> RDuration.ZERO
                    }
            }
        }

        /**
         * The thresholds match where each country's sleeper group starts in
         * getBreakDurationFromSpinnerId. Any position at or above the threshold gives Sleeper,
         * even one with no duration, and any position below it, including a negative one, gives
         * OffDuty. For example, USA position 10 is a 3 hrs Sleeper break.
         */
        fun getEventTypeFromSpinnerId(country: RCountry, spinnerId: Long): REventType {
            return when (country) {
                RCountry.Canada ->
                    if (spinnerId < 11) {
                        OffDuty
                    } else {
                        Sleeper
                    }
                RCountry.USA ->
                    if (spinnerId < 9) {
                        OffDuty
                    } else {
                        Sleeper
                    }
                RCountry.Mexico ->
                    if (spinnerId < 6) {
                        OffDuty
                    } else {
                        Sleeper
                    }
            }
        }

        /**
         * Returns nothing. All events are created asynchronously in applicationScope, and each
         * takes its own RDateTime.now(), so the timestamps follow the order in which the events
         * are created.
         */
        fun createBreakEvent(
            appState: ApplicationState,
            applicationScope: CoroutineScope,
            userSession: IUserSession,
            rHosAlg: RHosAlg<IDriverHistory>,
            eventType: REventType,
            note: String,
            eventFactory: EventFactory,
            vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
            vbusChangedEvents: StateFlow<VbusChangedEvent>,
        ) {
            val userPrefs = userSession.userPrefs
            // The daily and both StateFlow values are read once, before the coroutine starts, so
            // later bus or connection changes do not affect the events created below.
            val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
            val vbusData: VbusData = vbusChangedEvents.value.vbusData
            val drivingRuleUtil = DrivingRuleUtil(daily, userPrefs.country)
            val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
            val selectedVehicle = appState.selectedVehicle
            // Yard moves or personal conveyance is ended only for a selected vehicle in ELD mode
            // while the bus is connected. With no selected vehicle the comparison is false.
            val allowEndYmOrPC =
                (selectedVehicle?.regulationMode == RegulationMode.ELD) &&
                connectionStatus.isConnected

            applicationScope.launch {
                // The last argument is true unless the requested type is OnDuty. The
                // personal-conveyance call below passes true unless the type is OffDuty.
                if (rHosAlg.currentDutyStatusEvent.isYardMoves && allowEndYmOrPC) {
                    eventFactory.createDriverClearYardMovesEvent(
                        userSession, vbusData, RDateTime.now(), "", eventType != OnDuty
                    )
                }

                if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance && allowEndYmOrPC) {
                    eventFactory.createDriverClearPersonalConveyanceEvent(
                        userSession, vbusData, RDateTime.now(), "", eventType != OffDuty
                    )
                }

                // Under asphalt and hazmat rules no off-duty or sleeper status is recorded.
                // Instead the driver is put on duty if not already, then a begin-break remark is
                // written, so eventType and note go unused on those paths.
                if (!drivingRuleUtil.isAsphalt()) {
                    if (drivingRuleUtil.isHazMat()) {
                        if (rHosAlg.currentDutyStatusEvent.eventType != OnDuty) {
                            eventFactory.createDriverOnDutyEvent(
                                userSession, vbusData, "Switch Driver to OnDuty ND", RDateTime.now()
                            )
                        }
                        eventFactory.createHazMatBeginBreakRemarkEvent(
                            userSession, vbusData, RDateTime.now()
                        )
                    } else {
                        // Only off-duty and sleeper types produce an event here. Any other type
                        // throws inside the launched coroutine, so the caller never sees the
                        // exception, and any clear events already created remain.
                        when {
                            eventType.isOffDuty() -> eventFactory.createDriverOffDutyEvent(
                                userSession, vbusData, note, RDateTime.now()
                            )

                            eventType.isSleeper() -> eventFactory.createDriverSleeperEvent(
                                userSession, vbusData, note, RDateTime.now()
                            )

                            else ->
                                throw IllegalArgumentException(
                                    "Break Event Type was neither Sleeper nor OffDuty"
                                )
                        }
                    }
                } else {
                    if (rHosAlg.currentDutyStatusEvent.eventType != OnDuty) {
                        eventFactory.createDriverOnDutyEvent(
                            userSession, vbusData, "Switch Driver to OnDuty ND", RDateTime.now()
                        )
                    }
                    eventFactory.createAsphaltBeginBreakRemarkEvent(
                        userSession, vbusData, RDateTime.now()
                    )
                }
            }
        }

        /**
         * Builds a BREAK_DRIVE_HOURS clock at breakClock's instant, with the chosen duration as
         * the third value and that duration minus breakClock.used as the fourth. For example, a 30
         * min break with 10 min used gives 20 min.
         */
        fun adjust30MinBreakDurationClock(
            breakClock: RClock,
            breakRDuration: RDuration
        ) = RClock(
            RDrivingRuleType.BREAK_DRIVE_HOURS,
            breakClock.instant,
            breakRDuration,
            breakRDuration.minus(breakClock.used)
        )
    }
}
