package com.solnonia.datatransfer.transfer

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solnonia.datatransfer.output.CsvOutputGenerator
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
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
import org.robolectric.shadows.ShadowDialog

/**
 * Job 32: a Canadian driver's data transfer by email from the roadside screen, up to the certified-log PDF:
 * this host draws no PDF (Robolectric's PdfDocument opens no document), so the transfer makes the CSV,
 * then reports the generation failure and sends nothing.
 */
@RunWith(RobolectricTestRunner::class)
class CanEmailTransferTest : HosDriverSession() {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun emailTransferMakesTheCsvAndReportsThePdfFailure() {
        val emails = mutableListOf<String>()
        val dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().also {
                if (request.path!!.startsWith("/api/ccmta/email")) emails += request.path!!
            }.setBody("[]")
        }
        server.dispatcher = dispatcher
        server.start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        val c = app.appComponent
        val session = login()
        session.userPrefs.operatingZone = CanSouthZone
        runBlocking { c.eventFactory.createDriverOnDutyEvent(session, c.vbusEvents.vbusChangedEvents.value.vbusData, "", RDateTime.now()) }
        val results = transferResults()

        val start = Robolectric.buildActivity(RoadsideInspectionStartActivity::class.java).setup().get()
        start.findViewById<View>(R.id.dataTransferBtn).performClick()
        // No ELD device is connected: its warning first, then the transfer dialog.
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { start.supportFragmentManager.fragments.any { it is CanEmailTransferDialog } }
        val transfer = start.supportFragmentManager.fragments.filterIsInstance<CanEmailTransferDialog>().single().requireDialog()
        transfer.findViewById<EditText>(R.id.toAddressEt).setText("officer@example.ca")
        transfer.findViewById<View>(R.id.okBtn).performClick()

        idleUntil(30_000) { results.isNotEmpty() }
        assertEquals(listOf("com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION"), results)
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message) != null }
        assertEquals(app.getString(R.string.data_transfer_generation_failure),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertTrue(emails.isEmpty())
        // The CSV, under the output file name (the driver's last name and licence), of the Canadian layout.
        val csv = File(app.cacheDir, CsvOutputGenerator.getFileName("Driver", "D1234567", null) + ".csv").readText().split("\r")
        assertTrue(csv[1].startsWith("Driver,Dana,$DRIVER,"))
        assertTrue(csv.containsAll(listOf("Off-Duty Time Deferral Events:", "Change in Driver's Cycle Events:", "End of File:")))
    }
}
