/*
 * Runs the document flow against a MockWebServer that records every request and answers every one
 * with an empty JSON list. takePhoto plays the camera app: it writes bytes to the URI the list
 * asks for and returns the add/edit intent the list starts. The test then saves a document and a
 * fuel receipt through AddOrEditDocumentActivity and reads them back from each list's grid
 * adapter. Pausing the list starts the document sync, and the recorded requests show that the
 * photo's file went to the server.
 */
package com.solnonia.drivertraq.driver_documents

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.Spinner
import android.widget.TextView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentActivity
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.HosGlobals
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.model.impl.FuelType
import java.io.File
import java.net.InetAddress
import java.util.Collections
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
import org.robolectric.shadows.ShadowEnvironment

/** The driver photographs a document, fills in its fields, and finds it in the document list. */
@RunWith(RobolectricTestRunner::class)
class DriverDocumentTest : HosDriverSession() {

    /**
     * A new server per test instance, shut down after each test.
     */
    private val server = MockWebServer()
    // The server's thread adds while the test reads: toString, as an assertion's message, holds the same lock.
    private val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    @After
    fun stopServer() {
        server.shutdown()
    }

    @Test
    fun documentFromAPhotoIsListed() {
        // Records the method, the path without its query, and the body, then answers every request
        // with an empty JSON array.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                synchronized(requests) { requests += "${request.method} ${request.path!!.substringBefore('?')} ${request.body.readUtf8()}" }
                return MockResponse().setHeader("Content-Type", "application/json").setBody("[]")
            }
        }
        // Listens on loopback at the app's configured HTTP port, started before login so requests
        // from login on reach it.
        server.start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        val session = login()
        shadowOf(VtApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // As on a device, the public pictures folder the photo goes to lies in external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).parentFile!!.toPath())
        // The controller is kept so the list can be paused later to start the sync.
        val controller = Robolectric.buildActivity(DriverDocumentListActivity::class.java).setup()
        val documents = controller.get()
        // The camera app writes its photo where the app asks (EXTRA_OUTPUT) and answers that it did.
        fun takePhoto(photo: String, list: Activity = documents): Intent {
            list.findViewById<View>(R.id.addDriverDocumentBtn).performClick()
            // Takes the camera intent the click started for a result; the assert checks that it is
            // an image capture.
            val camera = shadowOf(list).nextStartedActivityForResult
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
            // The `!!` fails if the list gave no EXTRA_OUTPUT; the bytes stand in for the photo.
            app.contentResolver.openOutputStream(camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(photo.toByteArray()) }
            // The result carries no data intent, so the list must go by the URI it gave.
            shadowOf(list).receiveResult(camera.intent, Activity.RESULT_OK, null)
            // The add/edit screen intent the list starts once it has the photo.
            return shadowOf(list).nextStartedActivity
        }
        // Two photos one after the other (within a second): the second keeps to its own file.
        val toAdd = takePhoto("first photo")
        // Its intent is never opened, so only the first photo's document is saved.
        takePhoto("second photo")

        val add = Robolectric.buildActivity(AddOrEditDocumentActivity::class.java, toAdd).setup().get()
        // The types offered for a document: bill of lading, other.
        add.findViewById<Spinner>(R.id.documentTypeSpinner).setSelection(1)
        add.findViewById<EditText>(R.id.referenceNumberEt).setText("BOL-4471")
        add.findViewById<EditText>(R.id.noteEt).setText("Pallets for Springfield")
        add.findViewById<View>(R.id.saveDocumentBtn).performClick()
        // The save finishes the activity asynchronously.
        idleUntil { add.isFinishing }

        val grid = documents.findViewById<GridView>(R.id.gridList)
        // One entry: the second photo never became a document.
        idleUntil { grid.adapter.count == 1 }
        assertEquals(documents.getString(R.string.document_type_other),
            grid.adapter.getView(0, null, grid).findViewById<TextView>(R.id.documentTypeTV).text.toString())
        val stored = grid.adapter.getItem(0) as DriverDailyDocumentWithMedia
        assertEquals(DocumentType.OTHER, stored.driverDailyDocument.documentType)
        assertEquals("BOL-4471", stored.driverDailyDocument.referenceNumber)
        assertEquals("Pallets for Springfield", stored.driverDailyDocument.note)
        // Kept for the next document sync (the list starts one as it goes) to send to the server.
        assertEquals(RestState.DIRTY, stored.driverDailyDocument.restState)
        assertEquals(1, stored.media.size)
        // The photo's file, which the sync that leaving the list starts sends with the document.
        val photo = File(stored.media[0].absolutePath)
        // Reading the first photo's bytes shows the second photo did not overwrite its file.
        assertEquals("first photo", photo.readText())
        controller.pause()
        // The requests' toString is the failure message, listing everything the server saw.
        assertTrue(requests.toString(), idleUntil {
            // The trailing space after the path keeps longer paths from matching; the filename is
            // looked for in the multipart body.
            synchronized(requests) { requests.any { it.startsWith("POST /api/driver/daily/documents ") && "filename=\"${photo.name}\"" in it } }
        })

        // A fuel receipt (the drawer's fuel receipt list, for the vehicle driven) by a driver who reads distances in
        // miles: the odometer is typed in miles and kept in km.
        session.userPrefs.odometerUnits = OdometerUnits.MILES
        selectNewVehicle()
        // The dashboard puts the selected vehicle on today's log.
        openDashboard()
        // The extra opens the list as the fuel receipt list.
        val receipts = Robolectric.buildActivity(DriverDocumentListActivity::class.java, Intent().putExtra("ARG_IS_FUEL_RECEIPT", true)).setup().get()
        // The photo is taken from the receipt list, so the add screen opens as a fuel receipt.
        val receipt = Robolectric.buildActivity(AddOrEditDocumentActivity::class.java, takePhoto("receipt photo", receipts)).setup().get()
        val odometer = receipt.findViewById<EditText>(R.id.odometerEt)
        // The hint shows the unit from userPrefs, "mi" here.
        assertEquals(receipt.getString(R.string.scd_odometer_with_units, "mi"), odometer.hint.toString())
        odometer.setText("204512")
        // The fuel types in the driver's language; the one picked is kept by its name.
        val fuelType = receipt.findViewById<Spinner>(R.id.fuelTypeSpinner)
        assertEquals(listOf(R.string.fuel_type_diesel, R.string.fuel_type_gasoline, R.string.document_type_other).map { receipt.getString(it) },
            (0 until fuelType.adapter.count).map { fuelType.adapter.getItem(it).toString() })
        fuelType.setSelection(1)
        receipt.findViewById<View>(R.id.saveDocumentBtn).performClick()
        idleUntil { receipt.isFinishing }
        val receiptGrid = receipts.findViewById<GridView>(R.id.gridList)
        idleUntil { receiptGrid.adapter.count == 1 }
        val fuel = (receiptGrid.adapter.getItem(0) as DriverDailyDocumentWithMedia).driverDailyDocument
        assertEquals(DocumentType.FUEL_RECEIPT, fuel.documentType)
        assertEquals(FuelType.GASOLINE, fuel.fuelType)
        // Kept in km: the typed miles times HosGlobals.MILES_TO_KM, within 0.001.
        assertEquals(204512 * HosGlobals.MILES_TO_KM, fuel.odometerKm!!, 0.001)
        // Opened again to edit, it shows the miles typed.
        receiptGrid.adapter.getView(0, null, receiptGrid).findViewById<View>(R.id.documentActionEditBtn).performClick()
        // The edit intent is taken from the receipt list, which started it.
        val edit = Robolectric.buildActivity(AddOrEditDocumentActivity::class.java, shadowOf(receipts).nextStartedActivity).setup().get()
        val editOdometer = edit.findViewById<EditText>(R.id.odometerEt)
        // The fields are filled asynchronously after setup.
        idleUntil { editOdometer.text.isNotEmpty() }
        // The stored km are converted back to miles and shown as a Double's text, so exactly
        // "204512.0".
        assertEquals("204512.0", editOdometer.text.toString())
    }
}
