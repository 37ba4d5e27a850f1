package com.solnonia.hvat.main_activity

import android.accounts.Account
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.dialogs.LogoutDialog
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
 * A co-driver's login: the splash adds the new driver beside the one who holds the vehicle; and the
 * co-driver's logout from the main screen's manage co-drivers dialog.
 */
@RunWith(RobolectricTestRunner::class)
class CoDriverTest : HosDriverSession() {
    /**
     * JUnit builds a new instance for each test, so each test gets its own unstarted server and
     * must set its dispatcher before calling start.
     */
    private val server = MockWebServer()

    @After
    fun newProcess() {
        // Shutting down releases the fixed port, which the next test binds again.
        server.shutdown()
        // The process ends: its coroutines (a sync still holding the process-wide sync lock) stop with it.
        VtApplication.instance.appComponent.applicationScope.cancel()
    }

    /**
     * Wraps a body in a response with a JSON content type. Every reply below except login's
     * cookie-only response goes through it.
     */
    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    /**
     * Writes what a finished login leaves straight into the AccountManager: the server user id,
     * the driver permission and an auth token made of "s" plus the id (serverId "8" gives "s8").
     * No session is opened here; the caller adds one to the application state if it needs one.
     */
    private fun loggedIn(name: String, serverId: String): Account {
        val component = VtApplication.instance.appComponent
        val account = Account(name, VtApplication.instance.getString(R.string.account_type))
        component.accountManager.addAccountExplicitly(account, "secret", null)
        component.accountManager.setUserData(account, AccountGeneral.USER_ID_KEY, serverId)
        component.accountManager.setUserData(account, AccountGeneral.KEY_USER_PERMISSIONS, "PERM_IS_DRIVER")
        component.accountManager.setAuthToken(account, "Full access", "s$serverId")
        return account
    }

    @Test
    fun coDriverJoinsTheDriver() {
        // A driver who sees logs also needs the company's unidentified driver: the first login asks the
        // server for the company (its uuid and token log that driver in).
        server.dispatcher = object : Dispatcher() {
            // Matches on the path without its query string, so "/api/user/me?x=1" still hits the
            // user entry. Any other path gets an empty JSON array.
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.path!!.substringBefore('?')) {
                "/api/login" -> MockResponse().addHeader("Set-Cookie", "JSESSIONID=u1; Path=/")
                "/api/user/me" -> json("""{"id":9,"email":"u-3","permissions":[]}""")
                "/api/account/details" -> json("""{"id":3,"name":"Co","uuid":"u-3","accountToken":"t-3"}""")
                else -> json("[]")
            }
        }
        // Binding to the port the app reads from its own resources sends the app's requests here
        // without further setup.
        server.start(InetAddress.getByName("127.0.0.1"), VtApplication.instance.resources.getInteger(R.integer.preference_server_http_port))
        val state = VtApplication.instance.appComponent.applicationState
        val driver = loggedIn("driver@test", "7")
        // Before the splash runs, the first driver is the only session and holds the foreground.
        state.addUserSessionAndSetAsForegroundSession(driver.name)
        // The co-driver's account as its login left it; StartMainActivity then opens the splash so.
        val coDriver = loggedIn("codriver@test", "8")
        val intent = Intent().putExtra("launch_type", 0).putExtra("account_name", coDriver.name)
            .putExtra("is_add_codriver", true)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // The splash works out its route off the main thread and posts the result back. The loop
        // therefore sleeps 50 ms and drains the main looper until an activity is started or 10
        // seconds pass.
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The fragment list serves as the failure message, so a wrong or missing start shows what
        // the splash was displaying.
        assertEquals(splash.supportFragmentManager.fragments.toString(), MainActivityDrawer::class.java.name,
            shadowOf(splash).nextStartedActivity?.component?.className)

        // The co-driver is shown; the first driver keeps the vehicle; each is the other's co-driver.
        assertEquals(2, state.allUserSessions.size)
        // The newly added co-driver takes the foreground, and the driver who holds the vehicle
        // moves to the background.
        assertEquals(coDriver.name, state.foregroundSession.username)
        assertEquals(driver.name, state.backgroundSession.username)
        assertTrue(state.backgroundSession.coDrivers.any { it.username == coDriver.name })
    }

    @Test
    fun driverLogsTheCoDriverOutFromTheManageDialog() {
        // The server has nothing new for the co-driver and takes what the logout's sync sends.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = json("[]")
        }
        server.start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        // login() and appState come from HosDriverSession. The second call gives the co-driver a
        // different name and server id 8.
        val driver = login()
        val coDriver = login(name = "codriver8", serverId = 8)
        // The driver, who holds the vehicle, is on the screen.
        appState.switchForegroundVtAccount(driver)

        val main = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        // Tapping the account area opens the manage dialog. The wait below also requires at least
        // one list row, because rows may not exist yet when the dialog first appears.
        main.findViewById<View>(R.id.account_container).performClick()
        var manage: ManageCoDriversDialog? = null
        idleUntil {
            manage = main.supportFragmentManager.fragments.filterIsInstance<ManageCoDriversDialog>().firstOrNull()
            (manage?.dialog?.findViewById<ListView>(R.id.coDriversLV)?.childCount ?: 0) > 0
        }
        // The co-driver's row: its log-out, then OK.
        manage!!.requireDialog().findViewById<ListView>(R.id.coDriversLV).getChildAt(0)
            .findViewById<View>(R.id.logoutCoDriver).performClick()
        // The same capture-while-waiting pattern: the dialog is held only once it is actually
        // showing.
        var logout: LogoutDialog? = null
        idleUntil {
            logout = main.supportFragmentManager.fragments.filterIsInstance<LogoutDialog>().firstOrNull()
            logout?.dialog?.isShowing == true
        }
        logout!!.click(R.id.okBtn)

        // The logout syncs before it removes the session, so the test polls until the co-driver's
        // session is gone. Only the driver's session should remain.
        idleUntil { appState.getUserSessionByAccountName(coDriver.username) == null }
        assertEquals(listOf(driver.username), appState.allUserSessions.map { it.username })
    }
}
