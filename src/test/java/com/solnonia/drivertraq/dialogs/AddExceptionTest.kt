/*
 * Exercises the exception dialog that a dashboard button configured as EXCEPTION opens, for a
 * driver seeded by HosDriverSession. One test picks adverse driving conditions with a remark, then
 * checks both the driver's stored exceptions and an AddedException in the HOS list. The other
 * seeds waiting at a site under an account with a limited exception list, and checks that refusing
 * the conversion saves nothing and keeps the dialog open.
 */
package com.solnonia.drivertraq.dialogs

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An account whose dashboard carries the exception button adds adverse driving conditions with a remark. */
@RunWith(RobolectricTestRunner::class)
class AddExceptionTest : HosDriverSession() {

    @Test
    fun addAdverseDrivingConditions() {
        val session = login()
        val dialog = clickConfiguredButton<AddExceptionDialog>("EXCEPTION")
        // Outside debug mode: none of the debug options, and no remarks message before OK is pressed.
        val hidden = listOf(R.id.dvOptionCargoTypeSp, R.id.dvOptionStartHourOfDay, R.id.dvOptionCoDriverEt, R.id.deleteAllEventsBtn, R.id.input_validation)
        // isShown needs the view and all its ancestors visible, so any hidden option fails it;
        // each id must exist in the dialog or the null would throw.
        assertTrue(hidden.none { dialog.requireDialog().findViewById<View>(it).isShown })
        val list = dialog.requireDialog().findViewById<ListView>(R.id.lvExceptions)
        // Matched by the enum value the adapter holds, so the order of options does not matter.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == RHosException.AdverseDrivingConditions }
        // A real row view and the adapter's id are passed, as a tap would deliver them.
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        dialog.requireDialog().findViewById<EditText>(R.id.etExceptionRemarks).setText("Snow on I-80")
        dialog.click(R.id.exceptionOkBtn)
        idleUntil { session.rHosAlg.hosList.any { it.eventType == AddedException } }
        // Exactly one exception is stored in the driver's preferences.
        assertEquals(setOf(RHosException.AdverseDrivingConditions), session.userPrefs.hosExceptions)
        assertTrue(session.rHosAlg.hosList.any { it.eventType == AddedException })
    }

    /**
     * An account that offers no oil field exception, a day with waiting at a well site: OK asks whether to convert
     * that time, and No leaves the dialog open with nothing saved.
     */
    @Test
    fun decliningToConvertWaitingAtSiteKeepsTheDialogOpen() {
        // These properties replace the defaults, so CARRIER is repeated; the account offers only
        // the two exceptions named.
        val session = login(properties = mapOf(
            "carrierInformationList" to CARRIER,
            "exceptionsToShowForThisAccount" to "AdverseDrivingConditions,ShortHaulNoBreak",
        ))
        // One minute ago, so the waiting time lies in the current day.
        addManualEvent(session, WaitingAtSite, RDateTime.now().minus(60_000L))
        assertTrue(idleUntil { session.rHosAlg.hosList.any { it.eventType == WaitingAtSite } })
        val dialog = clickConfiguredButton<AddExceptionDialog>("EXCEPTION")
        // No exception is picked before OK.
        dialog.click(R.id.exceptionOkBtn)
        var confirm: ConfirmationDialog? = null
        assertTrue(idleUntil {
            confirm = dialog.parentFragmentManager.findFragmentByTag("ChangeException") as ConfirmationDialog?
            confirm?.dialog?.isShowing == true
        })
        (confirm!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Waits for the confirmation to close after No.
        assertTrue(idleUntil { confirm!!.dialog?.isShowing != true })
        assertTrue(dialog.dialog?.isShowing == true)
        // Neither the stored exceptions nor the HOS list changed.
        assertEquals(emptySet<RHosException>(), session.userPrefs.hosExceptions)
        assertTrue(session.rHosAlg.hosList.none { it.eventType == AddedException })
    }
}
