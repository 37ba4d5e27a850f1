package com.solnonia.drivertraq.dvir

import android.view.View
import android.widget.ListView
import android.widget.RadioButton
import android.widget.Spinner
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment
import com.solnonia.vtlib.form.perform.DvirPointListFragment
import com.solnonia.vtlib.form.perform.DvirSummaryFragment
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.sync.service.SyncRequestType
import java.net.InetAddress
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

/** Job 34: a driver performs a DVIR from the dashboard with the account's synced form template and signs it. */
@RunWith(RobolectricTestRunner::class)
class PerformDvirTest : HosDriverSession() {

    private var server: MockWebServer? = null
    private val requests = mutableListOf<String>()

    @After
    fun stopServer() {
        server?.shutdown()
    }

    /** The account's one DVIR form template, as the server lists it: an area with one point. */
    private val template = """[{"id":301,"name":"Tractor","isTemplate":true,"accountId":1,
        "lastChangedDate":"2026-12-01T10:00:00.000Z",
        "areas":[{"id":311,"name":"Brakes","index":0,"points":[{"id":321,"name":"Service brakes","index":0,"type":"TRISTATE"}]}]}]"""

    private fun serve() {
        server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    val path = request.path!!.substringBefore('?')
                    synchronized(requests) { requests += "${request.method} $path ${request.body.readUtf8()}" }
                    val body = if (path == "/api/dvir/form" && request.method == "GET") template else "[]"
                    return MockResponse().setHeader("Content-Type", "application/json").setBody(body)
                }
            }
            start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        }
    }

    @Test
    fun driverPerformsAndSignsADvir() {
        serve()
        val session = login(features = setOf(VtFeature.ELD, VtFeature.DVIR))
        val c = app.appComponent
        selectNewVehicle("Truck 7")
        // The account's form templates come with a sync.
        c.syncHelper.syncDvirFormTemplates(SyncRequestType.FULL_SYNC, session)
        assertTrue(requests.toString(), idleUntil { c.dvirUtil.getAllDvirFormTemplates().isNotEmpty() })

        // The dashboard's DVIR button (fourth of the default set) opens the form selection.
        val dashboard = openDashboard()
        dashboard.requireView().findViewWithTag<View>("hos_main_button_4").performClick()
        val toSelect = shadowOf(dashboard.requireActivity()).nextStartedActivity
        val select = Robolectric.buildActivity(SelectDvirFormActivity::class.java, toSelect).setup().get()
        val assets = select.findViewById<ListView>(R.id.dvirAssetsListView)
        idleUntil { assets.childCount > 0 }
        val row = assets.getChildAt(0)
        // The form picker's dialog sets the picked form on the row's spinner.
        row.findViewById<Spinner>(R.id.dvirFormSpinner).setSelection(1)
        idleUntil { row.findViewById<View>(R.id.inspectAssetBtn).isEnabled }
        row.findViewById<View>(R.id.inspectAssetBtn).performClick()
        var toPerform: android.content.Intent? = null
        idleUntil {
            toPerform = generateSequence { shadowOf(select).nextStartedActivityForResult?.intent }
                .firstOrNull { it.component?.className == PerformDvirActivity::class.java.name }
            toPerform != null
        }
        val perform = Robolectric.buildActivity(PerformDvirActivity::class.java, toPerform).setup().get()

        // The area's one point passes; then the finish.
        val areas = perform.findViewById<View>(R.id.dvirFormAreaListFragment).let { (it as android.view.ViewGroup).getChildAt(0) as ListView }
        idleUntil { areas.adapter.count == 2 }
        areas.performItemClick(null, 0, 0)
        idleUntil { perform.supportFragmentManager.findFragmentById(R.id.insp_item_list) is DvirPointListFragment }
        val points = perform.findViewById<ListView>(R.id.itemsList)
        points.adapter.getView(0, null, points).findViewById<View>(R.id.passPointBtn).performClick()
        areas.performItemClick(null, 1, 1)
        var finish: DvirPointFinishFragment? = null
        idleUntil { (perform.supportFragmentManager.findFragmentById(R.id.insp_item_list) as? DvirPointFinishFragment)?.also { finish = it }?.isResumed == true }

        // The driver signs on the signature pad.
        finish!!.requireView().findViewById<View>(R.id.driverSigEditBtn).performClick()
        signOnPad(perform)
        finish!!.requireView().findViewById<RadioButton>(R.id.conditionSatisfactory).isChecked = true
        finish!!.requireView().findViewById<View>(R.id.btnFinish).performClick()

        // The summary shows the signed DVIR, ready to certify; the point's answer is stored.
        var summary: DvirSummaryFragment? = null
        assertTrue(idleUntil { (perform.supportFragmentManager.findFragmentById(R.id.insp_item_list) as? DvirSummaryFragment)?.also { summary = it }?.isResumed == true })
        assertTrue(java.io.File(summary!!.dvir.signature!!.absolutePath).exists())
        val dvir = c.dvirUtil.getDvir(toPerform!!.getLongExtra("dvirId", 0))!!
        assertEquals(TriStateValue.PASSED, dvir.dvirForms[0].areas[0].dvirPoints[0].value)
        // Certifying (the OK button) makes the DVIR's PDF first, and only then stores it certified and sends it
        // (POST api/dvir): the PDF's WebView print cannot run under Robolectric, so it stops there.
    }
}
