/*
 * Puts the logged-in driver past the 11-hour driving limit a moment after login, then starts
 * VtService. It checks that the service starts the violation dialog and that the dialog shows the
 * title carried in its intent.
 */
package com.solnonia.vtlib.services.service_violation

import android.content.Intent
import android.widget.TextView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.services.VtService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The service's violation core shows the driver on screen a new violation of the 11-hour driving limit. */
@RunWith(RobolectricTestRunner::class)
class DriverViolationTest : HosDriverSession() {

    @Test
    fun showsNewDrivingLimitViolation() {
        val session = login()
        val loggedIn = RDateTime.now()
        // Driving since 11 hours less 2 seconds before the login: the 11-hour limit (395.3(a)(3)) is passed
        // 2 seconds after it, a violation new since the session's last check (the 8-hour break one is older).
        addManualEvent(session, Driving, loggedIn.minus(11 * 3_600_000L - 2_000L))
        idleUntil { session.rHosAlg.currentDutyStatusEvent.eventType == Driving }
        openDashboard()
        // Waits until 3 s after login, one second past the limit, so the violation already exists
        // when the service is created.
        while (RDateTime.now().millis < loggedIn.millis + 3_000L) Thread.sleep(100)
        // Created without an intent; only create() is run.
        Robolectric.buildService(VtService::class.java).create()
        val app = shadowOf(VtApplication.getInstance())
        var warning: Intent? = null
        idleUntil {
            // Drains the started activities, keeping the violation dialog's intent and discarding
            // the others.
            generateSequence { app.nextStartedActivity }
                .firstOrNull { it.component?.className == DriverViolationActivityDialog::class.java.name }
                ?.let { warning = it }
            warning != null
        }
        assertNotNull(warning)
        val dialog = Robolectric.buildActivity(DriverViolationActivityDialog::class.java, warning).setup().get()
        assertEquals(warning!!.getStringExtra("ARG_TITLE"), dialog.findViewById<TextView>(R.id.dialogActivityTitle).text.toString())
    }
}
