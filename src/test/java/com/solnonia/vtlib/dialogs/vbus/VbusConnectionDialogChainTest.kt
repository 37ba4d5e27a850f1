package com.solnonia.vtlib.dialogs.vbus

import android.os.Looper
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusService
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 40: the simulator picked for a vehicle with no device is saved on it, and the service connects to it. */
@RunWith(RobolectricTestRunner::class)
class VbusConnectionDialogChainTest : HosDriverSession() {
    @Test
    fun simulatorPickedForVehicleConnectsAndStreams() {
        login()
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices()
        val vehicle = selectNewVehicle()
        val appComponent = VtApplication.instance.appComponent

        VbusConnectionDialogChain.instance.setSelectedVehicle(vehicle)
            .cacheManualConnectionParametersAndStartService(VbusDevice.SIMULATOR)

        assertEquals(VbusDevice.SIMULATOR, appComponent.equipmentUtil.getEquipmentById(vehicle.id)!!.eldDevice)
        val start = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        val service = Robolectric.buildService(VbusService::class.java, start).create().startCommand(0, 1)

        val vbusEvents = appComponent.vbusEvents
        val deadline = System.currentTimeMillis() + 15_000
        while (vbusEvents.vbusConnectionChangedEvents.value.connectionStatus != ConnectionStatus.CONNECTED &&
            System.currentTimeMillis() < deadline
        ) {
            // The readers tick on the looper clock, which moves only as the test moves it.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
        val status = vbusEvents.vbusConnectionChangedEvents.value.connectionStatus
        val managerName = vbusEvents.vbusChangedEvents.value.vbusData.managerName
        service.destroy()
        assertEquals(ConnectionStatus.CONNECTED, status)
        assertEquals(VbusDevice.SIMULATOR.label, managerName)
    }
}
