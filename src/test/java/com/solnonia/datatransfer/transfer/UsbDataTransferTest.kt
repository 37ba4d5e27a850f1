/*
 * Runs a full USB data transfer from the roadside screen under Robolectric. A logged-in driver
 * with an on-duty event on a new vehicle starts the USA transfer, and the output file is written
 * to the app's external files folder. The copy activity is built from the intent the start screen
 * launched for a result. Its file and folder pickers are then walked through the pick helper, and
 * its result is handed back to the start screen by hand. The test checks the success broadcast and
 * that the drive folder holds one copy with the same text.
 */
package com.solnonia.datatransfer.transfer

import android.content.DialogInterface
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.model.impl.VtFeature
import java.io.File
import java.net.InetAddress
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The USB / folder copy of the ELD output file, verified, from the roadside screen's data transfer. */
@RunWith(RobolectricTestRunner::class)
class UsbDataTransferTest : HosDriverSession() {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun outputFileMadeVerifiedThenCopiedToTheDrive() {
        // The server knows no other driver of the vehicle.
        server.dispatcher = object : Dispatcher() {
            // Every request, whatever its path or method, gets the same empty JSON array.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody("[]")
        }
        // Loopback, on the port from the app's preference_server_http_port integer resource, so
        // requests the app sends to that port land here.
        server.start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        val c = app.appComponent
        // ELD and DVIR are both enabled, and server id 101 replaces the default 7.
        val session = login("driver1", 101, features = setOf(VtFeature.ELD, VtFeature.DVIR))
        selectNewVehicle()
        // runBlocking makes the on-duty event exist before the transfer starts, and it carries the
        // current vehicle-bus snapshot.
        runBlocking { c.eventFactory.createDriverOnDutyEvent(session, c.vbusEvents.vbusChangedEvents.value.vbusData, "", RDateTime.now()) }
        val storage = Environment.getExternalStorageDirectory()
        // The drive is a usb folder under external storage, made empty here so the final listing
        // shows only what the copy wrote.
        val usb = File(storage, "usb").apply { mkdirs() }
        // Registered before the transfer starts so no outcome broadcast is missed; the list fills
        // as the main looper delivers them.
        val results = transferResults()

        // usbLL is the USB option in the transfer dialog; the helper also accepts the comment.
        val start = startUsaTransfer(R.id.usbLL)

        // The output file made, the copy started with it for its result.
        assertTrue(idleUntil(20_000) { shadowOf(start).peekNextStartedActivityForResult() != null })
        // Consumes the launched intent: it builds the copy activity and later identifies the
        // request in receiveResult.
        val toCopy = shadowOf(start).nextStartedActivityForResult
        // single() fails unless the external files folder holds exactly one file.
        val made = app.getExternalFilesDir(null)!!.listFiles()!!.single()
        // Only the opening header, including its carriage return, is checked here; the full text
        // is compared after the copy.
        assertTrue(made.readText().startsWith("ELD File Header Segment:\r"))
        // Built from the very intent the start screen launched, so it gets the extras the transfer
        // put on it.
        val activity = Robolectric.buildActivity(UsbDataTransferActivity::class.java, toCopy.intent).setup().get()

        // The file picker: the user walks from the storage to the app's folder (beside it here) and picks the file to verify it.
        made.parentFile!!.relativeTo(storage).invariantSeparatorsPath.split('/')
            .forEach { activity.pick("VerificationPickerTag", if (it == "..") it else "$it/") }
        // The path walk above taps folders with a trailing slash and the parent entry as a bare
        // "..", e.g. ../a/b becomes "..", "a/", "b/"; the file is then matched by its bare name.
        activity.pick("VerificationPickerTag", made.name)
        // Picking the file starts verification, and the MessageDialog appears once it is done.
        idleUntil { activity.supportFragmentManager.findFragmentByTag("MessageDialog") != null }
        val verified = activity.supportFragmentManager.findFragmentByTag("MessageDialog") as MessageDialog
        verified.requireDialog().findViewById<View>(R.id.okBtn).performClick()
        // No system folder picker here: the app's own, where the user opens the drive's folder and selects it.
        idleUntil { activity.supportFragmentManager.findFragmentByTag("DIRECTOR_PICKER_TAG") != null }
        activity.pick("DIRECTOR_PICKER_TAG", "usb/")
        // Looked up again after the tap because pick only waits for the dialog to show; the
        // positive button confirms the folder now open.
        val folderPicker = activity.supportFragmentManager.findFragmentByTag("DIRECTOR_PICKER_TAG") as DialogFragment
        (folderPicker.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Finishing means the copy activity has set its result; the two activities were built
        // separately, so that result is delivered back by hand.
        idleUntil { activity.isFinishing }
        shadowOf(start).receiveResult(toCopy.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        idleUntil { results.isNotEmpty() }
        // Exactly one success broadcast and no failure.
        assertEquals(listOf("com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION"), results)
        // The copy on the drive under the file's own name (not name.csv.csv), the same text.
        assertEquals(listOf(made.name), usb.list()!!.toList())
        assertEquals(made.readText(), File(usb, made.name).readText())
    }

    /** Taps [label] in the picker shown under [tag] (a folder opens in place, a file is picked). */
    private fun UsbDataTransferActivity.pick(tag: String, label: String) {
        // Waits for the dialog to be showing, not only added, so its window and list exist before
        // the search.
        idleUntil { (supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog?.isShowing == true }
        val root = (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireDialog().window!!.decorView
        // Depth-first search that returns the first ListView in the view tree; a leaf that is not
        // a ListView yields null.
        fun find(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val list = find(root)!!
        // first() throws if no item equals label, so a wrong folder or file name fails the test
        // here.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == label }
        list.performItemClick(null, position, position.toLong())
        // One idle pass lets the work the click posted run before the next pick.
        idleUntil { true }
    }
}
