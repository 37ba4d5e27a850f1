package com.solnonia.drivertraq.driver_documents

import android.Manifest
import android.app.Activity
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.Spinner
import android.widget.TextView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentActivity
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** Job 39: the driver photographs a document, fills in its fields, and finds it in the document list. */
@RunWith(RobolectricTestRunner::class)
class DriverDocumentTest : HosDriverSession() {

    @Test
    fun documentFromAPhotoIsListed() {
        login()
        shadowOf(VtApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // As on a device, the public pictures folder the photo goes to lies in external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).parentFile!!.toPath())
        val documents = Robolectric.buildActivity(DriverDocumentListActivity::class.java).setup().get()
        documents.findViewById<View>(R.id.addDriverDocumentBtn).performClick()
        val camera = shadowOf(documents).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The camera app answers that it wrote the photo.
        shadowOf(documents).receiveResult(camera.intent, Activity.RESULT_OK, null)

        val add = Robolectric.buildActivity(AddOrEditDocumentActivity::class.java, shadowOf(documents).nextStartedActivity).setup().get()
        // The types offered for a document: bill of lading, other.
        add.findViewById<Spinner>(R.id.documentTypeSpinner).setSelection(1)
        add.findViewById<EditText>(R.id.referenceNumberEt).setText("BOL-4471")
        add.findViewById<EditText>(R.id.noteEt).setText("Pallets for Springfield")
        add.findViewById<View>(R.id.saveDocumentBtn).performClick()
        idleUntil { add.isFinishing }

        val grid = documents.findViewById<GridView>(R.id.gridList)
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
    }
}
