/*
 * Advances the shared iterator index i in place, so a suspended sequence resumes where it stopped.
 * Scanning ends at the first event later than the instant, so list entries after that one are
 * never reached.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.IRDriverHistory

/**
 * The body of a [HosListSequence]: yields, with their list index, the duty-status events from the
 * iterator's position on that start no later than the sequence's instant, and records the last one
 * yielded as the sequence's latestDutyStatus. Other events (remarks and the like) are skipped.
 */
internal fun hosListSequenceBlock(
    iterator: HosListSequence.HosListSequenceIterator,
    hosListSequence: HosListSequence
): suspend SequenceScope<IndexedValue<IRDriverHistory>>.() -> Unit = {
    while (iterator.i < hosListSequence.list.size) {
        val event = hosListSequence.list[iterator.i]
        if (event.eventTime > hosListSequence.instant) break
        if (event.isDutyStatusType()) {
            val indexed = IndexedValue(iterator.i, event)
            hosListSequence.latestDutyStatus = indexed
            yield(indexed)
        }
        // The increment runs only after the yield resumes, so a consumer that stops early leaves i
        // on the last event it received.
        iterator.i++
    }
}

/**
 * The same list and instant as [sequence], starting at list index [start].
 */
internal fun withStartAt(sequence: HosListSequence, start: Int): HosListSequence =
    HosListSequence(sequence.list, start, sequence.instant)
