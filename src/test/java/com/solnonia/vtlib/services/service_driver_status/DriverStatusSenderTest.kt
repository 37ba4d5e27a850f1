package com.solnonia.vtlib.services.service_driver_status

import android.os.Looper
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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
}
