/*
 * Provides extension helpers on RHosAlg<IDriverHistory> that look up driver histories in its
 * hosList and judge hours-of-service rest points from them. Lookups scan hosList by id, record
 * status, event type or uuid. Uuid lookups rebuild a grouping map on every call, so nothing is
 * cached between calls. The compliance checks map a time to an index with findHistoryBegin, then
 * walk toward lower indices, skipping zero-length and inactive histories and summing a contiguous
 * run of rest time. They compare that sum with a limit from RDriveLimits for the daily record's
 * cargo and its cycle in the operating zone's country, and calcOffDutyTime is shared by the cycle
 * check and the break clock.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isAsphaltBeginBreak
import com.solnonia.hosrules.extensions.isCanNorthZone
import com.solnonia.hosrules.extensions.isCanSouthZone
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isHazMatBeginBreak
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.isOptimistic
import com.solnonia.hosrules.model.isPessimistic
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.compliance_tests.DataRecordingComplianceTest_b
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import java.util.SortedSet
import java.util.TreeSet
import java.util.UUID

/**
 * Builds a fresh uuid-to-set map by scanning all of hosList. Histories whose uuid is null get no
 * entry, so looking up a null uuid yields nothing.
 */
private fun RHosAlg<IDriverHistory>.popUuidToHistorySetMap(): MutableMap<UUID, SortedSet<IDriverHistory>> {
    val map = HashMap<UUID, SortedSet<IDriverHistory>>()
    hosList.forEach {
        // An existing set takes the history, and only a uuid with no set yet reaches the run
        // block; add returning false is not null, so it never starts a second set.
        map[it.uuid]?.add(it) ?: run {
            // Newest valid begin time first
            val sortedSet = TreeSet<IDriverHistory>(AlgExtensionsComparator.INSTANCE)
            sortedSet.add(it)
            // For a null uuid the new set is dropped and the scan moves on.
            map[it.uuid ?: return@forEach] = sortedSet
        }
    }
    return map
}

/** The order of AlgExtensionsComparator: newest valid begin time first. */
fun compareDriverHistories(h1: IDriverHistory, h2: IDriverHistory): Int = h2.validBeginTime.compareTo(h1.validBeginTime)

/**
 * Keeps active histories of duty-status, intermediate, PC/YM, power or Canadian zone event types
 * whose location is empty. The result runs in reverse hosList order, last history first.
 */
private fun List<IDriverHistory>.getMissingLocationHistories(): List<IDriverHistory> {
    return reversed().filter {
        val eventType = it.eventType
        it.isActive && (eventType.isDutyStatus || eventType.isInterType || eventType.isPcOrYmType ||
                eventType.isPowerType || eventType.isCanNorthZone || eventType.isCanSouthZone) &&
                it.location.isEmpty()
    }
}

fun getPreviousMissDiag(
    targetInterval: RInterval,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    driverId: Long
): MutableList<EldMalfunction> {
    val clonedList = eldMalfunctionDbHelper.getActiveMalfunctions(driverId, DiagMissing)
    // Keeps malfunctions that began inside targetInterval and whose description matches "Missing:
    // " plus the Location element's enum name, ignoring case.
    return clonedList.filter {
        targetInterval.contains(it.beginTimestamp) &&
                it.description.equals("Missing: ${DataRecordingComplianceTest_b.MissingDataElements.Location.name}", true)
    }.toMutableList()
}

fun RHosAlg<IDriverHistory>.getFirstValidDriverHistory(): IDriverHistory? {
    // Skips histories whose event time is at or before RDateTime.EPOCH.
    return hosList.firstOrNull { it.eventTime > RDateTime.EPOCH }
}

private fun List<IRDriverHistory>.getLastActiveHos(): IRDriverHistory {
    // Falls back to the first element when no history is Active. An empty list throws from
    // this[0], so this never returns null.
    return findLast { it.recordStatus == RecordStatus.Active } ?: this[0]
}

fun RHosAlg<IDriverHistory>.getLastActiveHos(): IDriverHistory? {
    // The cast is non-null, so despite the nullable return type the result is never null.
    return hosList.getLastActiveHos() as IDriverHistory
}

fun RHosAlg<IDriverHistory>.getNextViolation(): RDriverViolation? {
    return currentDutyStatusEvent.nextViolation
}

/**
 * The first violation still to come (after the algorithm's current time) among [clocks], of the
 * rules that apply when the driver pairs off sleeper periods ([optimistic]) or not.
 */
fun getNextViolation(rHosAlg: RHosAlg<IDriverHistory>, clocks: List<RClock>, optimistic: Boolean): RDriverViolation? =
    clocks.mapNotNull { it.vio }
        .filter { it.timestamp > rHosAlg.currentTime }
        .filter { if (optimistic) !it.drivingRuleType.isPessimistic else !it.drivingRuleType.isOptimistic }
        .minByOrNull { it.timestamp }

fun RHosAlg<IDriverHistory>.getMissingLocationHistories(): List<IDriverHistory> {
    return hosList.getMissingLocationHistories()
}

fun RHosAlg<IDriverHistory>.getLastActiveHosInter(): IDriverHistory? {
    return hosList.findLast { it.recordStatus == RecordStatus.Active && it.eventType.isInterType }
}

fun RHosAlg<IDriverHistory>.isOnBreak(): Boolean {
    // Since && binds tighter than ||, an off-duty or sleeper event counts only when its note
    // contains "Break" (case-sensitive), while HazMat and asphalt begin-break events count
    // whatever their note.
    return (currentDutyStatusEvent.eventType.isOffDutyType || currentDutyStatusEvent.eventType.isSleeper)
            && currentDutyStatusEvent.note.contains("Break")
            || currentDutyStatusEvent.eventType.isHazMatBeginBreak
            || currentDutyStatusEvent.eventType.isAsphaltBeginBreak
}

fun RHosAlg<IDriverHistory>.getHistoryById(id: Long): IDriverHistory? {
    // If several histories share the id, findLast returns the one furthest along hosList.
    return hosList.findLast { it.id == id }
}

fun RHosAlg<IDriverHistory>.getHistoryByUuid(uuid: UUID?): List<IDriverHistory> {
    // Returns the uuid's histories in the set's order, or an empty list for an unknown or null
    // uuid.
    return popUuidToHistorySetMap()[uuid]?.toList() ?: emptyList()
}

fun RHosAlg<IDriverHistory>.getActiveParentHistory(driverHistory: IDriverHistory): IDriverHistory? {
    // The result may be driverHistory itself.
    return getHistoryByUuid(driverHistory.uuid).findLast { it.recordStatus.isActive }
}

fun RHosAlg<IDriverHistory>.isChildHistory(driverHistory: IDriverHistory): Boolean {
    // True when any history sharing the uuid has a larger id than driverHistory.
    return getHistoryByUuid(driverHistory.uuid).findLast { it.id > driverHistory.id } != null
}

fun RHosAlg<IDriverHistory>.findDutyStatusAtRDateTime(timestamp: RDateTime): IDriverHistory {
    // Slices hosList up to and including the findHistoryEnd index and takes the last duty-status
    // history in it; if there is none, it throws.
    val index = findHistoryEnd(hosList, timestamp)
    return hosList.slice(0..index).findLast { it.eventType.isDutyStatusType }
            ?: throw RuntimeException("AlgExtensions: Not Reached")
}

fun RHosAlg<IDriverHistory>.isBreakCompPoint(h: IDriverHistory, dh: IDriverDaily): Boolean {
    // A rest-type, PC or agriculture-exception history is never a break compliance point.
    if (h.eventType.isOffDuty || h.eventType.isSleeper || h.eventType.isWaitingAtSite ||
        h.eventType.isPersonalConveyance || h.isPersonalConveyance || h.isAgricultureException
    ) {
        return false
    }

    val interval = RDriveLimits.getDriveLimits(
        dh.cargo,
        dh.getCycle(operatingZone.toRCountry())
    ).breakLength

    var total = RDuration.ZERO
    // Starts one index before the one findHistoryBegin returns for h's event time.
    var i = findHistoryBegin(hosList, h.eventTime) - 1


    while (i >= 0 && (hosList[i].calcDuration().isEqual(RDuration.ZERO) || hosList[i].recordStatus != RecordStatus.Active)) {
        i--
    }

    // Sums contiguous off-duty, sleeper and waiting-at-site spans backward and stops at the first
    // other active, non-zero history; PC adds nothing here. For example, with a 30-minute break
    // length, 20 minutes off duty preceded by 15 minutes in sleeper gives 35 minutes, so h
    // qualifies.
    while (i >= 0) {
        val hos = hosList[i]
        if (hos.calcDuration().isEqual(RDuration.ZERO) || hos.recordStatus != RecordStatus.Active) {
            --i
        } else if (hos.eventType.isOffDuty || hos.eventType.isSleeper || hos.eventType.isWaitingAtSite) {
            total += RDuration(hos.eventTime, hos.endTimestamp)
            --i
        } else {
            break
        }
    }

    // A total equal to the limit counts as compliant.
    return !total.isShorterThan(interval)
}

fun RHosAlg<IDriverHistory>.isShiftCompPoint(h: IDriverHistory, dh: IDriverDaily): Boolean {
    if (h.eventType.isOffDuty || h.eventType.isSleeper || h.eventType.isWaitingAtSite ||
        h.eventType.isPersonalConveyance || h.isPersonalConveyance || h.isAgricultureException
    ) {
        return false
    }

    val interval = RDriveLimits.getDriveLimits(
        dh.cargo,
        dh.getCycle(operatingZone.toRCountry())
    ).getShiftResetLimit(this)

    var total = RDuration.ZERO
    var i = findHistoryBegin(hosList, h.eventTime) - 1

    while (i >= 0 && (hosList[i].calcDuration().isEqual(RDuration.ZERO) || hosList[i].recordStatus != RecordStatus.Active)) {
        i--
    }

    // Same backward walk as the break check, but only histories whose type satisfies isOffDutyType
    // add to the total.
    while (i >= 0) {
        val hos = hosList[i]
        if (hos.calcDuration().isEqual(RDuration.ZERO) || hos.recordStatus != RecordStatus.Active) {
            --i
        } else if (hos.eventType.isOffDutyType) {
            total += RDuration(hos.eventTime, hos.endTimestamp)
            --i
        } else {
            break
        }
    }

    return !total.isShorterThan(interval)
}

fun RHosAlg<IDriverHistory>.isCycleCompPoint(h: IDriverHistory, dh: IDriverDaily): Boolean {
    // Unlike the break and shift checks, this excludes only off-duty types, PC and agriculture
    // exceptions.
    if (h.eventType.isOffDutyType || h.isPersonalConveyance || h.isAgricultureException) {
        return false
    }

    val interval = RDriveLimits.getDriveLimits(
        dh.cargo,
        dh.getCycle(operatingZone.toRCountry())
    ).getCycleResetLimit(this)

    // Compares the off time calcOffDutyTime finds at h's event time with the cycle reset limit;
    // equality counts.
    return !calcOffDutyTime(h.eventTime).isShorterThan(interval)
}

fun RHosAlg<IDriverHistory>.getInactiveSubHistory(driverHistory: IDriverHistory): List<IDriverHistory> {
    return getHistoryByUuid(driverHistory.uuid).filter {
        // Uses reference inequality, so only the exact object passed in is left out.
        it.recordStatus != RecordStatus.Active && it !== driverHistory
    }
}

fun RHosAlg<IDriverHistory>.getLastPuYmEvent(puYmEventType: REventType): IDriverHistory? {
    // Personal conveyance types are cleared by ClearPC; any other type passed in is matched
    // against ClearYM.
    val clearType = if (puYmEventType.isPersonalConveyance) ClearPC else ClearYM
    // Scans from the last index: a clear event met before a matching event returns null. For
    // example, [PC, ClearPC] gives null, while [ClearPC, PC] returns the PC history.
    for (i in hosList.size - 1 downTo 0) {
        if (hosList[i].eventType == puYmEventType) {
            return hosList[i]
        } else if (hosList[i].eventType == clearType) {
            break
        }
    }
    return null
}

fun RHosAlg<IDriverHistory>.calcBreakTimeOffDuty(instant: RDateTime): RClock {
    val interval = 30.minutes
    var index = findHistoryBegin(hosList, instant)
    // The step-back loop needs a calculation-type history at or before this index, or the index
    // goes negative and throws.
    var h = hosList[index]

    // Step back to the nearest history that takes part in the calculation
    while (!h.isCalculationType) {
        h = hosList[--index]
    }

    // Unless this history is a rest type noted "Break", the full 30 minutes are still owed.
    if (!((h.eventType.isOffDutyType || h.eventType.isSleeper || h.isPersonalConveyance || h.isAgricultureException)
                && h.note.contains("Break"))
    ) {
        return RClock(RDrivingRuleType.BREAK_DRIVE_HOURS, instant, interval, interval)
    }

    // Walks back over calculation-type histories while they are rest types and keeps the earliest
    // of the run. An agriculture exception joins only if its last span ends at its end timestamp,
    // since && binds tighter than ||. An empty run falls back to h.
    val lastOffDuty = hosList.slice(index downTo 0)
        .asSequence()
        .filter { it.isCalculationType }
        .takeWhile { it.eventType.isOffDutyType || it.eventType.isSleeper || it.isPersonalConveyance || it.isAgricultureException && it.agricultureSpans.last().end.isEqual(it.endTimestamp) }
        .lastOrNull() ?: h

    // For an agriculture exception, break time runs from the start of its last span to instant;
    // otherwise it is the contiguous off-duty total.
    val offDutyTime = if (lastOffDuty.isAgricultureException) {
        RDuration(lastOffDuty.agricultureSpans.last().start, instant)
    } else {
        calcOffDutyTime(instant)
    }
    // Remaining time is 30 minutes less the off time; for example, 12 minutes off leaves 18.
    return RClock(RDrivingRuleType.BREAK_DRIVE_HOURS, instant, interval, interval - offDutyTime)
}

fun RHosAlg<IDriverHistory>.calcOffDutyTime(instant: RDateTime): RDuration {
    var total: RDuration = RDuration.ZERO
    // Unlike the compliance checks, this starts at the findHistoryBegin index itself rather than
    // one before it.
    var i = findHistoryBegin(hosList, instant)

    while (i >= 0) {
        val hos = hosList[i]
        // Zero-length, inactive and non-duty-status histories are skipped without ending the run.
        if (hos.calcDuration().isEqual(RDuration.ZERO) ||
            hos.recordStatus != RecordStatus.Active ||
            hos.eventType !is DutyStatus
        ) {
            --i
            continue
        }
        if (hos.eventType.isOffDuty ||
            hos.eventType.isSleeper ||
            hos.eventType.isWaitingAtSite ||
            hos.eventType.isPersonalConveyance
        ) {
            // Adds the span from this history's start up to its own end, capped at the query
            // instant, so each history counts only its own time.
            total += RDuration(hos.eventTime, if (hos.endTimestamp < instant) hos.endTimestamp else instant)
            --i
        } else {
            // Any other active duty status ends the rest run. Example: starting at a sleeper
            // 10:40–12:00 with instant 11:00, preceded by off duty 10:00–10:40 and then driving,
            // gives 20 + 40 = 60 minutes.
            break
        }
    }
    return total
}
