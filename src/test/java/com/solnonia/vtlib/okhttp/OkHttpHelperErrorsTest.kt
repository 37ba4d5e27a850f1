package com.solnonia.vtlib.okhttp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.TerminalApiRequest
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.exceptions.AccessDeniedException
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.RecoverableServerException
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.VtAccountDeactivatedException
import com.solnonia.vtlib.exceptions.VtAuthenticationException
import com.solnonia.vtlib.exceptions.VtDriverDeactivatedException
import com.solnonia.vtlib.exceptions.VtIoException
import com.solnonia.vtlib.exceptions.VtLicenseExpiredOrDeactivatedError
import com.solnonia.vtlib.exceptions.VtNoLicenseFoundError
import com.solnonia.vtlib.exceptions.VtRequestExecutionException
import com.solnonia.vtlib.model.IUserSession
import java.net.InetAddress
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The server's error answers to a logged-in driver's request (GET api/terminals, as the app's
 * TerminalApiRequest makes it through the app's OkHttpHelper), and what OkHttpCallback /
 * OkHttpHelper make of each.
 */
@RunWith(RobolectricTestRunner::class)
class OkHttpHelperErrorsTest : HosDriverSession() {
    private val app = VtApplication.instance
    private val component = app.appComponent
    private val server = MockWebServer()
    /** The server's answer to api/terminals, and the requests it had there; anything else the app asks gets an empty list. */
    @Volatile private var answer = MockResponse()
    private val asked = mutableListOf<RecordedRequest>()
    private lateinit var session: IUserSession
    private lateinit var terminals: TerminalApiRequest

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.startsWith("/api/terminals")) answer.also { synchronized(asked) { asked += request } }
                else MockResponse().setHeader("Content-Type", "application/json").setBody("[]")
        }
        server.start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        session = login()
        terminals = TerminalApiRequest(app.getString(R.string.api_terminals), component.okHttpHelper, Gson(), component.coroutineDispatcherProvider)
    }

    @After
    fun tearDown() {
        server.shutdown()
        component.applicationScope.cancel()
    }

    /** What the driver's request for the terminals throws when the server gives [answer]. */
    private fun refusal(answer: MockResponse): Exception {
        this.answer = answer
        synchronized(asked) { asked.clear() }
        val thrown = runBlocking {
            try {
                terminals.getAll(session.androidAccount)
                null
            } catch (e: Exception) {
                e
            }
        }
        synchronized(asked) { assertTrue(asked.isNotEmpty()) }
        return thrown ?: throw AssertionError("the request was not refused")
    }

    private fun authRefusal(answer: MockResponse, message: Int): Throwable? {
        val e = refusal(answer)
        assertTrue(e.toString(), e is VtAuthenticationException)
        assertEquals(app.getString(message), e.message)
        return e.cause
    }

    @Test
    fun licenceAnswersRefuse() {
        // The licence text wins over the status code; the server's own licence error codes come in a 500's body.
        assertTrue(authRefusal(MockResponse().setResponseCode(403).setBody("No user license found"), R.string.error_no_license_found) is VtNoLicenseFoundError)
        assertTrue(authRefusal(MockResponse().setResponseCode(401).setBody("User license expired or deactivated"), R.string.error_license_expired_or_deactivated) is VtLicenseExpiredOrDeactivatedError)
        val coded = refusal(MockResponse().setResponseCode(500).setHeader("Content-Type", "application/json").setBody("""{"code":20001,"message":"No user license found"}"""))
        assertTrue(coded.toString(), coded is VtNoLicenseFoundError)
    }

    @Test
    fun deactivatedAccountOrDriverRefuse() {
        assertTrue(authRefusal(MockResponse().setResponseCode(402), R.string.error_account_deactivated) is VtAccountDeactivatedException)
        assertTrue(authRefusal(MockResponse().setResponseCode(409), R.string.error_driver_deactivated) is VtDriverDeactivatedException)
    }

    @Test
    fun refusedCredentialsAndAccess() {
        val e = refusal(MockResponse().setResponseCode(401))
        assertTrue(e is VtAuthenticationException && e.message == "Invalid user id or password" && e.cause == null)
        assertTrue(refusal(MockResponse().setResponseCode(403)) is AccessDeniedException)
    }

    @Test
    fun serverLoggedTheDriverOut() {
        // The server's logout text (an untyped body) is broadcast for the account the request was made for.
        val loggedOut = mutableListOf<String?>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                loggedOut += intent.getStringExtra("ACCOUNT_NAME")
            }
        }, IntentFilter("ACTION_FORCE_LOGOUT"))
        assertTrue(refusal(MockResponse().setResponseCode(403).setBody(app.getString(R.string.force_logout_message))) is AccessDeniedException)
        idleUntil { loggedOut.isNotEmpty() }
        assertEquals(listOf("driver7"), loggedOut)
    }

    @Test
    fun appTooOld() {
        // The server's XML error: code 300, the app is out of date (the login shows AppVersionTooOldDialog for it).
        val e = refusal(MockResponse().setResponseCode(500).setHeader("Content-Type", "application/xml").setBody(
            "<Errors><Error><ErrorCode>300</ErrorCode><Message>Please update the app</Message><Details/></Error></Errors>"
        )) as VtRequestExecutionException
        // A code with no exception of its own: the request exception, whose cause carries the server's code and message.
        val server = e.cause as SolnoNiaException
        assertEquals(ErrorCode.OutdatedAppException, server.code)
        assertEquals("Please update the app", server.message)
    }

    @Test
    fun notLoggedInCode() {
        // The server's code 11000 in a 500's body: the user is not logged in.
        val e = refusal(MockResponse().setResponseCode(500).setHeader("Content-Type", "application/json").setBody(
            """{"code":11000,"message":"User not logged in"}"""
        ))
        assertTrue(e.toString(), e is VtRequestExecutionException)
        assertEquals(ErrorCode.UserNotLoggedIn, (e.cause as SolnoNiaException).code)
    }

    @Test
    fun recoverableAnswers() {
        val e = refusal(MockResponse().setResponseCode(503))
        assertEquals(503, (e as RecoverableServerException).httpCode)
        // Deleting what the server no longer has (404) counts as deleted.
        answer = MockResponse().setResponseCode(404)
        runBlocking { terminals.delete(session.androidAccount, 12L) }
        assertEquals("DELETE /api/terminals/12", synchronized(asked) { asked.last().let { "${it.method} ${it.path}" } })
    }

    @Test
    fun otherAnswersAndNoAnswer() {
        assertTrue(refusal(MockResponse().setResponseCode(429)) is VtRequestExecutionException)
        assertTrue(refusal(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)) is VtIoException)
    }
}
