/*
 * Starts LoginTaskActivityDialog with login intents, as another app would send them, and reads the
 * result broadcast each one produces. The private login helper adds request code 9, sets the EULA
 * and failed-login dialog flags to false, and counts the broadcasts already sent. It then builds
 * the activity and waits for "<action>_RESULT" after that count. The tests cover an SSO PIN login
 * with the PIN written straight into the driver's preferences, a password login with no network,
 * and refusals.
 */
package com.solnonia.hos_integration.dialogs

import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import com.dorderix.hos.mobile_interface.shared.HosLoginSSOResponse
import com.dorderix.hos.mobile_interface.shared.Response
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EventType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.dorderix.hos.mobile_interface.shared.getHosResponse
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos_integration.IntegrationTestSupport.awaitBroadcast
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.preferences.UserPreferenceDataStore
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** HOS_LOGIN / HOS_LOGIN_SSO: another app logs a driver in and hears <action>_RESULT. */
@RunWith(RobolectricTestRunner::class)
class LoginTaskActivityDialogTest : HosDriverSession() {
    companion object {

        private const val LOGIN_SSO = "com.solnonia.intent.action.HOS_LOGIN_SSO"
        private const val SSO_DRIVER = "driver9"
    }

    /** The driver has allowed the storage and location permissions the login asks for. */
    @Before fun allowPermissions() = shadowOf(app).grantPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION
    )

    private fun login(action: String, vararg extras: Pair<String, String>): Intent {
        // The request code set here is the 9 that the replies must echo.
        val intent = Intent(action).putExtra("REQUEST_CODE", 9).putExtra("HOS_SHOW_EULA", false)
            .putExtra("HOS_SHOW_LOGIN_FAILED_DIALOG", false)
        extras.forEach { intent.putExtra(it.first, it.second) }
        // Counted before the activity is built, because the result may be broadcast during setup
        // itself.
        val sentBefore = shadowOf(app).broadcastIntents.size
        Robolectric.buildActivity(LoginTaskActivityDialog::class.java, intent).setup()
        return awaitBroadcast("${action}_RESULT", sentBefore)
    }

    @Test
    fun ssoLoginWithThePinOfADriverOnTheDevice() {
        // A driver of its own: the app's database outlives a test in this host.
        addAccount(SSO_DRIVER, 509)
        // The PIN as the driver's preferences keep it (HOS_SET_PIN writes it the same way).
        val component = app.appComponent
        // The preferences are keyed by 509, the account id passed to addAccount above, so the SSO
        // login for that driver finds this PIN.
        UserPreferenceUtil(
            component.accountPropertyUtil, false,
            UserPreferenceDataStore(509, component.userPreferenceDbHelper), component.resources
        ).pin = "4321"

        val result = login(LOGIN_SSO, "HOS_USER_ID" to SSO_DRIVER, "HOS_EXTRA_USER_PIN" to "4321")

        assertEquals(SSO_DRIVER, appState.foregroundSession.username)
        // getHosResponse decodes the broadcast; the casts fail the test if the login failed or the
        // payload is of another type.
        val response = (getHosResponse(result) as Response.Success).data as HosLoginSSOResponse
        assertEquals(9, response.requestCode)
        // A driver with no record yet is off duty.
        assertEquals(EventType.DutyStatus.OffDuty, response.eventType)
        // The reported cycle must be the name of the cycle on the new foreground session's rules
        // engine.
        assertEquals(appState.foregroundSession.rHosAlg.cycle.name, response.currentCycle)
        // The hours still available: a driver with no record yet has the whole 11 h of driving and 14 h shift.
        assertEquals(11 * 3_600_000L, response.availableDriveTimeMillis)
        assertEquals(14 * 3_600_000L, response.availableShiftTimeMillis)
    }

    /** No network, a driver who logged in on this device before: HOS_LOGIN checks the password kept on the device and logs in. */
    @Test
    fun loginWithoutNetworkChecksThePasswordOnTheDevice() {
        addAccount("dana@acme-haul", 511)
        // Setting the active network info to null makes the connectivity manager report no
        // network.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

        // The user id and domain travel as separate extras. Joined with "@", they must match the
        // account name added above.
        val result = login("com.solnonia.intent.action.HOS_LOGIN", "HOS_USER_ID" to "dana", "HOS_DOMAIN" to "acme-haul", "HOS_PASSWORD" to "secret")

        assertEquals(ResultCode.HOS_SUCCESS.code, result.getIntExtra("RESULT_CODE", 0))
        assertEquals("dana@acme-haul", appState.foregroundSession.username)
    }

    @Test
    fun loginRefusals() {
        addAccount(DRIVER, 501)
        // The PIN given does not match the driver's, so the reply carries the PIN failure code.
        val wrongPin = login(LOGIN_SSO, "HOS_USER_ID" to DRIVER, "HOS_EXTRA_USER_PIN" to "1111")
        assertEquals(ResultCode.HOS_ERROR_PIN_AUTH_FAILED.code, wrongPin.getIntExtra("RESULT_CODE", 0))
        // Neither HOS_USER_ID nor HOS_DOMAIN is given. The refusal still echoes request code 9.
        val noUser = login("com.solnonia.intent.action.HOS_LOGIN", "HOS_PASSWORD" to "secret")
        assertEquals(ResultCode.HOS_LOGIN_ERROR_USER_ID_AND_DOMAIN_REQUIRED.code, noUser.getIntExtra("RESULT_CODE", 0))
        assertEquals(9, noUser.getIntExtra("REQUEST_CODE", 0))
    }
}
