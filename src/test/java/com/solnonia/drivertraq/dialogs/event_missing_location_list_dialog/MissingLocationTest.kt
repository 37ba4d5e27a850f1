/*
 * Opens the missing-locations screen over a session that holds an on-duty status with an empty
 * location, then works the list in its dialog fragment. One test types a location that is too
 * short, expects a toast and no stored change, then types a longer one that the log then shows.
 * The other test presses Cancel and checks the screen's result code. Both tests pass
 * ARG_CYCLE_DAYS as 0 and wait for the fragment's view, found by tag, before reading it.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.DriverHistory
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A duty status recorded without a location gets one from the missing locations list (its row a row high); a
 * location too short is refused with a word and the log keeps what is stored.
 */
@RunWith(RobolectricTestRunner::class)
class MissingLocationTest : HosDriverSession() {
    @Test
    fun missingLocationFilled() {
        val session = login()
        // Active and from the driver, but with no location set, so it is the one row the list is
        // expected to hold.
        val onDuty = DriverHistory.Builder()
            .uuid(UUID.randomUUID())
            .eventType(OnDuty)
            .eventTime(RDateTime.now().minus(RDuration.standardMinutes(1)))
            .userServerId(session.userServerId)
            .username(session.username)
            .recordOrigin(RecordOrigin.Driver)
            .recordStatus(RecordStatus.Active)
            .build()
        app.appComponent.eldEventActions.addHistory(session, onDuty)
        // The screen must not open until the algorithm holds the event; otherwise the list could
        // be empty and single() below would throw.
        assertTrue(idleUntil { session.rHosAlg.hosList.any { it.eventType == OnDuty && it.location.isEmpty() } })

        val screen = Robolectric.buildActivity(
            EventMissingLocationActivity::class.java,
            Intent(app, EventMissingLocationActivity::class.java).putExtra(EventMissingLocationActivity.ARG_CYCLE_DAYS, 0)
        ).setup().get()
        // requireView throws while the fragment has no view, so the poll waits for the view first.
        idleUntil { (screen.supportFragmentManager.findFragmentByTag("EVENT_MISSING_LOCATION_DIALOG") as DialogFragment?)?.view != null }
        val dialog = (screen.supportFragmentManager.findFragmentByTag("EVENT_MISSING_LOCATION_DIALOG") as DialogFragment).requireView()
        val list = dialog.findViewById<RecyclerView>(R.id.missingLocationsLV)
        val row = rows(list).single()
        // The single row must take less than half the list's height rather than stretch to fill
        // it.
        assertTrue(row.height < list.height / 2)
        val location = row.findViewById<EditText>(R.id.locationET)
        location.setText("IL")
        dialog.findViewById<View>(R.id.missingLocationsBtn).performClick()
        // Idling the main looper runs the queued toast before it is read; the log is then checked
        // at once to confirm it is unchanged.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(screen.getString(R.string.es_error_message_location_too_short), ShadowToast.getTextOfLatestToast())
        assertTrue(session.rHosAlg.hosList.filter { it.eventType == OnDuty }.all { it.location.isEmpty() })

        location.setText("Springfield, IL")
        dialog.findViewById<View>(R.id.missingLocationsBtn).performClick()
        assertTrue(idleUntil { session.rHosAlg.hosList.any { it.eventType == OnDuty && it.location == "Springfield, IL" } })
    }

    /** Left with Cancel, the list's screen closes with the request code its caller passed as its result. */
    @Test
    fun cancelledListAnswersTheCaller() {
        val session = login()
        // location = "" gives the same blank-location on-duty status as the builder in the test
        // above.
        addManualEvent(session, OnDuty, RDateTime.now().minus(RDuration.standardMinutes(1)), location = "")
        assertTrue(idleUntil { session.rHosAlg.hosList.any { it.eventType == OnDuty && it.location.isEmpty() } })

        // REQUEST_CODE 5 goes into the launch intent; the assertion below expects the same 5 back
        // as the result code.
        val screen = Robolectric.buildActivity(
            EventMissingLocationActivity::class.java,
            Intent(app, EventMissingLocationActivity::class.java).putExtra(EventMissingLocationActivity.ARG_CYCLE_DAYS, 0).putExtra("REQUEST_CODE", 5)
        ).setup().get()
        idleUntil { (screen.supportFragmentManager.findFragmentByTag("EVENT_MISSING_LOCATION_DIALOG") as DialogFragment?)?.view != null }
        (screen.supportFragmentManager.findFragmentByTag("EVENT_MISSING_LOCATION_DIALOG") as DialogFragment).requireView()
            .findViewById<View>(R.id.missingLocationsCancelBtn).performClick()
        assertTrue(idleUntil { screen.isFinishing })
        // resultCode reads what the activity set before finishing, expected here to equal the
        // request code passed in.
        assertEquals(5, shadowOf(screen).resultCode)
    }
}
