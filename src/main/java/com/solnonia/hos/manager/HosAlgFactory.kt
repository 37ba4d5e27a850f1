/*
 * Turns a driver's history into a country's rules algorithm and writes its results back onto the
 * records. makeHosAlg first prepares the list (sorting, the time-zero record, transient
 * properties, stored calculations for older records), so the records are complete before the list
 * goes to the algorithm. It then copies each algorithm result onto its record and stores the
 * results before returning the algorithm. The records are changed in place, so callers see the new
 * calculations on the same objects.
 */
package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.algorithm.RHosAlgMex
import com.solnonia.hosrules.algorithm.RHosAlgUsa
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.runBlocking

/**
 * Builds the session's HOS algorithm for a country (USA, Canada or Mexico) from a driver history,
 * under the session's cargo, cycle, operating zone, exceptions, home terminal time zone and start
 * of day, with the co-drivers of the current log day.
 */
class HosAlgFactory(
    driverCalcDbHelper: DriverCalcDbHelper,
    driverDailyUtil: DriverDailyUtil,
    private val userSession: IUserSession,
    syncHelper: SyncHelper,
) {

    /**
     * Built once from the constructor's helpers and reused by every call.
     */
    private val driverCalcDataStoreHelper = DriverCalcDataStoreHelper(driverCalcDbHelper, syncHelper, userSession)

    /**
     * The history is sorted and starts with the time-zero off-duty event; its transient
     * properties (end times, spans, PC/YM, accumulated odometer) are worked out first. Records
     * before [rebuildFrom] keep the calculation they hold, or else the stored one, and take only
     * the algorithm's clocks (which are not stored); the others take the algorithm's calculation.
     * Calculations from [rebuildFrom] on are then stored (and synced when changed).
     */
    fun makeHosAlg(country: RCountry, history: List<IDriverHistory>, rebuildFrom: RDateTime): RHosAlg<IDriverHistory> {
        // sorted uses the records' own ordering. The algorithm's results are matched back to this
        // list by index, so the list must not be reordered afterwards.
        val hosList = HosAlgHelper().withTimeZeroHistory(history.sorted())
        HosAlgTransientPropertiesHelper(country, userSession, hosList).calculateTransientPropertiesForList()
        // Only older records that lack their own calculation are filled from the store; a record
        // that already holds one keeps it.
        driverCalcDataStoreHelper.getDriverCalcsFromDataStore(
            hosList.filter { it.eventTime < rebuildFrom && !it.holdsOwnCalc() }
        )

        val prefs = userSession.userPrefs
        // One instant serves both the co-driver lookup and the algorithm, so both see the same
        // current log day.
        val now = RDateTime.now()
        // Co-drivers come from the log day containing now, not from the days of the history; the
        // set drops repeats.
        val coDrivers = userSession.driverDailyCache.getDaily(now).coDrivers.toSet()
        val isUnidentifiedDriver = userSession.isUnidentifiedDriver
        val use34HourRestart = prefs.use34HourRestart
        // Any country other than Canada or Mexico gets the US rules and the US cycle.
        val alg: RHosAlg<IDriverHistory> = when (country) {
            RCountry.Canada -> RHosAlgCan(
                hosList, prefs.cargo, prefs.cycleCan, coDrivers, prefs.hosExceptions, prefs.operatingZone,
                prefs.homeTerminalTimeZone, prefs.startTimeOfDay, isUnidentifiedDriver, use34HourRestart, now
            )
            RCountry.Mexico -> RHosAlgMex(
                hosList, prefs.cargo, prefs.cycleMex, coDrivers, prefs.hosExceptions, prefs.operatingZone,
                prefs.homeTerminalTimeZone, prefs.startTimeOfDay, isUnidentifiedDriver, use34HourRestart, now
            )
            else -> RHosAlgUsa(
                hosList, prefs.cargo, prefs.cycleUsa, coDrivers, prefs.hosExceptions, prefs.operatingZone,
                prefs.homeTerminalTimeZone, prefs.startTimeOfDay, isUnidentifiedDriver, use34HourRestart, now
            )
        }

        // dcList follows hosList; inactive records have no calculation.
        alg.dcList.forEachIndexed { i, rdc ->
            val h = hosList[i]
            if (rdc == null) return@forEachIndexed
            if (h.eventTime < rebuildFrom && h.holdsOwnCalc()) {
                h.driverCalc.clocks = rdc.clocks
                return@forEachIndexed
            }
            // The new calculation carries the record's id, so holdsOwnCalc is true for this record
            // on the next rebuild.
            h.driverCalc = DriverCalc.Builder(
                userServerId = h.userServerId,
                driverHistoryId = h.id,
                cargoType = alg.cargo,
                cycle = alg.cycle,
                exceptions = rdc.exceptions,
                operatingZone = alg.operatingZone,
                breakResetTs = rdc.breakResetTs,
                cycleResetTs = rdc.cycleResetTs,
                shiftResetTs = rdc.shiftResetTs,
                cycleResetNo = rdc.cycleResetNo,
                shiftOffResetNo = rdc.shiftResetNo
            ).violations(rdc.violations).clocks(rdc.clocks).build()
        }

        // Blocks the calling thread until the store call returns, so the stored results are sent
        // before the algorithm is handed back.
        runBlocking { driverCalcDataStoreHelper.sendDriverCalcsToDataStore(hosList, rebuildFrom) }
        return alg
    }
}

/**
 * Whether the record holds a calculation made for it (computed or stored), not a new record's
 * empty one.
 */
private fun IDriverHistory.holdsOwnCalc(): Boolean = driverCalc.driverHistoryId == id
