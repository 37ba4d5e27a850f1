package com.solnonia.vtlib.preferences

import android.accounts.Account
import android.os.Looper
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.EulaActivity
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings: each entry of the main list opens its screen (or the EULA) for a logged-in driver. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @After
    fun newProcess() {
        // The process ends: its coroutines (a sync still holding the process-wide sync lock) stop with it.
        VtApplication.instance.appComponent.applicationScope.cancel()
    }

    @Test
    fun everySettingsScreenOpens() {
        val component = VtApplication.instance.appComponent
        val account = Account("driver@test", VtApplication.instance.getString(R.string.account_type))
        component.accountManager.addAccountExplicitly(account, "secret", null)
        component.accountManager.setUserData(account, AccountGeneral.USER_ID_KEY, "7")
        component.accountManager.setUserData(account, AccountGeneral.KEY_USER_PERMISSIONS, "PERM_IS_DRIVER")
        component.applicationState.addUserSessionAndSetAsForegroundSession(account.name)

        val activity = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        val main = fm.findFragmentById(android.R.id.content) as AppPreferenceFragment
        val entries = (0 until main.preferenceScreen.preferenceCount).map { main.preferenceScreen.getPreference(it) }
        // Every entry but the logout opens something: a screen or the EULA (Legal).
        assertEquals(emptyList<String>(), entries.filter { it.fragment == null && it.intent == null && it.key != activity.getString(R.string.logout) }.map { it.key })
        val legal = entries.single { it.key == activity.getString(R.string.legal) }
        legal.performClick()
        assertEquals(EulaActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val screens = entries.filter { it.fragment != null }
        assertTrue(screens.isNotEmpty())
        for (pref in screens) {
            assertTrue(activity.onPreferenceStartFragment(main, pref))
            shadowOf(Looper.getMainLooper()).idle()
            val shown = fm.findFragmentById(android.R.id.content)!!
            assertEquals(pref.fragment, shown.javaClass.name)
            fm.popBackStackImmediate()
        }
    }
}
