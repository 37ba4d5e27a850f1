package com.solnonia.vtlib.dialogs.vbus

import android.Manifest
import android.content.DialogInterface
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.vbus.utils.VbusBleDeviceScanDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 40: from the main screen's "Vehicle device disconnected / Connect" bar, a vehicle with no device goes through
 * the chain's dialogs: a Bluetooth LE type opens its scan, back to the types, the simulator is saved on the vehicle
 * and the service connects to it.
 */
@RunWith(RobolectricTestRunner::class)
class VbusConnectionDialogChainTest : HosDriverSession() {

    private fun shown(fm: FragmentManager, tag: String): DialogFragment {
        var dialog: DialogFragment? = null
        assertTrue(tag, idleUntil { (fm.findFragmentByTag(tag) as DialogFragment?)?.also { dialog = it }?.dialog?.isShowing == true })
        return dialog!!
    }

    private fun DialogFragment.button(which: Int) = (requireDialog() as AlertDialog).getButton(which).performClick()

    /** The device type dialog with [device] picked, then Next. */
    private fun pickType(fm: FragmentManager, device: VbusDevice) {
        val list = (shown(fm, "VbusSelectDeviceTypeDialog").requireDialog() as AlertDialog).listView
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == device.label }
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        shown(fm, "VbusSelectDeviceTypeDialog").button(DialogInterface.BUTTON_POSITIVE)
    }

    @Test
    fun simulatorPickedFromTheBarConnectsAndStreams() {
        login()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val vehicle = selectNewVehicle()
        val main = openDashboard().requireActivity()
        val fm = main.supportFragmentManager

        // The bar's Connect; the vehicle has no device, so Connect offers the manual connection.
        var connect: View? = null
        assertTrue(idleUntil { main.findViewById<View>(R.id.snackbar_action)?.also { connect = it }?.isShown == true })
        connect!!.performClick()
        shown(fm, "VbusConfirmConnectDialog").button(DialogInterface.BUTTON_POSITIVE)
        shown(fm, "ManualConnection").button(DialogInterface.BUTTON_POSITIVE)

        // A Bluetooth LE type opens its scan, with its sort choices; Back returns to the types.
        pickType(fm, VbusDevice.IOSIX)
        val scan = shown(fm, "BleDeviceScanDialog") as VbusBleDeviceScanDialog
        assertEquals(R.id.sortBySignal, scan.requireDialog().findViewById<RadioGroup>(R.id.bleSortingOptions).checkedRadioButtonId)
        scan.button(DialogInterface.BUTTON_NEUTRAL)

        // The simulator, confirmed, is saved on the vehicle and the service starts for it.
        shadowOf(app).clearStartedServices()
        pickType(fm, VbusDevice.SIMULATOR)
        shown(fm, "SimulatorConfirmationDialog").button(DialogInterface.BUTTON_POSITIVE)
        idleUntil { app.appComponent.equipmentUtil.getEquipmentById(vehicle.id)!!.eldDevice != VbusDevice.NONE }
        assertEquals(VbusDevice.SIMULATOR, app.appComponent.equipmentUtil.getEquipmentById(vehicle.id)!!.eldDevice)
        val service = Robolectric.buildService(VbusService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)

        val vbusEvents = app.appComponent.vbusEvents
        advanceUntil { vbusEvents.vbusConnectionChangedEvents.value.connectionStatus == ConnectionStatus.CONNECTED }
        val status = vbusEvents.vbusConnectionChangedEvents.value.connectionStatus
        val managerName = vbusEvents.vbusChangedEvents.value.vbusData.managerName
        service.destroy()
        assertEquals(ConnectionStatus.CONNECTED, status)
        assertEquals(VbusDevice.SIMULATOR.label, managerName)
    }
}
