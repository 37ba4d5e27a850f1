/*
 * Subclasses supply test and, where they need to, note and shouldExecuteTest; callers only call
 * executeTest. executeTest reads the latest vehicle-bus value once and passes it both to test and
 * to the follow-up, which runs in applicationScope. The add path records one event and syncs. The
 * clear path records a clear event for each active record and syncs only when there was at least
 * one. executeTest therefore returns before anything is recorded.
 */
package com.solnonia.vtlib.compliance_tests

import android.content.Context
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * One ELD compliance check of the selected vehicle for [malfunction] (a malfunction or a data
 * diagnostic). executeTest runs [test] with the latest vehicle-bus data when [shouldExecuteTest]
 * allows; a failed test records the malfunction or diagnostic, a passed one clears those active.
 */
abstract class AbstractComplianceTest(
    protected val applicationScope: CoroutineScope,
    protected val userSession: IUserSession,
    protected val malfunction: MalDiag,
    protected val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    protected val devicePrefs: VtDevicePreferences,
    protected val syncHelper: SyncHelper,
    protected val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent?>,
    protected val vbusChangedEvents: StateFlow<VbusChangedEvent?>
) {

    /**
     * This getter and the ones below look their object up on every read instead of keeping it.
     */
    protected val appState: ApplicationState
        get() = VtApplication.instance.appComponent.applicationState

    protected val eventFactory: EventFactory
        get() = VtApplication.instance.appComponent.eventFactory

    protected val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    protected val appContext: Context
        get() = VtApplication.instance.applicationContext

    /**
     * The latest vehicle-bus data, the data a test and the events it records are made from.
     */
    protected val vbusData2Test: VbusData
        get() = vbusChangedEvents.value?.vbusData ?: VbusData.INITAL_VBUS_DATA

    /**
     * The selected vehicle's id; null with no vehicle.
     */
    protected val vehicleAssetId: Long?
        get() = appState.selectedVehicleId

    /**
     * How the selected vehicle records hours; NONE with no vehicle.
     */
    protected val mode: RegulationMode
        get() = appState.selectedVehicle?.regulationMode ?: RegulationMode.NONE

    // Subclasses read it both as a property and as a call.
    @get:JvmName("vehiclePowerOnValue")
    protected val isVehiclePowerOn: Boolean
        get() = appState.isVehiclePowerOn

    /**
     * On the JVM, the property's getter and this function would both be isVehiclePowerOn(), hence
     * the renamed getter above.
     */
    protected fun isVehiclePowerOn(): Boolean = isVehiclePowerOn

    /**
     * What the recorded diagnostic or malfunction says.
     */
    open val note: String
        get() = ""

    /**
     * True when the failure is there now.
     */
    protected abstract fun test(vbusData: VbusData): Boolean

    /**
     * By default a test runs only for a selected vehicle that records in ELD mode. For example, a
     * vehicle in NONE mode, or no vehicle at all, skips the test, and executeTest returns false.
     */
    protected open fun shouldExecuteTest(): Boolean = mode == RegulationMode.ELD && vehicleAssetId != null

    /**
     * @return the result of the test; false when it did not run
     */
    open fun executeTest(): Boolean {
        if (!shouldExecuteTest()) return false
        // The value is read once, so the test and the recorded events use the same snapshot even
        // if a newer value arrives meanwhile.
        val vbusData = vbusData2Test
        val failed = test(vbusData)
        if (failed) addDiagnosticsMalfunctions(vbusData) else clearDiagnosticsMalfunctions(vbusData)
        return failed
    }

    protected open fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        // The coroutine is launched without waiting for it, so a failure inside it never reaches
        // executeTest's caller.
        applicationScope.launch {
            eventFactory.createDiagMalfunctionEvent(userSession, vbusData, malfunction, note, RDateTime.now())
            syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    protected open fun clearDiagnosticsMalfunctions(vbusData: VbusData) {
        // With no selected vehicle there is nothing to look up, so nothing is cleared.
        val vehicleId = vehicleAssetId ?: return
        applicationScope.launch {
            val active = eldMalfunctionDbHelper.getActiveMalfunctions(vehicleId, malfunction)
            for (eldMalfunction in active) {
                eventFactory.createClearMalfunctionEvent(userSession, vbusData, eldMalfunction)
            }
            // A passed test with no active record makes no sync request.
            if (active.isNotEmpty()) syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }
}
