/*
 * Three policies for which events may form a split-sleeper rest period. matches judges a single
 * event: ContinuousSleeper accepts only sleeper events, the other two also accept off-duty ones.
 * candidateMatches judges an event joining already collected events, where ContinuousSleeper and
 * Homogeneous also require every collected event to share its type.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.REventType

enum class SplitSleeperTypeRestriction {
    ContinuousSleeper,
    Mixable,
    Homogeneous;

    val canMix: Boolean
        get() = this == Mixable

    fun matches(event: IRDriverHistory): Boolean = matches(event.eventType)

    private fun matches(type: REventType): Boolean {
        when (this) {
            ContinuousSleeper -> {
                if (!type.isSleeper) {
                    return false
                }
            }

            Mixable -> {
                if (!type.isSleeper && !type.isOffDuty) {
                    return false
                }
            }

            Homogeneous -> {
                if (!type.isSleeper && !type.isOffDuty) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * On an empty list the type check alone decides, since any is false there; e.g. Homogeneous
     * accepts an off-duty-type event after two events of that same type but rejects it after a
     * sleeper event.
     */
    fun candidateMatches(candidate: IRDriverHistory, list: List<IndexedValue<IRDriverHistory>>): Boolean {
        when (this) {
            ContinuousSleeper -> {
                if (!candidate.eventType.isSleeper || list.any { it.value.eventType != candidate.eventType }) {
                    return false
                }
            }

            Mixable -> {
                if (!candidate.eventType.isSleeper && !candidate.eventType.isOffDutyType) {
                    return false
                }
            }

            Homogeneous -> {
                if (!candidate.eventType.isSleeper && !candidate.eventType.isOffDutyType) {
                    return false
                }

                if (list.any { it.value.eventType != candidate.eventType }) {
                    return false
                }
            }
        }

        return true
    }
}
