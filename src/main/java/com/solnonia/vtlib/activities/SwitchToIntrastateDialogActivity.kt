/*
 * Asks the driver to confirm moving to an intrastate cycle for the state passed in the intent, and
 * applies that cycle on OK. onCreate captures the current daily and the state. The click handler
 * derives the intrastate cycle from the preferred cycle, the cargo and the state. Only if that
 * cycle is among the available cycles does it record a cycle-change remark, write the cycle to
 * preferences and the daily, save the daily and sync preferences.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle
import android.view.View
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.util.getIntrastateCycle
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.VtDialogActivity
import kotlinx.coroutines.launch

class SwitchToIntrastateDialogActivity : VtDialogActivity() {

    private lateinit var daily: IDriverDaily
    private lateinit var state: RStateCountry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is the daily for the moment the dialog opened, not the moment of the click.
        daily = userSession.getDriverDailyCache().getDaily(RDateTime.now())
        // The launching intent must carry a serializable RStateCountry under ARG_STATE, otherwise
        // this cast fails.
        state = intent.getSerializableExtra(ARG_STATE) as RStateCountry

        setDialogTitle(appContext.getString(R.string.switch_to_intrastate_title))
        setMessage(appContext.getString(R.string.switch_to_intrastate_message))
        setFinishOnTouchOutside(false)

        setPositiveButton(appContext.getString(android.R.string.ok), 0)
        setNegativeButton(appContext.getString(android.R.string.cancel), 0)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        if (which == DialogActivityButton.POSITIVE) {
            val cycle = userPrefs.cycle
            val cargo = userPrefs.cargo
            val intrastateCycle = RDriveLimits.getIntrastateCycle(cycle, cargo, state)

            // A null result, or a cycle not offered to this user, leaves everything unchanged.
            // Cancel also falls straight through to super.
            if (intrastateCycle != null && userPrefs.availableCycles.contains(intrastateCycle)) {
                val vbusData = vbusChangedEvents.value.vbusData
                // Read before the assignment below, so the remark records the previous cycle.
                val oldCycle = userPrefs.cycleUsa

                // Create remark event.
                applicationScope.launch {
                    val eventFactory = appComponent.getEventFactory()
                    val rDateTime = RDateTime.now()
                    eventFactory.createCycleChangedRemarkEvent(
                        userSession, vbusData,
                        rDateTime,
                        oldCycle, intrastateCycle
                    )
                }

                // Set the cycle for both user preference and daily.
                userPrefs.cycleUsa = intrastateCycle
                daily.cycleUsa = intrastateCycle

                val driverDailyUtil = appComponent.getDriverDailyUtil()
                driverDailyUtil.updateDaily(userSession, daily)
                appComponent.getSyncHelper().syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
        }
        super.onButtonClick(v, which)
    }

    companion object {
        val ARG_STATE = "ARG_STATE"
    }
}
