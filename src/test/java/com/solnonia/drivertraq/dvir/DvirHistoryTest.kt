package com.solnonia.drivertraq.dvir

import android.view.View
import android.widget.ExpandableListView
import android.widget.Spinner
import android.widget.TextView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.util.DateParser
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

/** The roadside inspection's DVIR report button lists the certified DVIRs of the driver's vehicle from the server. */
@RunWith(RobolectricTestRunner::class)
class DvirHistoryTest : HosDriverSession() {

    private var server: MockWebServer? = null
    // The server's thread adds while the test reads: toString, as an assertion's message, holds the same lock.
    private val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    @After
    fun stopServer() {
        server?.shutdown()
    }

    /** A certified DVIR with one defect of the equipment [equipmentId], inspected three hours ago, as the server lists it. */
    private fun certifiedDvir(id: Int, equipmentId: Int) = """{"id":$id,"equipmentId":$equipmentId,"userId":$USER_SERVER_ID,"status":"CERTIFIED",
        "startTime":"${DateParser.iso8601F.print(RDateTime.now().plusHours(-3))}","inspectionType":"PRE_TRIP","inspectorType":"DRIVER",
        "areas":[{"id":${id + 10},"name":"Brakes","index":0,"points":[{"id":${id + 20},"name":"Service brakes","index":0,"type":"TRISTATE","value":"DEFECTIVE"}]}]}"""

    /** The server lists [history] as the DVIR history and answers every other call with an empty list. */
    private fun serveHistory(history: String) {
        server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    synchronized(requests) { requests += "${request.method} ${request.path}" }
                    val body = if (request.path!!.startsWith("/api/dvir/form?") && "is-template=false" in request.path!!) history else "[]"
                    return MockResponse().setHeader("Content-Type", "application/json").setBody(body)
                }
            }
            start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        }
    }

    /**
     * The driver logs in; the company's vehicle Truck 7 (and [others]), as the equipment sync stores them, with the
     * truck selected; the main screen puts it on today's log.
     */
    private fun loginInTruck7(vararg others: Asset) {
        login(features = setOf(VtFeature.ELD, VtFeature.DVIR))
        val truck = Asset().apply { assetType = AssetType.Vehicle; name = "Truck 7"; serverId = 501; regulationMode = RegulationMode.ELD }
        app.appComponent.assetDbHelper.insert(truck)
        others.forEach { app.appComponent.assetDbHelper.insert(it) }
        appState.applySelectedVehicle(truck.id)
        openDashboard()
    }

    @Test
    fun roadsideInspectionListsTheVehiclesDvir() {
        // The vehicle's certified DVIR with one defect, inspected three hours ago, as the server lists it.
        serveHistory("[${certifiedDvir(401, 501)}]")
        loginInTruck7()

        // Roadside inspection's DVIR report button opens the history.
        val start = Robolectric.buildActivity(RoadsideInspectionStartActivity::class.java).setup().get()
        start.findViewById<View>(R.id.dvirReportBtn).performClick()
        val toHistory = shadowOf(start).nextStartedActivity
        assertEquals(DvirHistoryActivity::class.java.name, toHistory.component!!.className)
        val screen = Robolectric.buildActivity(DvirHistoryActivity::class.java, toHistory).setup().get()
        val list = screen.findViewById<ExpandableListView>(R.id.list)
        assertTrue(requests.toString(), idleUntil { list.expandableListAdapter.groupCount == 1 })
        val row = list.expandableListAdapter.getGroupView(0, false, null, list)
        assertEquals("Truck 7", row.findViewById<TextView>(R.id.equipmentNameTv).text.toString())
        assertEquals("Dana Driver", row.findViewById<TextView>(R.id.inspectorTv).text.toString())
        // Its defective point, and the history was asked for the vehicle of today's log.
        assertEquals("Service brakes", (list.expandableListAdapter.getChild(0, 0) as DvirPoint).name)
        assertTrue(requests.toString(), synchronized(requests) { requests.single { "is-template=false" in it } }.contains("equipment-id=501"))
    }

    /**
     * The roadside DVIR history of the truck and its trailer, narrowed to the trailer and reloaded: as the reloaded
     * history lands the list still shows the trailer's DVIR alone, and the list has been told of what it shows (a list
     * laid out with rows it was not told of throws).
     */
    @Test
    fun reloadedHistoryKeepsTheEquipmentChosen() {
        serveHistory("[${certifiedDvir(401, 501)},${certifiedDvir(402, 502)}]")
        loginInTruck7(Asset().apply { assetType = AssetType.Trailer; name = "Trailer 3"; serverId = 502 })

        val start = Robolectric.buildActivity(RoadsideInspectionStartActivity::class.java).setup().get()
        start.findViewById<View>(R.id.dvirReportBtn).performClick()
        val screen = Robolectric.buildActivity(DvirHistoryActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        val list = screen.findViewById<ExpandableListView>(R.id.list)
        assertTrue(idleUntil { list.expandableListAdapter.groupCount == 2 })

        // The trailer chosen in the equipment list.
        val spinner = screen.findViewById<Spinner>(R.id.equipmentNameSpinner)
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == "Trailer 3" })
        assertTrue(idleUntil { list.expandableListAdapter.groupCount == 1 })

        // Refresh: what the first frame that lays the screen out shows once the reloaded history has landed.
        val empty = screen.findViewById<TextView>(android.R.id.empty)
        val landed = screen.getString(R.string.dvir_history_empty_list)
        val frames = mutableListOf<List<Any>>()
        list.viewTreeObserver.addOnGlobalLayoutListener {
            if (empty.text.toString() == landed) {
                frames += listOf(list.expandableListAdapter.getGroup(0).let { (it as DvirFormHistoryViewModel).equipmentName },
                    list.expandableListAdapter.groupCount, list.count, list.adapter.count)
            }
        }
        assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_refresh))
        assertEquals(screen.getString(R.string.dvir_history_retrieve_progress_message), empty.text.toString())
        assertTrue(idleUntil { frames.isNotEmpty() })
        // The trailer's DVIR alone, one row, and the list was told of it: its count is its adapter's.
        assertEquals(listOf("Trailer 3", 1, 1, 1), frames.first())
    }
}
