package com.solnonia.drivertraq.dvir

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment
import com.solnonia.vtlib.form.perform.DvirPointListFragment
import com.solnonia.vtlib.form.perform.DvirSummaryFragment
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.media.MediaReportActivity
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.sync.service.SyncRequestType
import java.io.File
import java.net.InetAddress
import java.time.Duration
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
import org.robolectric.shadows.ShadowToast

/**
 * A driver performs a DVIR of the vehicle and one of its trailer (with a photo of a defect) from
 * the dashboard with the account's synced form templates, signs and certifies them, and they go up to the server
 * with their PDFs. A DVIR added from a past day's log starts on that day.
 */
@RunWith(RobolectricTestRunner::class)
class PerformDvirTest : HosDriverSession() {

    private var server: MockWebServer? = null
    // The server's thread adds while the test reads: toString, as an assertion's message, holds the same lock.
    private val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    @After
    fun stopServer() {
        server?.shutdown()
    }

    /** The account's DVIR form templates, as the server lists them: each an area with one point. */
    private val templates = """[{"id":301,"name":"Tractor","isTemplate":true,"accountId":1,
        "lastChangedDate":"2026-12-01T10:00:00.000Z",
        "areas":[{"id":311,"name":"Brakes","index":0,"points":[{"id":321,"name":"Service brakes","index":0,"type":"TRISTATE"}]}]},
        {"id":302,"name":"Trailer","isTemplate":true,"accountId":1,
        "lastChangedDate":"2026-12-01T10:00:00.000Z",
        "areas":[{"id":312,"name":"Lights","index":0,"points":[{"id":322,"name":"Marker lights","index":0,"type":"TRISTATE"}]}]}]"""

    /** The server answers a form record or a DVIR sent with it under its server id (forms 401, 402, ...; DVIRs 501, ...). */
    private fun serve() {
        server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    val path = request.path!!.substringBefore('?')
                    val text = request.body.readUtf8()
                    val sent = synchronized(requests) { requests += "${request.method} $path $text"; requests.count { it.startsWith("${request.method} $path ") } }
                    val name = Regex(""""isTemplate":false,"name":"([^"]+)"""").find(text)?.groupValues?.get(1)
                    val body = when {
                        path == "/api/dvir/form" && request.method == "GET" && "is-template=true" in request.path!! -> templates
                        path == "/api/dvir/form" && request.method == "POST" -> """[{"id":${400 + sent},"name":"$name","isTemplate":false,"areas":[]}]"""
                        path == "/api/dvir" && request.method == "POST" ->
                            text.lines().first { it.startsWith("[{") }.replaceFirst(""""id":0,"lastChangedDate"""", """"id":${500 + sent},"lastChangedDate"""")
                        else -> "[]"
                    }
                    return MockResponse().setHeader("Content-Type", "application/json").setBody(body)
                }
            }
            start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        }
    }

    @Test
    fun driverPerformsAndSignsDvirsThatAreSent() {
        val session = driverInTruck7WithTemplates()
        val c = app.appComponent
        // The camera and storage allowed (photos and the DVIR's PDF), the public pictures folder in external storage as on a device.
        shadowOf(VtApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).parentFile!!.toPath())
        val trailer = Asset().apply { assetType = AssetType.Trailer; name = "Reefer 4" }
        c.assetDbHelper.insert(trailer)
        session.userPrefs.attachedTrailerIds = listOf(trailer.id)

        // The dashboard's DVIR button (fourth of the default set) opens the form selection: the vehicle, then the trailer.
        val dashboard = openDashboard()
        dashboard.requireView().findViewWithTag<View>("hos_main_button_4").performClick()
        val toSelect = shadowOf(dashboard.requireActivity()).nextStartedActivity
        val select = Robolectric.buildActivity(SelectDvirFormActivity::class.java, toSelect).setup().get()
        val assets = select.findViewById<ListView>(R.id.dvirAssetsListView)
        idleUntil { assets.childCount == 2 }

        // The vehicle's DVIR, with no signature on file yet: its one point passes.
        val vehicleDvirId = perform(select, assets.getChildAt(0), "Tractor", "Brakes", noSignatureOnFile = true) { _, point ->
            point.findViewById<View>(R.id.passPointBtn).performClick()
        }
        val vehicleDvir = c.dvirUtil.getDvir(vehicleDvirId)!!
        assertEquals(TriStateValue.PASSED, vehicleDvir.dvirForms[0].areas[0].dvirPoints[0].value)
        assertTrue(File(vehicleDvir.signature!!.absolutePath).exists())
        assertSent(0, vehicleDvir, "Service brakes")

        // The trailer's DVIR, on its own form: its point is defective, with a photo taken on the point's row.
        val trailerDvirId = perform(select, assets.getChildAt(1), "Trailer", "Lights") { perform, point ->
            point.findViewById<View>(R.id.failPointBtn).performClick()
            point.findViewById<View>(R.id.btnAddPhotos).performClick()
            val toPhotos = shadowOf(perform).nextStartedActivityForResult
            val photos = Robolectric.buildActivity(MediaReportActivity::class.java, toPhotos.intent).setup().get()
            photos.findViewById<View>(R.id.btnCamera).performClick()
            val camera = shadowOf(photos).nextStartedActivityForResult
            app.contentResolver.openOutputStream(camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write("lens cracked".toByteArray()) }
            shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_OK, null)
            // The photo's thumbnail shows; OK hands the photos back to the point's row.
            assertEquals(1, photos.findViewById<ViewGroup>(R.id.previewImageContainer).childCount)
            // A moment later (the screen takes no second tap within half a second), OK.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            photos.findViewById<View>(R.id.adddvirCommentOk).performClick()
            shadowOf(perform).receiveResult(toPhotos.intent, shadowOf(photos).resultCode, shadowOf(photos).resultIntent)
            val points = perform.findViewById<ListView>(R.id.itemsList)
            assertEquals("1", points.adapter.getView(0, null, points).findViewById<TextView>(R.id.txtImageCount).text.toString())
        }
        val trailerDvir = c.dvirUtil.getDvir(trailerDvirId)!!
        val trailerPoint = trailerDvir.dvirForms[0].areas[0].dvirPoints[0]
        assertEquals(TriStateValue.DEFECTIVE, trailerPoint.value)
        assertEquals("lens cracked", File(trailerPoint.media.single().absolutePath).readText())
        assertSent(1, trailerDvir, "Marker lights", "filename=\"${File(trailerPoint.media.single().absolutePath).name}\"")
    }

    @Test
    fun inspectionAddedOnYesterdaysLogStartsOnThatDay() {
        val session = driverInTruck7WithTemplates()
        val c = app.appComponent

        // Yesterday's card on the logs screen: its Add Inspection opens the form selection with that log's date.
        val cards = Robolectric.buildActivity(DriverLogsCardActivity::class.java).setup().get()
        val list = cards.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.scrollToPosition(1)
        assertTrue(idleUntil { list.findViewHolderForAdapterPosition(1) != null })
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.addInspectionBT).performClick()
        val toSelect = shadowOf(cards).nextStartedActivity
        val day = RLocalDate.parse(toSelect.getStringExtra(SelectDvirFormFragment.ARG_EDIT_DATE)!!)
        assertTrue(day < session.rHosAlg.toRLocalDate(RDateTime.now()))
        val select = Robolectric.buildActivity(SelectDvirFormActivity::class.java, toSelect).setup().get()
        val assets = select.findViewById<ListView>(R.id.dvirAssetsListView)
        idleUntil { assets.childCount == 1 }

        // The vehicle on its form, inspected: the DVIR opened starts within yesterday's log.
        val row = assets.getChildAt(0)
        val spinner = row.findViewById<Spinner>(R.id.dvirFormSpinner)
        spinner.setSelection((0 until spinner.adapter.count).first { (spinner.adapter.getItem(it) as DvirForm).name == "Tractor" })
        idleUntil { row.findViewById<View>(R.id.inspectAssetBtn).isEnabled }
        row.findViewById<View>(R.id.inspectAssetBtn).performClick()
        var toPerform: android.content.Intent? = null
        assertTrue(idleUntil {
            toPerform = generateSequence { shadowOf(select).nextStartedActivityForResult?.intent }
                .firstOrNull { it.component?.className == PerformDvirActivity::class.java.name }
            toPerform != null
        })
        val dvir = c.dvirUtil.getDvir(toPerform!!.getLongExtra("dvirId", 0))!!
        val daily = session.driverDailyCache.getDaily(day)
        assertTrue("${dvir.startTime}", dvir.startTime >= daily.toStartOfDay() && dvir.startTime < daily.toEndOfDay())
    }

    /** The driver logged in (with DVIRs) in Truck 7, the account's form templates synced from the server. */
    private fun driverInTruck7WithTemplates(): IUserSession {
        serve()
        val session = login(features = setOf(VtFeature.ELD, VtFeature.DVIR))
        selectNewVehicle("Truck 7")
        // The account's form templates come with a sync.
        app.appComponent.syncHelper.syncDvirFormTemplates(SyncRequestType.FULL_SYNC, session)
        assertTrue(requests.toString(), idleUntil { app.appComponent.dvirUtil.getAllDvirFormTemplates().size == 2 })
        return session
    }

    private fun sent(prefix: String) = synchronized(requests) { requests.filter { it.startsWith(prefix) } }

    /**
     * The [i]th DVIR certified is stored certified and its sync sends, in order, its form record with the point
     * [point] (and [part]), the DVIR (POST api/dvir) with its signature's image part and its form's server id, then
     * its PDF (POST api/dvir/reports).
     */
    private fun assertSent(i: Int, dvir: Dvir, point: String, part: String = point) {
        assertTrue(dvir.isCertified)
        assertTrue(requests.toString(), idleUntil { sent("POST /api/dvir/reports ").size == i + 1 })
        val form = sent("POST /api/dvir/form ")[i]
        assertTrue(form, point in form && part in form)
        val sentDvir = sent("POST /api/dvir ")[i]
        assertTrue(sentDvir, "\"dvirFormIds\":[${401 + i}]" in sentDvir && "\"status\":\"CERTIFIED\"" in sentDvir)
        assertTrue(sentDvir, Regex("filename=\"$USER_SERVER_ID-[^\"]+\"").containsMatchIn(sentDvir))
        val report = sent("POST /api/dvir/reports ")[i]
        assertTrue(report, "filename=\"${VtFileUtils.getDvirFile(app, dvir, DRIVER).name}\"" in report && "%PDF" in report)
    }

    /**
     * Inspects [row]'s equipment on the form [form]: [answer] answers the point of the area [area] on its row;
     * then the driver signs and finishes (with [noSignatureOnFile], first finishes unsigned and is refused), and
     * certifies the DVIR on its summary. The DVIR's id.
     */
    private fun perform(select: SelectDvirFormActivity, row: View, form: String, area: String, noSignatureOnFile: Boolean = false,
                        answer: (PerformDvirActivity, View) -> Unit): Long {
        // The form picker's dialog sets the picked form on the row's spinner.
        val spinner = row.findViewById<Spinner>(R.id.dvirFormSpinner)
        spinner.setSelection((0 until spinner.adapter.count).first { (spinner.adapter.getItem(it) as DvirForm).name == form })
        idleUntil { row.findViewById<View>(R.id.inspectAssetBtn).isEnabled }
        row.findViewById<View>(R.id.inspectAssetBtn).performClick()
        var toPerform: android.content.Intent? = null
        idleUntil {
            toPerform = generateSequence { shadowOf(select).nextStartedActivityForResult?.intent }
                .firstOrNull { it.component?.className == PerformDvirActivity::class.java.name }
            toPerform != null
        }
        val perform = Robolectric.buildActivity(PerformDvirActivity::class.java, toPerform).setup().get()

        // The DVIR's own area, then the finish.
        val areas = perform.findViewById<View>(R.id.dvirFormAreaListFragment).let { (it as ViewGroup).getChildAt(0) as ListView }
        idleUntil { areas.adapter.count == 2 }
        assertEquals(area, (areas.adapter.getItem(0) as DvirArea).name)
        areas.performItemClick(null, 0, 0)
        idleUntil { perform.supportFragmentManager.findFragmentById(R.id.insp_item_list) is DvirPointListFragment }
        val points = perform.findViewById<ListView>(R.id.itemsList)
        answer(perform, points.adapter.getView(0, null, points))
        areas.performItemClick(null, 1, 1)
        var finish: DvirPointFinishFragment? = null
        idleUntil { (perform.supportFragmentManager.findFragmentById(R.id.insp_item_list) as? DvirPointFinishFragment)?.also { finish = it }?.isResumed == true }

        finish!!.requireView().findViewById<RadioButton>(R.id.conditionSatisfactory).isChecked = true
        if (noSignatureOnFile) {
            // Finished with no signature on file, the finish is refused with a message and stays.
            finish!!.requireView().findViewById<View>(R.id.btnFinish).performClick()
            assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == perform.getString(R.string.no_signature_found) })
            assertTrue(perform.supportFragmentManager.findFragmentById(R.id.insp_item_list) === finish && !perform.isFinishing)
        }
        // The driver signs on the signature pad.
        finish!!.requireView().findViewById<View>(R.id.driverSigEditBtn).performClick()
        signOnPad(perform)
        finish!!.requireView().findViewById<View>(R.id.btnFinish).performClick()

        // The summary shows the signed DVIR; OK certifies it: its PDF is made, and the screen closes.
        var summary: DvirSummaryFragment? = null
        assertTrue(idleUntil { (perform.supportFragmentManager.findFragmentById(R.id.insp_item_list) as? DvirSummaryFragment)?.also { summary = it }?.isResumed == true })
        summary!!.requireView().findViewById<View>(R.id.okBtn).performClick()
        assertTrue(idleUntil { perform.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(perform).resultCode)
        return toPerform!!.getLongExtra("dvirId", 0)
    }
}
