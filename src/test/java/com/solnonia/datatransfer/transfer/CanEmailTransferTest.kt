package com.solnonia.datatransfer.transfer

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.solnonia.datatransfer.output.CsvOutputGenerator
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.User
import java.io.File
import java.net.InetAddress
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import okhttp3.MultipartReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * A Canadian driver's data transfer by email from the roadside screen: the transfer makes the output
 * file's CSV and PDF and sends both, with the officer's address, to the server's Canadian email.
 */
@RunWith(RobolectricTestRunner::class)
class CanEmailTransferTest : HosDriverSession() {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    private val sent = mutableListOf<RecordedRequest>()

    /** The server, which answers every call, keeps the requests to its Canadian email. */
    private fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().also {
                if (request.path!!.startsWith("/api/ccmta/email")) sent += request
            }.setBody("[]")
        }
        server.start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
    }

    /**
     * The [session]'s driver goes on duty in Canada's south zone and sends the log by email from the roadside screen to
     * the officer's address: the transfer succeeds, and this is its one request.
     */
    private fun emailTheLog(session: IUserSession): RecordedRequest {
        val c = app.appComponent
        // The unidentified driver's user, as its account's login stores it (the PDF's unidentified driver section).
        c.userDbHelper.updateOrInsert(User().apply { serverId = 900; firstName = "Unidentified"; lastName = "Driver"; alias = "unidentified-7" })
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

        idleUntil(60_000) { results.isNotEmpty() }
        assertEquals(listOf("com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION"), results)
        return sent.single()
    }

    @Test
    fun emailTransferSendsTheCsvAndPdf() {
        startServer()
        // One request, its parts by name (with their file names): the address, the CSV and the PDF.
        val request = emailTheLog(login())
        val parts = MultipartReader(request.body, request.getHeader("Content-Type")!!.substringAfter("boundary=")).use { reader ->
            generateSequence { reader.nextPart() }.associate { part ->
                val (name, file) = Regex("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?").find(part.headers["Content-Disposition"]!!)!!.destructured
                name to (file to part.body.readByteArray())
            }
        }
        assertEquals("officer@example.ca", String(parts.getValue("to").second))
        // The CSV, under the output file name (the driver's last name and licence), of the Canadian layout.
        assertEquals(CsvOutputGenerator.getFileName("Driver", "D1234567", null) + ".csv", parts.getValue("file").first)
        val csv = String(parts.getValue("file").second).split("\r")
        assertTrue(csv[1].startsWith("Driver,Dana,$DRIVER,"))
        assertTrue(csv.containsAll(listOf("Off-Duty Time Deferral Events:", "Change in Driver's Cycle Events:", "End of File:")))
        val pdf = PDDocument.load(parts.getValue("log").second).use { PDFTextStripper().getText(it) }
        // The PDF: the driver, licence and the day's duty status changes.
        assertTrue(pdf, pdf.contains("Driver, Dana") && pdf.contains("D1234567 (IL)") && pdf.contains("Changes in duty status"))
    }

    @Test
    fun emailSubjectNamesTheEldRegistrationAndIdentifier() {
        startServer()
        // The account's ELD registration id and identifier, as the login's sync stores them.
        val request = emailTheLog(login(properties = mapOf("carrierInformationList" to CARRIER, "eldRegistrationId" to "R4D1", "eldIdentifier" to "ELD001")))
        val subject = MultipartReader(request.body, request.getHeader("Content-Type")!!.substringAfter("boundary=")).use { reader ->
            generateSequence { reader.nextPart() }.first { it.headers["Content-Disposition"]!!.contains("name=\"subject\"") }.body.readUtf8()
        }
        // The subject carries the same registration id as the output file's header, then the ELD identifier.
        assertEquals("ELD records from R4D1:ELD001", subject)
    }
}
