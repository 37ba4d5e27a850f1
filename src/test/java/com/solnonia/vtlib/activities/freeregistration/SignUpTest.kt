/*
 * Covers free sign-up from the login screen, with a MockWebServer on the app's configured port.
 * The login screen's sign-up link starts SignUpActivity for a result. Submitting a valid form
 * sends a POST to /api/registration carrying the email as a query parameter, then finishes with
 * RESULT_OK and the email. That result is fed back to the login screen, which shows a success box
 * naming the address. An invalid address never reaches the server and only shows the InvalidEmail
 * dialog.
 */
package com.solnonia.vtlib.activities.freeregistration

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.AuthenticatorActivity
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Free sign-up, offered on the login screen. */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {
    /**
     * Only the first test starts the server; shutdown in newProcess is harmless when nothing was
     * started.
     */
    private val server = MockWebServer()
    private val app = VtApplication.instance

    @After
    fun newProcess() {
        server.shutdown()
    }

    /**
     * Starts the login activity with the account type extra, as an authenticator's intent would
     * carry it.
     */
    private fun loginScreen() = Robolectric.buildActivity(
        AuthenticatorActivity::class.java, Intent().putExtra("ACCOUNT_TYPE", app.getString(R.string.account_type))
    ).setup().get()

    @Test
    fun signUpFromTheLoginScreen() {
        val login = loginScreen()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.signupTv).visibility)
        login.findViewById<View>(R.id.signupTv).performClick()
        // The sign-up is started for a result, which is handed back to the login screen at the end
        // of the test.
        val started = shadowOf(login).nextStartedActivityForResult.intent
        assertEquals(SignUpActivity::class.java.name, started.component!!.className)

        // A single empty response with the default 200 status is queued before starting, and it
        // answers the first request made.
        server.enqueue(MockResponse())
        server.start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, started).setup().get()
        signUp.findViewById<EditText>(R.id.etFirstName).setText("Ann")
        signUp.findViewById<EditText>(R.id.etLastName).setText("Lee")
        signUp.findViewById<EditText>(R.id.etEmailAddress).setText("ann@test.example")
        signUp.findViewById<View>(R.id.btnSignUp).performClick()
        // Polls every 50 ms for up to 10 seconds, draining the main looper until the sign-up
        // finishes.
        val deadline = System.currentTimeMillis() + 10_000
        while (!signUp.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Takes requests one by one, waiting up to 10 seconds for each, and skips any made before
        // the registration call. A timeout returns null, which ends the sequence, and first then
        // throws.
        val request = generateSequence { server.takeRequest(10, TimeUnit.SECONDS) }.first { it.requestUrl!!.encodedPath == "/api/registration" }
        assertEquals("POST", request.method)
        assertEquals("/api/registration", request.requestUrl!!.encodedPath)
        // The address travels as a query parameter, not in the body.
        assertEquals("ann@test.example", request.requestUrl!!.queryParameter("email"))
        assertTrue(signUp.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).resultCode)
        assertEquals("ann@test.example", shadowOf(signUp).resultIntent.getStringExtra(SignUpActivity.EXTRA_INTENT_EMAIL))

        // The login screen gets the result as the device hands it back: its success box names the address.
        shadowOf(login).receiveResult(started, shadowOf(signUp).resultCode, shadowOf(signUp).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.signUpSuccessLL).visibility)
        val message = login.findViewById<TextView>(R.id.signupNotificationMessageTv).text.toString()
        assertTrue(message, message.endsWith("ann@test.example"))
    }

    @Test
    fun invalidEmailSendsNothing() {
        // No server is started here. The address check stops the sign-up before any request, as
        // the InvalidEmail dialog and the still-open activity show.
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        signUp.findViewById<EditText>(R.id.etEmailAddress).setText("not an address")
        signUp.findViewById<View>(R.id.btnSignUp).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(signUp.supportFragmentManager.findFragmentByTag("InvalidEmail") != null)
        assertTrue(!signUp.isFinishing)
    }
}
