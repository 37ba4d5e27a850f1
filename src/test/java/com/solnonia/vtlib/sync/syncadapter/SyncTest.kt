package com.solnonia.vtlib.sync.syncadapter

import android.content.SyncResult
import android.os.Looper
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A driver's full sync with the server, through SyncHelper and Sync. */
@RunWith(RobolectricTestRunner::class)
class SyncTest : HosDriverSession() {
    private val app get() = RuntimeEnvironment.getApplication()
    private var server: MockWebServer? = null
    /**
     * Every request as "METHOD path". Entries are added from MockWebServer's dispatch threads,
     * hence the synchronized block.
     */
    private val paths = mutableListOf<String>()

    @After
    fun tearDown() {
        server?.shutdown()
    }

    /** The server: [equipment] answers the vehicle list, every other list is empty. */
    private fun serve(equipment: MockResponse) {
        server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    // Cutting at '?' keeps the match and the log independent of any query
                    // parameters.
                    val path = request.path!!.substringBefore('?')
                    synchronized(paths) { paths += "${request.method} $path" }
                    return if (path == "/api/equipment" && request.method == "GET") equipment
                    else MockResponse().setHeader("Content-Type", "application/json").setBody("[]")
                }
            }
            // The port comes from the app's own integer resource, so the client's requests land
            // here. start() throws if that port is already taken.
            start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        }
    }

    /** Runs a full sync of the logged-in driver; the error code it completes with. */
    private fun fullSync(): Int? {
        val session = login()
        val syncHelper = VtApplication.instance.appComponent.syncHelper
        var done = false
        // -1 stands for no completion seen. While done is false, assertTrue below fails before
        // this value could be returned.
        var errorCode: Int? = -1
        syncHelper.addSyncListener(object : SyncListener {
            override fun onSyncStarted(timeoutInMs: Long, objectType: ServerObjectType, userId: Int) {}
            override fun onSyncProgress(t: Long, o: ServerObjectType, u: Int, p: Int, r: SyncResult, reason: String) {}
            override fun onSyncComplete(t: Long, o: ServerObjectType, r: SyncResult, lastErrorCode: Int?) {
                // The login's own syncs (its authentication remark) may end first.
                if (o != ServerObjectType.ALL) return
                errorCode = lastErrorCode
                done = true
            }
            override fun onSyncCancelled(timeoutInMs: Long, objectType: ServerObjectType) {}
            override fun onSyncTimeout(timeoutInMs: Long, objectType: ServerObjectType) {}
        })
        syncHelper.syncAll(SyncRequestType.FULL_SYNC, session)
        // Listeners hear the sync on the main thread.
        val deadline = System.currentTimeMillis() + 15_000
        while (!done && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            // Runs the tasks posted to the main looper, the listener's callbacks among them; the
            // sleep gives the background sync time between passes.
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(done)
        // Null when the sync completed with no error code, which the deactivated-account test
        // rules out.
        return errorCode
    }

    /**
     * A vehicle with server id 55 and name Truck 55, the two values
     * fullSyncStoresTheServersVehicle reads back.
     */
    private val truck55 = """[{"id":55,"name":"Truck 55","assetType":"Vehicle","visibilitySetIds":[],"lastChangedDate":"2026-12-01T10:00:00.000Z"}]"""

    @Test
    fun fullSyncStoresTheServersVehicle() {
        serve(MockResponse().setHeader("Content-Type", "application/json").setBody(truck55))
        fullSync()

        assertEquals("Truck 55", VtApplication.instance.appComponent.assetDbHelper.getByServerId(55L)!!.name)
        // The log as message shows which paths the sync did call when the equipment request is
        // missing.
        assertTrue(paths.toString(), paths.contains("GET /api/equipment"))
    }

    @Test
    fun deactivatedAccountRefusesTheSync() {
        // 402: the account is deactivated; the list that comes with it is not taken, and the sync
        // ends with an error.
        serve(MockResponse().setResponseCode(402).setHeader("Content-Type", "application/json").setBody(truck55))
        // Same body as the success case, so a null row below comes from the 402 status and not
        // from the content.
        assertNotNull(fullSync())
        assertNull(VtApplication.instance.appComponent.assetDbHelper.getByServerId(55L))
    }
}
