package com.solnonia.vtlib.services.service_vbus

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 41: the debug stream screen shows what the connected device sends. */
@RunWith(RobolectricTestRunner::class)
class VbusServiceDebugTest : HosDriverSession() {
    @Test
    fun debugStreamShowsTheSimulatorsReadings() {
        login()
        val appComponent = VtApplication.instance.appComponent
        val vehicle = selectNewVehicle().apply { eldDevice = VbusDevice.SIMULATOR }
        appComponent.equipmentUtil.updateEquipment(vehicle)
        // Connected as the driver asks for it, which the debug screen requires.
        appComponent.appUtils.startVbusService(vehicle, true, false)
        val service = Robolectric.buildService(
            VbusService::class.java, Intent().putExtra(VbusService.EXTRA_VEHICLE_ASSET_ID, vehicle.id)
        ).create().startCommand(0, 1)
        val activity = Robolectric.buildActivity(VbusServiceDebugActivity::class.java).setup().get()

        val complete = activity.findViewById<ViewGroup>(R.id.completeFieldContainer)
        val vinLabel = activity.getString(R.string.debug_vbus_vin)
        fun vinShown() = (0 until complete.childCount).map { complete.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.fieldName).text == vinLabel }
            ?.findViewById<TextView>(R.id.fieldValue)?.text?.toString()
        val deadline = System.currentTimeMillis() + 10_000
        while (vinShown().isNullOrEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
        val shown = vinShown()
        service.destroy()
        // The simulator's readings carry its fixed VIN.
        assertTrue(shown, shown == "3B7HC13Z2WG155910")
    }
}
