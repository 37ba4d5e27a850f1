/*
 * Decides whether the signed-in driver has pending log edits and builds the list of them.
 * hasPendingRequests checks session and feature settings first and only then calls
 * getPendingEditsUpdateList. That method merges two sources. The first is unidentified-driver
 * driving records for the selected vehicle within the recent log-day window. The second is the
 * user's change requests. PendingEditType picks which of the two sources are read. No state is
 * kept between calls; every input comes from the passed-in app state, session and database helper.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.util.DriverDailyUtil

object PendingEditsUtil {
    fun hasPendingRequests(appState: ApplicationState, devicePrefs: VtDevicePreferences, driverHistoryDbHelper: DriverHistoryDbHelper, enabledVtFeatures: Set<VtFeature>, userSession: IUserSession): Boolean {
        // The && chain short-circuits, so the database is queried only when logs are shown, HOS is
        // enabled, the feature set is not DVIR-only and the user is a driver; BOTH lets either
        // kind of record make the result true.
        return userSession.userPrefs.showDriverLogs && enabledVtFeatures.isHosEnabled(devicePrefs) && !enabledVtFeatures.isDvirOnly() && userSession.isDriver &&
                getPendingEditsUpdateList(appState, driverHistoryDbHelper, userSession, PendingEditType.BOTH).isNotEmpty()
    }

    fun getPendingEditsUpdateList(appState: ApplicationState, driverHistoryDbHelper: DriverHistoryDbHelper, userSession: IUserSession, editType: PendingEditType): List<IDriverHistory> {
        return mutableListOf<IDriverHistory>().apply {
            val selectedVehicleId = appState.selectedVehicleId
            val currentDate = RDateTime.now()
            val currentDaily = userSession.driverDailyCache.getDaily(currentDate)
            val logDays = DriverDailyUtil.calcLogDays(currentDaily, userSession.userPrefs.country)
            // Window start is the start of the current daily moved back logDays - 1 days, so
            // logDays = 8 covers today plus the previous 7 days.
            val startTime = currentDaily.toStartOfDay().minusDays(logDays - 1)

            // UVA records affecting current date and N-1 days are displayed
            val unidentifiedList = if (selectedVehicleId != null && editType != PendingEditType.PERSONNEL) {
                // -1L is passed when there is no unidentified driver session or its prefs are
                // null.
                val serverId = appState.unidentifiedDriverSession?.userPrefs?.userServerId ?: -1L
                // Skipped with an empty list when no vehicle is selected or only PERSONNEL edits
                // are wanted; only driving events are kept.
                driverHistoryDbHelper.getUnidentifiedDriverRecords(
                    selectedVehicleId,
                    serverId,
                    userSession.userServerId,
                    startTime,
                    inclusive = true
                ).filter { it.eventType.isDriving }
            } else listOf()
            addAll(unidentifiedList)
            // Change requests are read for the user without the startTime window and are skipped
            // only for UVA; they follow the unidentified records in the result.
            val allPending =
                if (editType != PendingEditType.UVA) driverHistoryDbHelper.getChangeRequests(userSession.userServerId) else listOf()
            addAll(allPending)
        }
    }

    data class PendingRequestsModel(val accountName: String, val pendingRequestCount: Int)

    /**
     * UVA reads only unidentified records, PERSONNEL only change requests, BOTH reads both.
     */
    enum class PendingEditType {
        UVA,
        PERSONNEL,
        BOTH
    }
}
