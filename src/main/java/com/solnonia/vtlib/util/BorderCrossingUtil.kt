/*
 * Watches location fixes, works out which state or province each one falls in, and acts once a
 * change of state has lasted past the account's debounce setting. It then applies the crossing to
 * every user session: it writes a border-crossing remark, pushes a status update for background
 * accounts, and either asks the driver to change operating zone or switches the daily's cycle to
 * the one the preferences give for the country entered. The public check and the per-session step
 * share lastState and the debounce object. The per-session step must therefore run before
 * lastState moves to the new state.
 */
package com.solnonia.vtlib.util

import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.USAZone
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BorderCrossingUtil(
    acctPropUtils: AccountPropertyUtil,
    private val applicationScope: CoroutineScope,
    private val appState: ApplicationState,
    private val devicePrefs: VtDevicePreferences,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverStatusSender: DriverStatusSender,
    private val eventFactory: EventFactory,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val stateBoundariesUtil: StateBoundariesUtil,
    private val syncHelper: SyncHelper
) {

    /**
     * Last state or province seen. It is null until the first fix that resolves to a state, and
     * that first fix never counts as a crossing.
     */
    private var lastState: RStateCountry? = null
    /**
     * Set only when a crossing is confirmed, so these hold the point of the last accepted
     * crossing, not of the last fix.
     */
    private var lastLatitude = 0.0
    private var lastLongitude = 0.0
    private var borderCrossingDebounce: BorderCrossingDebounce =
        BorderCrossingDebounce(acctPropUtils.borderCrossingDebounce)

    fun checkForBorderCrossedAndUpdateRules(vbusData: VbusData, latitude: Double, longitude: Double) {
        // Repeats of that exact point are ignored; any other coordinates go on to the boundary
        // lookup.
        if (lastLatitude == latitude && lastLongitude == longitude) return

        val stateCountry = stateBoundariesUtil.getState(latitude, longitude) ?: return
        // The current country is saved on every resolved fix, before and regardless of the
        // debounce.
        if (devicePrefs.getCurrentCountry() != stateCountry.rCountry) {
            devicePrefs.setCurrentCountry(stateCountry.rCountry)
        }

        lastState?.let { lastState ->
            if (stateCountry != lastState) {
                borderCrossingDebounce.processValue(stateCountry)

                // Until the debounce is exceeded, lastState is not moved, so later fixes keep
                // comparing against the state that was left.
                if (!borderCrossingDebounce.hasExceededDebounce) return

                // This runs while lastState still holds the state being left, which the
                // per-session step reads as the origin of the crossing.
                appState.allUserSessions.forEach { checkForBorderCrossedAndUpdateRules(it, vbusData, latitude, stateCountry) }

                lastLatitude = latitude
                lastLongitude = longitude
                this.lastState = stateCountry

                return
            }
        }

        // Reached on the first resolved fix or while still inside the same state.
        lastState = stateCountry
    }

    private fun checkForBorderCrossedAndUpdateRules(
        userSession: IUserSession,
        vbusData: VbusData,
        latitude: Double,
        stateCountry: RStateCountry
    ) {
        // The daily is looked up by the crossing time held in the debounce rather than by the time
        // of this fix.
        val newDaily = userSession.driverDailyCache.getDaily(borderCrossingDebounce.borderCrossingTimestamp)

        lastState?.let { lastState ->
            applicationScope.launch {
                eventFactory.createBorderCrossingRemarkEvent(
                    userSession,
                    vbusData,
                    borderCrossingDebounce.borderCrossingTimestamp,
                    stateCountry,
                    lastState
                )
            }

            // Background accounts get an immediate driver status update; foreground sessions do
            // not get one here.
            if (userSession.isBackgroundAccount) driverStatusSender.processDriverStatusUpdates(setOf(userSession), true, true)
        }

        val userOperatingZone = userSession.userPrefs.operatingZone
        // Canada is split at latitude 60: a fix at 62.5 maps to CanNorthZone, and one at exactly
        // 60.0 maps to CanSouthZone.
        val stOpZone = when (stateCountry.rCountry) {
            RCountry.USA -> USAZone
            RCountry.Canada -> when (latitude > CAN_LATITUDE_TO_SWITCH_OP_ZONE) {
                true -> CanNorthZone
                false -> CanSouthZone
            }
            RCountry.Mexico -> MexZone
        }

        // On a zone mismatch only the dialog is sent; cycles, the daily and the preference sync
        // are not touched on this path.
        if (userOperatingZone != stOpZone) {
            activityInitializerFactory.create(userSession).sendChangeOperatingZoneDialog(
                "",
                stateCountry,
                stOpZone,
                userOperatingZone,
                userSession.isForeground
            )
        } else {
            val (ruleChanged, oldCycle) = switchRulesForTransitionsBetweenStates(
                userSession.userPrefs, newDaily, stateCountry
            )

            if (ruleChanged) {
                // Read after the switch, since the USA branch may have rewritten cycleUsa in the
                // preferences.
                val cycle = userSession.userPrefs.cycle

                applicationScope.launch {
                    eventFactory.createCycleChangedRemarkEvent(
                        userSession,
                        vbusData,
                        borderCrossingDebounce.borderCrossingTimestamp,
                        oldCycle,
                        cycle
                    )
                }
            }

            if (userSession.isForeground && ruleChanged) {
                activityInitializerFactory
                    .create(userSession)
                    .sendInterstateCommerceDialog()
            }

            // The daily is saved and the preferences synced even when no rule changed.
            driverDailyUtil.updateDaily(userSession, newDaily)
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    companion object {
        private const val CAN_LATITUDE_TO_SWITCH_OP_ZONE = 60.0

        /**
         * Compares the daily's cycle for the entered country with the driver's preferred cycle for
         * that country and, if they differ, writes the preferred one into the daily. It returns
         * whether the cycle changed, plus the daily's cycle from before the change. For the USA
         * the preferred cycle is first mapped through DrivingRuleUtil to its federal counterpart,
         * which is also written back to the preferences.
         */
        fun switchRulesForTransitionsBetweenStates(
            userPrefs: IUserPreferenceUtil,
            daily: IDriverDaily,
            stateCountry: RStateCountry
        ): Pair<Boolean, RCycle> {
            // The old cycle is taken for the country being entered, and the branch below follows
            // that same country.
            val oldCycle = daily.getCycle(stateCountry.rCountry)

            when (stateCountry.rCountry) {
                RCountry.Canada -> {
                    val driverCanCycle = userPrefs.cycleCan
                    if (oldCycle != driverCanCycle) {
                        daily.cycleCan = driverCanCycle
                        return Pair(true, oldCycle)
                    }
                }

                RCountry.Mexico -> {
                    val driverMexCycle = userPrefs.cycleMex
                    if (oldCycle != driverMexCycle) {
                        daily.cycleMex = driverMexCycle
                        return Pair(true, oldCycle)
                    }
                }

                RCountry.USA -> {
                    val driverCycleUsa = userPrefs.cycleUsa
                    val correspondingFederalCycle = DrivingRuleUtil(daily, RCountry.USA)
                        .getCorrespondingFederalCycle(driverCycleUsa)

                    if (oldCycle != correspondingFederalCycle) {
                        userPrefs.cycleUsa = correspondingFederalCycle
                        daily.cycleUsa = correspondingFederalCycle
                        return Pair(true, oldCycle)
                    }
                }
            }

            return Pair(false, oldCycle)
        }
    }
}

/**
 * The country of a state or province: RStateCountry keeps it as the code "US", "CA" or "MX".
 */
internal val RStateCountry.rCountry: RCountry
    get() = when (country) {
        "CA" -> RCountry.Canada
        "MX" -> RCountry.Mexico
        else -> RCountry.USA
    }
