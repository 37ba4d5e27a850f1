package com.solnonia.hos_integration

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.os.Looper
import kotlinx.coroutines.cancel
import org.robolectric.RuntimeEnvironment
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserSession
import org.robolectric.Shadows.shadowOf

/** Test setup for the integration API: a driver logged in as the app's own login does it, with no server. */
object IntegrationTestSupport {
    const val DRIVER = "driver1"

    val app: VtApplication get() = RuntimeEnvironment.getApplication() as VtApplication
    val appState: ApplicationState get() = VtApplication.getApplicationState(app)

    /**
     * Android creates the application once a process; Robolectric creates it again for each test in
     * the same class loader, where VtLocale's one-time init would refuse the second. Call after each test.
     */
    fun forgetProcessState() {
        // The process ends: its coroutines (events still being written) stop with it.
        app.appComponent.applicationScope.cancel()
    }

    /**
     * The accounts AccountCreator leaves after a login (the driver's and the company's unidentified
     * driver's), then the session SplashFragmentViewModel adds.
     */
    fun logInDriver(name: String = DRIVER, userServerId: Long = 501): IUserSession {
        addAccount(name, userServerId)
        return appState.addUserSessionAndSetAsForegroundSession(name)
    }

    fun addAccount(name: String, userServerId: Long) {
        val accountManager = AccountManager.get(app)
        if (accountManager.getAccountsByType(app.getString(com.solnonia.vtlib.R.string.account_type)).isEmpty()) {
            val unidentified = Account("company-77", app.getString(com.solnonia.vtlib.R.string.account_type))
            accountManager.addAccountExplicitly(unidentified, "token", null)
            accountManager.setUserData(unidentified, AccountGeneral.UNIDENTIFIED_DRIVER_KEY, "true")
            accountManager.setUserData(unidentified, AccountGeneral.USER_ID_KEY, "500")
            accountManager.setUserData(unidentified, AccountGeneral.ACCOUNT_ID_KEY, "77")
        }
        val account = Account(name, app.getString(com.solnonia.vtlib.R.string.account_type))
        accountManager.addAccountExplicitly(account, "secret", null)
        accountManager.setUserData(account, AccountGeneral.UNIDENTIFIED_DRIVER_KEY, "false")
        accountManager.setUserData(account, AccountGeneral.USER_ID_KEY, userServerId.toString())
        accountManager.setUserData(account, AccountGeneral.ACCOUNT_ID_KEY, "77")
        accountManager.setUserData(account, AccountGeneral.KEY_USER_PERMISSIONS, "PERM_IS_DRIVER")
    }

    /** Sends [request] as another app would and waits for the app's broadcast of [resultAction]. */
    fun broadcastAndAwait(request: Intent, resultAction: String = "${request.action}_RESULT"): Intent {
        val sentBefore = shadowOf(app).broadcastIntents.size
        app.sendBroadcast(request)
        return awaitBroadcast(resultAction, sentBefore)
    }

    /** The first [action] broadcast after the first [sentBefore] ones. */
    fun awaitBroadcast(action: String, sentBefore: Int = 0, timeoutMs: Long = 10_000): Intent {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).broadcastIntents.drop(sentBefore).firstOrNull { it.action == action }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no $action broadcast")
    }
}
