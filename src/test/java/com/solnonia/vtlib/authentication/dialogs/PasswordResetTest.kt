package com.solnonia.vtlib.authentication.dialogs

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.AuthenticatorActivity
import com.solnonia.vtlib.dialogs.MessageDialog
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Password reset from the login screen's "forgot password": the server mails the driver a new one. */
@RunWith(RobolectricTestRunner::class)
class PasswordResetTest {
    private val server = MockWebServer()

    @After
    fun newProcess() {
        server.shutdown()
    }

    @Test
    fun forgotPasswordAsksTheServer() {
        val app = VtApplication.instance
        // The server answers exactly "OK" when it sent the reset mail.
        server.enqueue(MockResponse().setBody("OK"))
        server.start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        val login = Robolectric.buildActivity(
            AuthenticatorActivity::class.java,
            Intent().putExtra("ACCOUNT_TYPE", app.getString(R.string.account_type))
        ).setup().get()
        login.findViewById<EditText>(R.id.accountNameEt).setText("driver@test")
        login.findViewById<View>(R.id.forgotPasswordTv).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val reset = login.supportFragmentManager.fragments.filterIsInstance<PasswordResetDialog>().single()
        (reset.requireDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val deadline = System.currentTimeMillis() + 10_000
        while (login.supportFragmentManager.fragments.none { it is MessageDialog } && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val request = generateSequence { server.takeRequest(10, TimeUnit.SECONDS) }.first { it.requestUrl!!.encodedPath == "/api/password/reset" }
        assertEquals("/api/password/reset", request.requestUrl!!.encodedPath)
        assertEquals("driver@test", request.requestUrl!!.queryParameter("email"))
        // Success: the confirmation naming the address replaces the reset dialog.
        val done = login.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().single()
        assertEquals(String.format(app.getString(R.string.reset_password_success_message_format), "driver@test"),
            done.requireArguments().getString("ARG_MESSAGE"))
    }
}
