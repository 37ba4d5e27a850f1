package com.solnonia.vtlib.services.service_vbus

import android.content.Intent
import android.os.HandlerThread
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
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
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.vbus.datareaders.ACTION_UPDATE_VBUS_SIM_VALUES
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.time.Duration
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
import org.robolectric.android.controller.ServiceController

/**
 * Job 12: the simulator, set to a moving vehicle with the engine running, gives a power-on event and auto
 * driving; stopped, after the stop timeout the app asks the driver to go on duty, and puts the driver on duty.
 */
@RunWith(RobolectricTestRunner::class)
class VbusAutoEventsTest : HosDriverSession() {
    private val timers = HandlerThread("timers")

    @After
    fun stopTimers() {
        RxJavaPlugins.reset()
        timers.quit()
    }

    /** Moves the looper clock 200 ms a step (2 minutes at most) until [done]. */
    private fun waitFor(done: () -> Boolean) {
        repeat(600) {
            if (done()) return
            // The readers tick on the looper clock, which moves only as the test moves it.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
    }

    /** As SetVbusDataDialog sends the simulator's values. */
    private fun simulate(rpm: Double, kph: Double) = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
        Intent(ACTION_UPDATE_VBUS_SIM_VALUES)
            .putExtra("VBUS_SIM_ENGINE_RPM", rpm).putExtra("VBUS_SIM_SPEED_KPH", kph)
            .putExtra("VBUS_SIM_LAT", 32.7).putExtra("VBUS_SIM_LONG", -97.1).putExtra("VBUS_SIM_ODO_KM", 1000.0)
    )

    /** The vehicle bus service for a new vehicle with the simulator, its link up. */
    private fun connectSimulator(): Pair<ServiceController<VbusService>, Long> {
        val appComponent = VtApplication.instance.appComponent
        val vehicle = selectNewVehicle().apply { eldDevice = VbusDevice.SIMULATOR }
        appComponent.equipmentUtil.updateEquipment(vehicle)
        val service = Robolectric.buildService(
            VbusService::class.java, Intent().putExtra(VbusService.EXTRA_VEHICLE_ASSET_ID, vehicle.id)
        ).create().startCommand(0, 1)
        // The simulator's reader listens once the link is up.
        waitFor { appComponent.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus == ConnectionStatus.CONNECTED }
        return service to vehicle.id
    }

    @Test
    fun movingWithEngineOnGivesPowerOnAndAutoDriving() {
        val session = login()
        val (service, vehicleId) = connectSimulator()
        // 1200 rpm is over the 300 rpm power threshold, 100 km/h over the 8 km/h ELD speed threshold;
        // after 3 readings (one a second) both are debounced.
        simulate(1200.0, 100.0)
        waitFor { session.rHosAlg.currentDutyStatusEvent.eventType == Driving }
        service.destroy()

        val current = session.rHosAlg.currentDutyStatusEvent
        assertEquals(Driving, current.eventType)
        assertEquals(RecordOrigin.Auto, current.recordOrigin)
        assertEquals(vehicleId, current.vehicleAssetId!!)
        assertTrue(VtApplication.instance.appComponent.driverHistoryDbHelper.getAll(session.userServerId).any { it.eventType == PowerOn })
    }

    /** Auto driving, then stopped with the engine idling: the dialog the app starts after the stop timeout. */
    private fun driveThenStop(session: IUserSession): OneMinuteConfirmOnDutyActivityDialog {
        // The app's timers (RxJava's) run on the looper clock too; the stop timeout as the debug settings
        // set it, 10 s rather than 5 minutes.
        timers.start()
        RxJavaPlugins.setComputationSchedulerHandler { AndroidSchedulers.from(timers.looper) }
        VtApplication.instance.appComponent.devicePrefs.setVehicleStationaryTimeoutSeconds(RDuration.standardSeconds(10))
        simulate(1200.0, 100.0)
        waitFor { session.rHosAlg.currentDutyStatusEvent.eventType == Driving }
        simulate(1200.0, 0.0)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var asked: Intent? = null
        waitFor {
            asked = generateSequence { app.nextStartedActivity }
                .firstOrNull { it.component?.className == OneMinuteConfirmOnDutyActivityDialog::class.java.name } ?: asked
            asked != null
        }
        assertNotNull(asked)
        assertEquals(Driving, session.rHosAlg.currentDutyStatusEvent.eventType)
        return Robolectric.buildActivity(OneMinuteConfirmOnDutyActivityDialog::class.java, asked).setup().get()
    }

    @Test
    fun stoppedUnansweredForAMinuteGoesOnDuty() {
        val session = login()
        val (service, _) = connectSimulator()
        val dialog = driveThenStop(session)
        assertEquals(dialog.getString(R.string.vehicle_stationary), dialog.findViewById<TextView>(R.id.dialogActivityTitle).text.toString())

        // Unanswered for a minute: the dialog closes and the app puts the driver on duty.
        waitFor { session.rHosAlg.currentDutyStatusEvent.eventType == OnDuty }
        service.destroy()
        val current = session.rHosAlg.currentDutyStatusEvent
        assertEquals(OnDuty, current.eventType)
        assertEquals(RecordOrigin.Auto, current.recordOrigin)
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun stoppedDriverAnswersYesGoesOnDutyWhenAsked() {
        val session = login()
        val (service, _) = connectSimulator()
        val dialog = driveThenStop(session)
        val driving = session.rHosAlg.currentDutyStatusEvent

        dialog.findViewById<View>(R.id.standardPositiveBtn).performClick()
        waitFor { session.rHosAlg.currentDutyStatusEvent.eventType == OnDuty }
        service.destroy()
        // On duty from when the app asked (the dialog's start time), after the driving.
        val current = session.rHosAlg.currentDutyStatusEvent
        assertEquals(OnDuty, current.eventType)
        assertEquals(RecordOrigin.Driver, current.recordOrigin)
        assertTrue(current.eventTime > driving.eventTime)
        assertTrue(dialog.isFinishing)
    }
}
