/*
 * Logs a driver in by writing the account straight into AccountManager. It opens
 * ChangePasswordDialog over the preferences screen and submits it twice against a MockWebServer on
 * the app's default host and port. The dispatcher answers every request with an empty 200 but
 * queues only those to /api/password/change. That lets the test count them and read the new
 * password from the query. A wrong current password must send nothing and keep "old"; the right
 * one must send the change and store "new1".
 */
package com.solnonia.vtlib.changepassword

import android.accounts.Account
import android.os.Looper
import android.util.Base64
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import java.net.InetAddress
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Change password: the server takes the new one only with the right current one, and the device keeps it. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {
    /**
     * Created with the test instance but started inside the test, once its dispatcher is set.
     */
    private val server = MockWebServer()

    @After
    fun newProcess() {
        // Shut after each test so the fixed port is free for the next one.
        server.shutdown()
        // The process ends: its coroutines (a sync still holding the process-wide sync lock) stop with it.
        VtApplication.instance.appComponent.applicationScope.cancel()
    }

    @Test
    fun changePassword() {
        val app = VtApplication.instance
        // The session's own start-up may ask the server too: every request is answered, and only the
        // password change's are counted.
        val changes = java.util.concurrent.LinkedBlockingQueue<okhttp3.mockwebserver.RecordedRequest>()
        server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest): MockResponse {
                // Matches the encoded path only, so the password query does not affect routing.
                if (request.requestUrl!!.encodedPath == "/api/password/change") changes.add(request)
                return MockResponse()
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        val component = app.appComponent
        val account = Account("driver@test", app.getString(R.string.account_type))
        component.accountManager.addAccountExplicitly(account, "old", null)
        component.accountManager.setUserData(account, AccountGeneral.USER_ID_KEY, "7")
        component.accountManager.setUserData(account, AccountGeneral.KEY_USER_PERMISSIONS, "PERM_IS_DRIVER")
        component.accountManager.setAuthToken(account, "Full access", "s1")
        // The account, stored with password "old", server id 7 and token s1, becomes the
        // foreground session before the preferences screen is built.
        component.applicationState.addUserSessionAndSetAsForegroundSession(account.name)
        val activity = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()

        // Each call creates and shows a new dialog, fills the current, new and confirm fields with
        // confirm equal to new, and clicks OK. It does not wait for the outcome.
        fun submit(current: String, new: String) {
            val dialog = ChangePasswordDialog.newInstance()
            dialog.show(activity.supportFragmentManager, null)
            shadowOf(Looper.getMainLooper()).idle()
            val shown = dialog.requireDialog() as AlertDialog
            shown.findViewById<EditText>(R.id.currentPasswordET)!!.setText(current)
            shown.findViewById<EditText>(R.id.newPasswordET)!!.setText(new)
            shown.findViewById<EditText>(R.id.confirmPasswordET)!!.setText(new)
            shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }

        // A wrong current password asks nothing of the server.
        submit("wrong", "new1")
        // Idling runs whatever the click posted before the queue is counted; it must still be
        // empty.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, changes.size)
        assertEquals("old", component.accountManager.getPassword(account))

        submit("old", "new1")
        // Polls every 50 ms, for up to 10 seconds, until the stored password changes, idling the
        // main looper so the dialog's result can land.
        val deadline = System.currentTimeMillis() + 10_000
        while (component.accountManager.getPassword(account) == "old" && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Waits up to 10 more seconds for the queued request; the !! fails the test if none
        // arrived.
        val request = changes.poll(10, java.util.concurrent.TimeUnit.SECONDS)!!
        // Both passwords travel Base64-encoded.
        assertEquals("new1", String(Base64.decode(request.requestUrl!!.queryParameter("new"), Base64.DEFAULT)))
        // Checked after the loop whether or not it timed out, so a password still "old" fails
        // here.
        assertEquals("new1", component.accountManager.getPassword(account))
    }
}
