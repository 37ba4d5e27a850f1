/*
 * Exercises the Canadian off-duty deferral dialog opened from the view-log screen.
 * openDeferralAfterAnHourOffDuty sets the home terminal and day start, logs in, sets the southern
 * zone, and adds off-duty at the day's start and on-duty an hour later. It then opens the log and
 * waits until the dialog's spinner has an adapter, returning everything in a DeferralScreen. The
 * tests pick spinner entries and save, then read the deferral back from rHosAlg for the log date
 * and from the stored driver daily. A second, too-large save must leave the dialog open and the
 * first deferral unchanged.
 */
package com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.viewlog.ViewLogActivity
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.TextInputDialog
import com.solnonia.vtlib.model.IUserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A driver in Canada south of latitude 60, off duty the day's first hour then on duty (one of the
 * day's 2 deferrable off-duty hours left), defers 30 minutes from the day's log; 120 minutes are then refused.
 */
@RunWith(RobolectricTestRunner::class)
class CanOffDutyDeferralTest : HosDriverSession() {

    /**
     * Bundles what the setup returns, so that each test destructures it in declaration order.
     */
    private data class DeferralScreen(
        val session: IUserSession, val today: IDriverDaily, val log: ViewLogActivity, val dialog: CanOffDutyDeferralDialog
    )

    /** Off duty the day's first hour, then on duty; the deferral dialog opened from the day's log. */
    private fun openDeferralAfterAnHourOffDuty(): DeferralScreen {
        // The driver's settings, as the login's sync brings them: home terminal in Regina and a day that starts on the
        // hour two to three hours ago, so that the day's first hour has passed at any time of day.
        homeTerminalInReginaDayFromTwoHoursAgo()
        val session = login()
        session.userPrefs.operatingZone = CanSouthZone
        /**
         * today is taken from the cache for the algorithm's date of now; its start of day anchors
         * both seeded events.
         */
        val today = session.driverDailyCache.getDaily(session.rHosAlg.toRLocalDate(RDateTime.now()))
        addManualEvent(session, OffDuty, today.toStartOfDay(), "Regina, SK")
        addManualEvent(session, OnDuty, today.toStartOfDay().plusHours(1), "Regina, SK")
        /**
         * The wait is on the later of the two events, so both are in hosList before the log opens.
         */
        idleUntil { session.rHosAlg.hosList.any { it.eventType == OnDuty } }

        val log = Robolectric.buildActivity(ViewLogActivity::class.java).setup().get()
        idleUntil { log.findViewById<View>(R.id.fabCanDeferOffDutyHoursButton) != null }
        log.findViewById<View>(R.id.fabCanDeferOffDutyHoursButton).performClick()
        var dialog: CanOffDutyDeferralDialog? = null
        idleUntil {
            // dialog is reassigned inside the wait; an adapter on the spinner marks the dialog as
            // ready to use.
            dialog = log.supportFragmentManager.findFragmentByTag("CanOffDutyDeferralDialog") as CanOffDutyDeferralDialog?
            dialog?.dialog?.findViewById<Spinner>(R.id.offDutyDeferralSpinner)?.adapter != null
        }
        return DeferralScreen(session, today, log, dialog!!)
    }

    @Test
    fun defersHalfAnHourOfOffDuty() {
        val (session, today, log, opened) = openDeferralAfterAnHourOffDuty()
        val c = VtApplication.getInstance().appComponent
        // dialog is a var so that the second opening can replace it, while first keeps the old
        // fragment.
        var dialog: CanOffDutyDeferralDialog? = opened
        val spinner = dialog!!.requireDialog().findViewById<Spinner>(R.id.offDutyDeferralSpinner)
        // The choices: 0m, 30m, 60m, 90m, 120m and a time of one's own.
        assertEquals("30m", spinner.adapter.getItem(1))
        spinner.setSelection(1)
        dialog!!.requireDialog().findViewById<View>(R.id.saveDeferralBtn).performClick()

        // Stored as the app stores it: the day's log marked as day 1 of a deferral, and a deferral event with the time.
        idleUntil { session.rHosAlg.getLastCanOffDutyDeferEvent(today.logDate) != null }
        assertEquals(30.minutes, session.rHosAlg.getLastCanOffDutyDeferEvent(today.logDate)!!.canOffDutyTimeDeferred)
        // The driver daily is read from the database by the cached daily's id, so the stored
        // record is what gets checked.
        assertEquals(CanOffDutyDeferDay.Day1, c.driverDailyDbHelper.get(session.driverDailyCache.getDaily(today.logDate).id)!!.canOffDutyDeferDay)

        // Asking then for 120 minutes where 60 remain is refused: the dialog stays open and the 30 minutes stay.
        val first = dialog
        log.findViewById<View>(R.id.fabCanDeferOffDutyHoursButton).performClick()
        idleUntil {
            dialog = log.supportFragmentManager.findFragmentByTag("CanOffDutyDeferralDialog") as CanOffDutyDeferralDialog?
            dialog !== first && dialog?.dialog?.findViewById<Spinner>(R.id.offDutyDeferralSpinner)?.adapter != null
        }
        // Index 4 is 120m in 0m, 30m, 60m, 90m, 120m; 120 is more than the 60 minutes left, so an
        // ErrorDialog is expected.
        dialog!!.requireDialog().findViewById<Spinner>(R.id.offDutyDeferralSpinner).setSelection(4)
        dialog!!.requireDialog().findViewById<View>(R.id.saveDeferralBtn).performClick()
        idleUntil { log.supportFragmentManager.fragments.any { it is ErrorDialog } }
        // After the refusal, the new dialog is still showing, and both stored values keep the
        // first save's 30 minutes and Day1.
        assertTrue(dialog!!.dialog?.isShowing == true)
        assertEquals(30.minutes, session.rHosAlg.getLastCanOffDutyDeferEvent(today.logDate)!!.canOffDutyTimeDeferred)
        assertEquals(CanOffDutyDeferDay.Day1, c.driverDailyDbHelper.get(session.driverDailyCache.getDaily(today.logDate).id)!!.canOffDutyDeferDay)
    }

    /** A time of one's own typed first (a keypad symbol, then 45 minutes), then the 30m entry picked: 30 minutes are deferred. */
    @Test
    fun presetPickedAfterOwnTimeIsTheOneDeferred() {
        val (session, today, log, dialog) = openDeferralAfterAnHourOffDuty()
        val spinner = dialog.requireDialog().findViewById<Spinner>(R.id.offDutyDeferralSpinner)
        // The last entry asks for a time of one's own; the phone keypad's text is typed and confirmed there.
        fun typeOwnTime(text: String) {
            // The last adapter entry is the own-time choice; selecting it opens a TextInputDialog.
            spinner.setSelection(spinner.adapter.count - 1)
            var input: TextInputDialog? = null
            assertTrue(idleUntil {
                // Only a showing TextInputDialog is taken, so one dismissed by an earlier call is
                // not picked again.
                input = log.supportFragmentManager.fragments.filterIsInstance<TextInputDialog>().firstOrNull { it.dialog?.isShowing == true }
                input != null
            })
            input!!.requireDialog().findViewById<EditText>(R.id.InputNoteET).setText(text)
            input!!.requireDialog().findViewById<View>(R.id.dialogSave).performClick()
            // The wait ends once the input dialog is closed, so the spinner has settled before the
            // next check.
            idleUntil { input!!.dialog?.isShowing != true }
        }
        // A keypad symbol is no time: the choice goes back to the first entry.
        typeOwnTime("4#")
        // "4#" is refused, and the selection falls back to index 0.
        assertTrue(idleUntil { spinner.selectedItemPosition == 0 })
        typeOwnTime("45")
        // "45" is accepted and shows as the selected 45m entry.
        assertTrue(idleUntil { spinner.selectedItem == "45m" })

        // 30m is looked up by its text, so the choice does not depend on where the 45m entry sits
        // in the list.
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == "30m" })
        dialog.requireDialog().findViewById<View>(R.id.saveDeferralBtn).performClick()
        assertTrue(idleUntil { session.rHosAlg.getLastCanOffDutyDeferEvent(today.logDate) != null })
        // The preset picked later wins over the typed 45 minutes: 30 minutes are stored.
        assertEquals(30.minutes, session.rHosAlg.getLastCanOffDutyDeferEvent(today.logDate)!!.canOffDutyTimeDeferred)
    }
}
