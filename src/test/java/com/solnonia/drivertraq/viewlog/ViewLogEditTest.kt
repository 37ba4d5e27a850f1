package com.solnonia.drivertraq.viewlog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog
import com.solnonia.hos.util.label
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.isActive
import com.solnonia.vtlib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 22: a duty status inserted on the day's grid with a reason, then deactivated from its row's edit dialog. */
@RunWith(RobolectricTestRunner::class)
class ViewLogEditTest : HosDriverSession() {
    @Test
    fun insertOnGridThenDeactivateInDialog() {
        val session = login()
        val log: FragmentActivity = Robolectric.buildActivity(ViewLogActivity::class.java).setup().get()
        idleUntil { log.findViewById<View>(R.id.fabCreateDutyButton) != null }

        // A new event on the grid: 15 minutes ending now, made on duty, saved with the first reason offered.
        log.findViewById<View>(R.id.fabCreateDutyButton).performClick()
        log.findViewById<View>(R.id.onDutyEventCv).performClick()
        log.findViewById<View>(R.id.editHistorySaveBtn).performClick()
        fun onDuty() = session.rHosAlg.hosList.lastOrNull { it.eventType == OnDuty }
        assertTrue(idleUntil { onDuty()?.recordStatus?.isActive == true })
        assertEquals("Wrong status", onDuty()!!.editReason)

        // Its row in the list opens the edit dialog, whose third button deactivates it.
        val list = log.findViewById<RecyclerView>(R.id.list)
        idleUntil { rows(list).any { it.findViewById<TextView>(R.id.listViewDutyChip).text == log.getString(OnDuty.label) } }
        val onDutyId = onDuty()!!.id
        rows(list)
            .first { it.findViewById<TextView>(R.id.listViewDutyChip).text == log.getString(OnDuty.label) }
            .findViewById<View>(R.id.editEventsBtn).performClick()
        idleUntil { log.supportFragmentManager.findFragmentByTag("HistoryChangeDialog") != null }
        val dialog = log.supportFragmentManager.findFragmentByTag("HistoryChangeDialog") as HistoryChangeDialog
        dialog.dialog!!.findViewById<View>(R.id.NeutralBtn).performClick()
        assertTrue(idleUntil { session.rHosAlg.hosList.none { it.id == onDutyId && it.recordStatus.isActive } })
    }
}
