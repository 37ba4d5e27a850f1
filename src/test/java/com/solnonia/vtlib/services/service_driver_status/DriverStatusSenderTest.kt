package com.solnonia.vtlib.services.service_driver_status

import android.os.Looper
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 45: the logged-in driver's status goes to the server. */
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
        val cached = IntArray(2)
        repeat(2) {
            val tried = server.requestCount
            Thread.sleep(5)
            c.driverStatusSender.processDriverStatusUpdates(setOf(session), true, isCachingMandatory = true)
            val deadline = System.currentTimeMillis() + 10_000
            while (server.requestCount == tried && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            cached[it] = runBlocking { c.driverStatusDao.getCountByUserId(USER_SERVER_ID) }
        }
        // The second try kept what the first left cached (each try deletes only rows older than the cache).
        assertTrue("${cached.toList()}", cached[1] > cached[0])
    }
}
