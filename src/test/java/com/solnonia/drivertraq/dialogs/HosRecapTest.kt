/*
 * Opens the dashboard for a driver with no events, taps its third default button and counts the
 * rows the cycle recap adds to its previous-days container.
 */
package com.solnonia.drivertraq.dialogs

import android.view.View
import android.widget.LinearLayout
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.vtlib.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The dashboard's recap button (third of the default set) shows the cycle recap. */
@RunWith(RobolectricTestRunner::class)
class HosRecapTest : HosDriverSession() {

    @Test
    fun recapOfTheCycle() {
        login()
        val dashboard = openDashboard()
        dashboard.requireView().findViewWithTag<View>("hos_main_button_3").performClick()
        var rows = 0
        // Polls until rows appear, since they are added after the recap shows; rows stays 0 while
        // the dialog or its view is absent.
        idleUntil {
            val recap = dashboard.parentFragmentManager.findFragmentByTag("HosRecapDialog") as CycleRecapDialog?
            rows = recap?.view?.findViewById<LinearLayout>(R.id.previousDaysRecapContainerLL)?.childCount ?: 0
            rows > 0
        }
        // The 70-hour/8-day cycle: a row for each of the 7 days before today, today, and the 7 days after.
        assertEquals(15, rows)
    }
}
