package com.solnonia.vtlib.services.service_driver_status

import android.os.Looper
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.services.VtService
import java.net.InetAddress
import java.util.Collections
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The logged-in driver's status goes to the server. */
@RunWith(RobolectricTestRunner::class)
class DriverStatusSenderTest : HosDriverSession() {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun driversStatusIsUploaded() {
        val app = RuntimeEnvironment.getApplication()
        server.enqueue(MockResponse().setHeader("Content-Type", "application/json").setBody("[]"))
        server.start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        val session = login()

        VtApplication.instance.appComponent.driverStatusSender.processDriverStatusUpdates(setOf(session), true)
        var request = server.takeRequest(0, TimeUnit.MILLISECONDS)
        val deadline = System.currentTimeMillis() + 10_000
        while (request == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            request = server.takeRequest(20, TimeUnit.MILLISECONDS)
        }

        assertEquals("POST /api/driver/status", "${request!!.method} ${request.path!!.substringBefore('?')}")
        val body = request.body.readUtf8()
        // A driver just logged in is off duty.
        assertTrue(body, body.contains("\"userServerId\":7") && body.contains("\"eventType\":\"OffDuty\""))
    }

    @Test
    fun statusesStayCachedWhenTheSendFails() {
        val app = RuntimeEnvironment.getApplication()
        // The server drops every connection: an IO failure, after which the unsent statuses wait for the next try.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
        }
        server.start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        val session = login()
        val c = VtApplication.instance.appComponent
        // A send posts every cached status (once those past the cache size are dropped), one send at a time behind
        // the sender's lock: a send of [n] statuses taken by the server means that send found n rows.
        fun sent(n: Int) = idleUntil(10_000) {
            generateSequence { server.takeRequest(0, TimeUnit.MILLISECONDS) }
                .any { Regex("\"userServerId\"").findAll(it.body.readUtf8()).count() == n }
        }
        // The login's two status sends (its first HOS status, its vehicle) each cache a status first.
        assertTrue("the login's sends", sent(2))
        val cached = IntArray(2)
        repeat(2) {
            c.driverStatusSender.processDriverStatusUpdates(setOf(session), true, isCachingMandatory = true)
            // Each try caches its status, then sends them all.
            assertTrue("try ${it + 1}", sent(3 + it))
            cached[it] = runBlocking { c.driverStatusDao.getCountByUserId(USER_SERVER_ID) }
        }
        // Each try kept what the one before left cached (a send deletes only rows older than the cache).
        assertEquals(listOf(3, 4), cached.toList())
    }

    @Test
    fun batchRefusedWithTheServersErrorIsDropped() {
        val app = RuntimeEnvironment.getApplication()
        // The server refuses the first batch with its own error (a 500 with an <Error> body, code 500, which has no
        // exception of its own), and again every batch that holds one of its statuses; the others it takes.
        val refused = Collections.synchronizedSet(mutableSetOf<String>())
        // What the server answered each batch (refused or taken, with its statuses' times).
        val answers = Collections.synchronizedList(mutableListOf<String>())
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val json = MockResponse().setHeader("Content-Type", "application/json").setBody("[]")
                if (request.path!!.substringBefore('?') != "/api/driver/status") return json
                val statuses = JSONArray(request.body.readUtf8()).let { a -> (0 until a.length()).map { a.getJSONObject(it).get("eventTime").toString() } }
                if (refused.isEmpty() || statuses.any { it in refused }) {
                    refused += statuses
                    answers += "refused $statuses"
                    return MockResponse().setResponseCode(500).setHeader("Content-Type", "application/xml")
                        .setBody("<Errors><Error><ErrorCode>500</ErrorCode><Message>Internal error</Message><Details/></Error></Errors>")
                }
                answers += "taken $statuses"
                return json
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        val session = login()
        val c = VtApplication.instance.appComponent
        assertTrue("the login's status refused", idleUntil { refused.isNotEmpty() })

        // The refused batch is dropped, so the driver's next status uploads.
        c.driverStatusSender.processDriverStatusUpdates(setOf(session), true, isCachingMandatory = true)
        val uploaded = idleUntil { synchronized(answers) { answers.any { it.startsWith("taken") } } }
        assertTrue("the next status uploads: $answers", uploaded)
        val dropped = idleUntil { runBlocking { c.driverStatusDao.getCountByUserId(USER_SERVER_ID) } == 0 }
        assertTrue("the refused statuses dropped: $answers", dropped)
    }

    /**
     * The status core stopped and started again (as VtService does when a user preference turns it off and on)
     * still sends the driver's status at once when the ELD connects.
     */
    @Test
    fun restartedStatusCoreSendsWhenTheEldConnects() {
        val app = RuntimeEnvironment.getApplication()
        // Each status the server takes: its time, and whether the ELD was connected. The server thread adds to it, so reads hold its lock.
        val statuses = Collections.synchronizedList(mutableListOf<Pair<RDateTime, Boolean>>())
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.path!!.substringBefore('?') == "/api/driver/status") {
                    val a = JSONArray(request.body.readUtf8())
                    (0 until a.length()).map { a.getJSONObject(it) }
                        .forEach { statuses += RDateTime(it.getString("eventTime")) to it.getBoolean("vbusConnected") }
                }
                return MockResponse().setHeader("Content-Type", "application/json").setBody("[]")
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        login()
        // A status sent leaves the cache, so the next status is cached and sent.
        val dao = VtApplication.instance.appComponent.driverStatusDao
        fun cacheEmpty() = runBlocking { dao.getCountByUserId(USER_SERVER_ID) } == 0
        fun sentSince(time: RDateTime) = synchronized(statuses) { statuses.any { it.first >= time } } && cacheEmpty()
        // The login's two statuses go out first.
        assertTrue(idleUntil { statuses.size >= 2 && cacheEmpty() })
        val started = RDateTime.now()
        val service = Robolectric.buildService(VtService::class.java, shadowOf(app).nextStartedService).create()
        // The service's first status goes out, then the core is stopped and started again; its first status goes out.
        assertTrue(idleUntil { sentSince(started) })
        val restarted = RDateTime.now()
        val core = service.get().driverStatusCore
        core.stop()
        core.start()
        assertTrue(idleUntil { sentSince(restarted) })
        assertTrue("$statuses", synchronized(statuses) { statuses.none { it.second } })

        VtApplication.instance.appComponent.vbusEvents.publishConnectionChangedEvent(ConnectionStatus.CONNECTED)
        val sent = idleUntil { synchronized(statuses) { statuses.any { it.second } } }
        service.destroy()
        assertTrue("$statuses", sent)
    }
}
