package com.solnonia.hvat.main_activity

import android.accounts.Account
import android.os.Looper
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.authentication.StartMainActivity
import org.junit.Assert.assertEquals
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start: the launcher's splash routes a device with no driver session to the login. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        /** Android's runtime always gives a default uncaught exception handler, which VtApplication wraps; the JVM doesn't. */
        @BeforeClass @JvmStatic
        fun host() {
            if (Thread.getDefaultUncaughtExceptionHandler() == null) {
                Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
            }
        }
    }

    @Test
    fun splashWithoutSessionOpensLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The routing is worked out off the main thread, then posted back to it.
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val next = shadowOf(splash).nextStartedActivity
        println("Start without a session: the splash went to ${next.component!!.className}")
        assertEquals(StartMainActivity::class.java.name, next.component!!.className)
    }

    /** Robolectric makes a new VtApplication for each test in one class loader; its language loader is set up once a process. */
    @After
    fun newProcess() {
        VtLocale::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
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

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val next = shadowOf(splash).nextStartedActivity
        println("Start with a driver session: the splash went to ${next.component!!.className}")
        assertEquals(MainActivityDrawer::class.java.name, next.component!!.className)
    }
}
