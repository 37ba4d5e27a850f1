package com.solnonia.drivertraq.dialogs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.util.DateTimeUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Job 15: a USA driver (70 hours in 8 days) who drove 3 hours, off duty for the last hour: the day's
 * recap from the log cards, and the gain time from the dashboard's configured button.
 */
@RunWith(RobolectricTestRunner::class)
class DailyRecapTest : HosDriverSession() {

    @Test
    fun recapAndGainTimeAfterThreeHoursOfDriving() {
        val session = login()
        val c = VtApplication.getInstance().appComponent
        val hour = 3_600_000L
        val now = RDateTime.now()
        runBlocking {
            for ((type, hoursAgo) in listOf(Driving to 4, OffDuty to 1)) {
                c.eventFactory.createDriverManualEvent(
                    session, c.vbusEvents.vbusChangedEvents.value.vbusData, true, type, "", 0.0, 0.0,
                    "Springfield, IL", "", emptyList(), OdometerSource.Manual, now.minus(hoursAgo * hour)
                )
            }
        }
        idleUntil { session.rHosAlg.hosList.any { it.eventType == Driving } }

        val cards = Robolectric.buildActivity(DriverLogsCardActivity::class.java).setup().get()
        val list = cards.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.recapBT).performClick()
        var recap: DailyRecapDialog? = null
        idleUntil {
            recap = cards.supportFragmentManager.findFragmentByTag("DailyRecapDialog") as DailyRecapDialog?
            recap?.dialog?.isShowing == true
        }
        // 395.3(b): 70 hours on duty in 8 days; the 3 hours of today leave 67 for tomorrow.
        val tomorrow = recap!!.requireDialog().findViewById<EditText>(R.id.etHoursAvailableTomorrow).text.toString()
        assertEquals(DateTimeUtil.format(RDuration.standardHours(67)), tomorrow)

        AccountPropertyDbHelper(VtApplication.getInstance()).insert(AccountProperty().apply {
            name = "hosButtons"
            value = """{"mainDashboard": {"hos_main_button_1": "GAIN_TIME"}}"""
        })
        val dashboard = openDashboard()
        dashboard.requireView().findViewWithTag<View>("hos_main_button_1").performClick()
        var gain: GainTimeAtDialog? = null
        idleUntil {
            gain = dashboard.parentFragmentManager.findFragmentByTag("GainTimeAt") as GainTimeAtDialog?
            gain?.dialog?.isShowing == true
        }
        // 395.3(a): after 10 hours off duty (9 more) the shift resets, giving the 11 hours of driving back.
        assertEquals(DateTimeUtil.format(RDuration.standardHours(11)),
            gain!!.requireDialog().findViewById<TextView>(R.id.gainTimeHowMuchTv).text.toString())
    }
}
