/*
 * Logs two drivers in by writing their accounts straight into AccountManager and the application
 * state. It then opens ManageCoDriversDialog over the preferences screen and uses its view-driver
 * action to reach the switch-driver password dialog. Entering the first driver's stored password
 * must move that driver into the foreground session. The @After cancels the application scope so
 * coroutines from this test stop.
 */
package com.solnonia.vtlib.authentication.dialogs

import android.accounts.Account
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Co-drivers: the screen switches to the driver who holds the vehicle with that driver's password. */
@RunWith(RobolectricTestRunner::class)
class SwitchDriverTest {
    @After
    fun newProcess() {
        VtApplication.instance.appComponent.applicationScope.cancel()
    }

    /**
     * Stores an account whose password is "pw" plus the server id, with driver permission and an
     * auth token of "s" plus the id, then makes it the foreground session. The last call therefore
     * decides who is in front, and driver 7's password is pw7.
     */
    private fun loggedIn(name: String, serverId: String): Account {
        val component = VtApplication.instance.appComponent
        val account = Account(name, VtApplication.instance.getString(R.string.account_type))
        component.accountManager.addAccountExplicitly(account, "pw$serverId", null)
        component.accountManager.setUserData(account, AccountGeneral.USER_ID_KEY, serverId)
        component.accountManager.setUserData(account, AccountGeneral.KEY_USER_PERMISSIONS, "PERM_IS_DRIVER")
        component.accountManager.setAuthToken(account, "Full access", "s$serverId")
        component.applicationState.addUserSessionAndSetAsForegroundSession(name)
        return account
    }

    @Test
    fun viewDriverWithThatDriversPassword() {
        val state = VtApplication.instance.appComponent.applicationState
        val driver = loggedIn("driver@test", "7")
        val coDriver = loggedIn("codriver@test", "8")
        val activity = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()
        ManageCoDriversDialog.newInstance().show(activity.supportFragmentManager, "ManageCoDrivers")
        shadowOf(Looper.getMainLooper()).idle()
        val manage = activity.supportFragmentManager.findFragmentByTag("ManageCoDrivers") as ManageCoDriversDialog
        manage.requireDialog().findViewById<View>(R.id.viewDriver).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails the test if the switch dialog did not open under that tag.
        val auth = activity.supportFragmentManager.findFragmentByTag("SwitchDriverAuthenticationDialog") as DriverAuthenticationDialog

        // Types the password and presses OK. It then polls every 50 ms, for up to 10 seconds,
        // while the progress bar is visible, idling the main looper so the check's result can
        // reach the dialog. A final idle runs whatever was posted after the bar hid.
        fun enter(password: String) {
            auth.requireDialog().findViewById<EditText>(R.id.passwordField).setText(password)
            auth.requireDialog().findViewById<View>(R.id.driverAuthOkBtn).performClick()
            val deadline = System.currentTimeMillis() + 10_000
            // The ?. means a missing progress bar ends the wait just as a hidden one does.
            while (auth.requireDialog().findViewById<View>(R.id.progressBar)?.visibility == View.VISIBLE &&
                System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
            shadowOf(Looper.getMainLooper()).idle()
        }

        // The password stored for that driver (the last login's) opens that driver's logs.
        assertEquals(coDriver.name, state.foregroundSession.username)
        // pw7 is the password loggedIn stored for driver 7, who is not in front.
        enter("pw7")
        assertEquals(driver.name, state.foregroundSession.username)
    }
}
