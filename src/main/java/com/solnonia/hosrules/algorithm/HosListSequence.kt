/*
 * Produces the history entries from index start onward as indexed values, with the sequence body
 * coming from hosListSequenceBlock, which receives the cursor object and this outer instance.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.time.RDateTime

class HosListSequence(
    val list: List<IRDriverHistory>,
    private val start: Int,
    val instant: RDateTime
) : Iterable<IndexedValue<IRDriverHistory>> {

    override fun iterator(): Iterator<IndexedValue<IRDriverHistory>> =
        HosListSequenceIterator(start).sequence().iterator()

    /**
     * Collects the whole sequence into a list first so the iterator can move backward; each call
     * starts again from start.
     */
    fun listIterator(): ListIterator<IndexedValue<IRDriverHistory>> = HosListSequenceIterator(
        start
    ).sequence().toList().listIterator()

    inner class HosListSequenceIterator(
        var i: Int
    ) {

        fun sequence(): Sequence<IndexedValue<IRDriverHistory>> =
            sequence(hosListSequenceBlock(this, this@HosListSequence))

    }

    var latestDutyStatus: IndexedValue<IRDriverHistory>? = null

}
