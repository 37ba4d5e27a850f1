package com.solnonia.vtlib.services.service_violation

import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.preference.PreferenceManager
import android.widget.TextView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.services.VtService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The service's violation core shows the driver on screen a new violation of the 11-hour driving limit; stopped,
 * it recalculates no more.
 */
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
        while (RDateTime.now().millis < loggedIn.millis + 3_000L) Thread.sleep(100)
        Robolectric.buildService(VtService::class.java).create()
        val app = shadowOf(VtApplication.getInstance())
        var warning: Intent? = null
        idleUntil {
            generateSequence { app.nextStartedActivity }
                .firstOrNull { it.component?.className == DriverViolationActivityDialog::class.java.name }
                ?.let { warning = it }
            warning != null
        }
        assertNotNull(warning)
        val dialog = Robolectric.buildActivity(DriverViolationActivityDialog::class.java, warning).setup().get()
        assertEquals(warning!!.getStringExtra("ARG_TITLE"), dialog.findViewById<TextView>(R.id.dialogActivityTitle).text.toString())
    }

    @Test
    fun stoppedWhileRecalculatingRecalculatesNoMore() {
        val session = login()
        val running = CountDownLatch(1)
        val release = CountDownLatch(1)
        val runs = AtomicInteger()
        // The first minute's recalculation is held until the core has been stopped.
        val recalculations = object : IHosAlgUpdateManager by session.hosAlgUpdateManager {
            override fun launchOncePerMinuteTask() {
                if (runs.incrementAndGet() == 1) {
                    running.countDown()
                    release.await()
                }
            }
        }
        val worker = HandlerThread("worker").apply { start() }
        val core = DriverViolationCore(
            app, Handler(worker.looper),
            object : IUserSession by session {
                override fun getHosAlgUpdateManager() = recalculations
            },
            app.appComponent.devicePrefs, PreferenceManager.getDefaultSharedPreferences(app)
        )
        core.start()
        assertTrue(running.await(10, TimeUnit.SECONDS))
        // Stopped from the main thread, as the service stops it when driver logs are turned off.
        core.stop()
        release.countDown()
        shadowOf(worker.looper).idleFor(Duration.ofMinutes(3))
        worker.quit()
        assertEquals(1, runs.get())
    }
}
