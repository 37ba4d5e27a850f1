package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isAlaska
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDuty
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isUsaOilFieldOperations
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * Set on every call to calcShiftDriveDutyElapsedHoursPropertyLegacy, and every private helper here
 * reads it, so they must only run after that assignment.
 */
private lateinit var rHosAlg: RHosAlgUsa<*>
private val hosListAlg: List<IRDriverHistory> get() = rHosAlg.algHosList

/**
 * Maps the first entry of each qualifying sleeper sequence to its type and duration, scanning from
 * the last shift completion point up to includeStartAt (exclusive).
 */
private fun calcSleeperCompPoints(endTime: RDateTime, includeStartAt: RDateTime = endTime): Map<IRDriverHistory, SleeperTypeAndDur> {
    var pointer = rHosAlg.calcLastShiftCompPoint(endTime)
    val sleepers = mutableMapOf<IRDriverHistory, SleeperTypeAndDur>()

    while (pointer < hosListAlg.size) {
        val h = hosListAlg[pointer]

        if (h.eventTime >= includeStartAt) {
            break
        }

        if (h.isDutyStatusType) {
            val duty = h.eventType

            // An entry with zero duration up to includeStartAt is also tried, so a sequence whose
            // first entry has no counted time can still be classified.
            if (duty.isSleeper || duty.isOffDutyType || duty.isWaitingAtSite || h.calcDuration(includeStartAt) == RDuration.ZERO) {
                val driveLimits = RDriveLimits.getDriveLimits(rHosAlg.cargo, rHosAlg.cycle)
                val sequenceDur = calcSleeperSequenceLength(pointer, includeStartAt, driveLimits)

                getSleeperTypeAndDur(
                    duty,
                    RDuration(h.eventTime, minOf(h.endTimestamp, includeStartAt)),
                    sequenceDur,
                    driveLimits
                )?.also {
                    // Jumps to just before the next driving or on-duty entry; the pointer++ below
                    // then lands on it, so off-duty entries inside the sequence are never keyed on
                    // their own.
                    pointer = advancePastSleeperSequenceIncludeOffDutys(pointer)
                    sleepers[h] = it
                }
            }
        }
        pointer++
    }

    return sleepers
}

/**
 * Returns the key with the earliest eventTime strictly after key's, or null if none is later; a
 * key at the same eventTime is never returned.
 */
private fun higherKey(key: IRDriverHistory, map: Map<IRDriverHistory, SleeperTypeAndDur>): IRDriverHistory? {
    var record: IRDriverHistory? = null
    var minDiff = RDateTime.MAX_DATE_TIME

    for (e in map) {
        if (e.key.eventTime > key.eventTime && e.key.eventTime < minDiff) {
            record = e.key
            minDiff = record.eventTime
        }
    }

    return record
}

private fun calcSleeperSequenceLength(
    pointer: Int,
    instant: RDateTime,
    driveLimits: RDriveLimits
): RDuration {
    // walk back to the last non off-duty, non sleeper entry that has time before the sequence
    var pointerToStartWalkOfSequence = pointer
    // Stops at index 0 without testing it, so when no earlier working entry exists the forward
    // walk starts at index 1.
    while (pointerToStartWalkOfSequence > 0) {
        val h = hosListAlg[pointerToStartWalkOfSequence]
        if (h.isDutyStatusType && !h.eventType.isOffDutyType && !h.eventType.isSleeper && h.calcDuration(instant) > RDuration.ZERO) {
            break
        }
        pointerToStartWalkOfSequence--
    }

    var sequenceDur = RDuration.ZERO
    var isLookingForStartOfSequence = true

    // now start walking forward to find the length of the sequence
    for (i in (pointerToStartWalkOfSequence + 1) until hosListAlg.size) {
        val h = hosListAlg[i]
        if (h.eventTime > instant) break

        if (h.isDutyStatusType) {
            val e = h.eventType
            val dur = h.calcDuration(instant)
            // A long sleeper ends the sequence only after the first entry has been added, so a
            // sequence may begin with one but never contains a second.
            if ((!isLookingForStartOfSequence && e.isSleeper && dur >= driveLimits.sleeperPeriodLongHours) ||
                (!e.isOffDutyType && !e.isSleeper)
            ) {
                return sequenceDur
            }
            sequenceDur = sequenceDur.plus(dur)
            isLookingForStartOfSequence = false
        }
    }

    return sequenceDur
}

private fun advancePastSleeperSequenceIncludeOffDutys(pointer: Int): Int {
    // Returns the index of the next driving or on-duty entry, or the list size if none follows.
    var pointerToStartWalkOfSequence = pointer
    var nextPointer: Int = pointerToStartWalkOfSequence
    var h: IRDriverHistory? = null

    while (nextPointer < hosListAlg.size) {
        // The post-increment means pointerToStartWalkOfSequence trails one past the last
        // non-working entry, which is the index of the driving or on-duty entry once the loop
        // breaks.
        h = hosListAlg[nextPointer++]
        if (h.isDutyStatusType &&
            (h.eventType.isDriving || h.eventType.isOnDuty)
        ) {
            break
        } else {
            pointerToStartWalkOfSequence = nextPointer
        }
    }
    return pointerToStartWalkOfSequence
}

private fun getSleeperTypeAndDur(
    e: REventType,
    dur: RDuration,
    sequenceDur: RDuration,
    driveLimits: RDriveLimits
): SleeperTypeAndDur? {
    // Order matters: Case 3 can never be reached because Case 2 already matches any sequence that
    // long, whatever the event type.
    val (eventType, duration) = when {
        // Case 1: long sleeper qualification
        // Sleeper entry lasting at least the long sleeper period
        e.isSleeper && dur >= driveLimits.sleeperPeriodLongHours ->
            Pair(SleeperType.Hour8, sequenceDur)

        // Case 2: short sleeper qualification
        // Total sequence lasting at least the short sleeper period
        sequenceDur >= driveLimits.sleeperPeriodShortHours ->
            Pair(SleeperType.Hour2, sequenceDur)

        // Case 3: Waiting at site with at least the short sleeper period
        // Same as Case 2 but specifically for waiting time
        e.isWaitingAtSite && sequenceDur >= driveLimits.sleeperPeriodShortHours ->
            Pair(SleeperType.Hour2, sequenceDur)

        // Case 4: No qualification
        else -> return null
    }

    return SleeperTypeAndDur(eventType, duration)
}

private fun calcSleeperPeriodShiftDriveElapsedHoursProperty(
    lastSleeper: SB?,
    sleeper: SleeperTypeAndDur,
    elapsedHours: RDuration,
    drivingHours: RDuration,
    isForCa: Boolean,
    isForAlaska: Boolean,
    driveLimits: RDriveLimits,
): Pair<RDuration, RDuration> {
    var driving = drivingHours
    var elapsed = elapsedHours

    // A first sleeper with no earlier pair cannot complete a split, so driving is returned
    // unchanged.
    if (lastSleeper == null) {
        // without a previous sleeper, only a sleeper that isn't long adds to the elapsed hours,
        // and not under Alaska or oil field operations rules
        val sleeperInProgressNotReset = !sleeper.sleepType.is8hrSleeper() && !isForCa && !isForAlaska

        return Pair(
            driving,
            if (sleeperInProgressNotReset) (elapsed + sleeper.dur) else elapsed
        )
    }

    // Example: with a shift reset limit of 10h, a 2h sleeper followed by an 8h one sums to 10h and
    // triggers the reset.
    if (((lastSleeper.sleepType.is2hrSleeper() && sleeper.sleepType.is8hrSleeper()) ||
        (lastSleeper.sleepType.is8hrSleeper() && sleeper.sleepType.is2hrSleeper()) ||
        (lastSleeper.sleepType.is8hrSleeper() && sleeper.sleepType.is8hrSleeper())) &&
        lastSleeper.dur + sleeper.dur >= driveLimits.shiftResetLimit
    ) {
        // the combined sleeper periods reach the shift reset limit, so the hours
        // accumulated before the previous sleeper no longer count
        driving -= lastSleeper.driveTime
        elapsed -= lastSleeper.elapsedTime
        // A sleeper here is always Hour2 or Hour8, so this flag is false and nothing is added.
        val sleeperInProgressNotReset = !sleeper.sleepType.is2hrSleeper() &&
            !sleeper.sleepType.is8hrSleeper() &&
            !isForCa && !isForAlaska

        elapsed += if (sleeperInProgressNotReset) sleeper.dur else RDuration.ZERO
    }
    else if ((lastSleeper.sleepType.is2hrSleeper() && sleeper.sleepType.is2hrSleeper()) ||
        (lastSleeper.sleepType.is2hrSleeper() && sleeper.sleepType.is8hrSleeper() && lastSleeper.dur + sleeper.dur < driveLimits.shiftResetLimit)) {
        elapsed += sleeper.dur
        if (isForAlaska) {
            elapsed -= sleeper.dur // Alaska special case, sub the combined sleeper time we just added
        }

        // Under oil field operations rules the increment above is undone, so elapsed drops by the
        // previous sleeper's elapsed time.
        if (isForCa) {
            // drop the hours before the previous sleeper along with this sleeper's time
            driving -= lastSleeper.driveTime
            elapsed -= lastSleeper.elapsedTime + sleeper.dur
        }
    }
    // If no conditions are met, don't modify driving or elapsed hours.
    return Pair(driving, elapsed)
}

/**
 * Calculates the driving and elapsed hours of the current shift, taking split sleeper periods into account.
 *
 * @return the hours used in the current shift
 */
fun calcShiftDriveDutyElapsedHoursPropertyLegacy(
    instant: RDateTime,
    alg: RHosAlgUsa<*>,
): RHosAlg.DriveDutyElapsed {

    rHosAlg = alg

    // A non-positive result returns all zeros, treating the shift as already reset at instant.
    if (alg.calcShiftResetComplete(instant) <= RDuration.ZERO) {
        return RHosAlg.DriveDutyElapsed(RDuration.ZERO, RDuration.ZERO, RDuration.ZERO)
    }
    var drivingHours = RDuration.ZERO
    var elapsedHours = RDuration.ZERO
    var dutyHours = RDuration.ZERO

    // qualifying sleeper periods, keyed by their first entry
    val sleepers = calcSleeperCompPoints(instant)

    var lastShiftOn: SB? = null

    // Starts one before the completion point because the loop pre-increments i.
    var i = rHosAlg.calcLastShiftCompPoint(instant) - 1
    while (++i < hosListAlg.size) {
        val h = hosListAlg[i]

        if (!h.isDutyStatusType) {
            continue
        }
        if (h.eventTime >= instant) {
            break
        }

        val driveLimits = RDriveLimits.getDriveLimits(rHosAlg.cargo, rHosAlg.cycle)
        val sleeper = sleepers[h]

        // A sleeper sequence that alone reaches the shift reset limit falls to the else branch and
        // is counted entry by entry.
        if (sleeper != null && sleeper.dur < driveLimits.shiftResetLimit) {
            if (lastShiftOn == null && higherKey(h, sleepers) == null) {
                // no sleeper before or after this one yet: look ahead up to now
                // for the sleeper that would complete the split
                val endSplicingSleepers = calcSleeperCompPoints(instant, RDateTime.now())
                val newLastSleeper = SB(
                    sleeper.sleepType,
                    sleeper.dur,
                    h,
                    drivingHours,
                    dutyHours,
                    elapsedHours
                )
                val endSplicingSleeper = higherKey(h, endSplicingSleepers)

                if (endSplicingSleeper == null) {
                    elapsedHours += newLastSleeper.dur
                }
                // its a split sleeper
                else {
                    val (_, newElapsedTime) = calcSleeperPeriodShiftDriveElapsedHoursProperty(
                        newLastSleeper,
                        endSplicingSleepers[endSplicingSleeper]!!,
                        elapsedHours,
                        drivingHours,
                        isForCa = rHosAlg.isUsaOilFieldOperations,
                        isForAlaska = rHosAlg.isAlaska,
                        driveLimits,
                    )

                    if (newElapsedTime < elapsedHours) {
                        drivingHours -= newLastSleeper.driveTime
                    } else {
                        elapsedHours += newLastSleeper.dur
                    }
                }
            } else {
                val (newDriveTime, newElapsedTime) = calcSleeperPeriodShiftDriveElapsedHoursProperty(
                    lastShiftOn,
                    sleeper,
                    elapsedHours,
                    drivingHours,
                    isForCa = rHosAlg.isUsaOilFieldOperations,
                    isForAlaska = rHosAlg.isAlaska,
                    driveLimits,
                )
                drivingHours = newDriveTime
                elapsedHours = newElapsedTime
            }

            lastShiftOn = SB(
                sleeper.sleepType,
                sleeper.dur,
                h, drivingHours,
                dutyHours,
                elapsedHours,
            )

            // skip past the rest of the sleeper sequence
            i = advancePastSleeperSequenceIncludeOffDutys(i) - 1
        } else {
            // Alaska and Texas off-duty and sleeper time don't count toward elapsed hours.
            val dur = h.calcDuration(instant)
            // Added first and then subtracted again for waiting time, or for off-duty and sleeper
            // time under Alaska or the Texas cycle, so those entries net to zero.
            elapsedHours += dur

            val shouldCountAgainstAllLimits = h.eventType.isDriving

            if (shouldCountAgainstAllLimits) {
                drivingHours += dur
                dutyHours += dur
            } else if (h.eventType.isOnDuty) {
                dutyHours += dur
            } else if (h.eventType.isWaitingAtSite) {
                elapsedHours -= dur
            } else if (rHosAlg.isAlaska && (h.eventType.isOffDutyType || h.eventType.isSleeper)) {
                elapsedHours -= dur
            } else if (rHosAlg.cycle == RCycle.Texas70hr7days && (h.eventType.isOffDutyType || h.eventType.isSleeper)) {
                elapsedHours -= dur
            }
        }
    }

    // The duty slot is always returned as zero; dutyHours is tracked here only to be stored in
    // each SB.
    return RHosAlg.DriveDutyElapsed(drivingHours, RDuration.ZERO, elapsedHours)
}
