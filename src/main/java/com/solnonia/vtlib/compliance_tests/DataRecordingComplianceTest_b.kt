/*
 * Checks one driver history record for missing required data elements and raises or clears
 * missing-data diagnostics for the current vehicle. The constructor builds a chain of recording
 * tests. Which tests it includes depends on the record's event type, the vehicle bus state at that
 * moment and the device's required bus variables. test() runs every test in the chain and stores
 * the names of failing elements, and note is built from those names. addDiagnosticsMalfunctions
 * reads note, so test must run first for its location branch to fire. clearDiagnosticsMalfunctions
 * asynchronously clears active missing-data diagnostics other than location ones.
 */
package com.solnonia.vtlib.compliance_tests

import android.text.TextUtils
import android.util.Log
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getPrevPowerOnEventByRDateTime
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.isDriver
import com.solnonia.hos.model.impl.isEditRequest
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.missingLocationHistories
import com.solnonia.hosrules.extensions.*
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.vbus.managers.requiresEngineHours
import com.solnonia.vtlib.vbus.managers.requiresOdometer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Registers DiagMissing as the diagnostic type that the base class handles for this test.
 */
class DataRecordingComplianceTest_b(
    private val activityInitializerFactory: ActivityInitializerFactory,
    applicationScope: CoroutineScope,
    private val history: IDriverHistory,
    userSession: IUserSession,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) :
    AbstractComplianceTest(
        applicationScope,
        userSession,
        DiagMissing,
        eldMalfunctionDbHelper,
        devicePrefs,
        syncHelper,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ) {

    /**
     * Chain order is DateTime, UserName, then optional Location, EngineHours and Odometer, then
     * Vin; note lists failures in this order.
     */
    private val testChain = ArrayList<RecordingTest>()
    /**
     * Receives the element name of each failing test, appended in chain order by test().
     */
    private val missingElements = ArrayList<String>()

    /**
     * For example, failing UserName and Vin tests give "Missing: UserName, Vin"; with no failures
     * the text is just "Missing: ".
     */
    override val note: String
        get() = "Missing: " + TextUtils.join(", ", missingElements)

    init {
        testChain.add(DateTimeTest(history))
        testChain.add(UsernameTest(history))
        val eventType = history.eventType

        // Location is only tested while connected to the vehicle bus and moving
        val shouldTestSpeedForLocation = vbusConnectionChangedEvents.value.connectionStatus.isConnected
                && vbusChangedEvents.value.vbusData.speedKph > 8

        // The bus state is read once here, so a record built while stopped or disconnected never
        // gets a LocationTest. The speed must be strictly above 8 kph.
        if (shouldTestSpeedForLocation
            && (eventType.isDutyStatus()
                    || eventType.isInterType()
                    || eventType.isPcOrYmType()
                    || eventType.isPowerType()
                    || eventType.isCanSouthZone()
                    || eventType.isCanNorthZone())
        ) {
            testChain.add(LocationTest(activityInitializerFactory, history, userSession))
            if (devicePrefs.isDebugMode()) {
                CrashUtils.logToDebugFile(Companion::class.qualifiedName!!, "Testing Location requirements for ${history.eventType.strName}}")
                Log.e(DataRecordingComplianceTest_b::class.qualifiedName!!, "Testing Location requirements for ${history.eventType.strName}}")
            }
        }

        val requiredVbusVars = devicePrefs.getVbusRequiredVars()

        if (requiredVbusVars.requiresEngineHours()) {
            // Elapsed hours are measured from the latest power-on event before this record. For
            // example, 1200 h there and 1210 h here give 10 h, which is compared with
            // ENGINE_HOURS_LIMIT. With no earlier power-on event, elapsed is null and the limit
            // flag is false.
            val prevPowerHistory = userSession.rHosAlg.hosList.getPrevPowerOnEventByRDateTime(history.eventTime)
            val prevEngineHours = prevPowerHistory?.engineHours
            val elapsedEngineHours = prevEngineHours?.let { history.engineHours - it }
            val isAboveEngineHourLimit =
                elapsedEngineHours != null && elapsedEngineHours > HosGlobals.ENGINE_HOURS_LIMIT
            testChain.add(EngineHoursTest(history, elapsedEngineHours, isAboveEngineHourLimit))
        }

        if (requiredVbusVars.requiresOdometer()) {
            testChain.add(OdometerTest(history))
        }

        testChain.add(VinTest(history))
    }

    /**
     * Runs only in ELD regulation mode with a known vehicle and a non-exempt driver, and only
     * while the vehicle has no active MalRecord malfunction.
     */
    override fun shouldExecuteTest(): Boolean {
        return (history.regulationMode.isELD()
                && vehicleAssetId != null && !userPrefs.isExemptDriver
                && !eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, MalRecord))
    }

    /**
     * Every test runs, with no early exit, so all missing elements are collected. LocationTest may
     * also open a dialog as a side effect.
     */
    override fun test(vbusData: VbusData): Boolean {
        var isMissingElement = false

        for (test in testChain) {
            if (test.test()) {
                isMissingElement = true
                missingElements.add(test.element)
            }
        }

        return isMissingElement
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        val speedKph = vbusData.speedKph
        val isMoving = speedKph > 8
        val lastMissLocationTest = devicePrefs.getLastMissLocationTest(userSession)
        // Throttles location diagnostics to at most one batch per minute, only while moving faster
        // than 8 kph.
        val elapsedSinceLastMissLocationTest = RDateTime.now().millis - lastMissLocationTest.millis
        if (note.contains(MissingDataElements.Location.name) && isMoving && RDuration(
                elapsedSinceLastMissLocationTest
            ) > RDuration.standardMinutes(1)
        ) {
            devicePrefs.setLastMissLocationTest(userSession, RDateTime.now())
            val alg = userSession.rHosAlg
            // The newest hosList entry with a non-blank location marks the last valid location;
            // EPOCH is used when no entry has one.
            val lastValidLocationDateTime =
                alg.hosList.reversed().firstOrNull { it.location.isNotBlank() }?.eventTime ?: RDateTime.EPOCH
            // Keeps only missing-location histories strictly between that time and this record's
            // time.
            val missLocationHistories = alg.missingLocationHistories
                .filter { it.eventTime > lastValidLocationDateTime && it.eventTime < history.eventTime }
            val firstBadLocationDateTime =
                missLocationHistories.minByOrNull { it.eventTime }?.eventTime ?: RDateTime.now()
            // Counts active missing-data diagnostics that began at or after the earliest bad
            // record, or at or after now when there is none.
            val currentMissings =
                eldMalfunctionDbHelper.getActiveMalfunctions(vehicleAssetId!!, DiagMissing)
                    .filter { it.beginTimestamp >= firstBadLocationDateTime }
            // Example: 3 missing-location histories and 1 active diagnostic give diffCount 2, and
            // repeat creates 3 events, one more to cover this record. A negative difference
            // creates nothing.
            val diffCount = missLocationHistories.size - currentMissings.size

            if (diffCount >= 0) {
                repeat(diffCount + 1) {
                    if (devicePrefs.isDebugMode()) {
                        CrashUtils.logToDebugFile(Companion::class.qualifiedName!!, "Creating a missDiag")
                        Log.e(DataRecordingComplianceTest_b::class.qualifiedName!!, "Creating a missDiag")
                    }
                    // Each diagnostic is created in its own coroutine and stamped with the current
                    // time, so creation finishes after this method returns.
                    applicationScope.launch {
                        eventFactory.createDiagMalfunctionEvent(
                            userSession,
                            vbusData,
                            DiagMissing,
                            "Missing: ${MissingDataElements.Location.name}",
                            RDateTime.now()
                        )
                    }
                }
            }
        }

        // The base class handling runs whether or not the location branch fired.
        super.addDiagnosticsMalfunctions(vbusData)
    }

    /**
     * Without a vehicle id there is nothing to look up, so the method returns before launching.
     */
    override fun clearDiagnosticsMalfunctions(vbusData: VbusData) {
        if (vehicleAssetId == null) return
        applicationScope.launch {
            val diags = eldMalfunctionDbHelper.getActiveMalfunctions(vehicleAssetId!!, DiagMissing)

            for (diag in diags) {
                //do not clear any missing location diags
                if (diag.description.equals("Missing: ${MissingDataElements.Location.name}", true)) continue
                eventFactory.createClearMalfunctionEvent(userSession, vbusData, diag)
            }

            if (diags.isNotEmpty()) {
                // Sync is requested whenever any diagnostic was found, even if all of them were
                // skipped as location diagnostics.
                syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
        }
    }

    /**
     * test() returns true when the element is missing, and element names that element in note.
     */
    private abstract class RecordingTest {
        abstract fun test(): Boolean

        abstract val element: String
    }

    private class UsernameTest(private val history: IDriverHistory) : RecordingTest() {
        override val element: String
            get() = MissingDataElements.UserName.name

        override fun test(): Boolean {
            // A null or empty username counts as missing.
            return TextUtils.isEmpty(history.username)
        }
    }

    private class DateTimeTest(private val history: IDriverHistory) : RecordingTest() {
        override val element: String
            get() = MissingDataElements.DateTime.name

        override fun test(): Boolean {
            // A timestamp of exactly zero milliseconds is treated as an unset date and time.
            return history.eventTime.millis == 0L
        }
    }

    /**
     * The elapsed hours and limit flag are computed once in the outer constructor, not when test()
     * runs.
     */
    private class EngineHoursTest(
        private val history: IDriverHistory,
        private val elapsedEngineHours: RDuration?,
        private val isAboveLimit: Boolean
    ) : RecordingTest() {
        override val element: String
            get() = MissingDataElements.EngineHours.name

        override fun test(): Boolean {
            /*
         Records made by the driver or by an edit request are never flagged. Otherwise engine hours
         are missing when they are zero with no previous power-on reading, or when the elapsed
         engine hours are above the limit.
         */

            return (!history.recordOrigin.isDriver
                    && !history.recordOrigin.isEditRequest
                    && ((history.engineHours == RDuration.ZERO && elapsedEngineHours == null) ||
                    isAboveLimit))
        }
    }

    private class OdometerTest(private val history: IDriverHistory) : RecordingTest() {
        override val element: String
            get() = MissingDataElements.Odometer.name

        override fun test(): Boolean {
            // Driver and edit-request records are never flagged. Any other record is flagged only
            // when its odometer is exactly 0.0.
            return (history.recordOrigin != RecordOrigin.Driver
                    && (history.recordOrigin != RecordOrigin.EditRequest
                    && history.odometerKm == 0.0))
        }
    }

    private class VinTest(private val history: IDriverHistory) : RecordingTest() {
        override val element: String
            get() = MissingDataElements.Vin.name

        override fun test(): Boolean {
            // Only power events are checked. A VIN that is empty or starts with "-" counts as
            // missing.
            return history.eventType.isPowerType()
                    && (TextUtils.isEmpty(history.vin) || history.vin.startsWith("-"))
        }
    }

    private class LocationTest(
        private val activityInitializerFactory: ActivityInitializerFactory,
        private val history: IDriverHistory,
        private val userSession: IUserSession
    ) :
        RecordingTest() {

        override val element: String
            get() = MissingDataElements.Location.name

        override fun test(): Boolean {
            // Any location shorter than 5 characters counts as missing, for example a 4-character
            // value.
            val isMissingLoc = history.location.length < 5

            // The dialog is shown only for non-driving duty-status records. It receives the cycle
            // length in days for the user's cargo and cycle settings.
            if (isMissingLoc && history.eventType.isDutyStatus() && !history.eventType.isDriving()) {
                val activity = activityInitializerFactory.create(userSession)
                activity.sendMissLocDialog(
                    RDriveLimits.getDriveLimits(
                        userSession.userPrefs.cargo,
                        userSession.userPrefs.cycle
                    ).cycleDays.days
                )
            }

            return isMissingLoc
        }
    }

    /**
     * The constant names are the exact text in note and in the location diagnostic description, so
     * renaming one changes both the matching in this class and the stored descriptions.
     */
    enum class MissingDataElements {
        DateTime,
        EngineHours,
        Location,
        Odometer,
        UserName,
        Vin
    }

    companion object
}
