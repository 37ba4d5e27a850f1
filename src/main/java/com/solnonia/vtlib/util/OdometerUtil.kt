/*
 * Derives a driver's daily distance and engine-hour figures from the event history: per-vehicle
 * start and end odometer spans, total mileage, distance per driving record, personal conveyance
 * (PC) distance, and odometer offset and unit conversions. History lists are walked in list order,
 * which the methods treat as chronological. An odometer of 0.0 means unknown throughout: it is
 * skipped, or it yields 0. Odometers are kept in kilometres and converted to the display unit only
 * at the end, through kmToUnit or AppUtils. The object holds no state, and results come back in
 * the two holder classes at the bottom.
 */
package com.solnonia.vtlib.util

import android.util.Log
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForFmcsa
import com.solnonia.hos.model.getFilteredListForVehicle
import com.solnonia.hos.model.getPersonalConveyancePairs
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isClearPC
import com.solnonia.hosrules.extensions.isClearYM
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isStartOfDayOdoRemark
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.SwitchVehicle
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.getMinutes
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.flow.StateFlow
import kotlin.math.roundToLong

object OdometerUtil {

    /**
     * Given a daily, returns a list of vehicles driven for the day in chronological order,
     * and their respective beginning and ending odometers.
     */
    fun getVehicleListWithStartEndOdometer(
        daily: IDriverDaily,
        historyList: List<IDriverHistory>,
        regulationMode: RegulationMode
    ): List<VehicleWithStartEndOdometer> {
        // Finished vehicle spans collect here; the span being built goes in when a vehicle switch
        // is seen, or after the loop. Example: vehicle 5 at 1000 and 1100 km, a SwitchVehicle to
        // 7, vehicle 7 at 500 km, then a start-of-day odometer of 620 at 00:30 the next day gives
        // [(5, 1000, 1100), (7, 500, 620)].
        val vehicleList = mutableListOf<VehicleWithStartEndOdometer>()

        val dayStart = daily.toStartOfDay()
        val dayEnd = daily.toEndOfDay()
        val dayInterval = RInterval(dayStart, dayEnd)
        // The hour after the day ends, in which a start-of-day odometer (or an ELD intermediate
        // log) can still close the last span.
        val allowedOdometerInterval = RInterval(dayEnd, dayEnd.plusHours(1))

        // A holder counts as unstarted while its startOdometerKm is 0.0; later steps rely on this.
        var currentVehicleListWithStartEndHolder = VehicleWithStartEndOdometer()
        // Set by a SwitchVehicle to a different asset, so that the next accepted record opens a
        // new holder.
        var switchVehicleTriggered = false
        // The last record accepted for the day; SwitchVehicle records that only raise the flag are
        // not stored here.
        var lastHistory: IDriverHistory? = null

        for (history in historyList) {
            // Inactive records and records with a non-zero driveDistance are ignored by every
            // later step.
            if (isNotActive(history.recordStatus)) continue
            if (history.driveDistance != 0.0) continue

            // Stop at the first history past one hour after the end of the day, or at the first
            // start of day odometer (or ELD intermediate log) within that hour, taking its odometer
            // as the end odometer
            if (history.eventTime > allowedOdometerInterval.end ||
                (allowedOdometerInterval.contains(history.eventTime) &&
                        (isStartOfDayOdoRemark(history.eventType) ||
                                (regulationMode == RegulationMode.ELD && history.eventType == Inter)))
            ) {
                // A record that only passes the one-hour limit ends the scan without touching the
                // end odometer; only a qualifying record with a known odometer closes the span.
                if (history.odometerKm != 0.0 &&
                    (isStartOfDayOdoRemark(history.eventType) ||
                            (history.eventType == Inter && regulationMode == RegulationMode.ELD))
                ) {
                    currentVehicleListWithStartEndHolder.endOdometerKm = history.odometerKm
                }
                break
            }

            // Records that fail the mileage test or fall outside the day are skipped, but they do
            // not end the scan.
            if (isValidForMileage(history, regulationMode) && dayInterval.contains(history.eventTime)) {
                // With no record accepted yet, lastHistory is null, so a SwitchVehicle that
                // carries an asset id still counts as a switch.
                if (history.eventType == SwitchVehicle &&
                    (lastHistory?.vehicleAssetId != history.vehicleAssetId)
                ) {
                    switchVehicleTriggered = true
                    continue
                }

                // The null check keeps the empty first holder out of the list when the day opens
                // with a switch.
                if (switchVehicleTriggered && lastHistory != null) {
                    vehicleList.add(currentVehicleListWithStartEndHolder)
                    currentVehicleListWithStartEndHolder = VehicleWithStartEndOdometer()
                }

                // The first record after a reset seeds the asset id (null becomes 0) and both
                // ends. A SwitchVehicle with no odometer leaves the holder unstarted, so the next
                // record seeds it again.
                if (currentVehicleListWithStartEndHolder.startOdometerKm == 0.0) {
                    currentVehicleListWithStartEndHolder.vehicleAssetId = history.vehicleAssetId ?: 0
                    currentVehicleListWithStartEndHolder.startOdometerKm = history.odometerKm
                    currentVehicleListWithStartEndHolder.endOdometerKm = history.odometerKm
                }

                // Each later record with a known odometer moves the end forward; the last one seen
                // in the day wins.
                if (history.odometerKm != 0.0) {
                    currentVehicleListWithStartEndHolder.endOdometerKm = history.odometerKm
                }

                switchVehicleTriggered = false
                lastHistory = history
            }
        }

        // A holder that never got an odometer is dropped, so a day with no usable odometer gives
        // an empty list.
        if (currentVehicleListWithStartEndHolder.startOdometerKm != 0.0) {
            vehicleList.add(currentVehicleListWithStartEndHolder)
        }
        return vehicleList
    }

    fun getVehicleListWithSameStartEndOdometerFromPreviousDay(
        daily: IDriverDaily,
        rHosAlg: RHosAlg<IDriverHistory>,
        userSession: IUserSession,
        regulationMode: RegulationMode
    ): List<VehicleWithStartEndOdometer> {
        // The previous day's spans are turned into zero-length spans, with start and end both set
        // to that day's closing odometer.
        val vehicleList = getVehicleListWithStartEndOdometerFromPreviousDay(
            daily,
            rHosAlg,
            userSession,
            regulationMode
        )
        // New holders are built rather than the old ones being changed in place.
        val newList = ArrayList<VehicleWithStartEndOdometer>(vehicleList.size)
        for (old in vehicleList) {
            val km = old.endOdometerKm
            val new = VehicleWithStartEndOdometer()
            new.vehicleAssetId = old.vehicleAssetId
            new.startOdometerKm = km
            new.endOdometerKm = km
            newList.add(new)
        }
        return newList
    }

    private fun getVehicleListWithStartEndOdometerFromPreviousDay(
        daily: IDriverDaily,
        alg: RHosAlg<IDriverHistory>,
        session: IUserSession,
        mode: RegulationMode
    ): List<VehicleWithStartEndOdometer> {
        // The previous daily is looked up in the session cache by log date minus one day, and its
        // spans are computed over the full hosList of the algorithm.
        val prevD = daily.logDate.minusDays(1)
        val prevDaily = session.driverDailyCache.getDaily(prevD)
        return getVehicleListWithStartEndOdometer(prevDaily, alg.hosList, mode)
    }

    fun getTotalMileage(
        vehicleListWithStartEndOdometer: List<VehicleWithStartEndOdometer>,
        odometerUnit: OdometerUnits
    ): Long {
        // Each end is converted and rounded on its own before subtracting. Example in kilometres:
        // 100.4 to 200.6 becomes 100 to 201, which adds 101 and not 100.2.
        var totalMileage: Long = 0
        for (holder in vehicleListWithStartEndOdometer) {
            val startOdo = AppUtils.convertValueToUnit(
                holder.startOdometerKm,
                OdometerUnits.KILOMETERS,
                odometerUnit
            ).roundToLong()
            val endOdo = AppUtils.convertValueToUnit(
                holder.endOdometerKm,
                OdometerUnits.KILOMETERS,
                odometerUnit
            ).roundToLong()
            totalMileage += endOdo - startOdo
        }
        return totalMileage
    }

    fun getTotalDistanceDriven(
        daily: IDriverDaily,
        historyList: List<IDriverHistory>,
        odometerUnit: OdometerUnits
    ): Long {
        // Only driving or agricultural-operation records in the FMCSA-filtered day with no
        // driveDistance are summed. The total is converted and then cut with toLong, so 12.9
        // becomes 12.
        val ds = historyList.getFilteredHistoryForFmcsa(daily.toStartOfDay(), daily.toEndOfDay())

        val totalDistance = ds
            .filter { (it.eventType == Driving || isAgriculturalOperations(it.eventType)) && it.driveDistance == 0.0 }
            .sumOf { calculateDistanceDrivenKM(it, daily, historyList) }

        return kmToUnit(totalDistance, odometerUnit).toLong()
    }

    /**
     * Returns 0 when either the start or the end odometer of the drive is unknown.
     */
    fun calculateDistanceDrivenKM(
        drivingHistory: IDriverHistory,
        daily: IDriverDaily,
        historyList: List<IDriverHistory>
    ): Double {
        val dayStart = daily.toStartOfDay()
        val dayEnd = daily.toEndOfDay()
        // A drive that began before the day does not use its own odometer; it takes the first
        // qualifying odometer found after it in the list.
        val driveStartsBeforeTheStartOfDay = (drivingHistory.eventTime < dayStart)
        // indexOf returns -1 when the record is not in historyList, and the scan then starts at
        // index 0.
        val startOdo =
            if (driveStartsBeforeTheStartOfDay) getStartOfDayOdometerKm(
                historyList.indexOf(drivingHistory) + 1,
                historyList,
                dayEnd
            )
            else drivingHistory.odometerKm
        // The record's own end odometer is used only for a non-intermediate drive that ended
        // before the day end. Otherwise the next qualifying odometer up to an hour after the day
        // is used.
        val endOdo =
            if (drivingHistory.eventType != Inter && (drivingHistory.endTimestamp < dayEnd))
                drivingHistory.endOdometerKm
            else getStartOfDayOdometerKm(
                historyList.indexOf(drivingHistory) + 1,
                historyList,
                dayEnd
            )
        // If either end is unknown, the result is 0.0 rather than a partial difference.
        if (endOdo != 0.0 && startOdo != 0.0) {
            return endOdo - startOdo
        }

        return 0.0
    }

    private fun getStartOfDayOdometerKm(
        currentLogIndex: Int,
        historyList: List<IDriverHistory>,
        endOfDay: RDateTime
    ): Double {
        // The scan moves forward from currentLogIndex and does not check record status.
        var i = currentLogIndex
        val historyListSize = historyList.size
        while (i < historyListSize) {
            val currentItem = historyList[i]
            i++
            // return immediately when event time is beyond day bounds
            if (currentItem.eventTime > endOfDay.plusHours(1)) return 0.0
            // Calculation-type, StartOfDayOdo and agricultural records with a known odometer
            // qualify. The first match is returned, and 0.0 is returned if none qualifies before
            // the limit or the end of the list.
            if (currentItem.odometerKm != 0.0 && (currentItem.isCalculationType ||
                        (currentItem.eventType == StartOfDayOdo) || isAgriculturalOperations(currentItem.eventType))
            ) {
                return currentItem.odometerKm
            }
        }
        return 0.0
    }

    private fun isValidForMileage(
        history: IDriverHistory,
        mode: RegulationMode
    ): Boolean {

        // The order of the checks matters: an inactive record fails even if it is a SwitchVehicle.
        return when {
            isNotActive(history.recordStatus) -> false

            // SwitchVehicle passes even with no odometer, so that vehicle changes are seen by the
            // span builder.
            history.eventType == SwitchVehicle -> true

            else -> history.odometerKm != 0.0 && (
                    history.isCalculationType ||
                            (history.eventType == StartOfDayOdo) ||
                            isPcOrYmType(history.eventType) ||
                            isClearPC(history.eventType) ||
                            isClearYM(history.eventType) ||
                            isAgriculturalOperations(history.eventType) ||
                            ((mode == RegulationMode.ELD) && (history.eventType == Inter))
                    )
        }
    }

    /**
     * Convenience method for fetching vehicle with the start and end engine hours on a given daily.
     */
    fun getBeginEndEngineHoursHolderByDay(
        userSession: IUserSession,
        daily: IDriverDaily
    ): List<VehicleWithStartEndEngineHours> {
        // Spans are recorded per run of the same asset. A vehicle that comes back later in the day
        // gets a second entry.
        val holderList = mutableListOf<VehicleWithStartEndEngineHours>()
        // -1 means no asset seen yet.
        var assetId: Long = -1
        val dayStart = daily.toStartOfDay()
        val dayEnd = daily.toEndOfDay()
        val historyList = userSession.rHosAlg.hosList
        // The day's index range comes from findHistoryEnd and findHistoryBegin, and the loop
        // treats lastIndex as inclusive.
        var firstIndex = findHistoryEnd(historyList, dayStart)
        val lastIndex = findHistoryBegin(historyList, dayEnd)
        var startHours = RDuration.ZERO
        var endHours = RDuration.ZERO

        while (firstIndex <= lastIndex) {
            val history = historyList[firstIndex]
            firstIndex++
            if ((history.isCalculationType || (history.eventType == Inter) || isAgriculturalOperations(
                    history.eventType
                ))
                &&
                (history.eventTime >= dayStart)
            ) {
                // The first qualifying record claims the asset, the same asset extends the span,
                // and a different asset closes the previous span and starts a new one. A null
                // asset id is stored as -1.
                when (assetId) {
                    -1L -> assetId = history.vehicleAssetId ?: -1
                    history.vehicleAssetId -> Unit
                    else -> {
                        holderList.add(
                            VehicleWithStartEndEngineHours(
                                assetId,
                                Pair(startHours, endHours)
                            )
                        )
                        assetId = history.vehicleAssetId ?: -1
                        // Only startHours is reset here. The end is overwritten by the same record
                        // just below.
                        startHours = RDuration.ZERO
                    }
                }
                // ZERO doubles as "unset", so a vehicle whose first reading is zero takes its next
                // non-zero reading as its start.
                if (startHours == RDuration.ZERO) startHours = history.engineHours
                endHours = history.engineHours
            }
        }
        // The last span is always added. With no qualifying record this gives asset -1 with ZERO
        // and ZERO.
        holderList.add(VehicleWithStartEndEngineHours(assetId, Pair(startHours, endHours)))
        return holderList
    }

    /**
     * Adds the asset's odometer offset to the given odometer.
     *
     * @param odometerKm The odometer value without the offset
     * @param asset To get the offset from
     *
     * @return the current odometer with the asset's offset applied if the odometer value is non 0.0, 0 otherwise
     */
    fun getOdometerKmWithOffset(
        odometerKm: Double,
        asset: IAsset?
    ): Double {
        // A null asset adds no offset. Example: 1000 km with an offset of 25 gives 1025.
        return when {
            odometerKm == 0.0 -> 0.0
            else -> (asset?.odometerOffsetKm ?: 0.0) + odometerKm
        }
    }

    /**
     * Converts the odometer to kilometers and removes the asset's odometer offset.
     *
     * @param odometerKm The odometer value in the current odometer unit
     * @param currentOdometerUnit The unit of the given odometer value
     * @param asset To get the offset from
     *
     * @return the odometer in kilometers with the asset's offset removed if non 0.0, 0 otherwise
     */
    fun getOdometerKmWithoutOffset(
        odometerKm: Double,
        currentOdometerUnit: OdometerUnits,
        asset: IAsset?
    ): Double {
        // The value is converted to kilometres before the zero check, and the offset is taken off
        // in kilometres.
        val currentOdometerKm = AppUtils.convertValueToKm(odometerKm, currentOdometerUnit)
        return when {
            currentOdometerKm == 0.0 -> 0.0
            else -> currentOdometerKm - (asset?.odometerOffsetKm ?: 0.0)
        }
    }

    /**
     * Formats the odometer in kilometers with the given desired units.
     * @return the odometer as a concatenated nonnull string representing a distance in the given units
     */
    fun formatOdometerWithUnits(
        odometerKm: Double,
        desiredUnits: OdometerUnits
    ): String {
        // No rounding is done: the full converted Double is printed, followed by a space and the
        // unit label.
        return "${
            AppUtils.convertValueToUnit(
                odometerKm,
                OdometerUnits.KILOMETERS,
                desiredUnits
            )
        } ${desiredUnits.label}"
    }

    fun getPCDistanceDrivenForVehicle(
        historyList: List<IDriverHistory>,
        daily: IDriverDaily,
        odometerUnit: OdometerUnits,
        vehicleAssetIds: List<Long>,
        vbusChangedEvents: StateFlow<VbusChangedEvent>
    ): Double {
        // The window ends two minutes after the end of the day before the list is filtered to the
        // given vehicle ids. The vbus odometer option keeps its default of false.
        val dayStart = daily.toStartOfDay()
        val dayEnd = daily.toEndOfDay().plusMinutes(2)
        return getTotalPCDistanceDriven(
            historyList.getFilteredListForVehicle(
                dayStart,
                dayEnd,
                vehicleAssetIds
            ),
            daily,
            odometerUnit,
            vbusChangedEvents
        )
    }

    fun getTotalPCDistanceDriven(
        historyList: List<IDriverHistory>,
        daily: IDriverDaily,
        odometerUnit: OdometerUnits,
        vbusChangedEvents: StateFlow<VbusChangedEvent>,
        useVbusOdometer: Boolean = false,
        connectionStatus: ConnectionStatus = ConnectionStatus.DISCONNECTED,
    ): Double {
        // The size is logged before the empty-list return.
        Log.i(TAG, "historyList empty ${historyList.size}")

        if (historyList.isEmpty()) return 0.0

        val dayStart = daily.toStartOfDay()
        val dayEnd = daily.toEndOfDay()
        // The PC pairing is done by getPersonalConveyancePairs; the steps below read it as a run
        // of PC and clear-PC records.
        val pcHistory = historyList.getPersonalConveyancePairs(dayStart, dayEnd)

        // Active start-of-day odometer records, searched later near the start and the end of the
        // day.
        val startOfDayOdometers =
            historyList.filter { isActive(it) && (it.eventType == StartOfDayOdo) }

        // Each PC record followed directly by a clear-PC record adds the odometer difference in
        // the target unit. Example: PC at 1000 km and clear at 1015 km add 15 km.
        var pcDist = pcHistory
            .zipWithNext { currHistory, nextHistory ->
                if (isPersonalConveyance(currHistory.eventType) && isClearPC(nextHistory.eventType)) {
                    kmToUnit(nextHistory.odometerKm, odometerUnit) - kmToUnit(
                        currHistory.odometerKm,
                        odometerUnit
                    )
                } else {
                    null
                }
            }
            .filterNotNull()
            .sum()

        // If the list still ends in PC, the open stretch up to the end of the day is added.
        pcHistory.lastOrNull()?.let { currentToNextHistory ->
            if (isPersonalConveyance(currentToNextHistory.eventType)) {

                // The day ends in PC: add the distance driven since the last PC event
                val odometerKmTimestamp: RDateTime
                val vbusOdometer: Double
                with(vbusChangedEvents.value.vbusData) {
                    odometerKmTimestamp = this.odometerKmTimestamp
                    vbusOdometer = kmToUnit(this.odometerKm, odometerUnit)
                }
                val endOfDayPCStartOdometer = startOfDayOdometers.find { startOfDayOdometer ->
                    val range =
                        RInterval(dayEnd.minus(getMinutes(5)), dayEnd.plus(getMinutes(5)))
                    range.contains(startOfDayOdometer.eventTime)
                }

                // The live vbus odometer is used when its timestamp is no later than the end of
                // the day and it is past the PC start. Otherwise a start-of-day odometer within
                // five minutes of the day end is used. If neither applies, 0 is added.
                val endOfDayPcDist =
                    if ((dayEnd >= odometerKmTimestamp) && (vbusOdometer > kmToUnit(
                            currentToNextHistory.odometerKm,
                            odometerUnit
                        ))
                    ) {
                        vbusOdometer - kmToUnit(
                            currentToNextHistory.odometerKm,
                            odometerUnit
                        )
                    } else {
                        endOfDayPCStartOdometer?.let {
                            kmToUnit(it.odometerKm, odometerUnit) - kmToUnit(
                                currentToNextHistory.odometerKm,
                                odometerUnit
                            )
                        } ?: run { 0.0 }
                    }
                pcDist += endOfDayPcDist
            }
        }

        // A start-of-day odometer within five minutes of the day start that is marked personal
        // conveyance shows PC carried over from the previous day.
        val startOfDayPCStartOdometer = startOfDayOdometers.find { startOfDayOdometer ->
            val range = RInterval(dayStart.minus(getMinutes(5)), dayStart.plus(getMinutes(5)))
            range.contains(startOfDayOdometer.eventTime)
        }

        if (startOfDayPCStartOdometer?.isPersonalConveyance == true) {
            // With no PC records there is nothing to adjust, so the total so far is returned.
            val firstPCHistoryOfDay = pcHistory.firstOrNull() ?: return pcDist
            val historyAtRecordedTime = firstPCHistoryOfDay.eventTime < dayStart

            // Example: PC at 23:00 at 1000 km, start-of-day at 1010 km, clear at 01:00 at 1030 km.
            // The pair adds 30, and 10 is then taken off, leaving 20 for this day.
            if (historyAtRecordedTime) {
                // the first PC event is before the start of the day
                pcDist -= kmToUnit(startOfDayPCStartOdometer.odometerKm, odometerUnit) -
                        kmToUnit(firstPCHistoryOfDay.odometerKm, odometerUnit)
            } else {
                // the first PC event is at or after the start of the day
                pcDist += kmToUnit(firstPCHistoryOfDay.odometerKm, odometerUnit) -
                        kmToUnit(startOfDayPCStartOdometer.odometerKm, odometerUnit)
            }
        }

        Log.i(TAG, "pcDist $pcDist")

        // canTotalPCDist is treated as kilometres and is only used when the odometer-based total
        // is zero or negative.
        val pcDistDriven = daily.canTotalPCDist

        return when {
            pcDist <= 0.0 && pcDistDriven > 0.0 -> {
                // For today only, with a live connection and useVbusOdometer set, the distance
                // driven since the last PC event is added to the stored total.
                if (daily.isCurrentDay() && connectionStatus.isConnected && useVbusOdometer) {
                    val odometerKm = vbusChangedEvents.value.vbusData.odometerKm
                    // With no PC event in the pairs, the current odometer itself is used, so the
                    // added distance is zero.
                    val pcEventOdometer =
                        pcHistory.lastOrNull { it.eventType == PersonalConveyance }?.odometerKm
                            ?: odometerKm
                    val deltaDistance =
                        calcPcDeltaDistance(pcDistDriven, pcEventOdometer, odometerKm)

                    kmToUnit(deltaDistance, odometerUnit)
                } else {
                    kmToUnit(pcDistDriven, odometerUnit)
                }
            }

            // A negative computed total with no stored total falls through to 0.0.
            pcDist > 0 -> pcDist
            else -> 0.0
        }
    }

    fun calcPcDeltaDistance(
        pcDriven: Double,
        pcStartOdoKm: Double,
        currentOdoKm: Double,
        resetBase: Boolean = false
    ): Double {
        // resetBase discards pcDriven, so only the live stretch is counted.
        var distance = if (resetBase) 0.0 else pcDriven
        // An unknown start, or an odometer that has not passed it, adds nothing. Example: 5 +
        // (1020 - 1012) = 13.
        if (pcStartOdoKm != 0.0 && pcStartOdoKm < currentOdoKm) {
            Log.i(TAG, "current odo: $currentOdoKm, pcStartOdo: $pcStartOdoKm")
            distance += (currentOdoKm - pcStartOdoKm)
        }

        return distance
    }

    /**
     * Convenience method for performing km to unit conversions.
     */
    fun kmToUnit(km: Double, odometerUnit: OdometerUnits): Double {
        // The input is always in kilometres, and the result is not rounded.
        return AppUtils.convertValueToUnit(km, OdometerUnits.KILOMETERS, odometerUnit)
    }

    /**
     * Class holder for the start and end odometer on a given daily per vehicle.
     * Automatically initializes to "default, invalid" values.
     */
    class VehicleWithStartEndOdometer(
        // Auto initialize to "default, invalid" values
        var vehicleAssetId: Long = 0,
        var startOdometerKm: Double = 0.0,
        var endOdometerKm: Double = 0.0
    ) {

        /**
         * Odometers are compared with Double.compareTo, so NaN equals NaN while 0.0 and -0.0
         * differ; hashCode below stays consistent with this.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VehicleWithStartEndOdometer) return false
            if (vehicleAssetId != other.vehicleAssetId) return false
            if (startOdometerKm.compareTo(other.startOdometerKm) != 0) return false
            if (endOdometerKm.compareTo(other.endOdometerKm) != 0) return false
            return true
        }

        override fun hashCode(): Int {
            // Double.hashCode follows the same bit-level equality as compareTo, so equal holders
            // hash alike.
            return (vehicleAssetId.hashCode() * 31 + startOdometerKm.hashCode()) * 31 + endOdometerKm.hashCode()
        }

        override fun toString(): String {
            return "VehicleWithStartEndOdometer(vehicleAssetId=$vehicleAssetId," +
                    " startOdometerKm=$startOdometerKm, endOdometerKm=$endOdometerKm)"
        }
    }

    /**
     * Class encapsulating the vehicle and the begin and end engine hours over the duration of a daily.
     */
    class VehicleWithStartEndEngineHours(
        val assetId: Long,
        val startEndEngineHours: Pair<RDuration, RDuration>
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VehicleWithStartEndEngineHours) return false
            if (assetId != other.assetId) return false
            // This relies on Pair equality, which defers to how RDuration implements equals for
            // both durations.
            if (startEndEngineHours != other.startEndEngineHours) return false
            return true
        }

        override fun hashCode(): Int {
            var result = assetId.hashCode()
            result = 31 * result + startEndEngineHours.hashCode()
            return result
        }

        override fun toString(): String {
            return "VehicleWithStartEndEngineHours(assetId=$assetId, startEndEngineHours=$startEndEngineHours)"
        }
    }
}
