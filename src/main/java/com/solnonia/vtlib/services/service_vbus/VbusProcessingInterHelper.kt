/*
 * Decides, for the driver and each co-driver, when an automatic intermediate event is due. Each
 * session gets a wrapper that holds its last intermediate time and its current duty status.
 * setDutyStatusForUser keeps the duty status up to date. checkIntermediateThreshold measures from
 * the latest known event time to now and compares that with the device's intermediate frequency.
 * When a session is over the limit, the helper stamps a new intermediate time on its wrapper and
 * creates the event on the io dispatcher with the current vbus data.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hos.util.getLastActiveHosInter
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.maxOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class VbusProcessingInterHelper(
    private val applicationScope: CoroutineScope,
    private val devicePrefs: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val eventFactory: EventFactory,
    userSession: IUserSession,
    private val vbusVehicle: VbusVehicle,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {
    /**
     * The list is built once, so co-drivers added to the session after construction get no wrapper
     * and are never checked.
     */
    private val userSessionTimestampWrapperList = mutableListOf(
        // the driver first, then one wrapper for each co-driver
        UserSessionTimestampWrapper(userSession),
        *userSession.coDrivers.map { UserSessionTimestampWrapper(it) }.toTypedArray()
    )

    /**
     * Matching uses equality on the session. A session that is not in the list is ignored with no
     * error.
     */
    fun setDutyStatusForUser(userSession: IUserSession, dutyStatus: IDriverHistory) {
        userSessionTimestampWrapperList.find { it.userSession == userSession }
            ?.also { it.dutyStatus = dutyStatus }
    }

    fun checkIntermediateThreshold() {
        for (it in userSessionTimestampWrapperList) {
            val userSession = it.userSession
            // Evaluated before the non-ELD check, but that check breaks the loop first, so this
            // value only matters for ELD vehicles.
            val hasExempted =
                userSession.userPrefs.hosExceptions.contains(RHosException.Agricultural)
            // A non-ELD vehicle stops the checks for every wrapper in the list; an Agricultural
            // exemption or a Canadian personal-conveyance status skips only the current wrapper
            // and the checks go on with the next one.
            if (vbusVehicle.regulationMode.isNotELD()) break
            if (hasExempted) continue

            if (it.dutyStatus.isPersonalConveyance && userSession.userPrefs.operatingZone.isCanada) continue

            // Take the latest duty status event time of any driver or co-driver, then the
            // latest of that versus the current duty status event time, the last inter time
            // and the last active intermediate event time
            val latestDateTime = userSessionTimestampWrapperList
                .maxOfOrNull { p -> p.dutyStatus.eventTime }
                ?: RDateTime.EPOCH
            val currentEventDateTime =
                userSession.rHosAlg.currentDutyStatusEvent.eventTime
            // latestDateTime spans every wrapper, so a fresh duty status for any one driver also
            // pushes back the next intermediate for all the others.
            val mostRecentEventIO = maxOf(latestDateTime, currentEventDateTime)
            val lastInterIO = it.interTime
            val lastActiveIntermediate = userSession.rHosAlg.getLastActiveHosInter()?.eventTime
                ?: RDateTime.EPOCH
            // Example: duty status 10:00, current event 10:05, last inter 10:30 and last active
            // intermediate 10:20 give a computed time of 10:30. With a 60-minute frequency, the
            // event fires on the first check after 11:30, and not at exactly 11:30, because the
            // comparison below is strictly greater.
            val computedEventDateTime = maxOf(
                mostRecentEventIO,
                maxOf(lastInterIO, lastActiveIntermediate)
            )

            // Read once so that the threshold test and the created event share the same timestamp.
            val rightNow = RDateTime.now()
            val duration = RDuration(computedEventDateTime, rightNow)

            if (duration > devicePrefs.getIntermediateEventFrequency()) createIntermediateEvent(
                it,
                rightNow
            )
        }
    }

    private fun createIntermediateEvent(wrapper: UserSessionTimestampWrapper, dateTime: RDateTime) {
        // The vbus data is captured before launching, so the event carries the data from the
        // moment the threshold was crossed, not from when the coroutine runs.
        val vbusData = vbusChangedEvents.value.vbusData
        // interTime is set synchronously, before the event exists, so a check that runs right
        // after this measures from now and does not create a second event.
        wrapper.interTime = dateTime
        // The event is created in the application scope on the io dispatcher, and
        // checkIntermediateThreshold does not wait for it.
        applicationScope.launch(dispatcherProvider.io) {
            eventFactory.createAutoIntermediateEvent(wrapper.userSession, vbusData, dateTime)
        }
    }

    data class UserSessionTimestampWrapper(
        val userSession: IUserSession, var interTime: RDateTime, var dutyStatus: IDriverHistory
    ) {
        /**
         * Seeds the wrapper from the session's HOS algorithm, using EPOCH when there is no active
         * intermediate. The cast requires the current duty status event to be an IDriverHistory,
         * otherwise construction throws ClassCastException.
         */
        constructor(userSession: IUserSession) : this(
            userSession = userSession, interTime = userSession.rHosAlg.getLastActiveHosInter()?.eventTime
                ?: RDateTime.EPOCH,
                dutyStatus = userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory
        )
    }
}
