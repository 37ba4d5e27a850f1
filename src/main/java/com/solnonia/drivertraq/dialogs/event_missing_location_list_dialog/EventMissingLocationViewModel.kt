package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.getMissingLocationHistories
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import kotlinx.coroutines.CoroutineScope

class EventMissingLocationViewModel(
    private val appContext: Context,
    private val appComp: ApplicationComponent,
    private val eldEventActions: EldEventActions,
    userSession: IUserSession,
    applicationScope: CoroutineScope,
) : VtViewModel(userSession, applicationScope) {
    /**
     * Held in LiveData only as storage; a missing value is treated as 0 cycle days, meaning today
     * only.
     */
    private val cycleDays = MutableLiveData<Int>()

    /**
     * Computed once on first access and cached for the life of the view model, so it survives the
     * dialog being recreated. The rows type into copies: the log's histories change only when saved.
     */
    val missingLocHistories: List<IDriverHistory> by lazy {
        setUpMissingHistories()
    }

    fun setCycleDays(cycleDays: Int) {
        this.cycleDays.value = cycleDays
    }

    private fun setUpMissingHistories(): List<IDriverHistory> {
        val now = RDateTime.now()
        val today = userSession.driverDailyCache.getDaily(now)

        val todayStart = today.toStartOfDay()
        // The interval runs from the start of the day cycleDays before today to the end of today;
        // for example 7 covers eight calendar days.
        val startOfCycle = todayStart.minusDays(cycleDays.value ?: 0)
        val todayEnd = today.toEndOfDay()
        val cycleInterval = RInterval(startOfCycle, todayEnd)
        // Duty status histories missing a location within the cycle
        return rHosAlg.getMissingLocationHistories()
            .filter { it.eventType.isDutyStatusType() } // Remove any other events
            .filter { cycleInterval.contains(it.eventTime) }
            .map { it.copy() }
    }

    /*
    * Clears the missing location diagnostic for each history, saves it
    * and syncs the driver histories and ELD malfunctions.
    */
    fun updateHistory(updatedHistories: List<IDriverHistory>) {
        // Each history has its missing-location diagnostic cleared before it is saved, and both
        // syncs run once after the whole list.
        updatedHistories.forEach {
            eldEventActions.handleClearMissingLocDiagnostic(userSession, "", it)
            eldEventActions.updateHistory(userSession, it)
        }

        appComp.syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
        appComp.syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
        Toast.makeText(appContext, appComp.resources.getString(R.string.changes_saved), Toast.LENGTH_LONG).show()
    }

}
