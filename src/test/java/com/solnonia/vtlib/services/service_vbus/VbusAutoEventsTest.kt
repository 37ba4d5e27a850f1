package com.solnonia.vtlib.services.service_vbus

import android.content.Intent
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.vbus.datareaders.ACTION_UPDATE_VBUS_SIM_VALUES
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 12: the simulator, set to a moving vehicle with the engine running, gives a power-on event and auto driving. */
@RunWith(RobolectricTestRunner::class)
class VbusAutoEventsTest : HosDriverSession() {
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // The readers tick on the looper clock, which moves only as the test moves it.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
    }

    @Test
    fun movingWithEngineOnGivesPowerOnAndAutoDriving() {
        val session = login()
        val appComponent = VtApplication.instance.appComponent
        val vehicle = selectNewVehicle().apply { eldDevice = VbusDevice.SIMULATOR }
        appComponent.equipmentUtil.updateEquipment(vehicle)
        val service = Robolectric.buildService(
            VbusService::class.java, Intent().putExtra(VbusService.EXTRA_VEHICLE_ASSET_ID, vehicle.id)
        ).create().startCommand(0, 1)

        // The simulator's reader listens once the link is up.
        waitFor { appComponent.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus == ConnectionStatus.CONNECTED }
        // As SetVbusDataDialog sends them: 1200 rpm is over the 300 rpm power threshold, 100 km/h
        // over the 8 km/h ELD speed threshold; after 3 readings (one a second) both are debounced.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
            Intent(ACTION_UPDATE_VBUS_SIM_VALUES)
                .putExtra("VBUS_SIM_ENGINE_RPM", 1200.0).putExtra("VBUS_SIM_SPEED_KPH", 100.0)
                .putExtra("VBUS_SIM_LAT", 32.7).putExtra("VBUS_SIM_LONG", -97.1).putExtra("VBUS_SIM_ODO_KM", 1000.0)
        )
        waitFor { session.rHosAlg.currentDutyStatusEvent.eventType == Driving }
        service.destroy()

        val current = session.rHosAlg.currentDutyStatusEvent
        assertEquals(Driving, current.eventType)
        assertEquals(RecordOrigin.Auto, current.recordOrigin)
        assertEquals(vehicle.id, current.vehicleAssetId!!)
        assertTrue(appComponent.driverHistoryDbHelper.getAll(session.userServerId).any { it.eventType == PowerOn })
    }
}
