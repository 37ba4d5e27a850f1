/*
 * Seeds 3 hours of driving ended an hour ago, opens the dashboard's time-remaining clocks and
 * reads the text of the drive arc, compared as the app's formatted duration.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.circularprogressbar.ArcProgress
import com.solnonia.vtlib.util.DateTimeUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The dashboard's time remaining opens the clocks; a USA driver who drove 3 hours has 8 left. */
@RunWith(RobolectricTestRunner::class)
class HosClocksTest : HosDriverSession() {

    @Test
    fun clocksOfARestedDriver() {
        val session = login()
        val now = RDateTime.now()
        addManualEvent(session, Driving, now.minus(4 * 3_600_000L))
        addManualEvent(session, OffDuty, now.minus(3_600_000L))
        idleUntil { session.rHosAlg.hosList.any { it.eventType == Driving } }
        // The clocks dialog is looked up under the TimeRemainingClocks tag in the dashboard's
        // parent manager.
        val dialog = clickForDialog<TimeRemainingClocksDialog>(openDashboard(), R.id.timeRemainingELL, "TimeRemainingClocks")
        val drive = dialog.requireDialog().findViewById<ArcProgress>(R.id.drive_arcprogress)
        // valueText is private in ArcProgress, so it is read by reflection as the text the arc
        // holds.
        val text = ArcProgress::class.java.getDeclaredField("valueText").apply { isAccessible = true }.get(drive)
        // 395.3: 11 hours of driving in the shift, 3 used; the 14-hour window (10 left) and the 70-hour cycle leave more.
        assertEquals(DateTimeUtil.format(RDuration.standardHours(8)), text)
    }
}
