/*
 * Turns an ordered list of transfer vehicles into numbered, newline-separated text blocks for
 * names, VINs, engine hours, odometer ranges and distance, with one line per vehicle. Each
 * formatter walks dataTransferVehicleList in order and looks up that vehicle's figures by asset id
 * in a list the caller passes in. The list order therefore sets the "1)", "2)" numbers in every
 * block, so line n refers to the same vehicle in each block. getOrderNumberOf maps an asset and
 * VIN back to that same 1-based number. No state is shared beyond the list given at construction.
 */
package com.solnonia.datatransfer.output

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.OdometerUtil
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.flow.StateFlow
import kotlin.math.roundToLong

/**
 * The list order is the display order, and every method numbers from 1 in that order.
 */
data class DataTransferVehicleFormatter(
    val dataTransferVehicleList: List<DataTransferVehicle>,
) {
    fun getFormattedVehicleNames(): String =
        when (dataTransferVehicleList.isNotEmpty()) {
            true -> {
                dataTransferVehicleList.joinToString(separator = "\n") {
                    "${dataTransferVehicleList.indexOf(it) + 1}) ${it.name}"
                }
            }
            else -> ""
        }

    fun getFormattedTruckVins(): String =
        when (dataTransferVehicleList.isNotEmpty()) {
            true -> {
                dataTransferVehicleList.joinToString(separator = "\n") {
                    "${dataTransferVehicleList.indexOf(it) + 1}) ${it.vin}"
                }
            }
            else -> ""
        }

    /**
     * Returns a 1-based position that is never below 1.
     */
    fun getOrderNumberOf(vehicleAssetId: Long?, vin: String): Int {
        // Without an asset id no entry can match, so the first position is used.
        if (vehicleAssetId == null) return 1

        val indexInVbusHistoryList =
            dataTransferVehicleList
                .indexOfFirst {
                    it.assetId == vehicleAssetId && it.vin == vin
                }.let { if (it == -1) null else it + 1 }

        // Without an exact asset/VIN match, fall back to the first entry with the same asset id
        val indexInListToRemove =
            indexInVbusHistoryList ?: dataTransferVehicleList.indexOfFirst { it.assetId == vehicleAssetId } + 1

        // When no entry shares the asset id, indexOfFirst gives -1 and the fallback becomes 0,
        // which maxOf raises to 1. For example, if asset 7 with VIN "X" has no exact match but
        // asset 7 sits at index 2, the result is 3.
        return maxOf(indexInListToRemove, 1)
    }

    fun getFormattedStartEndEngineHours(beginEndEngineHoursHolder: List<OdometerUtil.VehicleWithStartEndEngineHours>): String {
        val decimalFormat =
            DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)).apply { roundingMode = RoundingMode.DOWN }
        return buildString {
            // Every vehicle gets a line even without a matching engine-hours entry, in which case
            // the line holds only its number, e.g. "2) ".
            dataTransferVehicleList.forEachIndexed { index, asset ->
                val startAndEndEngineHoursStr =
                    beginEndEngineHoursHolder.firstOrNull { asset.assetId == it.assetId }
                        ?.let {
                            val startEngineHoursStr = decimalFormat.format(it.startEndEngineHours.first.standardSeconds / 3600.0)
                            val endEngineHoursStr = decimalFormat.format(it.startEndEngineHours.second.standardSeconds / 3600.0)
                            String.format(Locale.getDefault(), "%s - %s", startEngineHoursStr, endEngineHoursStr)
                        }.orEmpty()
                // The builder is empty only before the first line, so newlines separate lines
                // without a leading or trailing one.
                if (isNotEmpty()) append("\n")
                append("${index + 1}) $startAndEndEngineHoursStr")
            }
        }
    }

    fun formatBeginEndOdometer(
        vehicleListWithStartEndOdometer: List<OdometerUtil.VehicleWithStartEndOdometer>,
        odometerUnit: OdometerUnits,
    ): String =
        buildString {
            dataTransferVehicleList.forEachIndexed { index, asset ->
                val startAndEndOdometerStr =
                    vehicleListWithStartEndOdometer.firstOrNull { asset.assetId == it.vehicleAssetId }
                        ?.let {
                            // Odometers arrive in kilometres and are converted to the requested
                            // unit, then rounded to the nearest whole number, so 1234.6 becomes
                            // 1235.
                            val startKm = AppUtils.convertValueToUnit(it.startOdometerKm, OdometerUnits.KILOMETERS, odometerUnit).roundToLong()
                            val endKm = AppUtils.convertValueToUnit(it.endOdometerKm, OdometerUnits.KILOMETERS, odometerUnit).roundToLong()
                            // %,d inserts the default locale's grouping separator, so 123456 shows
                            // as "123,456" under a US locale.
                            String.format(Locale.getDefault(), "%,d - %,d", startKm, endKm)
                        }.orEmpty()
                if (isNotEmpty()) append("\n")
                append("${index + 1}) $startAndEndOdometerStr")
            }
        }

    fun formatStartEndOdometerFromPreviousDay(
        daily: IDriverDaily,
        rHosAlg: RHosAlg<IDriverHistory>,
        userSession: IUserSession,
        regulationMode: RegulationMode,
    ): String {
        val beginEndOdometerHolder: List<OdometerUtil.VehicleWithStartEndOdometer> =
            OdometerUtil.getVehicleListWithSameStartEndOdometerFromPreviousDay(daily, rHosAlg, userSession, regulationMode)
        // The previous-day list is always shown in kilometres, whatever the caller's country.
        return formatBeginEndOdometer(beginEndOdometerHolder, OdometerUnits.KILOMETERS)
    }

    fun getFormattedDistancePerVehicle(
        vehicleListWithStartEndOdometer: List<OdometerUtil.VehicleWithStartEndOdometer>,
        historyList: List<IDriverHistory>,
        daily: IDriverDaily,
        vbusChangedEvents: StateFlow<VbusChangedEvent>,
        country: RCountry,
    ): String {
        return buildString {
            // Canada shows kilometres and every other country shows miles; the distance computed
            // below is in this unit.
            val unit = if (country.isCanada) OdometerUnits.KILOMETERS else OdometerUnits.MILES
            dataTransferVehicleList.forEachIndexed { index, asset ->
                val distanceMilesForAsset =
                    vehicleListWithStartEndOdometer.firstOrNull { asset.assetId == it.vehicleAssetId }
                        ?.let {
                            // The live vehicle bus odometer is read once per vehicle. On the
                            // current day the end value of the daily's current vehicle, the one
                            // the reading comes from, is raised to at least this reading, so
                            // distance driven since the last recorded odometer is still counted.
                            val maxOdometer = vbusChangedEvents.value.vbusData.odometerKm
                            val startAssetOdometerInSelectedUnit = OdometerUtil.kmToUnit(it.startOdometerKm, unit)
                            val endAssetOdometerInSelectedUnit =
                                if (daily.isCurrentDay() && it.vehicleAssetId == daily.vehicle?.id) {
                                    maxOf(
                                        OdometerUtil.kmToUnit(it.endOdometerKm, unit),
                                        OdometerUtil.kmToUnit(maxOdometer, unit),
                                    )
                                } else {
                                    OdometerUtil.kmToUnit(it.endOdometerKm, unit)
                                }

                            // Both ends are already in the display unit, so the difference is too.
                            val totalDistance = endAssetOdometerInSelectedUnit - startAssetOdometerInSelectedUnit
                            if (country == RCountry.Canada)
                                // Only for Canada, distance from the shown history computed by
                                // getPCDistanceDrivenForVehicle is subtracted from the total,
                                // for this vehicle's asset id only. It is requested in
                                // kilometres, which matches the Canadian display unit.
                                totalDistance -
                                    OdometerUtil.getPCDistanceDrivenForVehicle(
                                        historyList = historyList,
                                        daily = daily,
                                        odometerUnit = OdometerUnits.KILOMETERS,
                                        vehicleAssetIds = listOf(it.vehicleAssetId),
                                        vbusChangedEvents = vbusChangedEvents,
                                    )
                            else
                                totalDistance
                        } ?: 0.0

                if (isNotEmpty()) append("\n")
                val dataTransferDistanceToDisplay =
                    DecimalFormat("#.##", DecimalFormatSymbols(Locale.US)).format(distanceMilesForAsset)
                // A resulting line looks like "3) 12.5" followed by the unit's label.
                append("${index + 1}) $dataTransferDistanceToDisplay ${unit.label}")
            }
        }
    }
}
