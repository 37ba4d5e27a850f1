/*
 * Seeds a USA driver with 3 hours of driving followed by an hour off duty, then reads two of the
 * app's hour figures. It first waits for the HOS list to show the driving, opens the log cards and
 * taps the first card's recap. It then reads hours available tomorrow, and finally opens the
 * dashboard's GAIN_TIME button and reads its gain time. Both are compared as the app's own
 * formatted duration text.
 */
package com.solnonia.drivertraq.dialogs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DateTimeUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A USA driver (70 hours in 8 days) who drove 3 hours, off duty for the last hour: the day's
 * recap from the log cards, and the gain time from the dashboard's configured button.
 */
@RunWith(RobolectricTestRunner::class)
class DailyRecapTest : HosDriverSession() {

    @Test
    fun recapAndGainTimeAfterThreeHoursOfDriving() {
        val session = login()
        val now = RDateTime.now()
        // Driving starts four hours ago and ends at the off-duty event one hour ago: 3 hours
        // driven, 1 hour off so far.
        addManualEvent(session, Driving, now.minus(4 * 3_600_000L))
        addManualEvent(session, OffDuty, now.minus(3_600_000L))
        // The events reach rHosAlg later, so the screens open only once driving is listed.
        idleUntil { session.rHosAlg.hosList.any { it.eventType == Driving } }

        val cards = Robolectric.buildActivity(DriverLogsCardActivity::class.java).setup().get()
        val list = cards.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        // The recap button of the first card, once its row is bound.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.recapBT).performClick()
        var recap: DailyRecapDialog? = null
        idleUntil {
            recap = cards.supportFragmentManager.findFragmentByTag("DailyRecapDialog") as DailyRecapDialog?
            recap?.dialog?.isShowing == true
        }
        // 395.3(b): 70 hours on duty in 8 days; the 3 hours of today leave 67 for tomorrow.
        val tomorrow = recap!!.requireDialog().findViewById<EditText>(R.id.etHoursAvailableTomorrow).text.toString()
        // Compared through DateTimeUtil.format, so the check holds whatever format the app uses.
        assertEquals(DateTimeUtil.format(RDuration.standardHours(67)), tomorrow)

        // Opens the main dashboard with GAIN_TIME as its first button, in the same test.
        val gain = clickConfiguredButton<GainTimeAtDialog>("GAIN_TIME")
        // 395.3(a): after 10 hours off duty (9 more) the shift resets, giving the 11 hours of driving back.
        assertEquals(DateTimeUtil.format(RDuration.standardHours(11)),
            gain.requireDialog().findViewById<TextView>(R.id.gainTimeHowMuchTv).text.toString())
    }
}
