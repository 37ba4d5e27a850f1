/*
 * Backs a log editing screen: it publishes the current hours-of-service history from rHosAlg as
 * LiveData and turns the screen's deactivate, reactivate, delete and save actions into history
 * changes. A save goes to processModifyExistingEvent when an event was clicked, or to
 * processCreateNewEvent otherwise. Each of those may shift a neighbouring status, then rewrites or
 * creates the event, then calls updateCoveredDriverHistories to deactivate or trim the calculation
 * events inside the edited interval. Changes go through eldEventActions, or through eventFactory
 * calls launched on applicationScope. Those launched calls keep running after the view model is
 * cleared, and nothing here waits for them to finish.
 */
package com.solnonia.drivertraq.viewlog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getNextStatus
import com.solnonia.hos.model.getPrevDutyStatusType
import com.solnonia.hos.model.getPrevStatus
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.isAuto
import com.solnonia.hos.util.AgriculturalOperationsUtil
import com.solnonia.hos.util.HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.getMinutes
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlin.comparisons.maxOf
import kotlin.math.max
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The vbusChangedEvents StateFlow is only read through .value, giving the latest vehicle bus
 * snapshot that is attached to each event this class creates or remarks on.
 */
class LogFragmentViewModel(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverStatusSender: DriverStatusSender,
    private val eldEventActions: EldEventActions,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : VtViewModel(userSession, applicationScope) {

    /**
     * Only the init block writes this, and it always sets the whole list rather than changing it
     * in place.
     */
    private val _historyList = MutableLiveData<List<IDriverHistory>>()
    val historyList: LiveData<List<IDriverHistory>> get() = _historyList

    init {
        // Set at once so that observers get the current list before the first flow emission
        // arrives.
        _historyList.value = rHosAlg.hosList

        // The emitted value is ignored and rHosAlg.hosList is read again on each emission.
        // Collection runs in viewModelScope, so it stops when the view model is cleared.
        hosAlgUpdateManager.rHosAlgSharedFlow.onEach {
            _historyList.value = rHosAlg.hosList
        }.launchIn(viewModelScope)
    }

    fun deActivateBtnPushed(history: IDriverHistory?) {
        if (history == null) return
        // Finds the status before the deactivated event, before anything is deactivated. Its type
        // decides how far the chain of following events is deactivated.
        val prevDutyHistory =
            rHosAlg.hosList[rHosAlg.hosList.getPrevStatus(history.eventTime)]
        deActivateHistory(history)

        // Deactivate the following calculation events while they keep the previous duty status type,
        // stopping at another type or at automatic driving
        var histIndex = rHosAlg.hosList.indexOf(history)
        // The pre-increment starts the scan at the entry after history. If history is not in the
        // list, indexOf gives -1 and the scan starts at index 0.
        while (++histIndex < rHosAlg.hosList.size) {
            val currHistory = rHosAlg.hosList[histIndex]
            // Events that are not calculation type are passed over without ending the chain.
            if(!currHistory.isCalculationType) continue

            // Example: the previous status is OnDuty, and the deactivated event is followed by
            // OnDuty, OnDuty, then Sleeper. The two OnDuty events are deactivated and the scan
            // stops at Sleeper. An OnDuty-typed chain can never stop at automatic driving, because
            // that only applies when the type is driving.
            if (currHistory.eventType == prevDutyHistory.eventType
                && !(currHistory.eventType.isDriving() && currHistory.recordOrigin.isAuto)
            ) deActivateHistory(currHistory) else break
        }
    }

    private fun deActivateHistory(history: IDriverHistory?) {
        // A null history is ignored. The action gets history.copy() rather than the list's own
        // instance.
        if (history != null) eldEventActions.deActivateHistory(userSession, history.copy())
    }

    fun reActivateBtnPushed(history: IDriverHistory?) {
        // Only this one record is reactivated. Unlike deactivation, no following events are
        // handled.
        if (history != null) eldEventActions.reActivateHistory(userSession, history)
    }

    /**
     * Works like deActivateBtnPushed, but by id deletion. Its chain has no automatic driving
     * exception, so following calculation events of the previous type are deleted even when they
     * are automatic driving.
     */
    fun deleteBtnPushed(history: IDriverHistory?) {
        if (history == null) return
        val prevDutyHistory =
            rHosAlg.hosList[rHosAlg.hosList.getPrevStatus(
                history.eventTime
            )]
        deleteHistory(history)

        var histIndex = rHosAlg.hosList.indexOf(history)
        while (++histIndex < rHosAlg.hosList.size) {
            val currHistory = rHosAlg.hosList[histIndex]
            if(!currHistory.isCalculationType) continue

            if (currHistory.eventType == prevDutyHistory.eventType) deleteHistory(currHistory)
            else break
        }
    }

    private fun deleteHistory(history: IDriverHistory?) {
        if (history != null) eldEventActions.deleteHistory(userSession, history.id)
    }

    /**
     * A null prevClickedEvent means the driver is adding a new event rather than editing one.
     * After the write, an agricultural operations status that comes before startTs is either
     * cleared or annotated.
     */
    fun saveBtnPushedSuccess(
        prevClickedEvent: IDriverHistory?,
        eventType: REventType,
        startTs: RDateTime,
        endTs: RDateTime,
        editReason: String,
        latitude: Double,
        longitude: Double,
        editLocation: String,
        editNote: String,
        editNote2: List<String>,
        newClickedEventDriveDistance: Double,
        editOdometerSource: OdometerSource,
        editDate: RLocalDate,
        modifiedAt: RDateTime,
    ): Boolean {
        if (prevClickedEvent != null) {
            processModifyExistingEvent(
                editLocation,
                latitude,
                longitude,
                editNote,
                editNote2,
                newClickedEventDriveDistance,
                editOdometerSource,
                editReason,
                endTs,
                eventType,
                editDate,
                prevClickedEvent,
                modifiedAt,
                startTs,
            )
        } else {
            processCreateNewEvent(
                editDate,
                editLocation,
                editNote,
                editNote2,
                newClickedEventDriveDistance,
                editOdometerSource,
                editReason,
                endTs,
                eventType,
                modifiedAt,
                startTs,
            )
        }

        // The daily record is looked up by the edit's start time, not by editDate.
        val driverDaily = userSession.driverDailyCache.getDaily(startTs)
        // The eventFactory creations started by processCreateNewEvent are launched coroutines, so
        // they are not guaranteed to be in hosList when this lookup runs.
        val prevEvent = rHosAlg.hosList[rHosAlg.hosList.getPrevDutyStatusType(startTs)]
        if (prevEvent.eventType.isAgriculturalOperations()) {
            // Example: the agricultural operation runs 08:00–12:00. An edit ending at 13:00 clears
            // the operation at startTs. An edit ending at 10:00 only adds the removed-exception
            // remark.
            if (endTs >= prevEvent.endTimestamp) {
                AgriculturalOperationsUtil.clearAgOperationAt(
                    userSession,
                    startTs,
                    driverDaily,
                    driverDailyUtil,
                    eldEventActions,
                    eventFactory,
                    syncHelper,
                    vbusChangedEvents,
                    applicationScope,
                )
            } else {
                // Read before launch so the remark uses the vehicle bus data as it was when the
                // save was made.
                val vbusData = vbusChangedEvents.value.vbusData
                applicationScope.launch {
                    // The remark is timed one millisecond before startTs, so it falls before the
                    // edited event.
                    eventFactory.createRemovedExceptionRemarkEvent(
                        userSession,
                        vbusData,
                        startTs.minusMillis(1),
                        setOf(RHosException.Agricultural)
                    )
                }
            }
        }

        // The result is always true. A failure inside a launched coroutine is not reported through
        // this return value.
        return true
    }

    /**
     * Applies an edit to an existing event. ExcludeDriveTime edits take their own early path.
     * Otherwise the method adjusts the following or preceding status and cleans up covered events.
     */
    private fun processModifyExistingEvent(
        location: String?,
        latitude: Double,
        longitude: Double,
        note: String?,
        note2: List<String>?,
        newClickedEventDriveDistance: Double,
        newClickedEventOdometerSrc: OdometerSource,
        comment: String?,
        endTs: RDateTime,
        newType: REventType,
        logDate: RLocalDate,
        prevDriverHistory: IDriverHistory,
        changeReqTs: RDateTime,
        startTs: RDateTime,
    ) {
        // Handle Exclude Drive Time Specializing.
        if (prevDriverHistory.eventType.isExcludeDriveTime()) {
            // The interval runs to whichever end is later, so shrinking an exclusion still
            // searches the whole period it used to cover.
            val exclusion = RInterval(startTs, maxOf(endTs, prevDriverHistory.endTimestamp))
            // Adding one minute lets a drive that began up to a minute before startTs still match.
            // Example: with startTs 10:00, a drive at 09:59:30 is tested at 10:00:30 and is
            // matched.
            val firstDrivingEventRelatedToChange =
                rHosAlg.hosList.firstOrNull {
                    isActive(it.recordStatus)
                        && it.eventType.isDriving()
                        && it.recordOrigin.isAuto
                        && exclusion.contains(it.eventTime.plus(1.getMinutes()))
                }
            // The event is always rewritten as ExcludeDriveTime, whatever newType is. It is
            // anchored at the matched drive's start, or at startTs if there is none. endTs is not
            // stored on the record.
            modifyExistingEvent(
                logDate,
                latitude,
                longitude,
                comment,
                firstDrivingEventRelatedToChange?.eventTime ?: startTs,
                ExcludeDriveTime,
                prevDriverHistory,
                true,
                location,
                changeReqTs,
                note,
                note2,
                newClickedEventDriveDistance,
                newClickedEventOdometerSrc,
                RecordOrigin.Driver,
                userSession
            )
            // This path returns here, so it skips updateCoveredDriverHistories.
            driverStatusSender.processDriverStatusUpdates(setOf(userSession), true, true)
            return
        }

        // The edit is applied directly when the status before startTs is the edited event itself,
        // or has a different type than the new one. When it is a different event of the same type,
        // the edited event is only deactivated, so the earlier status of that type runs on over
        // its time.
        val prevEventType = rHosAlg.hosList[rHosAlg.hosList.getPrevStatus(startTs)]
        if (prevDriverHistory.id == prevEventType.id || prevEventType.eventType != newType) {
            // Example: Driving was 10:00–12:00 and is now 10:00–11:00. The status found by
            // getNextStatus for endTs is moved to start at 11:00, keeping its own type, position,
            // notes and distance, so the freed hour is not left empty.
            if (prevDriverHistory.endTimestamp > endTs) {
                val newEventIndex = rHosAlg.hosList.getNextStatus(endTs, false)
                if (newEventIndex != null) {
                    val newEventType = rHosAlg.hosList[newEventIndex]
                    modifyExistingEvent(
                        logDate,
                        newEventType.latitude,
                        newEventType.longitude,
                        comment,
                        endTs,
                        newEventType.eventType,
                        newEventType,
                        true,
                        newEventType.location,
                        changeReqTs,
                        newEventType.note,
                        newEventType.note2,
                        newEventType.driveDistance,
                        newEventType.odometerSource,
                        RecordOrigin.Driver,
                        userSession
                    )
                }
            }
            // The edited event itself is then rewritten with the new start, type, position and
            // annotations.
            modifyExistingEvent(
                logDate,
                latitude,
                longitude,
                comment,
                startTs,
                newType,
                prevDriverHistory,
                true,
                location,
                changeReqTs,
                note,
                note2,
                newClickedEventDriveDistance,
                newClickedEventOdometerSrc,
                RecordOrigin.Driver,
                userSession
            )
        } else {
            deActivateHistory(prevDriverHistory)
        }
        // The edited event's id is passed so it is not deactivated or trimmed as a covered event.
        updateCoveredDriverHistories(
            logDate,
            endTs,
            prevDriverHistory.id,
            rHosAlg,
            changeReqTs,
            newType,
            startTs,
        )
        if (prevDriverHistory.eventType.isDutyStatusType()) {
            // A duty status event changed, so the driver status is sent again.
            driverStatusSender.processDriverStatusUpdates(setOf(userSession), true, true)
        }
    }

    /**
     * Adds an event the driver entered. If the new event sits inside an earlier status of another
     * type, that status is split around it. If the earlier status already has the same type, only
     * its annotations change.
     */
    private fun processCreateNewEvent(
        logDate: RLocalDate,
        location: String?,
        note: String?,
        note2: List<String>?,
        newClickedEventDriveDistance: Double,
        newClickedEventOdometerSrc: OdometerSource,
        comment: String?,
        endTs: RDateTime,
        newType: REventType,
        changeReqTs: RDateTime,
        startTs: RDateTime,
    ) {
        // One snapshot is shared by every event created in this call.
        val vbusData = vbusChangedEvents.value.vbusData

        // Handle exclude drive time specializing
        if (newType.isExcludeDriveTime()) {
            // Unlike the modify path, only the new endTs bounds the search here.
            val exclusion = RInterval(startTs, endTs)
            val firstDrivingEventRelatedToChange = rHosAlg.hosList.firstOrNull {
                isActive(it.recordStatus)
                    && it.eventType.isDriving()
                    && it.recordOrigin.isAuto
                    && exclusion.contains(it.eventTime.plus(1.getMinutes()))
            }

            createNewEvent(
                comment,
                firstDrivingEventRelatedToChange?.eventTime ?: startTs,
                newType,
                location,
                note,
                note2,
                newClickedEventDriveDistance,
                newClickedEventOdometerSrc,
                userSession,
                vbusData
            )
            // ExcludeDriveTime creation ends here, with no covered-event cleanup.
            return
        }

        val prevEvent = rHosAlg.hosList[rHosAlg.hosList.getPrevStatus(startTs)]
        // A new event is made when the type changes, or when the previous status's eventTime
        // equals RDateTime.EPOCH, even if the type matches.
        if (prevEvent.eventType != newType || prevEvent.eventTime == RDateTime.EPOCH) {
            val prevEventInterval = RInterval(prevEvent.eventTime, prevEvent.endTimestamp)
            val newEventInterval = RInterval(startTs, endTs)
            // Example: OffDuty runs 08:00–14:00 and OnDuty 10:00–11:00 is inserted. An OffDuty
            // event is created at 11:00 so OffDuty resumes after the insert. Both creations are
            // launched, and the order they complete in is not enforced here.
            if (prevEventInterval.contains(newEventInterval)) {
                createNewEvent(
                    comment,
                    endTs,
                    prevEvent.eventType,
                    location,
                    note,
                    note2,
                    newClickedEventDriveDistance,
                    newClickedEventOdometerSrc,
                    userSession,
                    vbusData
                )
            }
            createNewEvent(
                comment,
                startTs,
                newType,
                location,
                note,
                note2,
                newClickedEventDriveDistance,
                newClickedEventOdometerSrc,
                userSession,
                vbusData
            )
        } else {
            // With the same type already in effect, the earlier event keeps its time and type and
            // takes the new note, reason, location and distance. Its coordinates are set to the
            // manual-entry position.
            modifyExistingEvent(
                logDate,
                POSITION_COMPLIANCE_M_MANUAL_ENTRY,
                POSITION_COMPLIANCE_M_MANUAL_ENTRY,
                comment,
                prevEvent.eventTime,
                prevEvent.eventType,
                prevEvent,
                true,
                location,
                changeReqTs,
                note,
                note2,
                newClickedEventDriveDistance,
                newClickedEventOdometerSrc,
                RecordOrigin.Driver,
                userSession
            )
        }
        // Passing -1 means no event is spared from the covered-event cleanup, unless one carries
        // that id.
        updateCoveredDriverHistories(
            logDate,
            endTs,
            -1,
            rHosAlg,
            changeReqTs,
            newType,
            startTs,
        )
    }

    private fun createNewEvent(
        comment: String?,
        startTs: RDateTime,
        newType: REventType,
        location: String?,
        note: String?,
        note2: List<String>?,
        newClickedEventDriveDistance: Double,
        newClickedEventOdometerSrc: OdometerSource,
        userSession: IUserSession,
        vbusData: VbusData,
    ) {
        // ExcludeDriveTime events take only the comment and note. Location, note2, distance and
        // odometer source are not passed for them.
        if (newType == ExcludeDriveTime) {
            applicationScope.launch {
                eventFactory.createExcludeDriveTimeEvent(
                    userSession,
                    vbusData,
                    startTs,
                    comment.orEmpty(),
                    note.orEmpty(),
                )
            }
        } else {
            // Every other type becomes a saved manual driver event at the manual-entry position.
            // Null strings and lists become empty ones.
            applicationScope.launch {
                eventFactory.createDriverManualEvent(
                    userSession,
                    vbusData,
                    shouldSave = true,
                    newType,
                    comment.orEmpty(),
                    POSITION_COMPLIANCE_M_MANUAL_ENTRY,
                    POSITION_COMPLIANCE_M_MANUAL_ENTRY,
                    location.orEmpty(),
                    note.orEmpty(),
                    note2.orEmpty(),
                    newClickedEventOdometerSrc,
                    eventTime = startTs,
                    newClickedEventDriveDistance
                )
            }
        }
    }

    /**
     * Ends in one of three ways: nothing is written when nothing compared has changed, an
     * annotation-only update is made, or the whole record is replaced from the builder.
     */
    private fun modifyExistingEvent(
        logDate: RLocalDate,
        latitude: Double,
        longitude: Double,
        comment: String?,
        startTs: RDateTime,
        newType: REventType,
        driverHistory: IDriverHistory,
        driverEdited: Boolean,
        location: String?,
        changeReqTs: RDateTime,
        note: String?,
        note2: List<String>?,
        newClickedEventDriveDistance: Double,
        newClickedEventOdometerSrc: OdometerSource,
        recordOrigin: RecordOrigin,
        userSession: IUserSession
    ) {
        // Used only for the driver's full name, which is stamped as the change requester.
        val driverDaily = userSession.driverDailyCache.getDaily(logDate)
        val isNoteEqual = driverHistory.note == note

        // Distances are compared after rounding. For example, 12.4 and 12.49 both round to 12 and
        // count as equal, while 12.4 and 12.6 round to 12 and 13 and count as changed.
        if (isNoteEqual &&
            driverHistory.editReason == comment &&
            driverHistory.eventTime == startTs &&
            driverHistory.eventType == newType &&
            driverHistory.location == location &&
            driverHistory.driveDistance.roundToLong() == newClickedEventDriveDistance.roundToLong()
        ) {
            return
        }

        var annotationOnly = false
        // The change is annotation-only when just the note, the edit reason or the rounded
        // distance changed, and the time, type and location are unchanged.
        if (!isNoteEqual ||
            driverHistory.editReason != comment ||
            driverHistory.driveDistance.roundToLong() != newClickedEventDriveDistance.roundToLong()
        ) {
            if (driverHistory.eventTime == startTs &&
                driverHistory.eventType == newType &&
                driverHistory.location == location
            ) {
                annotationOnly = true
            }
        }

        // The builder starts from the existing record, so fields not set here keep their current
        // values. It is only used on the full-update path, apart from the editTime stamp.
        val builder = DriverHistory.Builder(driverHistory)
            .changeRequestedByName(driverDaily.driverFullName)
            .editReason(comment)
            .eventTime(startTs)
            .eventType(newType)
            .isDriverEdited(driverEdited)
            .latitude(latitude)
            .longitude(longitude)
            .location(location)
            .modifiedAt(changeReqTs)
            .note(note)
            .note2(note2)
            .driveDistance(newClickedEventDriveDistance)
            .odometerSource(newClickedEventOdometerSrc)

        // editTime takes the device's current time, not changeReqTs, which goes into modifiedAt.
        if (builder.driverEdited) {
            builder.editTime(RDateTime.now())
        }

        if (annotationOnly) {
            // The annotation path takes the original record plus the new note, note2, reason and
            // distance. The position, odometer source and record origin are not applied.
            eldEventActions.updateHistoryAnnotation(userSession, driverHistory, note.orEmpty(), note2.orEmpty(), comment.orEmpty(), newClickedEventDriveDistance)
        } else {
            // The record origin is replaced only on a full update.
            builder.recordOrigin(recordOrigin)
            eldEventActions.updateHistory(userSession, builder.build())
        }
    }

    /**
     * Deactivates or trims events in the new interval [startTs, newEventEndTime] so they do not
     * conflict with the event just written.
     */
    private fun updateCoveredDriverHistories(
        logDate: RLocalDate,
        newEventEndTime: RDateTime,
        exceptHistId: Long,
        rHosAlg: RHosAlg<IDriverHistory>,
        changeReqTs: RDateTime,
        newType: REventType,
        startTs: RDateTime,
    ) {
        val hosList = rHosAlg.hosList.getFilteredHistoryForDriver(
            startTs, newEventEndTime, skipFilter = false
        )
        for (currHist in hosList) {
            val currEventTime = RInterval(currHist.eventTime, currHist.endTimestamp)
            // By operator precedence, an event is skipped if it has the excepted id, or if it is
            // not a calculation event and is not one of PersonalConveyance, ClearPC, YardMoves or
            // ClearYM.
            if (currHist.id == exceptHistId || !currHist.isCalculationType
                && currHist.eventType != PersonalConveyance
                && currHist.eventType != ClearPC
                && currHist.eventType != YardMoves
                && currHist.eventType != ClearYM
            ) {
                continue
            }

            // Example: with a new event at 10:00–11:00, a Sleeper event at 10:15–10:45 lies fully
            // inside it and is deactivated.
            if (RInterval(
                    startTs,
                    newEventEndTime
                ).contains(currEventTime)
            ) { // If totally covered, deactivate
                deActivateHistory(currHist)
                continue
            } else if (currHist.eventTime == newEventEndTime
                && currHist.eventType == newType
                && (!currHist.eventType.isDriving() || !currHist.recordOrigin.isAuto)
            ) { // If same start and event type and not auto driving, deactivate
                // An event that starts exactly at the new end with the new event's type would
                // repeat that status, so it is deactivated. Automatic driving events are kept.
                deActivateHistory(currHist)
                continue
            }

            // Example: with a new OnDuty event at 10:00–11:00, a Sleeper event at 10:30–13:00 is
            // moved to start at 11:00 and keeps its own fields and origin.
            if (RInterval(
                    startTs,
                    newEventEndTime
                ).contains(currHist.eventTime)
                && currHist.endTimestamp > newEventEndTime
            ) {
                modifyExistingEvent(
                    logDate,
                    currHist.latitude,
                    currHist.longitude,
                    currHist.editReason,
                    newEventEndTime,
                    currHist.eventType,
                    currHist,
                    true,
                    currHist.location,
                    changeReqTs,
                    currHist.note,
                    currHist.note2,
                    currHist.driveDistance,
                    currHist.odometerSource,
                    currHist.recordOrigin,
                    userSession
                )
                // The loop stops after the first trimmed event, so at most one event is moved per
                // call.
                break
            }
        }
    }

    /**
     * Checks whether the edited period overlaps an active automatic driving event.
     *
     * @param startTs The start of the event the driver changed.
     * @param endTs The end of the event the driver changed.
     * @param onGridEditingTimestamp Used as an ending time for driving if we're currently driving.
     * @return true if there is overlap otherwise false.
     */
    fun isBetweenAutoDriving(
        startTs: RDateTime,
        endTs: RDateTime,
        onGridEditingTimestamp: RDateTime,
    ): Boolean {
        val hosIndexTmp = rHosAlg.hosList.getPrevStatus(startTs)
        // A negative index from getPrevStatus is clamped to 0, so the scan then starts at the
        // beginning of the list.
        val index = max(hosIndexTmp, 0)

        // Only active automatic Driving events are checked. takeWhile stops at the first of them
        // that starts after endTs, so later ones are never checked.
        rHosAlg.hosList
            .slice(index until rHosAlg.hosList.size)
            .asSequence()
            .filter { it.eventType == Driving && it.recordOrigin == RecordOrigin.Auto && it.recordStatus == RecordStatus.Active }
            .takeWhile { half -> half.eventTime <= endTs }
            .forEach { half ->
                val autoDriveEvtIntrv = RInterval(
                    half.eventTime,
                    half.autoEventEndTimestamp ?: onGridEditingTimestamp
                )
                // Example: an automatic drive 09:00–10:00 and an edit 09:30–11:00 overlap, so the
                // result is true.
                if (RInterval(startTs, endTs).overlaps(autoDriveEvtIntrv)) {
                    return true
                }
            }

        return false // No conflicting record
    }

}
