/*
 * Turns a driver's duty status choice from a dialog into recorded events, or starts a break. The
 * view calls validateAndCreateStatus, which checks Canadian connection rules, the break flag,
 * driving permission and required fields before createStatus runs. createStatus closes the dialog
 * at once and then, in the application-wide coroutine scope, clears personal conveyance or yard
 * moves, removes one-time HOS exceptions and writes the new events. The session, rules engine,
 * current event and daily log are read once when the presenter is built and shared by every
 * method.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import android.content.Context
import android.widget.Toast
import com.solnonia.hos.model.isNoEventForTheDay
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.StartBreakUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Takes its services from the application component rather than having each one injected
 * separately.
 */
class DutyStatusChangePresenter(
    private val dutyStatusChangeView: DutyStatusChangeContract.View,
    private val model: DutyStatusChangeModel,
    private val eventFactory: EventFactory,
    appComponent: ApplicationComponent
) : DutyStatusChangeContract.Presenter {

    private val appContext: Context = appComponent.applicationContext
    private val applicationScope: CoroutineScope = appComponent.applicationScope
    private val appState = appComponent.applicationState
    private val devicePrefs = appComponent.devicePrefs
    private val driverDailyUtil = appComponent.driverDailyUtil
    /**
     * Vehicle bus state is read through each flow's current value at the moment it is needed, not
     * collected.
     */
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent> =
        appComponent.vbusEvents.vbusConnectionChangedEvents
    private val vbusChangedEvents: StateFlow<VbusChangedEvent> =
        appComponent.vbusEvents.vbusChangedEvents
    private val syncHelper = appComponent.syncHelper

    /**
     * These values are taken once at construction, so a long-open dialog still compares against
     * the session, daily and current status from when it opened.
     */
    private val userSession = appState.foregroundSession
    private val userPrefs = userSession.userPrefs
    private val rHosAlg = userSession.hosAlgUpdateManager.rHosAlg
    private val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
    private val currentDutyStatusEvent = rHosAlg.currentDutyStatusEvent

    override fun validateAndCreateStatus() {
        when {
            // Checks run in order and only the first match acts: missing connection in Canada,
            // then lost PC/YM connection in Canada, then the break path, then a normal status
            // change.
            vbusConnectionChangedEvents.value.connectionStatus.isDisconnected && userPrefs.operatingZone.isCanada -> {
                dutyStatusChangeView.showMissingVbusConnectionNotification()
            }
            devicePrefs.connectionLostPcYm(userSession) && userPrefs.operatingZone.isCanada -> {
                dutyStatusChangeView.showPcYmDisconnectionWarning()
            }
            model.isStartBreak -> {
                startBreak()
            }
            else -> {
                // Reached only when isStartBreak is false, so this always clears the break-alarm
                // flag.
                userPrefs.shouldSetBreakAlarm = model.isStartBreak

                when {
                    // Manual Driving needs both a background account and a selected vehicle;
                    // otherwise an error is shown and no event is created.
                    model.eventType == Driving && !userSession.isBackgroundAccount ->
                        dutyStatusChangeView.showDrivingErrorMessage()

                    model.eventType == Driving && appState.selectedVehicle == null ->
                        dutyStatusChangeView.showSelectVehicleErrorMessage()

                    // The check shows its own message, so nothing more is needed here.
                    requiredFieldsHasError() -> return
                    else -> {
                        // Stamped at submit time; every event written in createStatus uses this
                        // same instant.
                        model.timestamp = RDateTime.now()
                        createStatus()
                    }
                }
            }
        }
    }

    /**
     * Returns at the first failing rule, so at most one message is shown. Driving needs a
     * non-zero, non-NaN odometer. An ELD vehicle needs a location of at least five characters
     * after trimming, so "  Ab12 " (4 after trim) fails.
     */
    private fun requiredFieldsHasError(): Boolean {
        if (model.eventType == Driving && (model.odometerKm.isNaN() || model.odometerKm == 0.0)) {
            val msg = appContext.getString(R.string.es_error_odometer_empty)
            dutyStatusChangeView.showRequiredFieldErrorMessage(msg)

            return true
        }

        if (appState.selectedVehicle?.regulationMode == RegulationMode.ELD) {
            if (model.location!!.trim().length < 5) {
                dutyStatusChangeView.showRequiredFieldErrorMessage(
                    appContext.getString(R.string.es_error_message_location_too_short)
                )

                return true
            }
        }

        return false
    }

    override fun createStatus() {
        // A reminder is only considered when the daily log has no event yet for today.
        if (rHosAlg.hosList.isNoEventForTheDay(daily)) {
            triggerLogCertificationReminder()
        }

        // The dialog closes and the toast shows before any event is written, because that work
        // runs in the coroutine below.
        dutyStatusChangeView.dismissDialog()
        Toast.makeText(
            appContext,
            appContext.getString(R.string.alert_created_new_event),
            Toast.LENGTH_SHORT
        ).show()

        // The application scope lets event creation finish after the dialog is gone.
        applicationScope.launch {
            val wasPc = currentDutyStatusEvent.isPersonalConveyance
            val wasYm = currentDutyStatusEvent.isYardMoves
            val bus = vbusChangedEvents.value.vbusData
            val vbus = vbusConnectionChangedEvents.value.connectionStatus
            // The internal debug flag forces ELD-mode behaviour even without an ELD vehicle.
            val isInELDMode =
                devicePrefs.isDebugModeInternal || appState.selectedVehicle?.regulationMode == RegulationMode.ELD
            // True only in ELD mode with a live connection or a recorded PC/YM connection loss.
            val isValidBluetoothConnection = if (
                isInELDMode && (vbus.isConnected || devicePrefs.connectionLostPcYm(userSession))
            ) {
                true
            } else {
                false
            }

            // Because a valid connection already implies ELD mode, this clears PC exactly when
            // isInELDMode holds and the driver leaves PC.
            if (model.eventType != PersonalConveyance &&
                wasPc &&
                (isInELDMode || (userSession.userPrefs.operatingZone.isCanada && isValidBluetoothConnection))
            ) {
                eventFactory.createDriverClearPersonalConveyanceEvent(
                    userSession,
                    bus,
                    model.timestamp,
                    model.note,
                    model.eventType != OffDuty
                )

            }

            // Unlike the PC case, the Canadian branch here needs no valid connection, so yard
            // moves are also cleared in Canada outside ELD mode.
            if (model.eventType != YardMoves &&
                wasYm &&
                (isInELDMode || (userSession.userPrefs.operatingZone.isCanada && !isValidBluetoothConnection))
            ) {
                eventFactory.createDriverClearYardMovesEvent(
                    userSession,
                    bus,
                    model.timestamp,
                    model.note,
                    model.eventType != OnDuty
                )
            }

            val prefExceptions = userPrefs.hosExceptions
            val clearedExceptions = mutableSetOf<RHosException>()

            // NotCmv is dropped only when switching to Driving; Agricultural and StateOfEmergency
            // are dropped on any status change.
            if (model.eventType == Driving && prefExceptions.contains(RHosException.NotCmv)) {
                clearedExceptions.add(RHosException.NotCmv)
            }

            if (prefExceptions.contains(RHosException.Agricultural)) {
                clearedExceptions.add(RHosException.Agricultural)
            }

            if (prefExceptions.contains(RHosException.StateOfEmergency)) {
                clearedExceptions.add(RHosException.StateOfEmergency)
            }

            if (clearedExceptions.isNotEmpty()) {
                val exceptions = daily.exceptions.toMutableSet()
                // Keeps only exceptions the daily actually holds, so the remark lists just what
                // was removed.
                clearedExceptions.retainAll(exceptions)
                exceptions.removeAll(clearedExceptions)

                daily.exceptions = exceptions
                driverDailyUtil.updateDaily(userSession, daily)

                // Preferences are replaced with the daily's remaining set and then synced
                // incrementally.
                userSession.userPrefs.hosExceptions = exceptions
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

                eventFactory.createRemovedExceptionRemarkEvent(
                    userSession,
                    bus,
                    model.timestamp,
                    clearedExceptions
                )
            }

            // Personal conveyance and yard moves ride on off duty and on duty; no base event is needed when already in it
            val newType = model.eventType
            // For example, Driving to YardMoves gives shouldCreate true and writes an OnDuty
            // event, while OffDuty to PersonalConveyance gives false and writes none.
            val shouldCreate = if (newType == PersonalConveyance) {
                model.previousEventType != OffDuty
            } else {
                newType != YardMoves || model.previousEventType != OnDuty
            }

            if (newType != model.previousEventType &&
                shouldCreate
            ) {
                // PC and YM map to their base statuses; every other type is recorded as chosen.
                val type = when (newType) {
                    PersonalConveyance -> OffDuty
                    YardMoves -> OnDuty
                    else -> model.eventType
                }

                eventFactory.createDriverManualEvent(
                    userSession,
                    bus,
                    false,
                    type!!,
                    "",
                    model.latitude,
                    model.longitude,
                    model.location,
                    model.note,
                    model.note2,
                    model.odometerSource,
                    model.timestamp,
                    odometerKm = model.odometerKm
                )
            }

            // A PC event is added only when the driver was not already in PC, so repeating PC
            // writes nothing new.
            if (model.eventType == PersonalConveyance && !wasPc) {
                eventFactory.createDriverPersonalConveyanceEvent(
                    userSession,
                    bus,
                    model.timestamp,
                    model.location,
                    model.note
                )
            }

            if (model.eventType == YardMoves && !wasYm) {
                eventFactory.createDriverYardMovesEvent(
                    userSession,
                    bus,
                    model.timestamp,
                    model.location,
                    model.note
                )
            }
        }
    }

    /**
     * Break length and event type both come from the country and the chosen spinner entry.
     */
    override fun startBreak() {
        val duration = StartBreakUtil.getBreakDurationFromSpinnerId(
            userPrefs.country,
            model.selectedBreakId
        )
        val type = StartBreakUtil.getEventTypeFromSpinnerId(userPrefs.country, model.selectedBreakId)

        userPrefs.shouldSetBreakAlarm = model.isShouldSetAlarm
        userPrefs.breakDuration = duration

        dutyStatusChangeView.dismissDialog()

        Toast.makeText(
            appContext,
            appContext.resources.getString(R.string.alert_break_time_started),
            Toast.LENGTH_SHORT
        ).show()

        // Event creation, including reading the bus flows, is left to StartBreakUtil; the note
        // wraps breakNote, for example "Starting Rest Break".
        StartBreakUtil.createBreakEvent(
            appState,
            applicationScope,
            userSession,
            rHosAlg,
            type,
            "Starting " + model.breakNote + " Break",
            eventFactory,
            vbusConnectionChangedEvents,
            vbusChangedEvents
        )
    }

    private fun triggerLogCertificationReminder() {
        // Shown only when earlier days are still uncertified.
        if (!DriverDailyUtil.isPreviousDaysCertified(userSession, daily.logDate)) {
            dutyStatusChangeView.showLogCertificationReminder()
        }
    }
}
