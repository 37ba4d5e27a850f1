/*
 * Picks the exemption set from the request action; any action other than the Minnesota one means
 * the short-haul set. go removes those exemptions from today's daily and from the stored settings,
 * then syncs the preferences. It records a remark and recalculates from the daily's start of day,
 * and it answers success in every case.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Removes an exemption the driver no longer qualifies for, when the driver answers its alert:
 * HOS_REMOVE_MINNESOTA_EXCPETION the Minnesota construction exemption, HOS_REMOVE_SHORT_HAUL_EXCPETION
 * every short-haul exemption. They leave today's log and the driver's settings, a removal remark is
 * recorded and the clocks are recalculated, as when the driver unchecks them (AddExceptionDialog).
 */
class ExemptionsAlertReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val appComponent: ApplicationComponent,
    private val applicationScope: CoroutineScope,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val exemptions: Set<RHosException> = if (requestIntent.action == "com.solnonia.intent.action.HOS_REMOVE_MINNESOTA_EXCPETION") {
            setOf(RHosException.MinnesotaConstruction)
        } else {
            setOf(
                RHosException.ShortHaulNoLog,
                RHosException.ShortHaulReadyMixed,
                RHosException.ShortHaulNoBreak,
                RHosException.ShortHaul12HourNoBreak
            )
        }

        val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        // This is the union of what the daily and the settings hold. If the daily has
        // ShortHaulNoLog and the settings have ShortHaulNoBreak, both are removed from both places
        // and both appear in the remark.
        val removed = daily.exceptions.intersect(exemptions) + userPrefs.hosExceptions.intersect(exemptions)

        // Nothing to remove is still a success: the driver no longer has the exemption.
        if (removed.isNotEmpty()) {
            daily.exceptions = daily.exceptions - removed
            appComponent.driverDailyUtil.updateDaily(userSession, daily)
            userPrefs.hosExceptions = userPrefs.hosExceptions - removed
            appComponent.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

            val vbusData = vbusChangedEvents.value.vbusData
            // The remark's time is now, adjusted by the daily's start of day.
            val date = DriverDailyUtil.adjustWithStartOfDay(daily, RDateTime.now())
            applicationScope.launch {
                appComponent.eventFactory.createRemovedExceptionRemarkEvent(userSession, vbusData, date, removed)
            }

            // This runs after the settings change, so the recalculation starts from the start of
            // today's daily without the exemptions. The remark coroutine may not have run yet.
            userSession.hosAlgUpdateManager.recalcAfterPreferenceChanges(daily.toStartOfDay())
        }

        sendSuccess()
    }
}
