/*
 * Applies driver actions to ELD duty history records: adding, editing, annotating, deactivating,
 * deleting, accepting and rejecting events. Most actions follow the same path. The record is
 * changed and written through DriverHistoryDbHelper or a content-provider batch, then wrapped in
 * ModelChanges, passed to the session's hosAlgUpdateManager for recalculation, and followed by an
 * incremental driver-history sync; many also recalculate the unidentified driver session. Edits
 * keep the old row by ending its validity and inserting a new active row instead of overwriting
 * it. Event sequence identifiers come from a device-wide counter in VtDevicePreferences, and
 * follow-up events are launched on the application scope through EventFactory.
 */
package com.solnonia.vtlib.events

import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.datatransfer.output.DataCheck
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getPrevPowerOnEventByRDateTime
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hos.util.getHistoryByUuid
import com.solnonia.hos.util.getLastPuYmEvent
import com.solnonia.hos.util.getMissingLocationHistories
import com.solnonia.hos.util.getPreviousMissDiag
import com.solnonia.hos.util.isEldEventType
import com.solnonia.hosrules.extensions.isCanCycle1
import com.solnonia.hosrules.extensions.isCanCycle2
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isCanNorthZone
import com.solnonia.hosrules.extensions.isCanSouthZone
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isMexZone
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isUSAZone
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.toOperationArrayList
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.util.extensions.retainPrefix

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles the functionality for actions applied to ELD event entries
 */
class EldEventActions(
    private val appContext: Context,
    private val applicationScope: CoroutineScope,
    private val appState: ApplicationState,
    private val crashlytics: FirebaseCrashlytics,
    private val devicePrefs: VtDevicePreferences,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val driverStatusSender: DriverStatusSender,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val unidentifiedDriverEvents: UnidentifiedDriverEvents,
    vbusEvents: VbusEvents,
) {
    /**
     * Guards the read-then-increment of the device-wide event sequence identifier in
     * setEventSequenceIdentifier, so two concurrent callers cannot read the same value and both
     * store it.
     */
    private val eventSequenceIdentiferLock = Any()
    /**
     * The vbus streams are read through their current value at the moment an event is built, not
     * subscribed to; each follow-up event gets the snapshot taken just before its coroutine is
     * launched.
     */
    private val vbusConnectionChangedEvents = vbusEvents.vbusConnectionChangedEvents
    private val vbusChangedEvents = vbusEvents.vbusChangedEvents

    /**
     * Inserts a new history record and returns the same instance. The order matters: the previous
     * power-on event is looked up by event time, and modifiedAt and the sequence identifier are
     * set, before the data check is computed, because calcEventDataCheck is fed the record with
     * those fields already in place.
     */
    fun addHistory(userSession: IUserSession, history: IDriverHistory): IDriverHistory {
        val prevPowerOnEvent = userSession.hosAlgUpdateManager.rHosAlg.hosList.getPrevPowerOnEventByRDateTime(
            history.eventTime
        )

        history.modifiedAt = RDateTime.now()

        setEventSequenceIdentifier(history)

        // The data check also depends on whether the current duty status is personal conveyance
        // and on the user's country, so the same record can get a different value depending on
        // session state at insert time.
        history.dataCheck = DataCheck().calcEventDataCheck(
            history,
            prevPowerOnEvent,
            userSession.rHosAlg
                .currentDutyStatusEvent.isPersonalConveyance,
            userSession.userPrefs.country
        )

        history.restState = RestState.DIRTY

        val uri = driverHistoryDbHelper.insert(history)

        // The row id is parsed from the last path segment of the returned URI. A null URI throws
        // RuntimeException, and a non-numeric segment makes toLong throw NumberFormatException.
        val id = uri?.lastPathSegment?.toLong() ?: throw RuntimeException("${getTAG()} null")

        // Recalculation and sync run only for a positive id; otherwise the record is returned
        // without the HOS model being told of it.
        if (id > 0) {
            val modelChanges = ModelChanges.Builder<IDriverHistory>().create(history).build()

            userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(modelChanges)

            // Start-of-day odometer events are stored and recalculated but request no sync here;
            // every other type requests an incremental driver-history sync.
            if (history.eventType != StartOfDayOdo) syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)

            // Also recalculate the unidentified driver session, if there is one
            appState.getUnidentifiedDriverSession()?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(modelChanges)
        }
        return history
    }

    /**
     * Edits by replacement: the stored row with the same id is deactivated and the edited record
     * is inserted as a new row, both in one content-provider batch so neither change lands alone.
     * Throws ObjectNotFoundException before any write when the stored row is missing.
     */
    fun updateHistory(userSession: IUserSession, history: IDriverHistory) {
        // Deactivate current event and insert the updated event in a content provider batch
        val operations = ArrayList<ContentProviderOperationWithModel>()

        val now = RDateTime.now()

        // Build up db operation for deactivating original event
        val origHistory = driverHistoryDbHelper.get(history.id)?.apply {
            // validEndTime and modifiedAt use the same now as the new row's validBeginTime below,
            // so the old and new validity windows meet at exactly one instant.
            validEndTime = now
            recordStatus = RecordStatus.InactiveChanged
            restState = RestState.DIRTY
            isDriverEdit = true
            modifiedAt = now
        }?.also {
            driverHistoryDbHelper.addUpdateOperations(operations, it)
        } ?: throw ObjectNotFoundException("${getTAG()} origHistory")

        // The updated history is assumed to contain all the values that was on the orig history
        history.apply {
            // Zeroing id and serverId and resetting lastChangedDate to RDateTime(0) makes the
            // edited record a fresh row instead of one carrying the stored row's local and server
            // ids.
            history.id = 0
            lastChangedDate = RDateTime(0)
            restState = RestState.DIRTY
            serverId = 0L
            validBeginTime = now
            validEndTime = null
            isDriverEdit = true
            modifiedAt = now
        }

        // Same ordering as addHistory: the power-on lookup and a fresh sequence identifier come
        // before the data check, so the new row gets its own identifier instead of the stored
        // row's.
        val prevPowerOnEvent = userSession.hosAlgUpdateManager.rHosAlg.hosList.getPrevPowerOnEventByRDateTime(
            history.eventTime
        )

        setEventSequenceIdentifier(history)

        history.dataCheck = DataCheck().calcEventDataCheck(
            history,
            prevPowerOnEvent,
            userSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance,
            userSession.userPrefs.country
        )

        // Build up db operation for inserting the updated event
        driverHistoryDbHelper.addInsertOperations(operations, history)

        // The results follow the order the operations were added, so index 0 is read as the
        // deactivating update and index 1 as the insert. This holds only while addUpdateOperations
        // and addInsertOperations each add one operation.
        try {
            val results = appContext.contentResolver.applyBatch(
                VtContract.CONTENT_AUTHORITY,
                operations.toOperationArrayList()
            )

            // The new row id comes from the insert result's URI and is written back to history. A
            // missing URI throws RuntimeException, which the catch blocks below do not handle.
            val updatedHistoryId = results[1]?.uri?.lastPathSegment?.toLong() ?: throw RuntimeException("${getTAG()} null")
            history.id = updatedHistoryId

            val modelChanges = ModelChanges.Builder<IDriverHistory>()
                .apply {
                    // Elvis binds tighter than the comparison, so a null count becomes -1 and
                    // fails the check. history is recorded as created when the first result
                    // reports a positive count, and origHistory as updated when the second result
                    // carries a URI.
                    if (results[0].count ?: -1 > 0) {
                        create(history)
                    }

                    if (results[1].uri != null) {
                        update(origHistory)
                    }
                }
                .build()

            userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(modelChanges)

            syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)

            // Removes malfunction rows tied to this history id and vehicle; it does nothing when
            // the vehicle asset id is null.
            resetEldMalfunctionIfNecessary(history.id, history.vehicleAssetId)

            // Also recalculate the unidentified driver session, if there is one
            appState.getUnidentifiedDriverSession()?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(modelChanges)

        } catch (e: RemoteException) {
            // Batch failures are logged and reported to Crashlytics but not rethrown, so the
            // caller sees a normal return and no recalculation or sync happens.
            Log.e(getTAG(), "DriverHistoryUpdate failed", e)

            crashlytics.recordException(VtReportErrorException("${getTAG()}:  DriverHistoryUpdate failed", e))

        } catch (e: OperationApplicationException) {
            Log.e(getTAG(), "DriverHistoryUpdate failed", e)

            crashlytics.recordException(VtReportErrorException("${getTAG()}:  DriverHistoryUpdate failed", e))

        }
    }

    /**
     * Update the annotation fields (note, note2, edit reason, drive distance) of [historyToEdit]
     */
    fun updateHistoryAnnotation(
        userSession: IUserSession,
        historyToEdit: IDriverHistory,
        newNote: String,
        newNote2: List<String>,
        newEditReason: String,
        driveDistance: Double = 0.0,
    ) {

        // Builds a copy of historyToEdit in which only the annotation fields, modifiedAt and
        // restState change; historyToEdit itself is not modified here.
        val updatedHistory = with(DriverHistory.Builder(historyToEdit)) {
            modifiedAt(RDateTime.now())
            driveDistance(driveDistance)
            note(newNote)
            note2(newNote2)
            editReason(newEditReason)
            restState(RestState.DIRTY)
            // Other fields we keep the same as orig
            if (historyToEdit.recordOrigin == RecordOrigin.Auto && hashSetOf<DutyStatus>(
                    Driving,
                    OnDuty
                ).contains(historyToEdit.eventType)
            ) {
                // For automatic Driving or OnDuty records, the note set above is replaced by
                // retainPrefix applied to newNote with "Automatic Transition".
                note(newNote.retainPrefix("Automatic Transition"))
            }
            build()
        }

        // Recalculation happens only when a row was updated, but the sync request below runs
        // either way.
        if (driverHistoryDbHelper.update(updatedHistory) > 0) {
            val modelChanges = ModelChanges.Builder<IDriverHistory>().update(updatedHistory).build()

            userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(modelChanges)
        }

        syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    /**
     * Stamps the end time of an automatic driving event, acting only on the session's current duty
     * status event. All four conditions must hold: the event is Driving, was created
     * automatically, started before the given timestamp and has no end timestamp yet. Example:
     * driving from 10:00 given 10:30 is stamped; a later call with 10:45 is ignored because the
     * field is already set.
     */
    fun updateAutoDrivingEndTimestamp(
        userSession: IUserSession,
        autoDrivingEndTimestamp: RDateTime
    ) {
        val currentDrivingEvent = userSession.hosAlgUpdateManager.rHosAlg
            .currentDutyStatusEvent

        if (currentDrivingEvent.eventType.isDriving() &&
            currentDrivingEvent.recordOrigin == RecordOrigin.Auto &&
            currentDrivingEvent.eventTime < autoDrivingEndTimestamp &&
            currentDrivingEvent.autoEventEndTimestamp == null
        ) {

            // The event is changed in place, so the in-memory current event keeps the timestamp
            // even if the database update below changes no row.
            currentDrivingEvent.autoEventEndTimestamp = autoDrivingEndTimestamp

            currentDrivingEvent.restState = RestState.DIRTY

            if (driverHistoryDbHelper.update(currentDrivingEvent) > 0) {
                val modelChanges = ModelChanges.Builder<IDriverHistory>().update(currentDrivingEvent).build()

                userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(modelChanges)

                syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
        }
    }

    /**
     * Clears the automatic-driving end timestamp so the current automatic driving event reads as
     * open again. It does nothing when the current event is not automatic driving or has no
     * timestamp.
     */
    fun resetAutoDrivingEndTimestamp(
        userSession: IUserSession,
    ) {
        val currentDrivingEvent = userSession.hosAlgUpdateManager.rHosAlg.currentDutyStatusEvent

        if (currentDrivingEvent.eventType.isDriving() &&
            currentDrivingEvent.recordOrigin == RecordOrigin.Auto &&
            currentDrivingEvent.autoEventEndTimestamp != null
        ) {

            currentDrivingEvent.autoEventEndTimestamp = null

            currentDrivingEvent.restState = RestState.DIRTY

            if (driverHistoryDbHelper.update(currentDrivingEvent) > 0) {
                updateHistoryCacheAndRequestSync(userSession, currentDrivingEvent)
            }
        }
    }

    /**
     * Deactivates in place: the row stays but gets an end of validity and InactiveChanged status.
     * When no row is updated the method returns before recalculation and sync, although the
     * in-memory object has already been changed.
     */
    fun deActivateHistory(userSession: IUserSession, history: IDriverHistory) {
        history.apply {
            isDriverEdit = true
            validEndTime = RDateTime.now()
            recordStatus = RecordStatus.InactiveChanged
            restState = RestState.DIRTY
        }

        if (driverHistoryDbHelper.update(history) == 0) return

        updateHistoryCacheAndRequestSync(userSession, history)
    }

    /**
     * Reverses deActivateHistory on the same row: the status goes back to Active and the record is
     * flagged as a driver edit and marked DIRTY. As with deactivation, an update that touches no
     * row skips recalculation and sync.
     */
    fun reActivateHistory(userSession: IUserSession, history: IDriverHistory) {
        history.apply {
            isDriverEdit = true
            // Reactivation clears validEndTime, reopening the validity window.
            validEndTime = null
            recordStatus = RecordStatus.Active
            restState = RestState.DIRTY
        }

        if (driverHistoryDbHelper.update(history) == 0) return

        updateHistoryCacheAndRequestSync(userSession, history)
    }

    /**
     * Soft delete. The record is looked up in the session's current HOS list, not the database,
     * and the method returns silently when it is absent. deletedAt and validEndTime get the same
     * instant and the row stays in the table; malfunction rows for it are removed only after a
     * successful update.
     */
    fun deleteHistory(userSession: IUserSession, id: Long) {
        val toDelete = userSession.hosAlgUpdateManager.rHosAlg.getHistoryById(
            id
        ) ?: return

        val now = RDateTime.now()

        toDelete.apply {
            deletedAt = now
            isDriverEdit = true
            validEndTime = now
            restState = RestState.DIRTY
        }

        if (driverHistoryDbHelper.update(toDelete) > 0) {
            updateHistoryCacheAndRequestSync(userSession, toDelete)

            resetEldMalfunctionIfNecessary(toDelete.id, toDelete.vehicleAssetId)
        }
    }

    /**
     * Deletes every history whose event time falls in the daily's start-to-end interval. filter
     * builds a separate list first, so the recalculation each deleteHistory triggers cannot change
     * the collection being iterated. Each deletion recalculates and requests a sync on its own, so
     * n events cost n rounds.
     */
    fun deleteAllHistoryEventsByDaily(userSession: IUserSession, daily: IDriverDaily) {
        val dailyInterval = RInterval(daily.toStartOfDay(), daily.toEndOfDay())

        val histories = userSession.hosAlgUpdateManager.rHosAlg.hosList.filter {
            dailyInterval.contains(it.eventTime)
        }

        histories.forEach {
            deleteHistory(userSession, it.id)
        }
    }

    /**
     * Accepts a requested event in a fixed order. First any open personal conveyance or yard-move
     * period is closed. Then operating-zone or Canadian-cycle changes are applied to the user's
     * preferences. Then the record is accepted through the unidentified-driver or request path,
     * and finally duty-status types push a driver status update.
     */
    fun acceptHistory(userSession: IUserSession, requestedHistory: IDriverHistory) {
        // Both the PC and yard-move checks read the current duty status event before acceptance
        // changes anything, so they act on the state the driver is leaving.
        when (userSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance) {
            true -> addClearPcYmEvent(
                userSession,
                requestedHistory,
                PersonalConveyance
            )
            else -> Unit
        }

        when (userSession.rHosAlg.currentDutyStatusEvent.isYardMoves) {
            true -> addClearPcYmEvent(
                userSession,
                requestedHistory,
                YardMoves
            )
            else -> Unit
        }

        // The cycle is captured before and after the zone and cycle changes, and a remark event is
        // created only when the two differ. Example: cycle 1 with a Canada North zone request maps
        // to Can80hr7daysNorth, so a remark from cycle 1 to that value is launched.
        val origCycle = userSession.userPrefs.cycle

        if (requestedHistory.eventType.isOperatingZoneType()) {
            applyOperatingZoneChange(userSession, requestedHistory)
        }

        if (requestedHistory.eventType.isCanCycleType()) {
            applyCanCycleChange(userSession, requestedHistory)
        }

        val newCycle = userSession.userPrefs.cycle

        if (origCycle != newCycle) {
            // The vbus data is captured before launching, so the remark uses the data present when
            // the change was accepted, not when the coroutine runs.
            val currentVbusData = vbusChangedEvents.value.vbusData

            applicationScope.launch {
                eventFactory.createCycleChangedRemarkEvent(
                    userSession,
                    currentVbusData,
                    RDateTime.now(),
                    origCycle,
                    newCycle
                )
            }
        }

        // A request counts as coming from the unidentified driver only when an unidentified
        // session exists and its userServerId equals the requested record's. Every other case,
        // including having no such session, goes through acceptHistoryFromRequest.
        val requestedByUserServerId = appState.getUnidentifiedDriverSession()?.userPrefs?.userServerId

        if (requestedByUserServerId != null && requestedByUserServerId == requestedHistory.userServerId) {
            acceptHistoryFromUnidentified(userSession, requestedHistory)
        } else {
            acceptHistoryFromRequest(userSession, requestedHistory)
        }

        if (requestedHistory.eventType.isDutyStatusType()) {
            // Only duty-status event types trigger processDriverStatusUpdates, and it receives
            // just the selected session.
            driverStatusSender.processDriverStatusUpdates(setOf(userSession), true, true)
        }
    }

    /**
     * Closes an open personal conveyance or yard-move period before a different event is accepted.
     */
    private fun addClearPcYmEvent(
        userSession: IUserSession, requestedHistory: IDriverHistory, eventType: REventType
    ) {
        val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
        // Requires Vbus presence if the user session is in Canada and being placed in ELD regulation mode
        if (!devicePrefs.isDebugModeInternal
            && userSession.userPrefs.country.isCanada()
            && appState.selectedVehicle?.regulationMode == RegulationMode.ELD
            && !connectionStatus.isConnected) return

        // A clear is created only when a last event of that type exists, the accepted type differs
        // and the accepted event is later. The clear is stamped one millisecond before the
        // accepted event: a request at 14:00:00.000 yields a clear at 13:59:59.999, so the two
        // never share a timestamp.
        val acceptedEventType = requestedHistory.eventType
        val lastPcEvent = userSession.rHosAlg.getLastPuYmEvent(eventType)

        if (lastPcEvent != null
            && acceptedEventType != eventType
            && requestedHistory.eventTime > lastPcEvent.eventTime
        ) {
            val endTime = requestedHistory.eventTime.minusMillis(1)
            val currentVbusData = vbusChangedEvents.value.vbusData
            // Only the two types passed by acceptHistory produce an event; any other type falls
            // through to Unit. Creation is launched on the application scope, so it completes
            // after this method returns.
            when (eventType) {
                PersonalConveyance -> applicationScope.launch {
                    eventFactory.createDriverClearPersonalConveyanceEvent(
                        userSession, currentVbusData, endTime, requestedHistory.note
                    )
                }
                YardMoves -> applicationScope.launch {
                    eventFactory.createDriverClearYardMovesEvent(
                        userSession, currentVbusData, endTime, requestedHistory.note
                    )
                }
                else -> Unit
            }
        }
    }

    /**
     * Sets the operating zone from the requested zone event. When none of the four zone checks
     * matches, the current zone is written back unchanged.
     */
    private fun applyOperatingZoneChange(
        userSession: IUserSession, requestedHistory: IDriverHistory
    ) {
        var updatedOperatingZone: ROperatingZone = userSession.userPrefs.operatingZone
        when {
            requestedHistory.eventType.isCanNorthZone() -> {
                updatedOperatingZone = CanNorthZone
            }
            requestedHistory.eventType.isCanSouthZone() -> {
                updatedOperatingZone = CanSouthZone
            }
            requestedHistory.eventType.isUSAZone() -> {
                updatedOperatingZone = USAZone
            }
            requestedHistory.eventType.isMexZone() -> {
                updatedOperatingZone = MexZone
            }
        }

        userSession.userPrefs.operatingZone = updatedOperatingZone

        var updatedCycle: RCycle = userSession.userPrefs.cycle

        // Map cycle 1 / cycle 2 to the matching Canadian cycle when the new zone is Canadian
        if (updatedCycle.isCycle1() && updatedOperatingZone.isCanNorth()) {
            updatedCycle = RCycle.Can80hr7daysNorth
        } else if (updatedCycle.isCycle1() && updatedOperatingZone.isCanSouth()) {
            updatedCycle = RCycle.Can70hr7daysSouth
        } else if (updatedCycle.isCycle2() && updatedOperatingZone.isCanNorth()) {
            updatedCycle = RCycle.Can120hr14daysNorth
        } else if (updatedCycle.isCycle2() && updatedOperatingZone.isCanSouth()) {
            updatedCycle = RCycle.Can120hr14daysSouth
        }

        // USA and Mexico zones, and cycles that are neither cycle 1 nor cycle 2, leave the cycle
        // as it was. Today's daily is then recomputed from the new settings and the preferences
        // are synced, in that order, even when nothing changed.
        userSession.userPrefs.cycle = updatedCycle
        driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)
        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    /**
     * Switches cycleCan between its 7-day and 14-day forms within the same zone, depending on
     * whether the request is a Canadian cycle 1 or cycle 2 event. Example: Can70hr7daysSouth with
     * a cycle 2 request becomes Can120hr14daysSouth. Any other combination keeps the value, but
     * the daily update and preference sync still run.
     */
    private fun applyCanCycleChange(
        userSession: IUserSession, requestedHistory: IDriverHistory
    ) {
        var cycle = userSession.userPrefs.cycleCan

        when {
            cycle == RCycle.Can80hr7daysNorth && requestedHistory.eventType.isCanCycle2() -> {
                cycle = RCycle.Can120hr14daysNorth
            }

            cycle == RCycle.Can70hr7daysSouth && requestedHistory.eventType.isCanCycle2() -> {
                cycle = RCycle.Can120hr14daysSouth
            }

            cycle == RCycle.Can120hr14daysNorth && requestedHistory.eventType.isCanCycle1() -> {
                cycle = RCycle.Can80hr7daysNorth
            }

            cycle == RCycle.Can120hr14daysSouth && requestedHistory.eventType.isCanCycle1() -> {
                cycle = RCycle.Can70hr7daysSouth
            }
        }

        userSession.userPrefs.cycleCan = cycle

        driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)
        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    /**
     * Routes a rejection: the unidentified-driver path is used only when an unidentified session
     * exists and holds at least one history with the requested uuid. Otherwise the request path is
     * used.
     */
    fun rejectHistory(userSession: IUserSession, requestedHistory: IDriverHistory) {
        val uvaSession = appState.getUnidentifiedDriverSession()

        val uvaHistories = uvaSession?.rHosAlg?.let {
            it.getHistoryByUuid(requestedHistory.uuid)
        }

        if (uvaSession == null || uvaHistories.isNullOrEmpty()) {
            rejectHistoryFromRequest(userSession, requestedHistory)
        } else {
            rejectHistoryFromUnidentified(userSession, uvaSession, requestedHistory)
        }
    }

    /**
     * Clears missing-location diagnostics once a location is entered for an event. Nothing happens
     * when the trimmed input equals the stored location; trimming drops spaces and control
     * characters at both ends.
     */
    fun handleClearMissingLocDiagnostic(
        userSession: IUserSession, location: String, historyToEdit: IDriverHistory
    ) {
        val rHosAlg = userSession.hosAlgUpdateManager.rHosAlg

        if (historyToEdit.location != location.trim { it <= ' ' }) {
            // Latest event before the edited one that has a location
            val lastTimeWithLoc = rHosAlg.hosList.asReversed()
                .firstOrNull { it.location.isNotBlank() && it.eventTime < historyToEdit.eventTime }?.eventTime
                ?: RDateTime.EPOCH

            // Scanning hosList from its end returns the latest earlier event with a location when
            // the list is ordered by event time. When there is none, the search window starts at
            // the epoch.
            Log.e(getTAG(), "last time with location ${lastTimeWithLoc}}")

            // Example: a located event at 08:00 and missing-location events at 09:00 and 10:00
            // give lastTimeWithLoc 08:00 and earliestMissingLoc 09:00, so diagnostics from 09:00
            // to now are looked up. With no missing-location event after lastTimeWithLoc, the
            // window starts at the epoch.
            val missingLocations = rHosAlg.getMissingLocationHistories()
                .filter { lastTimeWithLoc < it.eventTime }
            val earliestMissingLoc = missingLocations.minByOrNull { it.eventTime }?.eventTime
                ?: RDateTime.EPOCH

            Log.e(getTAG(), "earliestMissingLoc ${earliestMissingLoc}}")

            val earliestMissingLocToNow = RInterval(earliestMissingLoc, RDateTime.now())
            // A null vehicle asset id is passed as 0.
            val priorMissDiagEvents = getPreviousMissDiag(
                earliestMissingLocToNow, eldMalfunctionDbHelper, historyToEdit.vehicleAssetId ?: 0
            )

            Log.e(getTAG(), "Size of MissDiag list: ${priorMissDiagEvents.size}")

            // One clear-malfunction event is launched per prior diagnostic, each using the vbus
            // data read just before its launch.
            priorMissDiagEvents.forEach {
                val vbusData = vbusChangedEvents.value.vbusData
                applicationScope.launch {
                    eventFactory.createClearMalfunctionEvent(
                        userSession, vbusData, it
                    )
                }
            }
        }
    }

    /**
     * Rejects a request owned by the selected user, and the note becomes the rejection reason. For
     * a driving request with co-drivers, the first co-driver's copy with the same uuid is set
     * Active and saved again through updateHistory, which deactivates its stored row and inserts a
     * new one.
     */
    private fun rejectHistoryFromRequest(
        selectedUserSession: IUserSession, requestedHistory: IDriverHistory
    ) {
        requestedHistory.rejectionReason = requestedHistory.note

        if (requestedHistory.eventType.isDriving() && requestedHistory.coDriverUserIds.isNotEmpty()) {
            val coDriverUserServerId = requestedHistory.coDriverUserIds[0]

            val coDriverEvent = driverHistoryDbHelper.getByUuid(
                coDriverUserServerId, requestedHistory.uuid
            )

            if (coDriverEvent != null) {
                coDriverEvent.recordStatus = RecordStatus.Active

                updateHistory(selectedUserSession, coDriverEvent)
            }
        }

        // The request itself becomes InactiveChangeRejected with an end of validity. An existing
        // sequence identifier of 1 or more is kept; a null or smaller one gets the next counter
        // value.
        requestedHistory.recordStatus = RecordStatus.InactiveChangeRejected
        requestedHistory.validEndTime = RDateTime.now()
        requestedHistory.restState = RestState.DIRTY
        requestedHistory.modifiedAt = RDateTime.now()
        if (requestedHistory.eventSequenceIdentifier == null || requestedHistory.eventSequenceIdentifier!! < 1L) setEventSequenceIdentifier(
            requestedHistory
        )

        if (driverHistoryDbHelper.update(requestedHistory) > 0) {
            // The returned ModelChanges is reused so that the unidentified session, when present,
            // recalculates on the same change.
            val modelChanges = updateHistoryCacheAndRequestSync(selectedUserSession, requestedHistory)

            // Also recalculate the unidentified driver session, if there is one
            appState.getUnidentifiedDriverSession()?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(modelChanges)
        }
    }

    /**
     * Handles two cases. When the record is InactiveChangeRequested, the stored copy is rejected
     * and the event is inserted again as a new active automatic record owned by the unidentified
     * driver, all in one batch. Otherwise the selected user's server id is added to
     * rejectedByUserServerIds, and only the unidentified session is recalculated and synced.
     */
    private fun rejectHistoryFromUnidentified(
        selectedUserSession: IUserSession,
        unidentifiedDriverSession: IUserSession,
        requestedHistory: IDriverHistory
    ) {
        val operations = ArrayList<ContentProviderOperationWithModel>()

        val now = RDateTime.now()

        if (requestedHistory.recordStatus == RecordStatus.InactiveChangeRequested) {
            // Build up db operation for rejecting original same event on locally selected user
            val origHistory = driverHistoryDbHelper.get(requestedHistory.id)?.apply {
                // A missing stored row makes ObjectNotFoundException escape from outside the try,
                // so the method ends without publishing the reject event.
                modifiedAt = now
                note = requestedHistory.note
                recordStatus = RecordStatus.InactiveChangeRejected
                restState = RestState.DIRTY
                validEndTime = now
            }?.also {
                driverHistoryDbHelper.addUpdateOperations(operations, it)
            } ?: throw ObjectNotFoundException("EldEventActions")

            // Insert a new event for rejected duty to be owned by the unidentified driver with empty note
            requestedHistory.apply {
                requestedHistory.id = 0
                lastChangedDate = RDateTime(0)
                modifiedAt = now
                note = ""
                recordOrigin = RecordOrigin.Auto
                recordStatus = RecordStatus.Active
                restState = RestState.DIRTY
                serverId = 0L
                // Ownership moves to the unidentified driver's server id while username keeps the
                // selected user's name, and the driver's note is dropped.
                userServerId = unidentifiedDriverSession.userPrefs.userServerId
                username = selectedUserSession.username
                validBeginTime = now
                validEndTime = null
            }
            driverHistoryDbHelper.addInsertOperations(operations, requestedHistory)

            try {
                val results = appContext.contentResolver.applyBatch(
                    VtContract.CONTENT_AUTHORITY,
                    operations.toOperationArrayList()
                )

                // As in updateHistory, index 1 is the insert result.
                val updatedHistoryId = results[1]?.uri?.lastPathSegment?.toLong()
                    ?: throw RuntimeException("${getTAG()} null")

                requestedHistory.id = updatedHistoryId

                val builder = ModelChanges.Builder<IDriverHistory>()

                // The change set lists only the removed original by local id; the inserted row is
                // not added as a create.
                if (results[1].uri != null) {
                    builder.deleteByLocalId(origHistory.id)
                }

                val modelChanges = builder.build()

                selectedUserSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(
                    modelChanges
                )

                // Both sessions recalculate on the same change set and both request a sync, the
                // selected user first.
                syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, selectedUserSession)

                unidentifiedDriverSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(
                    modelChanges
                )
                syncHelper.syncDriverHistory(
                    SyncRequestType.INCREMENTAL_SYNC, unidentifiedDriverSession
                )
            } catch (e: RemoteException) {
                Log.e(getTAG(), "rejectHistoryFromUnidentified failed", e)

                crashlytics.recordException(VtReportErrorException("${getTAG()}:  rejectHistoryFromUnidentified failed", e))
            } catch (e: OperationApplicationException) {
                Log.e(getTAG(), "rejectHistoryFromUnidentified failed", e)

                crashlytics.recordException(VtReportErrorException("${getTAG()}:  rejectHistoryFromUnidentified failed", e))

            }
        } else {
            try {
                requestedHistory.username = selectedUserSession.username

                requestedHistory.modifiedAt = now

                // The record stays with the unidentified driver; only the list of users who
                // rejected it grows.
                requestedHistory.rejectedByUserServerIds.add(selectedUserSession.userPrefs.userServerId)

                requestedHistory.restState = RestState.DIRTY

                if (driverHistoryDbHelper.update(requestedHistory) > 0) {
                    val modelChanges = ModelChanges.Builder<IDriverHistory>()
                        .update(requestedHistory).build()

                    unidentifiedDriverSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(
                        modelChanges
                    )

                    syncHelper.syncDriverHistory(
                        SyncRequestType.INCREMENTAL_SYNC, unidentifiedDriverSession
                    )
                }
            } catch (e: RemoteException) {
                Log.e(getTAG(), "rejectHistoryFromUnidentified failed", e)

                crashlytics.recordException(VtReportErrorException("${getTAG()}:  rejectHistoryFromUnidentified failed", e))
            } catch (e: OperationApplicationException) {
                Log.e(getTAG(), "rejectHistoryFromUnidentified failed", e)

                crashlytics.recordException(VtReportErrorException("${getTAG()}:  rejectHistoryFromUnidentified failed", e))
            }
        }

        // Published after either branch, including when a batch or update failure was caught
        // above.
        unidentifiedDriverEvents.publishRejectUvaEvent(requestedHistory)
    }

    /**
     * Deletes malfunction rows whose driverHistoryUUID column equals the history id as a string
     * and whose vehicleAssetId matches. Returns without deleting when the vehicle asset id is
     * null.
     */
    private fun resetEldMalfunctionIfNecessary(historyId: Long, vehicleAssetId: Long?) {
        if (vehicleAssetId == null) return

        val selection =
            arrayOf("driverHistoryUUID==?", "vehicleAssetId==?").joinToString(" and ")
        val selectionArgs = arrayOf(historyId.toString(), vehicleAssetId.toString())

        appContext.contentResolver.delete(
            VtContract.DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI, selection, selectionArgs
        )
    }

    /**
     * Makes the requested record the active one. Its active parent, if any, is ended as
     * InactiveChanged, and the requested record becomes Active with validBeginTime set to now.
     * Each is added to the change set only if its update touched a row.
     */
    private fun acceptHistoryFromRequest(selectedUserSession: IUserSession, requestedHistory: IDriverHistory) {
        val rHosAlg = selectedUserSession.rHosAlg

        val modelChanges = ModelChanges.Builder<IDriverHistory>()

        rHosAlg.getActiveParentHistory(requestedHistory)?.also {
            it.recordStatus = RecordStatus.InactiveChanged
            it.validEndTime = RDateTime.now()
            it.restState = RestState.DIRTY

            if (driverHistoryDbHelper.update(it) > 0) {
                modelChanges.update(it)
            }
        }

        val newActiveHistory = requestedHistory.apply {
            recordStatus = RecordStatus.Active
            validBeginTime = RDateTime.now()
            modifiedAt = RDateTime.now()
            restState = RestState.DIRTY
            // As in rejection, only a missing or sub-1 sequence identifier is replaced.
            if (eventSequenceIdentifier == null || eventSequenceIdentifier!! < 1L) setEventSequenceIdentifier(
                requestedHistory
            )
        }

        if (driverHistoryDbHelper.update(newActiveHistory) > 0) {
            modelChanges.update(newActiveHistory)
        }

        // Accepting a driving request launches an assume-active-driver event at the request's
        // event time, built with VbusData.INITAL_VBUS_DATA instead of live vbus data.
        if (newActiveHistory.eventType.isDriving()) {
            applicationScope.launch {
                eventFactory.createAssumeRoleAsActiveDriverEvent(
                    selectedUserSession,
                    VbusData.INITAL_VBUS_DATA,
                    newActiveHistory.eventTime
                )
            }

            // currentDutyStatusEvent is read before the recalculation below, so it is the status
            // in effect before acceptance. If it started before the accepted driving and the
            // session is not a background account, it is copied as a new driver-origin row. The
            // copy starts at the accepted record's automatic end timestamp, or at now when that is
            // null.
            with(rHosAlg.currentDutyStatusEvent) {
                if (eventTime < newActiveHistory.eventTime && !selectedUserSession.isBackgroundAccount()) {
                    val now = RDateTime.now()
                    val clone = this.copy().apply {
                        id = 0
                        eventTime = newActiveHistory.autoEventEndTimestamp ?: RDateTime.now()
                        lastChangedDate = RDateTime(0)
                        recordOrigin = RecordOrigin.Driver
                        restState = RestState.DIRTY
                        serverId = 0L
                        validBeginTime = now
                        validEndTime = null
                        isDriverEdit = true
                        modifiedAt = now
                        setEventSequenceIdentifier(this)
                    }

                    driverHistoryDbHelper.insert(clone)

                    // The copy counts as created only when its id is positive after the insert.
                    if (clone.id > 0L) {
                        modelChanges.create(clone)
                    }
                }
            }
        }

        val modelChangesBuilt = modelChanges.build()

        selectedUserSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(modelChangesBuilt)

        syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, selectedUserSession)

        // Also recalculate the unidentified driver session, if there is one
        appState.getUnidentifiedDriverSession()?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(modelChangesBuilt)
    }

    /**
     * For this request, we ignore the local entry and replace it with the UA entry altogether
     */
    private fun acceptHistoryFromUnidentified(
        selectedUserSession: IUserSession, requestedHistory: IDriverHistory
    ) {
        // The selected user takes over the request, which is then saved through updateHistory;
        // that ends the stored row and inserts a new active FromUnidentifiedDriver row. The
        // unidentified session, if still present, is synced afterwards and the accept event is
        // published.
        requestedHistory.recordOrigin = RecordOrigin.FromUnidentifiedDriver
        requestedHistory.userServerId = selectedUserSession.userPrefs.userServerId
        requestedHistory.username = selectedUserSession.username

        updateHistory(selectedUserSession, requestedHistory)

        appState.getUnidentifiedDriverSession()?.let { unidentifiedDriverSession ->
            syncHelper.syncDriverHistory(
                SyncRequestType.INCREMENTAL_SYNC, unidentifiedDriverSession
            )
        }

        unidentifiedDriverEvents.publishAcceptUvaEvent(requestedHistory)
    }

    /**
     * Only ELD event types get an identifier; others keep whatever value they had. Example: a
     * stored counter of 41 gives the history 41 and leaves 42 for the next call.
     */
    private fun setEventSequenceIdentifier(history: IDriverHistory) {
        if (!history.eventType.isEldEventType()) return
        synchronized(eventSequenceIdentiferLock) {
            val esi = devicePrefs.getEventSequenceIdentifier()
            history.eventSequenceIdentifier = esi
            devicePrefs.setEventSequenceIdentifier(esi + 1L)
        }
    }

    /**
     * Shared tail for single-record updates. It wraps the record as an update, recalculates the
     * session and requests an incremental sync. It returns the change set so callers can pass it
     * on to another session.
     */
    private fun updateHistoryCacheAndRequestSync(
        selectedUserSession: IUserSession, updatedHistory: IDriverHistory
    ): ModelChanges<IDriverHistory> {
        val modelChanges = ModelChanges.Builder<IDriverHistory>().update(updatedHistory).build()

        selectedUserSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(modelChanges)

        syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, selectedUserSession)

        return modelChanges
    }
}
