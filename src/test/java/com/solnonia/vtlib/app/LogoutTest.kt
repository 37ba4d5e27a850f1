/*
 * Logs one seeded driver out from the settings screen against a MockWebServer that answers every
 * call with an empty JSON array. The logout dialog must carry the logout title and the go-off-duty
 * checkbox, hidden because the driver is already off duty. Its OK syncs, clears every session and
 * the logged-in flag, and starts the login. The test polls the main looper until the sessions are
 * gone. Teardown shuts the server down and cancels the application scope, so a sync that is still
 * running cannot keep the process-wide sync lock into the next test.
 */
package com.solnonia.vtlib.app

import android.accounts.Account
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Log out: the logout dialog, titled as the menu item that opens it, with its go-off-duty choice (not for a driver off duty); its OK
 * syncs the driver's records, ends the session and opens the login.
 */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    private val server = MockWebServer()

    @After
    fun newProcess() {
        server.shutdown()
        // The process ends: its coroutines (a sync still holding the process-wide sync lock) stop with it.
        VtApplication.instance.appComponent.applicationScope.cancel()
    }

    @Test
    fun logoutEndsTheSession() {
        val app = VtApplication.instance
        // The server has nothing new for the driver and takes what the driver sends.
        server.dispatcher = object : Dispatcher() {
            // One reply serves every path, whether a download or an upload.
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setHeader("Content-Type", "application/json").setBody("[]")
        }
        server.start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        val component = app.appComponent
        // Seeds the account by hand with the user id and driver permission that a login would
        // store.
        val account = Account("driver@test", app.getString(R.string.account_type))
        component.accountManager.addAccountExplicitly(account, "secret", null)
        component.accountManager.setUserData(account, AccountGeneral.USER_ID_KEY, "7")
        component.accountManager.setUserData(account, AccountGeneral.KEY_USER_PERMISSIONS, "PERM_IS_DRIVER")
        // A login leaves the server's session id as the account's token.
        component.accountManager.setAuthToken(account, "Full access", "s1")
        // The session is opened directly, without any splash or login screen.
        component.applicationState.addUserSessionAndSetAsForegroundSession(account.name)

        val activity = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()
        // Opens the dialog directly for the account, not through the menu.
        activity.launchLogoutDialog(account)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().first()
        assertEquals(app.getString(R.string.logout),
            dialog.requireDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString())
        assertEquals(app.getString(R.string.go_off_duty),
            dialog.requireDialog().findViewById<CheckBox>(R.id.cb_logout_go_off_duty).text.toString())
        // The driver is already off duty: the choice to go off duty is not offered.
        assertEquals(View.GONE, dialog.requireDialog().findViewById<CheckBox>(R.id.cb_logout_go_off_duty).visibility)
        dialog.requireDialog().findViewById<View>(R.id.okBtn).performClick()

        // Polls for up to 15 seconds, because the OK syncs first and ends the session only
        // afterwards.
        val deadline = System.currentTimeMillis() + 15_000
        while (component.applicationState.allUserSessions.isNotEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(component.applicationState.allUserSessions.isEmpty())
        // The device-wide logged-in flag must be cleared too, not only the session list.
        assertTrue(!component.devicePrefs.getHasUserLoggedIn())
        // The login is started through the application, so the started activity is read from the
        // app's shadow, not the settings activity's.
        assertEquals(StartMainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
