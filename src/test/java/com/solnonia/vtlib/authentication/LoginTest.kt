/*
 * Runs the account authenticator's login screen against a MockWebServer bound to the host and port
 * the app's server setting already points to. The tests cover a successful login followed by a
 * sync, status-code refusals, the too-old-app refusal and an offline login with a stored password.
 * serve picks each route's answer, login builds the screen from the add-account intent and submits
 * the form, and dialog waits for a dialog fragment by tag. HosDriverSession supplies idleUntil and
 * openDashboard. tearDown shuts the server so the next test can bind the same fixed port.
 */
package com.solnonia.vtlib.authentication

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonPrimitive
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.dialogs.NoNetworkDialog
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Logging in with a server account from the login screen that the account authenticator opens,
 * against a server on 127.0.0.1 (the server setting's default host and http port).
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest : HosDriverSession() {
    companion object {

        const val NAME = "driver@test"
        const val PASSWORD = "secret"
    }

    private val app = VtApplication.instance
    private val component = app.appComponent
    private val accountType = app.getString(R.string.account_type)
    /**
     * Null until serve runs. refusedLoginsStayRefused replaces it in each round, and
     * offlineLoginWithStoredPassword never sets it, so nothing listens on the port in that test.
     */
    private var server: MockWebServer? = null
    /**
     * Set by login so a test can move the screen through pause, stop and destroy.
     */
    private lateinit var controller: ActivityController<AuthenticatorActivity>
    /** The driver's last name as the office keeps it on the server. */
    private var lastName = "Lee"

    @After
    fun tearDown() {
        // The ?. covers tests that never started a server.
        server?.shutdown()
    }

    /** The server: [login] answers api/login; the user, account details and lists answer as a server that let the driver in. */
    private fun serve(login: MockResponse) {
        server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                // Routes by path alone: the query string is dropped first, so any query on a
                // listed path gets the same answer. Paths that are not listed get an empty JSON
                // array.
                override fun dispatch(request: RecordedRequest): MockResponse = when (request.path!!.substringBefore('?')) {
                    "/api/eula/accept" -> MockResponse().setBody("EULA")
                    "/api/login" -> login
                    "/api/user/me" -> json(user())
                    "/api/users/7" -> json("[${user()}]")
                    "/api/users/permissions" -> json("""[{"name":"PERM_IS_DRIVER"}]""")
                    // The carrier that the driver's days name, as the login's sync brings it.
                    "/api/account/properties" -> json("""[{"id":21,"name":"carrierInformationList","value":${JsonPrimitive(HosDriverSession.CARRIER)}}]""")
                    "/api/account/details" -> json("""{"id":3,"name":"Co","uuid":"u-3","accountToken":"t-3"}""")
                    else -> json("[]")
                }
            }
            start(InetAddress.getByName("127.0.0.1"), app.resources.getInteger(R.integer.preference_server_http_port))
        }
    }

    /**
     * Built on every call, so a change to lastName reaches every later answer from /api/user/me
     * and /api/users/7. Id 7 and visibility sets 3 and 4 are the values serverAccountLogsIn
     * expects back on the account.
     */
    private fun user() = """{"id":7,"email":"$NAME","firstName":"Ann","lastName":"$lastName","enabledFeatures":["ELD"],"permissions":[{"name":"PERM_IS_DRIVER"}],"visibilitySetIds":[3,4]}"""

    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    /** The login screen as AccountManager's add-account opens it, with the form filled and sent. */
    private fun login(): AuthenticatorActivity {
        // Grants location and storage permissions to the application up front, as on a device
        // where the driver already allowed them.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Takes the intent from addAccount's result bundle under KEY_INTENT, the same intent
        // AccountManager would start. The !! fails the test if the bundle has none.
        val intent = SolnoNiaAuthenticator(app).addAccount(null, accountType, "Full access", null, null)
            .getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        controller = Robolectric.buildActivity(AuthenticatorActivity::class.java, intent).setup()
        val activity = controller.get()
        activity.findViewById<EditText>(R.id.accountNameEt).setText(NAME)
        activity.findViewById<EditText>(R.id.passwordEt).setText(PASSWORD)
        // The click only sends the form. Its outcome arrives later, which is why callers then wait
        // with idleUntil or dialog.
        activity.findViewById<android.view.View>(R.id.loginBtn).performClick()
        return activity
    }


    private fun dialog(activity: AuthenticatorActivity, tag: String): DialogFragment? {
        // Waits up to 10 seconds for the tag, then looks it up again. If the fragment never
        // showed, the result is null and the caller's assertion fails on it.
        HosDriverSession.idleUntil(10_000) { activity.supportFragmentManager.findFragmentByTag(tag) != null }
        return activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    }

    /**
     * Null when no account of that name exists; the refusal tests use this to show that nothing
     * was stored.
     */
    private fun account(): Account? = component.accountGeneral.getAccountByName(NAME)

    @Test
    fun serverAccountLogsIn() {
        // api/login answers an empty 200 carrying only a session cookie. Its JSESSIONID value, s1,
        // is the token checked below.
        serve(MockResponse().addHeader("Set-Cookie", "JSESSIONID=s1; Path=/"))
        val activity = login()
        // The login, and the sync that comes with it, is over once the screen is finishing.
        HosDriverSession.idleUntil(10_000) { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(NAME, shadowOf(activity).resultIntent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME))
        val account = account()!!
        // The server's session id is the account's token; the user's server id and visibility sets are api/user/me's.
        assertEquals("s1", component.accountManager.peekAuthToken(account, "Full access"))
        assertEquals("7", component.accountManager.getUserData(account, AccountGeneral.USER_ID_KEY))
        assertArrayEquals(longArrayOf(3, 4), component.accountGeneral.getVisibilitySetIds(account))

        // The office changes the driver's last name; the driver's next sync (as SyncWorker runs it) brings it to the dashboard.
        lastName = "Long"
        // Starts a full sync of every object type directly through the sync helper. The test waits
        // for its job so that the new last name is stored before the dashboard reads it.
        val sync = component.syncHelper.createSyncRequest(account, ServerObjectType.ALL, SyncRequestType.FULL_SYNC)
        HosDriverSession.idleUntil(15_000) { sync.job.isCompleted }
        // The dashboard shows the foreground session's driver, so this account's session is added
        // and brought to the front first.
        component.applicationState.addUserSessionAndSetAsForegroundSession(NAME)
        val dashboard = HosDriverSession.openDashboard()
        // "Ann Long" joins the unchanged first name with the new last name, showing that the sync
        // replaced "Lee".
        assertEquals("Ann Long", dashboard.requireView().findViewById<TextView>(R.id.driverNameTV).text.toString())
    }

    @Test
    fun refusedLoginsStayRefused() {
        // The server's refusals (no licence, account or driver deactivated) show the reason and leave no account.
        val refusals = listOf(
            MockResponse().setResponseCode(401).setBody("No user license found") to R.string.error_no_license_found,
            MockResponse().setResponseCode(402) to R.string.error_account_deactivated,
            MockResponse().setResponseCode(409) to R.string.error_driver_deactivated
        )
        // Each round reuses the fixed port. The screen is torn down and the server shut at the end
        // of the round so the next serve can bind again.
        for ((answer, reason) in refusals) {
            serve(answer)
            val activity = login()
            // The dialog's errorMessage argument must equal the resource for that status: 401 maps
            // to no licence, 402 to account deactivated, and 409 to driver deactivated.
            val shown = dialog(activity, "LoginFailedDialog")
            assertEquals(app.getString(reason), shown?.requireArguments()?.getString("errorMessage"))
            assertNull(account())
            // A refusal leaves the screen open rather than finishing it.
            assertTrue(!activity.isFinishing)
            controller.pause().stop().destroy()
            server!!.shutdown()
        }
    }

    @Test
    fun appTooOldIsRefused() {
        // A 500 whose body carries code 300 is the server refusing this version of the app.
        serve(json("""{"code":300,"message":"Update the app"}""").setResponseCode(500))
        val activity = login()
        // The dialog shows the server's message.
        assertEquals("Update the app", dialog(activity, "AppVersionTooOldDialog")?.requireArguments()?.getString("ARG_ERROR_MESSAGE"))
        // This refusal also stores no account.
        assertNull(account())
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun offlineLoginWithStoredPassword() {
        // No server: a driver who logged in on this device before goes on without syncing, with the stored password.
        val known = Account(NAME, accountType)
        // A stored account with this name, password and server user id is what the offline path
        // finds. No server is started, so nothing answers on the port.
        component.accountManager.addAccountExplicitly(known, PASSWORD, null)
        component.accountManager.setUserData(known, AccountGeneral.USER_ID_KEY, "7")
        val activity = login()
        HosDriverSession.idleUntil(10_000) { activity.supportFragmentManager.fragments.any { it is NoNetworkDialog } }
        val shown = activity.supportFragmentManager.fragments.filterIsInstance<NoNetworkDialog>().first()
        // Calls the dialog's click handler with the positive button, as if the driver agreed to
        // continue without a network.
        shown.onClick(shown.requireDialog(), DialogInterface.BUTTON_POSITIVE)
        HosDriverSession.idleUntil(10_000) { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // LOGIN_WITHOUT_SYNC in the result intent marks the login as the offline one.
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("LOGIN_WITHOUT_SYNC", false))
    }
}
