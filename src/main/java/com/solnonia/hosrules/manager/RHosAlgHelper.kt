/*
 * Subclasses supply the time-zero event. withTimeZeroHistory decides by the time of the first
 * event alone, so an empty list comes back holding just that event.
 */
package com.solnonia.hosrules.manager

import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.time.RDateTime

/**
 * Prepares a driver history for the rules engine, which needs a duty status at the start of the
 * history: the app supplies, through [timeZeroHistory], an off-duty event of its own history type
 * at [START_OF_FIRST_DAY_IN_1970].
 */
abstract class RHosAlgHelper {

    /**
     * Must return an event whose eventTime equals START_OF_FIRST_DAY_IN_1970, or a second call on
     * the result would prepend another one.
     */
    protected abstract fun <T : IRDriverHistory> timeZeroHistory(): T

    /**
     * The history with the time-zero off-duty event in front, unless it already starts at
     * [START_OF_FIRST_DAY_IN_1970].
     */
    fun <T : IRDriverHistory> withTimeZeroHistory(historyList: List<T>): List<T> =
        if (historyList.firstOrNull()?.eventTime == START_OF_FIRST_DAY_IN_1970) historyList
        else listOf(timeZeroHistory<T>()) + historyList

    companion object {
        /** Midnight of 1 January 1970 UTC, the epoch. */
        val START_OF_FIRST_DAY_IN_1970: RDateTime = RDateTime.EPOCH
    }
}
