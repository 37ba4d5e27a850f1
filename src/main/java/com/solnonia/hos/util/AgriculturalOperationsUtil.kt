/*
 * Works out when the agricultural hours-of-service exception is in force and ends it. The
 * exception is tracked through history records whose notes start with "Added" or "Removed" and
 * contain the Agricultural exception name. getAgriculturalOperationInterval turns time-ordered
 * history into spans, and adjustDurationForAgricultureException subtracts those spans from a
 * duration. For clearing, getAgOperationEndTime finds the next duty status change after the
 * exception was set, and clearAgOperationAt closes the exception there. It does this by writing or
 * moving a removal record, then dropping the exception from the daily log and user preferences and
 * triggering a recalculation.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

object AgriculturalOperationsUtil {

    /**
     * Only active records count. An add note opens a span if none is open. While a span is open, a
     * remove note or any duty status record closes it at that record's time. For example, add at
     * 08:00 and driving at 10:00 give [08:00, 10:00].
     */
    fun getAgriculturalOperationInterval(hosList: List<IDriverHistory>): List<RInterval> {
        val result = mutableListOf<RInterval>()
        var start: RDateTime? = null

        hosList.forEach { h ->  // Time ordered
            if (h.recordStatus != RecordStatus.Active) return@forEach

            if (h.isAddAgriculturalException() && (start == null)) {
                start = h.eventTime
                return@forEach
            }

            // The add record that opens a span never closes it, even when it is itself a duty
            // status type.
            if (start != null && (isRemoveAgriculturalException(h) || h.eventType.isDutyStatusType)) {
                result += RInterval(start!!, h.eventTime)
                start = null
            }
        }

        // A span still open after the last record runs to MAX_DATE_TIME, so the exception stays in
        // force.
        start?.let { result += RInterval(it, DateTimeUtil.MAX_DATE_TIME) }

        return result
    }

    /**
     * Returns the part of the interval outside the history's agricultural spans. For example, the
     * interval 10:00–12:00 with the span 11:00–13:00 overlaps by 1h, giving 1h.
     */
    fun adjustDurationForAgricultureException(
        history: IDriverHistory,
        intervalToShorten: RInterval
    ): RDuration {
        if (!history.isAgricultureException) return intervalToShorten.toRDuration()

        val apis = history.agricultureSpans
        // If the whole interval lies inside one span, nothing remains to count.
        if (apis.any { it.contains(intervalToShorten) }) return RDuration.ZERO

        var result: RDuration = RDuration.ZERO
        for (api in apis) {
            result += api.overlap(intervalToShorten)?.toRDuration() ?: RDuration.ZERO
        }
        return intervalToShorten.toRDuration() - result
    }

    /**
     * Whether the record notes that the agricultural exception was added.
     */
    private fun IDriverHistory.isAddAgriculturalException(): Boolean {
        // Matches a Remark, AddedException or agricultural operations event whose note starts with
        // "Added" and names the Agricultural exception.
        val note = note
        return ((eventType == Remark || eventType == AddedException || eventType.isAgriculturalOperations) && note.startsWith("Added") && note.contains(
            RHosException.Agricultural.toString()
        ))
    }

    fun isRemoveAgriculturalException(h: IDriverHistory): Boolean =
        ((h.eventType == Remark || h.eventType == RemovedException) && h.note.startsWith("Removed") && h.note.contains(RHosException.Agricultural.toString()))

    /**
     * Does nothing when getAgOperationEndTime returns null.
     */
    fun clearAgOperationOnNextDutyStatus(
        userSession: IUserSession,
        agTimestamp: RDateTime,
        daily: IDriverDaily,
        driverDailyUtil: DriverDailyUtil,
        eldEventActions: EldEventActions,
        eventFactory: EventFactory,
        syncHelper: SyncHelper,
        vbusChangedEvents: StateFlow<VbusChangedEvent>,
        applicationScope: CoroutineScope
    ) {
        val agOperationEndTime = getAgOperationEndTime(userSession, agTimestamp)
        agOperationEndTime?.let {
            clearAgOperationAt(
                userSession,
                agOperationEndTime,
                daily,
                driverDailyUtil,
                eldEventActions,
                eventFactory,
                syncHelper,
                vbusChangedEvents,
                applicationScope
            )
        }
    }

    fun clearAgOperationAt(
        userSession: IUserSession,
        agOperationEndTime: RDateTime,
        daily: IDriverDaily,
        driverDailyUtil: DriverDailyUtil,
        eldEventActions: EldEventActions,
        eventFactory: EventFactory,
        syncHelper: SyncHelper,
        vbusChangedEvents: StateFlow<VbusChangedEvent>,
        applicationScope: CoroutineScope
    ) {
        // Reads the vehicle bus snapshot now, so the remark carries the data current at this call.
        val vbusData = vbusChangedEvents.value.vbusData

        val agException = findAgException(userSession.rHosAlg.hosList, agOperationEndTime)
        // Ends the exception 1 ms before the duty status change, so the new status starts outside
        // the span.
        val eventTime = agOperationEndTime.minusMillis(1)
        // With no removal record, a new remark is created asynchronously on applicationScope.
        // Otherwise, the existing removal record is moved to eventTime.
        if (agException == null) {
            applicationScope.launch {
                eventFactory.createRemovedExceptionRemarkEvent(
                    userSession,
                    vbusData,
                    eventTime,
                    setOf(RHosException.Agricultural)
                )
            }
        } else {
            agException.eventTime = eventTime
            eldEventActions.updateHistory(userSession, agException)
        }


        val dailyExceptions = (daily.exceptions).toMutableList()
        // The daily update, preference sync and recalculation run only if the daily log actually
        // listed the exception.
        if (dailyExceptions.remove(RHosException.Agricultural)) {
            daily.exceptions = dailyExceptions.toSet()
            driverDailyUtil.updateDaily(userSession, daily)

            // Preferences mirror the exceptions of the current day only.
            if (daily.isCurrentDay) {
                userSession.userPrefs.hosExceptions = daily.exceptions
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }

            // Recalculates from the start of the edited day, so spans derived from history are
            // rebuilt.
            userSession.hosAlgUpdateManager.recalcAfterPreferenceChanges(daily.toStartOfDay())
        }
    }

    /**
     * Returns the last active removal record after the most recent active agricultural operations
     * event before the timestamp. If no such event exists, it searches the whole list.
     */
    private fun findAgException(list: List<IDriverHistory>, timestamp: RDateTime): IDriverHistory? {
        // Last active agricultural operation before the timestamp, or -1 if none
        var index = -1
        // Scans backward from findHistoryEnd(timestamp) and stops at the first match.
        for (i in list.findHistoryEnd(timestamp) downTo 0) {
            val h = list[i]
            if (h.eventType.isAgriculturalOperations && !h.recordStatus.isNotActive && h.eventTime < timestamp) {
                index = i
                break
            }
        }

        return list.slice(index + 1 until list.size)
            .filter { it.recordStatus.isActive }
            .lastOrNull { isRemoveAgriculturalException(it) }
    }


    /**
     * Returns the time of the first active, non-agricultural duty status record after `after`. It
     * returns null if there is none, or if a removal note shares that exact time.
     */
    private fun getAgOperationEndTime(session: IUserSession, after: RDateTime): RDateTime? {
        val hosList = session.rHosAlg.hosList

        var h: IDriverHistory
        var currentStatus: RDateTime? = null
        val startIndex = hosList.findHistoryBegin(after)
        for (index in startIndex until hosList.size) {
            h = hosList[index]
            // Records at or before `after`, and inactive records, are skipped.
            if ((h.eventTime <= after) || h.recordStatus.isNotActive) continue

            if (currentStatus == null && h.eventType.isDutyStatusType && !h.eventType.isAgriculturalOperations) {
                currentStatus = h.eventTime
            } else if (h.eventType == Remark || h.eventType == RemovedException) {
                val note = h.note
                if (note.startsWith("Removed") && h.note.contains(RHosException.Agricultural.toString())) {
                    // A removal already at the candidate time means the exception was cleared
                    // there, so null prevents clearing it twice.
                    if (currentStatus != null && currentStatus.isEqual(h.eventTime)) return null
                }
            }
        }
        return currentStatus
    }
}
