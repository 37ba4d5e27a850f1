/*
 * Fills in derived, per-event properties on a driver's history list in place. These are end time
 * and end odometer, PC and YM flags, distance and engine hours since power-on, and the last border
 * crossing time. Calculation-type events also get the parts of the agriculture, emergency, PC, YM
 * and vbus-connection spans that fall inside them. calculateTransientPropertiesForList first
 * builds those spans from the whole list, then walks the list once in order. The PC/YM flags, the
 * power-on cache and the border timestamp carry over from one event to the next, so list order
 * decides the results.
 */
package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.findFirstDutyStatusAfterLastIntermediateEvent
import com.solnonia.hos.util.AgriculturalOperationsUtil
import com.solnonia.hos.util.EmergencyOperationsUtil
import com.solnonia.hos.util.isInternalRemark
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.DateTimeUtil
import kotlin.math.max

/**
 * Holds running state for passes over hosList; isPc, isYm, the power-on cache and the border
 * timestamp are not reset by initializeIntervals, so a second pass on the same instance starts
 * from where the first ended.
 */
class HosAlgTransientPropertiesHelper(
    private val country: RCountry,
    private val userSession: IUserSession,
    private val hosList: List<IDriverHistory>
) {

    /**
     * Current PC or YM state, switched on by a PersonalConveyance or YardMoves event and off by
     * the matching clear event; copied onto every other event.
     */
    private var isPc = false
    private var isYm = false
    /**
     * Stays null until the first active PowerOn or PowerOnRP event, so events before that get no
     * accumulated odometer or engine hours.
     */
    private var odomAndEngHoursAccumulationCache: OdomAndEngHoursAccumulationCache? = null
    /**
     * All span lists stay empty for an unidentified driver; agriculture spans are only built for
     * the USA.
     */
    private var agricultureIntervals = listOf<RInterval>()
    private var emergencyIntervals: List<RInterval> = listOf()
    private var pcYmSpanIntervals = PcYmSpanIntervals(listOf(), listOf())
    private var vbusConnectionIntervals = listOf<RInterval>()
    /**
     * Events before the first border crossing carry EPOCH.
     */
    private var lastStateBorderCrossedTimestamp = RDateTime.EPOCH

    data class PcYmSpanIntervals(
        val pcSpanIntervals: List<RInterval>,
        val ymSpanIntervals: List<RInterval>
    )

    /**
     * prevEventOdometerKm moves forward on each later active event, so PC distance is summed leg
     * by leg between consecutive events.
     */
    data class OdomAndEngHoursAccumulationCache(
        val prevPowerOnEvent: IDriverHistory,
        var prevEventOdometerKm: Double,
        var accumulatedPcDistanceKm: Double = 0.0,
    )

    fun calculateTransientPropertiesForList() {
        initializeIntervals()
        hosList.forEachIndexed { index, h ->

            if (h.recordStatus != RecordStatus.Active) {
                h.endTimestamp = h.eventTime
                h.endOdometerKm = h.odometerKm
            } else {
                // Calculate transient properties:
                setPcYmForHistory(h)
                setAccumulatedOdomAndEngineHours(h)

                if (h.eventType == BorderCrossing) {
                    lastStateBorderCrossedTimestamp = h.eventTime
                }

                h.lastStateBorderCrossedTimestamp = lastStateBorderCrossedTimestamp
                // Only these event types reach forward for their end odometer; every other event
                // ends at its own reading.
                val odometerKmOfNextEvent = if (h.isCalculationType ||
                    h.eventType == Inter ||
                    h.eventType == StartOfDayOdo
                ) {
                    getOdometerKmOfNextEvent(index, hosList)
                } else {
                    h.odometerKm
                }
                h.endOdometerKm = odometerKmOfNextEvent

                if (!h.isCalculationType) {
                    h.endTimestamp = h.eventTime
                } else {
                    // The end is the next calculation-type event, skipping non-calculation events
                    // between them, or MAX_DATE_TIME when none follows.
                    h.endTimestamp = getTimestampOfNextEvent(index, hosList)
                    val eventInterval = RInterval(h.eventTime, h.endTimestamp)

                    // When there are no agriculture spans, agricultureSpans and
                    // isAgricultureException keep whatever value they had; the other span lists
                    // are always reassigned, possibly empty.
                    if (agricultureIntervals.isNotEmpty()) {
                        h.agricultureSpans = agricultureIntervals.asSequence()
                            .filter { it.overlaps(eventInterval) }
                            .mapNotNull(agricultureSpanMapper(eventInterval))
                            .toList()
                        h.isAgricultureException = h.agricultureSpans.isNotEmpty()
                    }
                    h.emergencyStateList = emergencyIntervals.asSequence()
                        .filter { it.overlaps(eventInterval) }
                        .mapNotNull(emergencySpanMapper(eventInterval))
                        .toList()

                    // Example: an event from 08:00 to 10:00 and an open PC span from 09:00 to
                    // MAX_DATE_TIME give a span list with 09:00 to 10:00.
                    h.personalConveyanceSpanList = pcYmSpanIntervals.pcSpanIntervals.asSequence()
                        .filter { it.overlaps(eventInterval) }
                        .mapNotNull(pcSpanMapper(eventInterval))
                        .toList()

                    h.yardMovesSpanList = pcYmSpanIntervals.ymSpanIntervals.asSequence()
                        .filter { it.overlaps(eventInterval) }
                        .mapNotNull(ymSpanMapper(eventInterval))
                        .toList()

                    h.vbusConnectionSpanList = vbusConnectionIntervals.asSequence()
                        .filter { it.overlaps(eventInterval) }
                        .mapNotNull(vbusSpanMapper(eventInterval))
                        .toList()
                }
            }
        }
    }

    /**
     * Each span mapper gives the part of a span that lies within the event's interval (none when
     * they only touch), so the event carries only its own share of the span.
     */
    private fun spanWithin(eventInterval: RInterval): (RInterval) -> RInterval? = { it.overlap(eventInterval) }

    private fun agricultureSpanMapper(eventInterval: RInterval) = spanWithin(eventInterval)

    private fun emergencySpanMapper(eventInterval: RInterval) = spanWithin(eventInterval)

    private fun pcSpanMapper(eventInterval: RInterval) = spanWithin(eventInterval)

    private fun ymSpanMapper(eventInterval: RInterval) = spanWithin(eventInterval)

    private fun vbusSpanMapper(eventInterval: RInterval) = spanWithin(eventInterval)

    private fun initializeIntervals() {
        if (userSession.isUnidentifiedDriver) return

        if (country == RCountry.USA) {
            agricultureIntervals = AgriculturalOperationsUtil.getAgriculturalOperationInterval(hosList)
        }
        emergencyIntervals = EmergencyOperationsUtil.getEmergencyOperationInterval(hosList)
        pcYmSpanIntervals = getPcYmSpanIntervals(hosList)
        vbusConnectionIntervals = getVbusConnectionInterval(hosList)
    }

    /**
     * PC and YM spans are paired separately. A second start before a clear moves the open start,
     * so PC at 10:00, PC at 10:30 and ClearPC at 11:00 give one span, 10:30 to 11:00.
     */
    private fun getPcYmSpanIntervals(list: List<IDriverHistory>): PcYmSpanIntervals {
        val pcSpanIntervals = mutableListOf<RInterval>()
        val ymSpanIntervals = mutableListOf<RInterval>()
        var pcStartTime: RDateTime? = null
        var ymStartTime: RDateTime? = null
        var pcEndTime: RDateTime? = null
        var ymEndTime: RDateTime? = null

        for (h in list) {
            if (h.recordStatus != RecordStatus.Active) {
                continue
            }

            if (h.eventType == PersonalConveyance) {
                pcStartTime = h.eventTime
            } else if (h.eventType == YardMoves) {
                ymStartTime = h.eventTime
            } else if (h.eventType == ClearPC) {
                // A clear with no open start is ignored.
                if (pcStartTime != null) {
                    pcEndTime = h.eventTime
                }
            } else if (h.eventType == ClearYM) {
                if (ymStartTime != null) {
                    ymEndTime = h.eventTime
                }
            }

            if (pcStartTime != null && pcEndTime != null) {
                pcSpanIntervals.add(
                    RInterval(
                        pcStartTime,
                        maxOf(pcStartTime, pcEndTime)
                    )
                )
                pcStartTime = null
                pcEndTime = null
            }

            if (ymStartTime != null && ymEndTime != null) {
                ymSpanIntervals.add(
                    RInterval(
                        ymStartTime,
                        maxOf(ymStartTime, ymEndTime)
                    )
                )
                ymStartTime = null
                ymEndTime = null
            }
        }

        // A span still open after the last event runs to MAX_DATE_TIME.
        if (pcStartTime != null) {
            pcSpanIntervals.add(RInterval(pcStartTime, DateTimeUtil.MAX_DATE_TIME))
        }
        if (ymStartTime != null) {
            ymSpanIntervals.add(RInterval(ymStartTime, DateTimeUtil.MAX_DATE_TIME))
        }

        return PcYmSpanIntervals(pcSpanIntervals, ymSpanIntervals)
    }

    /**
     * Builds connected spans from active internal-remark events only.
     */
    private fun getVbusConnectionInterval(list: List<IDriverHistory>): List<RInterval> {
        val intervalList = mutableListOf<RInterval>()
        var startTime: RDateTime? = null

        for (h in list) {
            if (h.recordStatus != RecordStatus.Active)
                continue
            if (!h.eventType.isInternalRemark)
                continue
            // A disconnect with nothing open is ignored.
            if (h.eventType == VbusDisconnected && startTime != null) {
                intervalList.add(
                    RInterval(
                        startTime,
                        h.eventTime
                    )
                )
                startTime = null
            } else if (h.eventType == VbusConnected && startTime == null) {
                startTime = h.eventTime
            }
        }
        if (startTime != null) {
            intervalList.add(RInterval(startTime, DateTimeUtil.MAX_DATE_TIME))
        }
        return intervalList
    }

    /**
     * Flags each event with the running PC and YM state and updates that state. Callers must run
     * this before setAccumulatedOdomAndEngineHours for the same event, which reads
     * isPersonalConveyance.
     */
    fun setPcYmForHistory(h: IDriverHistory) {
        h.isPersonalConveyance = when (h.eventType) {
            PersonalConveyance -> {
                isPc = true
                true
            }

            ClearPC -> {
                isPc = false
                // The clearing event itself is still flagged as PC.
                true
            }

            is MalDiag -> {
                // In Canada, malfunction and diagnostic events are never flagged, but the running
                // state is left as it was.
                if (country == RCountry.Canada) {
                    false
                } else {
                    isPc
                }
            }

            else -> {
                isPc
            }
        }
        h.isYardMoves = when (h.eventType) {
            YardMoves -> {
                isYm = true
                true
            }

            ClearYM -> {
                isYm = false
                true
            }

            is MalDiag -> {
                if (country == RCountry.Canada) {
                    false
                } else {
                    isYm
                }
            }

            else -> {
                isYm
            }
        }
    }

    /**
     * Example: power-on at 1000 km, PC start at 1010, next PC event at 1030. The accumulated PC
     * distance becomes 20, so Canada gets 1030 - 1000 - 20 = 10 and other countries get 30.
     */
    fun setAccumulatedOdomAndEngineHours(h: IDriverHistory) {

        // Power On or RP Power On:
        if (h.eventType == PowerOn || h.eventType == PowerOnRP) {
            // The power-on event itself gets no accumulated values, and each power-on restarts the
            // count from its own odometer and engine hours.
            odomAndEngHoursAccumulationCache = OdomAndEngHoursAccumulationCache(h, h.odometerKm)
            return
        }
        // A power on event has not been detected yet.
        val cache = odomAndEngHoursAccumulationCache ?: return

        // If the event is in PC and is not the PC start, the distance since the previous event was driven in PC
        if (h.isPersonalConveyance && h.eventType != PersonalConveyance) {
            cache.accumulatedPcDistanceKm += (h.odometerKm - cache.prevEventOdometerKm)
        }

        val odomKmSincePowerOn = if (country == RCountry.Canada) {
            h.odometerKm - cache.prevPowerOnEvent.odometerKm - cache.accumulatedPcDistanceKm
        } else {
            h.odometerKm - cache.prevPowerOnEvent.odometerKm
        }

        cache.prevEventOdometerKm = h.odometerKm

        // Negative results, such as an odometer lower than at power-on, are clamped to zero;
        // engine hours are clamped the same way.
        h.accumulatedOdometerKm = max(odomKmSincePowerOn, 0.0)
        h.elapsedEngineHours = maxOf(h.engineHours - cache.prevPowerOnEvent.engineHours, RDuration.ZERO)
    }

    private fun getTimestampOfNextEvent(i: Int, list: List<IDriverHistory>): RDateTime {
        // For the last index the slice is empty, so the result is MAX_DATE_TIME.
        return list.slice(i + 1 until list.size)
            .find { it.isCalculationType }
            ?.eventTime ?: DateTimeUtil.MAX_DATE_TIME
    }

    private fun getOdometerKmOfNextEvent(i: Int, list: List<IDriverHistory>): Double {
        val currentHistory = list[i]
        val regulationMode = currentHistory.regulationMode
        // A zero reading is returned as is, without looking ahead.
        if (currentHistory.odometerKm == 0.0) return currentHistory.odometerKm

        // Only use the next event's odometer if it is on the same vehicle or either vehicle id is 0
        var result = list.slice(i + 1 until list.size)
            .filter { it.odometerKm != 0.0 }
            .findFirstDutyStatusAfterLastIntermediateEvent(regulationMode)
            ?.takeIf {
                currentHistory.vehicleAssetId == it.vehicleAssetId ||
                    currentHistory.vehicleAssetId == 0L ||
                    it.vehicleAssetId == 0L
            }?.odometerKm
        // Falls back to the event's own reading when no entry is found or its vehicle does not
        // match.
        if (result == null) {
            result = currentHistory.odometerKm
        }

        return result
    }
}
