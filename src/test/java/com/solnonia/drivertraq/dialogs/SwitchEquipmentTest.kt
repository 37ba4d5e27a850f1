/*
 * Drives the equipment dialog in Robolectric and checks where a chosen vehicle or trailer ends up:
 * the app state's selected vehicle, the driver's prefs, or the daily record for the day the dialog
 * was opened for. Each test logs in with the ELD and DVIR features and stores the equipment before
 * the dialog opens. The dialog is opened either directly over the driver options screen or from a
 * past day's log form. Names are typed into its autocomplete fields and then saved. Checks after a
 * save poll with idleUntil, so work queued by the click can finish first.
 */
package com.solnonia.drivertraq.dialogs

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.driver_options.DriverOptionActivity
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.VtFeature
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The driver switches to another vehicle, and attaches trailers, in the equipment dialog. */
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
        // The assertion below compares the selected vehicle with truck.id, so it relies on this
        // stored asset and the one the dialog picks sharing that id.
        c.assetDbHelper.insert(truck)
        val options = Robolectric.buildActivity(DriverOptionActivity::class.java).setup().get()
        val dialog = SwitchEquipmentDialog.newInstance(true, null, true, SwitchEquipmentDialog.ActionType.SWITCH)
        dialog.show(options.supportFragmentManager, "switchTruckDialogFragment")
        // dialog.dialog stays null until the fragment has built it, so the lookups below would
        // fail on !! without this wait.
        idleUntil { dialog.dialog?.isShowing == true }
        dialog.dialog!!.findViewById<AutoCompleteTextView>(R.id.vehicleNameACT).setText("Truck 7")
        dialog.dialog!!.findViewById<View>(R.id.changeVehicleSaveBtn).performClick()
        // selectedVehicle is null while nothing is chosen; the safe call keeps the poll waiting
        // instead of throwing.
        assertTrue(idleUntil { c.applicationState.selectedVehicle?.id == truck.id })
        // The driver's own setting (synced to the server) holds the vehicle too.
        assertEquals(truck.id, session.userPrefs.vehicleAssetId)
    }

    @Test
    fun driverAttachesTwoTrailers() {
        val c = VtApplication.instance.appComponent
        val session = login(features = setOf(VtFeature.ELD, VtFeature.DVIR))
        // The driver's company shows visibility set 3, and the trailers come with it, as the sync stores them.
        c.accountManager.setUserData(session.androidAccount, AccountGeneral.VISIBILITY_SET_IDS_KEY, "3")
        // Each name is added through equipmentUtil and read back by name, so the list holds the
        // stored assets with their ids in the order truck, Reefer 4, Flatbed 9. The last argument,
        // 3, is the same set id written to the account above.
        val equipment = mapOf("Truck 7" to AssetType.Vehicle, "Reefer 4" to AssetType.Trailer, "Flatbed 9" to AssetType.Trailer).map { (name, type) ->
            c.equipmentUtil.addEquipment(type, name, emptyMap(), null, emptyList(), GpsSource.MOBILE_DEVICE, 0, "", null,
                RegulationMode.ELD, false, 0.0, false, false, "", longArrayOf(3))
            c.assetDbHelper.getEquipmentByName(name)!!
        }
        // drop(1) leaves the two trailers, Reefer 4 then Flatbed 9, in the order they are added
        // and later compared.
        val trailers = equipment.drop(1)
        val options = Robolectric.buildActivity(DriverOptionActivity::class.java).setup().get()
        val dialog = SwitchEquipmentDialog.newInstance(true, null, true, SwitchEquipmentDialog.ActionType.SWITCH)
        dialog.show(options.supportFragmentManager, "switchTruckDialogFragment")
        idleUntil { dialog.dialog?.isShowing == true }
        val d = dialog.dialog!!
        val list = d.findViewById<ListView>(R.id.trailerList)
        // Each trailer typed in and added shows in the dialog's trailer list.
        for (trailer in trailers) {
            d.findViewById<AutoCompleteTextView>(R.id.trailerNameACT).setText(trailer.name)
            d.findViewById<View>(R.id.addTrailerButton).performClick()
        }
        // Two adds with two different names should give two rows; the count is polled because the
        // list fills after the clicks.
        assertTrue(idleUntil { list.adapter.count == 2 })
        // The trailer field is emptied before saving, so no leftover trailer text is in it when
        // the save runs.
        d.findViewById<AutoCompleteTextView>(R.id.trailerNameACT).setText("")
        d.findViewById<AutoCompleteTextView>(R.id.vehicleNameACT).setText("Truck 7")
        d.findViewById<View>(R.id.changeVehicleSaveBtn).performClick()
        assertTrue(idleUntil { session.userPrefs.attachedTrailerIds.size == 2 })
        // Lists are compared by order, so both the prefs and today's daily record must hold the
        // trailer ids in the order they were added.
        assertEquals(trailers.map { it.id }, session.userPrefs.attachedTrailerIds)
        assertEquals(trailers.map { it.id }, session.driverDailyCache.getDaily(RDateTime.now()).trailersAttached.map { it.id })
    }

    /** From yesterday's log form the driver picks another vehicle: yesterday's log keeps it, today's vehicle stays. */
    @Test
    fun driverSwitchesVehicleOnPastDay() {
        val c = VtApplication.instance.appComponent
        val session = login(features = setOf(VtFeature.ELD, VtFeature.DVIR))
        // truckOne is the vehicle selected now; after the past-day switch it must still be the
        // selected one.
        val truckOne = selectNewVehicle()
        val truck = Asset().apply {
            assetType = AssetType.Vehicle
            name = "Truck 7"
            regulationMode = RegulationMode.ELD
        }
        c.assetDbHelper.insert(truck)
        // The driver has run the vehicle bus on this device.
        c.devicePrefs.setVbusPreviouslyStarted(true)
        // Yesterday's log was driven in Truck 1 too.
        val yesterday = session.rHosAlg.toRLocalDate(RDateTime.now()).minusDays(1)
        // Yesterday's daily record gets truckOne as its equipment history before the cards open,
        // so the switch replaces a known vehicle on that day.
        c.driverDailyUtil.updateDaily(session, c.driverDailyUtil.setEquipmentHistoryForDaily(truckOne, session.driverDailyCache.getDaily(yesterday)))
        val cards = Robolectric.buildActivity(DriverLogsCardActivity::class.java).setup().get()
        val list = cards.findViewById<RecyclerView>(R.id.recyclerView)
        // Yesterday's card, the second, below today's opened one.
        list.scrollToPosition(1)
        // Scrolling only requests position 1; its view holder exists only after layout runs, hence
        // the wait.
        idleUntil { rows(list).isNotEmpty() && list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.editDriverLogFormBtn).performClick()
        idleUntil { (cards.supportFragmentManager.findFragmentByTag("LogFormDialog") as DialogFragment?)?.dialog?.isShowing == true }
        (cards.supportFragmentManager.findFragmentByTag("LogFormDialog") as DialogFragment).dialog!!.findViewById<View>(R.id.btnSwitchEquipment).performClick()
        // Assigned inside the poll, so the fragment found on the successful try is the one used
        // after it.
        var dialog: SwitchEquipmentDialog? = null
        idleUntil {
            dialog = cards.supportFragmentManager.findFragmentByTag("switchTruckDialogFragment") as SwitchEquipmentDialog?
            dialog?.dialog?.isShowing == true
        }
        dialog!!.dialog!!.findViewById<AutoCompleteTextView>(R.id.vehicleNameACT).setText("Truck 7")
        dialog!!.dialog!!.findViewById<View>(R.id.changeVehicleSaveBtn).performClick()
        // Reads the stored daily for USER_SERVER_ID and yesterday, so the new vehicle must have
        // been written for that day.
        assertTrue(idleUntil { c.driverDailyDbHelper.getDailyForDay(USER_SERVER_ID, yesterday)?.vehicle?.id == truck.id })
        assertEquals(truckOne.id, c.applicationState.selectedVehicle?.id)
        // The vbus flag set before the switch must still be set after a past-day change.
        assertTrue(c.devicePrefs.isVbusPreviouslyStarted())
    }
}
