/*
 * Tests adding, editing and deleting a vehicle on the equipment screen. A MockWebServer answers
 * every request with an empty JSON array and records method, path without the query, and body.
 * After login, the account's visibility set and permissions are written into the Android account's
 * user data before the screen is built, so the screen reads them. The vehicle is added through the
 * add dialog and checked in the database. Pausing the screen then starts a sync, and the test
 * waits for the POST that carries the vehicle. The row is then edited and finally deleted, and the
 * database row is checked each time.
 */
package com.solnonia.drivertraq.equipment.manage

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import java.net.InetAddress
import java.util.Collections
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A driver allowed to add vehicles adds one on the equipment screen, edits it, then deletes it. */
@RunWith(RobolectricTestRunner::class)
class EquipmentTest : HosDriverSession() {

    private val server = MockWebServer()
    // The server's thread adds while the test reads: toString, as an assertion's message, holds the same lock.
    private val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    @After
    fun stopServer() {
        server.shutdown()
    }

    @Test
    fun addEditAndDeleteAVehicle() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The body is kept so the later wait can find the vehicle's name in the upload.
                synchronized(requests) { requests += "${request.method} ${request.path!!.substringBefore('?')} ${request.body.readUtf8()}" }
                return MockResponse().setHeader("Content-Type", "application/json").setBody("[]")
            }
        }
        // The port comes from the app's resources, so the app's sync reaches this server.
        server.start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        val session = login()
        val c = VtApplication.getInstance().appComponent
        // What the login stores for an account whose company lets it add vehicles, seeing visibility set 3.
        c.accountManager.setUserData(session.androidAccount, AccountGeneral.VISIBILITY_SET_IDS_KEY, "3")
        c.accountManager.setUserData(session.androidAccount, AccountGeneral.KEY_USER_PERMISSIONS, "PERM_IS_DRIVER,PERM_ADD_VEHICLE")
        val controller = Robolectric.buildActivity(EquipmentActivity::class.java).setup()
        val screen = controller.get()
        // single fails unless the activity holds exactly one EquipmentFragment.
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<EquipmentFragment>().single()
        val list = fragment.requireView().findViewById<ListView>(R.id.equipmentListView)

        val add = clickForDialog<AddOrEditEquipmentDialog>(fragment, R.id.addEquipmentBtn, "AddOrEditEquipmentDialog")
        // A vehicle's name may have 20 letters and digits (a trailer's 10): the vehicle chip is checked.
        add.requireDialog().findViewById<EditText>(R.id.equipmentNameEt).setText("Truck9Northbound")
        add.requireDialog().findViewById<EditText>(R.id.vinEt).setText("1m8gdm9axkp042788")
        add.click(R.id.okBtn)
        // Saving adds the row asynchronously, so the test waits for the list to show it.
        idleUntil { list.adapter.count == 1 }
        val added = c.assetDbHelper.getEquipmentByName("Truck9Northbound")!!
        assertEquals(AssetType.Vehicle, added.assetType)
        // Upper-cased, with the leading dash the dialog gives a VIN typed in by hand.
        assertEquals("-1M8GDM9AXKP042788", added.vin)
        // The new asset takes the visibility set 3 written into the account above.
        assertArrayEquals(longArrayOf(3), added.visibilitySetIds)
        // Kept for the next sync to send to the server, which leaving the screen starts.
        assertEquals(RestState.DIRTY, added.restState)
        controller.pause()
        // The trailing space after the path keeps longer equipment paths from matching. The name
        // in the recorded body ties the POST to this vehicle.
        assertTrue(requests.toString(), idleUntil { synchronized(requests) { requests.any { it.startsWith("POST /api/equipment ") && "Truck9Northbound" in it } } })
        // Resuming makes the screen active again for the edit.
        controller.resume()

        // Tapping the only row opens the edit dialog under the same tag the add dialog used.
        list.performItemClick(null, 0, 0)
        var edit: AddOrEditEquipmentDialog? = null
        idleUntil {
            // The tag is shared, so comparing against add ensures the dialog found is a new
            // instance, and the wait also requires it to be showing.
            edit = screen.supportFragmentManager.findFragmentByTag("AddOrEditEquipmentDialog") as AddOrEditEquipmentDialog?
            edit != add && edit?.dialog?.isShowing == true
        }
        // The dialog shows the VIN as it was typed, without the dash.
        assertEquals("1M8GDM9AXKP042788", edit!!.requireDialog().findViewById<EditText>(R.id.vinEt).text.toString())
        edit!!.requireDialog().findViewById<EditText>(R.id.licensePlateEt).setText("ABC123")
        edit!!.click(R.id.okBtn)
        // The wait ends only once the edit is stored.
        idleUntil { c.assetDbHelper.get(added.id)?.licensePlate == "ABC123" }
        val edited = c.assetDbHelper.get(added.id)!!
        assertEquals("ABC123", edited.licensePlate)
        // Editing another field leaves the stored VIN, with its dash, as it was.
        assertEquals("-1M8GDM9AXKP042788", edited.vin)

        // A fresh row view for position 0 is built, and its delete button is tapped.
        list.adapter.getView(0, null, list).findViewById<View>(R.id.deleteEquipmentBtn).performClick()
        var confirm: ConfirmationDialog? = null
        idleUntil {
            // The wait ends only when the confirmation dialog is found by its tag and showing.
            confirm = screen.supportFragmentManager.findFragmentByTag("DeleteEquipmentDialog") as ConfirmationDialog?
            confirm?.dialog?.isShowing == true
        }
        (confirm!!.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The deleted row leaves the list, though it stays in the database.
        idleUntil { list.adapter.count == 0 }
        assertEquals(0, list.adapter.count)
        // Deleted as the app deletes: the row stays, marked deleted, for the sync to send.
        val deleted = c.assetDbHelper.get(added.id)!!
        assertNotNull(deleted.deletedAt)
        assertEquals(RestState.DIRTY, deleted.restState)
    }
}
