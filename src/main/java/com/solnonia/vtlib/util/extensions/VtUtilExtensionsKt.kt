/*
 * Turns telematics motion events and unassigned intermediate events into VbusData records. From
 * lists of motion events, it also picks which ones should become events and which hourly
 * timestamps need intermediate records. Speed and RPM come from HOS and engine state rather than
 * measurements, and UNKNOWN falls back to what the builder already holds. getEventsToCreate uses
 * nextMotion to find the first DRIVING event, collapses the list to state changes and keeps stops
 * that last at least the stationary timeout. The sliding-pair iterator and getConstituentEvents
 * can walk such index lists in consecutive pairs and cut the list between them.
 */
package com.solnonia.vtlib.util.extensions

import com.dorderix.ultra.telematics.common.TelematicsDeviceType
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineState
import com.dorderix.ultra.telematics.common.event.HosState
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.model.impl.UnassignedInterEvent
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice

/**
 * Any type not listed maps to NONE, and XRSRELAY_DIRECT is never produced here.
 */
fun TelematicsDeviceType.toVbusDevice(): VbusDevice {
    return when (this) {
        TelematicsDeviceType.AMGC -> VbusDevice.AMGC
        TelematicsDeviceType.IVGB -> VbusDevice.IVGB
        TelematicsDeviceType.RELAY -> VbusDevice.XRSRELAY
        else -> VbusDevice.NONE
    }
}

fun EldMotionStateEvent.toVbusData(
    prevVbusDataBuilder: VbusData.Builder,
    devicePrefs: VtDevicePreferences
): VbusData {
    // Starting from prevVbusDataBuilder.copy() means fields this event leaves null carry the
    // earlier builder's values.
    val vbusDataBuilder = prevVbusDataBuilder.copy()
    vbusDataBuilder.timestamp = RDateTime(gpsDatetime, RTimeZone.UTC.id)

    currentHosState?.let {
        // Speed is inferred, not measured: DRIVING with a null triggerThresholdSpeed gives 60.0,
        // and UNKNOWN keeps the builder's previous speed.
        vbusDataBuilder.speedKph = it.toKph(vbusDataBuilder, triggerThresholdSpeed)
    }

    totalVehicleDistance?.let {
        // totalVehicleDistance is treated as miles and converted.
        vbusDataBuilder.odometerKm = it.milesToKm()
    }

    totalEngineHours?.let {
        vbusDataBuilder.engineHours = it.toDouble()
    }

    vbusDataBuilder.setPositionData(
        latitude,
        longitude,
        RDateTime(gpsDatetime, RTimeZone.UTC.id)
    )

    gpsNumberOfSatellites?.let { vbusDataBuilder.satellite = it.toInt() }
    gpsHeading?.let { vbusDataBuilder.heading = it.toDouble().toInt() }

    // The !! throws NullPointerException if build returns null.
    return vbusDataBuilder.build(devicePrefs.getVbusRequiredVars())!!
}

fun UnassignedInterEvent.toVbusData(devicePrefs: VtDevicePreferences): VbusData? {
    // The event is modelled as stationary, so speed and RPM are forced to zero.
    val vbusDataBuilder = VbusData.Builder().apply {
        speedKph = 0.0
        engineRpm = 0.0
    }

    odometer?.let {
        vbusDataBuilder.odometerKm = it.milesToKm()
        // Odometer and engine-hour timestamps use the current time, while position uses the
        // event's gpsDateTime.
        vbusDataBuilder.odometerKmTimestamp = RDateTime.now()
    }

    engineHours?.let {
        vbusDataBuilder.engineHours = it.toDouble()
        vbusDataBuilder.engineHoursTimestamp = RDateTime.now()
    }

    vbusDataBuilder.latitude = latitude
    vbusDataBuilder.longitude = longitude
    vbusDataBuilder.latlonTimestamp = gpsDateTime

    // May return null, and that null is passed through to the caller.
    return vbusDataBuilder.build(devicePrefs.getVbusRequiredVars())
}

fun EngineState.toRpm(vbusDataBuilder: VbusData.Builder): Double? {
    return when (this) {
        // RUNNING maps to a fixed 600.0, and UNKNOWN returns the builder's current RPM, which may
        // be null.
        EngineState.RUNNING -> 600.0
        EngineState.OFF -> 0.0
        EngineState.UNKNOWN -> vbusDataBuilder.engineRpm
    }
}

fun HosState.toKph(vbusDataBuilder: VbusData.Builder, speedThreshold: Double? = null): Double? {
    return when (this) {
        // The threshold is assumed to be in miles and converted to km.
        HosState.DRIVING -> speedThreshold?.milesToKm() ?: 60.0
        HosState.STOPPED -> 0.0
        HosState.UNKNOWN -> vbusDataBuilder.speedKph
    }
}

fun Double.milesToKm(): Double = this * HosGlobals.MILES_TO_KM

val ULTRA_VBUS_DEVICES = setOf(VbusDevice.AMGC, VbusDevice.IVGB, VbusDevice.XRSRELAY_DIRECT, VbusDevice.XRSRELAY)

fun List<UnassignedEldMotionStateEvent>.nextMotion(
    motionEvent: UnassignedEldMotionStateEvent
): UnassignedEldMotionStateEvent? {
    // indexOf matches by equality, so a duplicate resolves to its first occurrence.
    val currentIndex = this.indexOf(motionEvent)
    val listSize = this.size
    if (currentIndex >= listSize) return null
    // The search includes motionEvent itself, so a DRIVING motionEvent returns itself.
    return this.slice(currentIndex until listSize).find { it.eldMotionStateEvent.currentHosState == HosState.DRIVING }
}

fun List<UnassignedEldMotionStateEvent>.getEventsToCreate(
    devicePrefs: VtDevicePreferences
): List<Int> {
    val motions = this
    val eventsToCreateIndexes = mutableListOf<Int>()

    if (motions.isEmpty()) return eventsToCreateIndexes
    // With no DRIVING event anywhere, nothing is created.
    val firstDrivingEvent = motions.nextMotion(motions.first()) ?: return emptyList()
    val allEventsSinceFirstDriving = mutableListOf(firstDrivingEvent)

    // This keeps only state changes from the first DRIVING time on: D, D, S, S, D at or after it
    // becomes [D, S, D]. The first driving event matches itself and is not added twice.
    motions.filter { it.eldMotionStateEvent.gpsDatetime >= firstDrivingEvent.eldMotionStateEvent.gpsDatetime }
        .forEach {
            if (it.eldMotionStateEvent.currentHosState != allEventsSinceFirstDriving.last().eldMotionStateEvent.currentHosState) {
                allEventsSinceFirstDriving.add(it)
            }
        }

    // Each STOPPED change is paired with the next DRIVING change, or with null if driving never
    // resumes.
    val stopStartOrEnd: List<Pair<UnassignedEldMotionStateEvent, UnassignedEldMotionStateEvent?>> = allEventsSinceFirstDriving
        .filter { it.eldMotionStateEvent.currentHosState == HosState.STOPPED }
        .map { it to allEventsSinceFirstDriving.nextMotion(it) }

    // The first driving event's index always comes first in the result.
    eventsToCreateIndexes.add(motions.indexOf(firstDrivingEvent))

    stopStartOrEnd.forEach { (stopEvent, nextStateEvent) ->
        val start = RDateTime(stopEvent.eldMotionStateEvent.gpsDatetime, RTimeZone.UTC.id)
        val end = nextStateEvent?.eldMotionStateEvent?.gpsDatetime?.let { RDateTime(it, RTimeZone.UTC.id) }
                ?: RDateTime.MAX_DATE_TIME
        // A stop with no later driving is measured up to MAX_DATE_TIME.
        val eventDuration = end.minus(start.millis).millis

        // For example, with a 300 s timeout, a stop at 0 s followed by driving at 200 s is
        // skipped.
        if (eventDuration >= devicePrefs.getVehicleStationaryTimeoutSeconds().millis) {
            eventsToCreateIndexes.add(motions.indexOf(stopEvent))
            nextStateEvent?.let { eventsToCreateIndexes.add(motions.indexOf(it)) }
        }
    }

    return eventsToCreateIndexes
}

/**
 * One hour, or 3,600,000 ms.
 */
private val hourInMillis: Long = RDuration.standardHours(1).millis
/**
 * Each DRIVING event inside the lookback window adds one timestamp per full hour until the next
 * event or now.
 */
fun List<EldMotionStateEvent>.getUvaInterTimestampsToCreate(daysLookback: Int): List<RDateTime> {
    val motionEvents = this
    val interTimestamps = mutableListOf<RDateTime>()
    motionEvents
        .sortedBy { it.gpsDatetime }
        .filter { it.currentHosState == HosState.DRIVING }
        .forEach {
            val now = RDateTime.now()
            // The next event is looked up in the original, unsorted list, and the current time is
            // used if there is none.
            val nextEventMillis = this
                .getOrNull(this.indexOf(it) + 1)?.gpsDatetime
                ?: now.millis

            val eventTimestamp = RDateTime(it.gpsDatetime)
            if (now.minusDays(daysLookback) > eventTimestamp) return@forEach

            // Integer division: driving at 10:00 with the next event at 12:30 gives 2, yielding
            // 11:00 and 12:00.
            val hoursDriving = (nextEventMillis - it.gpsDatetime) / hourInMillis
            (1..hoursDriving).forEach { hour ->
                interTimestamps.add(RDateTime(it.gpsDatetime + (hourInMillis * hour), RTimeZone.UTC.id))
            }
        }

    return interTimestamps
}

/**
 * Yields consecutive pairs ending with null: [1, 4, 7] gives (1,4), (4,7), (7,null). An empty list
 * yields nothing.
 */
fun List<Int>.getSlidingPairIterator(): AbstractIterator<Pair<Int, Int?>> {
    return object : AbstractIterator<Pair<Int, Int?>>() {
        private val originalListIterator = this@getSlidingPairIterator.iterator()
        /**
         * The iterator is primed at construction, so a null cache means the source list is
         * exhausted.
         */
        private var valueCache: Int? = getNextValueOrNull()

        override fun computeNext() {
            valueCache?.let { cachedValue ->
                val nextValue = getNextValueOrNull()
                valueCache = nextValue
                setNext(cachedValue to nextValue)
                return
            }

            done()
        }

        /**
         * Exhaustion is detected by catching next()'s exception and returning null.
         */
        private fun getNextValueOrNull() = try {
            originalListIterator.next()
        } catch (e: Exception) {
            null
        }
    }
}

fun List<UnassignedEldMotionStateEvent>.getConstituentEvents(startIndex: Int, endIndex: Int?): List<UnassignedEldMotionStateEvent> {
    if (this.isEmpty()) return emptyList()
    require(startIndex >= 0) { "startIndex must be greater than zero!" }
    endIndex?.let { require(it >= startIndex) { "endIndex must be greater than startIndex!" } }
    // The range is end-exclusive, so the event at endIndex is excluded, and a null endIndex runs
    // to the end.
    return this.subList(startIndex, endIndex ?: this.size)
}
