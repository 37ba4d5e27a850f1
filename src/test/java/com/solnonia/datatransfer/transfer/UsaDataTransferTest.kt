/*
 * Runs the USA roadside transfer to the web service against a local MockWebServer. driver1 is
 * logged in with the ELD and DVIR features and is on duty in a selected ELD truck. Each test's
 * dispatcher either records the submitted body or returns a chosen answer, and the test waits for
 * the transfer result broadcast. The first test rebuilds the output file from the submitted JSON
 * and checks the headings, two data lines and the file check by hand. The second shows that an
 * answer listing only warnings still ends as a failure.
 */
package com.solnonia.datatransfer.transfer

import com.google.gson.JsonParser
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.VtFeature
import java.net.InetAddress
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The roadside screen's USA data transfer to the web service, the ELD output file it sends. */
@RunWith(RobolectricTestRunner::class)
class UsaDataTransferTest : HosDriverSession() {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()
    /**
     * The body of the submit request, set by the dispatcher when that request arrives and read
     * after the result is broadcast.
     */
    private var submitted: String? = null

    /** The server answers through [dispatcher]; driver1 is on duty in Truck 1, the selected ELD vehicle. */
    private fun onDutyInTruck1(dispatcher: Dispatcher) {
        // The dispatcher is set before the server starts, so every request is answered by it.
        server.dispatcher = dispatcher
        val app = VtApplication.instance
        server.start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        val c = app.appComponent
        val session = login("driver1", 101, features = setOf(VtFeature.ELD, VtFeature.DVIR))
        val truck = Asset().apply {
            assetType = AssetType.Vehicle
            name = "Truck 1"
            vin = "1FUJGLDR12LM12345"
            regulationMode = RegulationMode.ELD
        }
        c.assetDbHelper.insert(truck)
        // The truck is selected by the id it holds after the insert.
        c.applicationState.applySelectedVehicle(truck.id)
        runBlocking { c.eventFactory.createDriverOnDutyEvent(session, c.vbusEvents.vbusChangedEvents.value.vbusData, "", RDateTime.now()) }
    }

    @Test
    fun webServiceTransferSendsOutputFile() {
        val dispatcher = object : Dispatcher() {
            // The path without its query string picks the answer; every endpoint except submit
            // gets an empty JSON array.
            override fun dispatch(request: RecordedRequest) = when (request.path!!.substringBefore('?')) {
                // FmcsaResponseModel: a Valid status with no errors.
                "/api/fmcsa/submit" -> MockResponse().also { submitted = request.body.readUtf8() }.setBody("""{"status":"Valid","errors":[]}""")
                else -> MockResponse().setBody("[]")
            }
        }
        onDutyInTruck1(dispatcher)
        val results = transferResults()

        startUsaTransfer(R.id.webServiceLL)

        idleUntil(20_000) { results.isNotEmpty() }
        assertEquals(listOf("com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION"), results)

        // submitted!! fails the test if the submit endpoint was never called.
        val body = JsonParser.parseString(submitted!!).asJsonObject
        val lines = body.get("eldFileContent").asString.split("\r")
        // The segments in the order of the FMCSA output file (4.8.2.1), each heading on a line of its own.
        val headings = listOf("ELD File Header Segment:", "User List:", "CMV List:", "ELD Event List:",
            "ELD Event Annotations or Comments:", "Driver's Certification/Recertification Actions:",
            "Malfunctions and Data Diagnostic Events:", "ELD Login/Logout Report:",
            "CMV Engine Power-Up and Shut Down Activity:", "Unidentified Driver Profile Records:", "End of File:")
        // Only lines equal to a heading are kept, so the segments must match exactly in order and
        // count.
        assertEquals(headings, lines.filter { it in headings })
        // Line check of the driver line: character values D=20 r=66 i=57 v=70 e=53 a=49 n=62 d=52 1..7 I=25 L=28
        // sum to 978 = 0x3D2; the low byte D2 rotated left 3 bits is 96, XOR 96 gives 00.
        assertEquals("Driver,Dana,driver1,IL,D1234567,00", lines[1])
        // The CMV line: order 1, the unit number, the VIN the records read from the vehicle (none here: no ELD device);
        // 1 + "Truck 1" (T=36 r=66 u=69 c=51 k=59 1=1) = 283 = 0x11B; 1B rotated left 3 bits is D8, XOR 96 gives 4E.
        assertEquals("1,Truck 1,,4E", lines[lines.indexOf("CMV List:") + 1])
        // End of file: the sum of every line check, each byte rotated left 3 bits, XOR 969C.
        val sum = lines.filter { it.contains(',') }.sumOf { it.substringAfterLast(',').toInt(16) } and 0xFFFF
        // Rotates an 8-bit value left by 3, with the bits shifted out at the top coming back at
        // the bottom; for example, 0x12 gives 0x90. The sum above is cut to 16 bits first, and
        // each of its two bytes is rotated on its own.
        fun rotl3(b: Int) = ((b shl 3) or (b ushr 5)) and 0xFF
        val fileCheck = ((rotl3(sum shr 8) shl 8) or rotl3(sum and 0xFF)) xor 0x969C
        assertEquals(String.format("%04X", fileCheck), lines[lines.indexOf("End of File:") + 1])
    }

    @Test
    fun webServiceAnswerWithOnlyWarningsEndsAsAFailure() {
        // The web service answers with an Error status whose listed problems are all warnings.
        onDutyInTruck1(object : Dispatcher() {
            // Only the submit endpoint gets the Error answer; every other request gets an empty
            // JSON array.
            override fun dispatch(request: RecordedRequest) = when (request.path!!.substringBefore('?')) {
                "/api/fmcsa/submit" -> MockResponse().setBody("""{"status":"Error","errors":[{"errorType":"Warning","message":"Odd odometer"}]}""")
                else -> MockResponse().setBody("[]")
            }
        })
        val results = transferResults()

        startUsaTransfer(R.id.webServiceLL)

        // The problems are listed to the driver and the transfer is reported as failed.
        idleUntil(20_000) { results.isNotEmpty() }
        // Even though every listed problem is a warning, the Error status makes the transfer end
        // with the failure action.
        assertEquals(listOf("com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION"), results)
    }
}
