package com.solnonia.vtlib.services.service_vbus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.dialogs.ConnectedVbusDeviceInfoDialog
import com.solnonia.vtlib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The main screen's menu opens the connection info of the vehicle's device; its Debug button opens the debug
 * stream, which shows what the device sends, and the values set by hand in the simulator's set-data dialog. The
 * device's firmware updater answers whether an update is available.
 */
@RunWith(RobolectricTestRunner::class)
class VbusServiceDebugTest : HosDriverSession() {
    @Test
    fun debugStreamShowsTheSimulatorsReadingsAndTheValuesSetByHand() {
        login()
        val (service, _) = connectSimulator()
        // Connected as the driver asks for it, which the debug screen requires.
        app.appComponent.appUtils.startVbusService(appState.selectedVehicle!!, true, false)
        val main = openDashboard().requireActivity()

        // The main screen's menu: the vehicle device connection indicator opens the connection info.
        val menu = main.findViewById<Toolbar>(R.id.action_bar).menu
        assertTrue(idleUntil { menu.findItem(R.id.vbus_connection_indicator) != null })
        menu.performIdentifierAction(R.id.vbus_connection_indicator, 0)
        var info: ConnectedVbusDeviceInfoDialog? = null
        assertTrue(idleUntil {
            info = main.supportFragmentManager.fragments.filterIsInstance<ConnectedVbusDeviceInfoDialog>().firstOrNull()
            info?.dialog?.isShowing == true
        })

        // Its Debug button: the stream shows the simulator's readings, which carry its fixed VIN.
        info!!.click(R.id.debugVbusDeviceBtn)
        val debug = Robolectric.buildActivity(VbusServiceDebugActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        fun shown(container: Int, label: Int) = debug.findViewById<ViewGroup>(container).let { rows ->
            (0 until rows.childCount).map { rows.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.fieldName).text == debug.getString(label) }
                .findViewById<TextView>(R.id.fieldValue).text.toString()
        }
        advanceUntil { shown(R.id.completeFieldContainer, R.string.debug_vbus_vin).isNotEmpty() }
        assertEquals("3B7HC13Z2WG155910", shown(R.id.completeFieldContainer, R.string.debug_vbus_vin))

        // Values set by hand in the simulator's set-data dialog reach the stream.
        info!!.click(R.id.setVbusDataBtn)
        val set = Robolectric.buildActivity(SetVbusDataDialog::class.java, shadowOf(main).nextStartedActivity).setup().get()
        set.findViewById<EditText>(R.id.engineRpmEt).setText("1450")
        set.findViewById<EditText>(R.id.odoKmEt).setText("2345.6")
        set.findViewById<View>(R.id.standardPositiveBtn).performClick()
        advanceUntil { shown(R.id.fieldContainer, R.string.debug_vbus_rpm) == "1450" }
        val rpm = shown(R.id.fieldContainer, R.string.debug_vbus_rpm)
        val odometer = shown(R.id.fieldContainer, R.string.debug_vbus_odometer)
        service.destroy()
        assertEquals("1450", rpm)
        assertTrue(odometer, odometer.startsWith("2345.6 "))
    }

    @Test
    fun iosixFirmwareUpdaterAnswersWhetherAnUpdateIsAvailable() {
        login()
        val vehicle = selectNewVehicle().apply {
            eldDevice = VbusDevice.IOSIX
            eldMacAddress = "00:11:22:33:44:55"
        }
        app.appComponent.equipmentUtil.updateEquipment(vehicle)
        val service = Robolectric.buildService(
            VbusService::class.java, Intent().putExtra(VbusService.EXTRA_VEHICLE_ASSET_ID, vehicle.id)
        ).create().startCommand(0, 1)
        val action = "com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater"
        val answers = mutableListOf<Boolean>()
        val broadcasts = LocalBroadcastManager.getInstance(app)
        broadcasts.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.getStringExtra("FW_UPGRADE_MESSAGE") == "FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER") {
                    answers += intent.getBooleanExtra("FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER", true)
                }
            }
        }, IntentFilter(action))

        // Asked as the connection info asks when it opens; the device has no newer firmware.
        broadcasts.sendBroadcast(Intent(action).putExtra("FW_UPGRADE_MESSAGE", "FW_UPGRADE_CHECK_IF_UPGRADE_AVAILABLE"))
        idleUntil(10_000) { answers.isNotEmpty() }
        service.destroy()
        assertEquals(listOf(false), answers)
    }
}
