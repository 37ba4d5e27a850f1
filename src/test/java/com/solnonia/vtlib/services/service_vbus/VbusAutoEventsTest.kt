/*
 * Runs the vehicle bus simulator through VbusService and checks the duty statuses the app derives
 * from its readings. Moving with the engine on gives a power-on event and automatic Driving.
 * Stopped, the go-on-duty question appears after the stop timeout, and either the driver's yes or
 * a minute without an answer puts the driver on duty. The private helpers shorten the stop timeout
 * before driving starts, then build the dialog from the intent the app started.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Intent
import android.os.HandlerThread
import android.view.View
import android.widget.TextView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.OneMinuteConfirmOnDutyActivityDialog
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserSession
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The simulator, set to a moving vehicle with the engine running, gives a power-on event and auto
 * driving; stopped, after the stop timeout the app asks the driver to go on duty, and puts the driver on duty.
 */
@RunWith(RobolectricTestRunner::class)
class VbusAutoEventsTest : HosDriverSession() {
    /**
     * Looper thread for RxJava's computation timers, started only by the tests that shorten the
     * stop timeout.
     */
    private val timers = HandlerThread("timers")

    @After
    fun stopTimers() {
        // Resetting the plugins restores the default computation scheduler, so later tests do not
        // post to a quit looper.
        RxJavaPlugins.reset()
        timers.quit()
    }

    @Test
    fun movingWithEngineOnGivesPowerOnAndAutoDriving() {
        val session = login()
        val (service, vehicleId) = connectSimulator()
        // 1200 rpm is over the 300 rpm power threshold, 100 km/h over the 8 km/h ELD speed threshold;
        // after 3 readings (one a second) both are debounced.
        simulate(1200.0, 100.0)
        // Waits on the session's current duty status rather than a fixed time, since the debounce
        // needs several readings.
        advanceUntil { session.rHosAlg.currentDutyStatusEvent.eventType == Driving }
        // Destroyed before the asserts, so a failing assert does not leave the service running.
        service.destroy()

        val current = session.rHosAlg.currentDutyStatusEvent
        assertEquals(Driving, current.eventType)
        assertEquals(RecordOrigin.Auto, current.recordOrigin)
        assertEquals(vehicleId, current.vehicleAssetId!!)
        // The power-on is looked for in the stored history, because Driving has replaced it as the
        // current status.
        assertTrue(VtApplication.instance.appComponent.driverHistoryDbHelper.getAll(session.userServerId).any { it.eventType == PowerOn })
    }

    /**
     * The app's timers (RxJava's) run on the looper clock too; the stop timeout as the debug settings set it, 10 s
     * rather than 5 minutes.
     */
    private fun useShortStopTimeout() {
        timers.start()
        // Swapped in after the thread starts, since its looper exists only then. The app's
        // computation timers then fire as this looper is advanced.
        RxJavaPlugins.setComputationSchedulerHandler { AndroidSchedulers.from(timers.looper) }
        VtApplication.instance.appComponent.devicePrefs.setVehicleStationaryTimeoutSeconds(RDuration.standardSeconds(10))
    }

    /** The intent of the go-on-duty question that the app starts once the vehicle has stood still for the stop timeout. */
    private fun awaitOnDutyQuestion(): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var asked: Intent? = null
        advanceUntil {
            // Each pass drains the started-activity queue and discards other activities. Keeping
            // the earlier match through ?: stops a later empty pass from losing it.
            asked = generateSequence { app.nextStartedActivity }
                .firstOrNull { it.component?.className == OneMinuteConfirmOnDutyActivityDialog::class.java.name } ?: asked
            asked != null
        }
        assertNotNull(asked)
        return asked!!
    }

    /** Auto driving, then stopped with the engine idling: the dialog the app starts after the stop timeout. */
    private fun driveThenStop(session: IUserSession): OneMinuteConfirmOnDutyActivityDialog {
        useShortStopTimeout()
        simulate(1200.0, 100.0)
        advanceUntil { session.rHosAlg.currentDutyStatusEvent.eventType == Driving }
        // Engine still at 1200 rpm but speed 0: stopped, not powered down.
        simulate(1200.0, 0.0)
        val asked = awaitOnDutyQuestion()
        // The question alone does not change the duty status.
        assertEquals(Driving, session.rHosAlg.currentDutyStatusEvent.eventType)
        // setup() takes the dialog through create, start and resume with the intent the app
        // started.
        return Robolectric.buildActivity(OneMinuteConfirmOnDutyActivityDialog::class.java, asked).setup().get()
    }

    @Test
    fun stoppedUnansweredForAMinuteGoesOnDuty() {
        val session = login()
        val (service, _) = connectSimulator()
        val dialog = driveThenStop(session)
        assertEquals(dialog.getString(R.string.vehicle_stationary), dialog.findViewById<TextView>(R.id.dialogActivityTitle).text.toString())

        // Unanswered for a minute: the dialog closes and the app puts the driver on duty.
        advanceUntil { session.rHosAlg.currentDutyStatusEvent.eventType == OnDuty }
        service.destroy()
        val current = session.rHosAlg.currentDutyStatusEvent
        assertEquals(OnDuty, current.eventType)
        // Unanswered, the change is recorded as automatic, unlike the yes-answer test, where it is
        // the driver's.
        assertEquals(RecordOrigin.Auto, current.recordOrigin)
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun reconnectedWhileStoppedAsksAfterTheStopTimeoutAndGoesOnDuty() {
        val session = login()
        // Shortened before the first link, so it also holds for the second service.
        useShortStopTimeout()
        val (first, vehicleId) = connectSimulator()
        simulate(1200.0, 100.0)
        advanceUntil { session.rHosAlg.currentDutyStatusEvent.eventType == Driving }

        // The link drops while driving and comes back with the vehicle stopped: the first reading
        // of the new link is at 0 km/h.
        first.destroy()
        val service = Robolectric.buildService(
            VbusService::class.java, Intent().putExtra(VbusService.EXTRA_VEHICLE_ASSET_ID, vehicleId)
        ).create().startCommand(0, 1)
        // Lets the new service's worker thread finish its start-up work before readings arrive.
        shadowOf(service.get().workerThread.looper).idle()
        simulate(1200.0, 0.0)
        awaitOnDutyQuestion()

        // Unanswered for a minute: the app puts the driver on duty.
        advanceUntil { session.rHosAlg.currentDutyStatusEvent.eventType == OnDuty }
        service.destroy()
        assertEquals(OnDuty, session.rHosAlg.currentDutyStatusEvent.eventType)
        assertEquals(RecordOrigin.Auto, session.rHosAlg.currentDutyStatusEvent.recordOrigin)
    }

    @Test
    fun stoppedDriverAnswersYesGoesOnDutyWhenAsked() {
        val session = login()
        val (service, _) = connectSimulator()
        val dialog = driveThenStop(session)
        val driving = session.rHosAlg.currentDutyStatusEvent

        // The dialog's positive button is the yes answer.
        dialog.findViewById<View>(R.id.standardPositiveBtn).performClick()
        advanceUntil { session.rHosAlg.currentDutyStatusEvent.eventType == OnDuty }
        service.destroy()
        // On duty from when the app asked (the dialog's start time), after the driving.
        val current = session.rHosAlg.currentDutyStatusEvent
        assertEquals(OnDuty, current.eventType)
        assertEquals(RecordOrigin.Driver, current.recordOrigin)
        assertTrue(current.eventTime > driving.eventTime)
        assertTrue(dialog.isFinishing)
    }
}
