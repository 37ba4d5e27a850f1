/*
 * Moves per-history calculation results between driver history objects and the local calc table.
 * getDriverCalcsFromDataStore attaches stored calcs to calculation-type histories.
 * sendDriverCalcsToDataStore picks a start point in the history list, reconciles each later
 * calculation-type history through updateDriverCalc, and requests one incremental sync when any
 * row changed. updateDriverCalc runs under DriverCalcSync.calcSyncMutex, marking rows DIRTY when
 * they are written and DELETING when their calc no longer holds anything.
 */
package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.sync.DriverCalcSync
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.sync.withLock
import kotlin.math.max

class DriverCalcDataStoreHelper(
    private val driverCalcDbHelper: DriverCalcDbHelper,
    private val syncHelper: SyncHelper,
    private val userSession: IUserSession,
) {

    fun getDriverCalcsFromDataStore(historyList: List<IDriverHistory>) {
        // Only calculation-type histories are keyed by id; if two share an id, the later one in
        // the list wins.
        val historyMap: MutableMap<Long, IDriverHistory> = HashMap(historyList.size)
        for (history in historyList) {
            if (!history.isCalculationType) continue
            historyMap[history.id] = history
        }

        val dataStoreCalcs = driverCalcDbHelper.getByHistoryIds(historyMap.keys)
        for (dataStoreCalc in dataStoreCalcs) {
            // Rows marked DELETING are waiting to be removed, so they are not attached and the
            // history keeps whatever calc it already had.
            if (dataStoreCalc.restState == RestState.DELETING) continue
            val historyObject = historyMap[dataStoreCalc.driverHistoryId] ?: continue
            historyObject.driverCalc = dataStoreCalc
        }
    }

    /**
     * Calculated driver history objects are sent to the datastore
     *
     * @param historyList list of driver history objects
     * @param lastPushedDate RDateTime to start sending data from
     */
    suspend fun sendDriverCalcsToDataStore(
        historyList: List<IDriverHistory>,
        lastPushedDate: RDateTime,
    ) {
        // The first CanOffDutyDeferDay1 event can pull the start back to the beginning of its day
        // when that is earlier than lastPushedDate.
        val historyObject = historyList.firstOrNull { it.eventType == CanOffDutyDeferDay1 }
        val deferStartTs = historyObject?.eventTime?.withTimeAtStartOfDay()

        val calcTime =
            deferStartTs?.takeIf { it < lastPushedDate } ?: lastPushedDate

        //Find first calcHistory entry before calcTime - 11 hours if present. otherwise 1
        val startIndex = findHistoryBegin(historyList, calcTime - 11.hours) - 1

        // Walks back from startIndex to the nearest calculation-type history. Index 0 is never
        // chosen, and when startIndex is below 1 the range is empty and 1 is used. Example:
        // startIndex 5 with calculation-type entries only at 3 and 1 gives idx 3.
        val idx =
            (startIndex downTo 1).firstOrNull { historyList[it].isCalculationType }
                ?: 1

        var anyDriverCalcChanged = false
        //Now work the calc-ed histories from idx
        val sliceCalcList = historyList.slice(max(idx, 1) until historyList.size).filter {
            it.isCalculationType
        }

        for (driverHistory in sliceCalcList) {
            val isDriverCalcChanged = updateDriverCalc(driverHistory)
            if (isDriverCalcChanged) anyDriverCalcChanged = true
        }
        // One incremental sync covers every row changed in this pass, and none is requested when
        // nothing changed.
        if (anyDriverCalcChanged) {
            syncHelper.syncDriverCalc(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    private suspend fun updateDriverCalc(driverHistory: IDriverHistory): Boolean {
        // Held for the whole read-compare-write, so no other holder of the same mutex can change
        // the stored row between reading it and writing it back.
        DriverCalcSync.calcSyncMutex.withLock {
            // remove future violations
            val updatedViolations = driverHistory.driverCalc.violations.filter { violation ->
                violation.timestamp <= RDateTime.now()
            }
            // A calc with no remaining violations and no break, shift or cycle reset timestamp
            // becomes null, meaning nothing should be stored for this history.
            val updatedDriverCalc =
                driverHistory.driverCalc.copy(violations = updatedViolations).takeIf {
                    it.violations.isNotEmpty() || it.breakResetTs != null || it.shiftResetTs != null || it.cycleResetTs != null
                }

            val driverCalcFromDB = driverCalcDbHelper.getByHistory(driverHistory.id)
            // Four cases: a null calc with a stored row marks that row DELETING instead of
            // removing it; a new calc with no row is inserted as DIRTY; when both exist, the row
            // is written only if they differ; when both are absent, nothing happens. A true result
            // means a row was written.
            return when {
                updatedDriverCalc == null && driverCalcFromDB != null -> {
                    driverCalcFromDB.restState = RestState.DELETING
                    driverCalcDbHelper.update(driverCalcFromDB)
                    true
                }

                updatedDriverCalc != null && driverCalcFromDB == null -> {
                    updatedDriverCalc.restState = RestState.DIRTY
                    driverCalcDbHelper.updateOrInsert(updatedDriverCalc)
                    true
                }

                updatedDriverCalc != null -> {
                    val isUpdated = updatedDriverCalc != driverCalcFromDB

                    if (isUpdated) {
                        // The rebuilt calc keeps the stored row's id, lastChangedDate and
                        // serverId, so the upsert replaces that row rather than adding a new one.
                        val updatedDriverCalcWithOldData = with(DriverCalc.Builder(updatedDriverCalc).build())
                        {
                            id = requireNotNull(driverCalcFromDB).id
                            lastChangedDate = driverCalcFromDB.lastChangedDate
                            serverId = driverCalcFromDB.serverId
                            restState = RestState.DIRTY
                            this
                        }
                        driverCalcDbHelper.updateOrInsert(updatedDriverCalcWithOldData)
                        true
                    } else {
                        false
                    }
                }

                else -> false
            }
        }
    }
}
