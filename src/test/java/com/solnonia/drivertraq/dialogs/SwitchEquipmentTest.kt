package com.solnonia.drivertraq.dialogs

import android.view.View
import android.widget.AutoCompleteTextView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.driver_options.DriverOptionActivity
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.VtFeature
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 37: the driver switches to another vehicle in the equipment dialog. */
@RunWith(RobolectricTestRunner::class)
class SwitchEquipmentTest : HosDriverSession() {
    @Test
    fun driverSwitchesVehicle() {
        val c = VtApplication.instance.appComponent
        val session = login(features = setOf(VtFeature.ELD, VtFeature.DVIR))
        val truck = Asset().apply {
            assetType = AssetType.Vehicle
            name = "Truck 7"
            regulationMode = RegulationMode.ELD
        }
        c.assetDbHelper.insert(truck)
        val options = Robolectric.buildActivity(DriverOptionActivity::class.java).setup().get()
        val dialog = SwitchEquipmentDialog.newInstance(true, null, true, SwitchEquipmentDialog.ActionType.SWITCH)
        dialog.show(options.supportFragmentManager, "switchTruckDialogFragment")
        idleUntil { dialog.dialog?.isShowing == true }
        dialog.dialog!!.findViewById<AutoCompleteTextView>(R.id.vehicleNameACT).setText("Truck 7")
        dialog.dialog!!.findViewById<View>(R.id.changeVehicleSaveBtn).performClick()
        assertTrue(idleUntil { c.applicationState.selectedVehicle?.id == truck.id })
        // The driver's own setting (synced to the server) holds the vehicle too.
        assertEquals(truck.id, session.userPrefs.vehicleAssetId)
    }
}
