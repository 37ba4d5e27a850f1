package com.solnonia.drivertraq.driverlogs

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.viewlog.ViewLogActivity
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 21: the log cards list the driver's days; tapping a day's grid opens that day's log. */
@RunWith(RobolectricTestRunner::class)
class DriverLogsCardTest : HosDriverSession() {
    @Test
    fun cardGridOpensTheDaysLog() {
        val session = login()
        val cards = Robolectric.buildActivity(DriverLogsCardActivity::class.java).setup().get()
        val list = cards.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        // The newest day comes first: today on the HOS day of the driver.
        val today = session.rHosAlg.toRLocalDate(RDateTime.now())
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<GridView>(R.id.gridView).performClick()
        val open = shadowOf(cards).nextStartedActivity
        assertEquals(ViewLogActivity::class.java.name, open.component!!.className)
        assertEquals(today.toString(), open.getStringExtra(ViewLogActivity.EXTRA_VIEW_DATE))

        val log = Robolectric.buildActivity(ViewLogActivity::class.java, open).setup().get()
        idleUntil { log.findViewById<TextView>(R.id.viewLogDateTV)?.text?.isNotEmpty() == true }
        assertTrue(log.findViewById<TextView>(R.id.viewLogDateTV).text.isNotEmpty())
    }
}
