package com.solnonia.hvat.main_activity

import android.Manifest
import android.accounts.Account
import android.content.Intent
import android.os.Looper
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos_integration.IntegrationTestSupport.awaitBroadcast
import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.authentication.StartMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start: the launcher's splash routes to the login, the main screen, or (HOS3 integration) closes the app. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /** Starts the splash as the launcher does; the activity it starts once the routing is worked out. */
    private fun splashGoesTo(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The routing is worked out off the main thread, then posted back to it.
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun splashWithoutSessionOpensLogin() {
        val next = splashGoesTo()
        println("Start without a session: the splash went to ${next.component!!.className}")
        assertEquals(StartMainActivity::class.java.name, next.component!!.className)
    }

    @After
    fun newProcess() {
        // The process ends: its coroutines (a sync still holding the process-wide sync lock) stop with it.
        VtApplication.instance.appComponent.applicationScope.cancel()
    }

    @Test
    fun splashWithSessionOpensMainScreen() {
        // A driver session as a login leaves it: the account on the device, then its session in the foreground.
        val component = VtApplication.instance.appComponent
        val account = Account("driver@test", VtApplication.instance.getString(R.string.account_type))
        component.accountManager.addAccountExplicitly(account, "secret", null)
        component.accountManager.setUserData(account, AccountGeneral.USER_ID_KEY, "7")
        component.accountManager.setUserData(account, AccountGeneral.KEY_USER_PERMISSIONS, "PERM_IS_DRIVER")
        component.applicationState.addUserSessionAndSetAsForegroundSession(account.name)

        val next = splashGoesTo()
        println("Start with a driver session: the splash went to ${next.component!!.className}")
        assertEquals(MainActivityDrawer::class.java.name, next.component!!.className)
    }

    @Test
    fun splashOfAnHos3DeviceWithoutSessionClosesTheApp() {
        // The HOS3 app's login request names its app type, which the device keeps (the request itself is
        // refused: it names no driver). That app logs its drivers in itself.
        val app = VtApplication.instance
        shadowOf(app).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )
        val login = Intent("com.solnonia.intent.action.HOS_LOGIN").putExtra("HOS_APP_TYPE", AppType.DRIVE.name)
            .putExtra("HOS_SHOW_EULA", false).putExtra("HOS_SHOW_LOGIN_FAILED_DIALOG", false)
        Robolectric.buildActivity(LoginTaskActivityDialog::class.java, login).setup()
        awaitBroadcast("com.solnonia.intent.action.HOS_LOGIN_RESULT")

        // With no driver session the launcher's splash shows no login: the app closes.
        val next = splashGoesTo()
        assertEquals(ExitActivity::class.java.name, next.component!!.className)
        val exit = Robolectric.buildActivity(ExitActivity::class.java, next).create().get()
        assertTrue(exit.isFinishing)
    }
}
