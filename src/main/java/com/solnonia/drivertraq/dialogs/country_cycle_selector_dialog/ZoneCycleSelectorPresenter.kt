/*
 * Drives a dialog for choosing country, operating zone and cycle. The view learns which countries
 * are enabled, from the user's available cycles, and sees the saved country and cycles restored.
 * Cycle editing is allowed or blocked per country. On save, a changed zone or cycle is written
 * into the user preferences, and an event for each change is launched on the application scope.
 * Under HOS 3, exceptions are then pruned, and after any zone or cycle change today's daily record
 * is updated and an incremental preference sync is requested. setView must come first, because
 * every other public method reaches the lateinit view.
 */
package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.getCanCycles
import com.solnonia.hosrules.model.getMexCycles
import com.solnonia.hosrules.model.getUsaCycles
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ZoneCycleSelectorPresenter(
    private val accountPropertyUtil: AccountPropertyUtil,
    private val applicationScope: CoroutineScope,
    private val appType: AppType,
    private val driverDailyUtil: DriverDailyUtil,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val userSession: IUserSession,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : ZoneCycleSelectorContract.Presenter {

    /**
     * Set only by setView; processCountryChanged and cancel throw
     * UninitializedPropertyAccessException if called before it.
     */
    lateinit var zoneCycleSelectorView: ZoneCycleSelectorContract.View
    private val userPrefs = userSession.userPrefs
    /**
     * The three country flags are computed once, at construction, from availableCycles, so later
     * edits to that list are not reflected while this presenter lives.
     */
    private val usEnabled = getUsaCycles(userPrefs.availableCycles).isNotEmpty()
    private val canEnabled = getCanCycles(userPrefs.availableCycles).isNotEmpty()
    private val mexEnabled = getMexCycles(userPrefs.availableCycles).isNotEmpty()

    override fun setView(view: ZoneCycleSelectorContract.View) {
        zoneCycleSelectorView = view
        zoneCycleSelectorView.populateCountryRadio(usEnabled, canEnabled, mexEnabled)
        // If the saved country is not enabled, no branch in processCountryChanged matches, so no
        // country is selected and allowCycleChange is never sent to the view.
        processCountryChanged(userPrefs.country)
        zoneCycleSelectorView.populateCycleSpinners(userPrefs.cycleUsa, userPrefs.cycleCan, userPrefs.cycleMex)
    }

    override fun saveSelectionsAndRecalcRules(operatingZone: ROperatingZone, cycle: RCycle) {

        // The old cycle is captured before any write, so the comparisons and the remark below
        // describe the change from old to new.
        val currentCycle = userPrefs.cycle
        var operatingZoneChanged = false
        var settingsChanged = false

        if (userPrefs.operatingZone != operatingZone) {
            operatingZoneChanged = true
            settingsChanged = true
            userPrefs.operatingZone = operatingZone
            // The coroutine reads vbusData and the time when it runs, not when save was called,
            // and it can finish after this method has returned.
            applicationScope.launch {
                when (operatingZone) {
                    USAZone -> eventFactory.createOperatingZoneUSAEvent(
                        userSession,
                        vbusChangedEvents.value.vbusData,
                        RDateTime.now()
                    )

                    CanSouthZone -> eventFactory.createOperatingZoneCanSouthEvent(
                        userSession,
                        vbusChangedEvents.value.vbusData,
                        RDateTime.now()
                    )

                    CanNorthZone -> eventFactory.createOperatingZoneCanNorthEvent(
                        userSession,
                        vbusChangedEvents.value.vbusData,
                        RDateTime.now()
                    )

                    MexZone -> eventFactory.createOperatingZoneMexEvent(
                        userSession,
                        vbusChangedEvents.value.vbusData,
                        RDateTime.now()
                    )
                }
            }
        }

        if (currentCycle != cycle) {
            settingsChanged = true

            // A single vbus snapshot is shared by every cycle event launched below.
            val vbusData = vbusChangedEvents.value.vbusData

            when {

                // Only the first matching branch runs. Moving from a cycle that is not cycle 1
                // into cycle 1 logs only the Cycle1 event, and a move between two cycle-1 cycles
                // logs neither event.
                !currentCycle.isCycle1() && cycle.isCycle1() -> applicationScope.launch {
                    eventFactory.createCanCycle1Event(userSession, vbusData, RDateTime.now())
                }

                !currentCycle.isCycle2() && cycle.isCycle2() -> applicationScope.launch {
                    eventFactory.createCanCycle2Event(userSession, vbusData, RDateTime.now())
                }
            }

            // This remark is launched for every cycle change, carrying both the old and the new
            // cycle.
            applicationScope.launch {
                eventFactory.createCycleChangedRemarkEvent(
                    userSession,
                    vbusData,
                    RDateTime.now(),
                    currentCycle,
                    cycle
                )
            }

            userPrefs.cycle = cycle
        }

        // Runs even when nothing changed. Trimming exceptions here does not set settingsChanged,
        // so trimming alone triggers no daily update or sync.
        processHos3Exceptions(operatingZoneChanged, cycle)

        // These calls run on the caller's thread right after the events are launched, without
        // waiting for those events to finish.
        if (settingsChanged) {
            driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    override fun processCountryChanged(country: RCountry) {
        when {
            // A country that is not enabled matches no branch, and the view is left unchanged.
            country == RCountry.USA && usEnabled -> {
                zoneCycleSelectorView.setCountryUsa()
                processCycleChangedForCountry(country)
            }

            country == RCountry.Canada && canEnabled -> {
                zoneCycleSelectorView.setCountryCan()
                processCycleChangedForCountry(country)
            }

            country == RCountry.Mexico && mexEnabled -> {
                zoneCycleSelectorView.setCountryMex()
                processCycleChangedForCountry(country)
            }
        }
    }

    /**
     * For HOS 3 only: clears all HOS exceptions when the operating zone changed, and on the Texas or
     * California cycle keeps only the exception that cycle allows. Logs a remark for the removed exceptions.
     */
    private fun processHos3Exceptions(operatingZoneChanged: Boolean, cycle: RCycle) {

        val removedExceptions = mutableListOf<RHosException>()
        // The snapshot is taken before the zone-change clear, so the cycle checks below still test
        // the earlier set. Example: a zone change on Texas with {OilFieldOperations, X} clears
        // both and records both. The Texas block then records X again and, because the preference
        // is now empty, writes an empty set. The duplicate X is removed by toSet when the remark
        // is created.
        val currentExceptions = userPrefs.hosExceptions

        if (isHos3(appType)) {

            val vbusData = vbusChangedEvents.value.vbusData

            if (operatingZoneChanged && userPrefs.hosExceptions.isNotEmpty()) {
                removedExceptions.addAll(userPrefs.hosExceptions)
                userPrefs.hosExceptions = setOf()
            }

            // Applies only to more than one exception, so a single exception of any kind is kept
            // on this cycle.
            if (cycle == RCycle.Texas70hr7days && currentExceptions.size > 1) {
                removedExceptions.addAll(currentExceptions.filterNot { it == RHosException.OilFieldOperations }.toSet())
                if (userPrefs.hosExceptions.contains(RHosException.OilFieldOperations))
                    userPrefs.hosExceptions = setOf(RHosException.OilFieldOperations)
                else
                    userPrefs.hosExceptions = setOf()
            }

            if (cycle == RCycle.California80hr8days && currentExceptions.size > 1) {
                removedExceptions.addAll(currentExceptions.filterNot { it == RHosException.AdverseDrivingConditions }
                    .toSet())
                if (userPrefs.hosExceptions.contains(RHosException.AdverseDrivingConditions)) {
                    userPrefs.hosExceptions = setOf(RHosException.AdverseDrivingConditions)
                } else {
                    userPrefs.hosExceptions = setOf()
                }
            }

            // A remark is created only when something was removed, and it lists each removed
            // exception once.
            if (removedExceptions.isNotEmpty()) {
                applicationScope.launch {
                    eventFactory.createRemovedExceptionRemarkEvent(
                        userSession,
                        vbusData,
                        RDateTime.now(),
                        removedExceptions.toSet()
                    )
                }
            }
        }
    }

    /**
     * Canada always allows a cycle change; USA and Mexico only when both the user and the account allow it.
     */
    private fun processCycleChangedForCountry(country: RCountry) {
        val changeAllowed = when (country) {
            // As an expression, this when must be exhaustive, so these branches cover every
            // RCountry value.
            RCountry.USA, RCountry.Mexico -> userPrefs.allowCycleChange && accountPropertyUtil.allowCycleChange
            RCountry.Canada -> true
        }

        zoneCycleSelectorView.allowCycleChange(changeAllowed)
    }

    /**
     * Closes through the view only; the preferences are not touched.
     */
    override fun cancel() {
        zoneCycleSelectorView.cancel()
    }
}
