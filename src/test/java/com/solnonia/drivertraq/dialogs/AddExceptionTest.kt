package com.solnonia.drivertraq.dialogs

import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.RHosException
import com.solnonia.vtlib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 18: an account whose dashboard carries the exception button adds adverse driving conditions with a remark. */
@RunWith(RobolectricTestRunner::class)
class AddExceptionTest : HosDriverSession() {

    @Test
    fun addAdverseDrivingConditions() {
        val session = login()
        val dialog = clickConfiguredButton<AddExceptionDialog>("EXCEPTION")
        // Outside debug mode: none of the debug options, and no remarks message before OK is pressed.
        val hidden = listOf(R.id.dvOptionCargoTypeSp, R.id.dvOptionStartHourOfDay, R.id.dvOptionCoDriverEt, R.id.deleteAllEventsBtn, R.id.input_validation)
        assertTrue(hidden.none { dialog.requireDialog().findViewById<View>(it).isShown })
        val list = dialog.requireDialog().findViewById<ListView>(R.id.lvExceptions)
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == RHosException.AdverseDrivingConditions }
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        dialog.requireDialog().findViewById<EditText>(R.id.etExceptionRemarks).setText("Snow on I-80")
        dialog.click(R.id.exceptionOkBtn)
        idleUntil { session.rHosAlg.hosList.any { it.eventType == AddedException } }
        assertEquals(setOf(RHosException.AdverseDrivingConditions), session.userPrefs.hosExceptions)
        assertTrue(session.rHosAlg.hosList.any { it.eventType == AddedException })
    }
}
