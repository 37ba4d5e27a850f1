/*
 * Drives the vehicle-device connection dialogs by their fragment tags. The helpers wait for a
 * tagged DialogFragment to show, click its AlertDialog buttons and pick list rows, and every chain
 * starts from the main screen's Connect snackbar. The first pass saves the simulator on a fresh
 * vehicle, starts VbusService from the intent the chain left, and waits on the app's vbus event
 * flows for a connection. The second part opens the chain twice more and reads the
 * VehicleMismatchDialog message for a paired device another vehicle owns and for one no vehicle
 * owns.
 */
package com.solnonia.vtlib.dialogs.vbus

import android.Manifest
import android.accounts.Account
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.Asset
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
 * From the main screen's "Vehicle device disconnected / Connect" bar, a vehicle with no device goes through
 * the chain's dialogs: a Bluetooth LE type opens its scan, back to the types, the simulator is saved on the vehicle
 * and the service connects to it; another device picked by hand for it asks first, naming the vehicle that has it.
 */
@RunWith(RobolectricTestRunner::class)
class VbusConnectionDialogChainTest : HosDriverSession() {

    /**
     * Idles until the fragment with this tag exists and its dialog is showing, failing with the
     * tag as message. The fragment is captured inside the predicate, so the caller gets the same
     * instance that was checked.
     */
    private fun shown(fm: FragmentManager, tag: String): DialogFragment {
        var dialog: DialogFragment? = null
        assertTrue(tag, idleUntil { (fm.findFragmentByTag(tag) as DialogFragment?)?.also { dialog = it }?.dialog?.isShowing == true })
        return dialog!!
    }

    /**
     * Clicks one of the AlertDialog's buttons (positive, negative or neutral). Fails with a cast
     * error if the fragment's dialog is not an AlertDialog.
     */
    private fun DialogFragment.button(which: Int) = (requireDialog() as AlertDialog).getButton(which).performClick()

    /** The device type dialog with [device] picked, then Next. */
    private fun pickType(fm: FragmentManager, device: VbusDevice) {
        val list = (shown(fm, "VbusSelectDeviceTypeDialog").requireDialog() as AlertDialog).listView
        // Rows are matched by an adapter item equal to the device label, so the list must hold
        // labels as items. first throws if the device is not offered.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == device.label }
        // A freshly made row view is passed to performItemClick, as a tap would, so the choice is
        // selected before Next.
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        // Next is the positive button; the dialog is looked up by its tag again and must still be
        // showing.
        shown(fm, "VbusSelectDeviceTypeDialog").button(DialogInterface.BUTTON_POSITIVE)
    }

    /** A new main screen's "Vehicle device disconnected / Connect" bar, its Connect tapped. */
    private fun connectFromTheBar(): FragmentManager {
        val main = openDashboard().requireActivity()
        var connect: View? = null
        // The snackbar's action view may not be there at once, so the test waits until it is shown
        // before tapping Connect.
        assertTrue(idleUntil { main.findViewById<View>(R.id.snackbar_action)?.also { connect = it }?.isShown == true })
        connect!!.performClick()
        return main.supportFragmentManager
    }

    @Test
    fun simulatorPickedFromTheBarConnectsAndStreams() {
        login()
        // Granted before the chain opens, for its location and Bluetooth steps.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT
        )
        val vehicle = selectNewVehicle()
        val fm = connectFromTheBar()

        // The vehicle has no device, so Connect offers the manual connection.
        shown(fm, "VbusConfirmConnectDialog").button(DialogInterface.BUTTON_POSITIVE)
        shown(fm, "ManualConnection").button(DialogInterface.BUTTON_POSITIVE)

        // A Bluetooth LE type opens its scan, with its sort choices; Back returns to the types.
        pickType(fm, VbusDevice.IOSIX)
        val scan = shown(fm, "BleDeviceScanDialog") as VbusBleDeviceScanDialog
        // Signal strength is the sort that the scan dialog starts with.
        assertEquals(R.id.sortBySignal, scan.requireDialog().findViewById<RadioGroup>(R.id.bleSortingOptions).checkedRadioButtonId)
        // The neutral button is the scan's Back, which returns to the type dialog used again
        // below.
        scan.button(DialogInterface.BUTTON_NEUTRAL)

        // The simulator, confirmed, is saved on the vehicle and the service starts for it.
        shadowOf(app).clearStartedServices()
        pickType(fm, VbusDevice.SIMULATOR)
        shown(fm, "SimulatorConfirmationDialog").button(DialogInterface.BUTTON_POSITIVE)
        // Waits until the vehicle's stored device is no longer NONE, the value a vehicle made by
        // selectNewVehicle starts with.
        idleUntil { app.appComponent.equipmentUtil.getEquipmentById(vehicle.id)!!.eldDevice != VbusDevice.NONE }
        assertEquals(VbusDevice.SIMULATOR, app.appComponent.equipmentUtil.getEquipmentById(vehicle.id)!!.eldDevice)
        // Robolectric does not run started services by itself, so the recorded intent is used to
        // build VbusService and start it by hand, with start id 1.
        val service = Robolectric.buildService(VbusService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)

        val vbusEvents = app.appComponent.vbusEvents
        // Waits on the connection flow's current value until the simulator reports CONNECTED.
        advanceUntil { vbusEvents.vbusConnectionChangedEvents.value.connectionStatus == ConnectionStatus.CONNECTED }
        val status = vbusEvents.vbusConnectionChangedEvents.value.connectionStatus
        // The manager name in the latest vbus data is the device label, which shows the data comes
        // from the simulator.
        val managerName = vbusEvents.vbusChangedEvents.value.vbusData.managerName
        // The values are read first and the service is destroyed before the asserts, so it stops
        // even when an assert fails.
        service.destroy()
        assertEquals(ConnectionStatus.CONNECTED, status)
        assertEquals(VbusDevice.SIMULATOR.label, managerName)

        // A driver who may edit vehicles picks another device by hand: the chain asks first, naming the vehicle
        // that has the device (Truck 2 has the paired ELM327), or none (no vehicle has the Geotab).
        app.appComponent.accountManager.setUserData(
            Account(DRIVER, app.getString(R.string.account_type)), AccountGeneral.KEY_USER_PERMISSIONS, "PERM_IS_DRIVER,PERM_EDIT_VEHICLE"
        )
        // The address of the bonded device set up below. Truck 2 is stored with the same address,
        // which is what ties the picked device to that vehicle.
        val paired = "00:11:22:33:44:55"
        app.appComponent.assetDbHelper.insert(Asset().apply {
            assetType = AssetType.Vehicle
            name = "Truck 2"
            eldDevice = VbusDevice.ELM327_OBD2
            eldMacAddress = paired
        })
        // The shadow adapter is enabled and given one bonded device named "OBDII", which becomes
        // the only row of the ELM327 paired-device list.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true)
        val bluetooth = BluetoothAdapter.getDefaultAdapter()
        shadowOf(bluetooth).setEnabled(true)
        shadowOf(bluetooth).setBondedDevices(setOf(bluetooth.getRemoteDevice(paired).also { shadowOf(it).setName("OBDII") }))
        // Waits for the simulator connection to drop after the service was destroyed, so that the
        // bar offers Connect again.
        advanceUntil { !vbusEvents.vbusConnectionChangedEvents.value.connectionStatus.isConnected }
        val messages = listOf(VbusDevice.ELM327_OBD2, VbusDevice.GEOTAB).map { device ->
            val chain = connectFromTheBar()
            // The neutral choice leads straight to the device types, without the ManualConnection
            // step taken the first time.
            shown(chain, "VbusConfirmConnectDialog").button(DialogInterface.BUTTON_NEUTRAL)
            pickType(chain, device)
            if (device == VbusDevice.ELM327_OBD2) {
                // Only the ELM327 pass goes through the paired-device list, where row 0 is the one
                // bonded device. The Geotab pass goes straight to the mismatch dialog.
                val pairedList = shown(chain, "VbusBluetoothDeviceScanDialog")
                val list = (pairedList.requireDialog() as AlertDialog).listView
                list.performItemClick(list.adapter.getView(0, null, list), 0, list.adapter.getItemId(0))
                pairedList.button(DialogInterface.BUTTON_POSITIVE)
            }
            val mismatch = shown(chain, "VehicleMismatchDialog")
            // The message is read first, then the dialog is declined with its negative button
            // before the next pass opens a new chain.
            mismatch.requireDialog().findViewById<TextView>(android.R.id.message).text.toString()
                .also { mismatch.button(DialogInterface.BUTTON_NEGATIVE) }
        }
        // Truck 2 is named because its stored address matches the picked device. The Geotab
        // message names no vehicle because no asset has that device.
        assertEquals(
            listOf(
                "The device ${VbusDevice.ELM327_OBD2.label} is assigned to another vehicle (Truck 2).",
                "The device ${VbusDevice.GEOTAB.label} is assigned to another vehicle."
            ),
            messages
        )
    }
}
