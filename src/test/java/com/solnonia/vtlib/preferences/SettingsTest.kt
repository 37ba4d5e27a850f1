/*
 * Opens AppPreferencesActivity for a logged-in driver and works through its preference list. Each
 * entry is opened with onPreferenceStartFragment and left with Back; the device screen is checked
 * in French; the Hours-of-service screen is edited, left and opened again. openSettings makes the
 * account and session by hand. The HOS test uses the base class's login and holds SyncHelper's
 * main sync mutex until its screen is open.
 */
package com.solnonia.vtlib.preferences

import android.accounts.Account
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.EulaActivity
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The settings: each entry of the main list opens its screen (or the EULA) for a logged-in driver. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : HosDriverSession() {
    /** A driver logged in; the settings' main list and its entries. */
    private fun openSettings(): Triple<AppPreferencesActivity, AppPreferenceFragment, List<Preference>> {
        // The account, its user id 7 and the driver permission are written, and the session is
        // made foreground, before the activity is built so the activity sees them.
        val component = VtApplication.instance.appComponent
        val account = Account("driver@test", VtApplication.instance.getString(R.string.account_type))
        component.accountManager.addAccountExplicitly(account, "secret", null)
        component.accountManager.setUserData(account, AccountGeneral.USER_ID_KEY, "7")
        component.accountManager.setUserData(account, AccountGeneral.KEY_USER_PERMISSIONS, "PERM_IS_DRIVER")
        component.applicationState.addUserSessionAndSetAsForegroundSession(account.name)

        val activity = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()
        val main = activity.supportFragmentManager.findFragmentById(android.R.id.content) as AppPreferenceFragment
        // Entries are read from the top level of the preference screen only.
        return Triple(activity, main, (0 until main.preferenceScreen.preferenceCount).map { main.preferenceScreen.getPreference(it) })
    }

    @Test
    fun everySettingsScreenOpens() {
        val (activity, main, entries) = openSettings()
        val fm = activity.supportFragmentManager
        // Every entry but the logout opens something: a screen or the EULA (Legal).
        assertEquals(emptyList<String>(), entries.filter { it.fragment == null && it.intent == null && it.key != activity.getString(R.string.logout) }.map { it.key })
        val legal = entries.single { it.key == activity.getString(R.string.legal) }
        legal.performClick()
        // Legal opens through its intent, seen as the next activity the settings activity started.
        assertEquals(EulaActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val screens = entries.filter { it.fragment != null }
        assertTrue(screens.isNotEmpty())
        val listTitle = activity.title
        for (pref in screens) {
            // Asks the activity to open the entry's screen as a tap would; true means the activity
            // handled it.
            assertTrue(activity.onPreferenceStartFragment(main, pref))
            // Drains the main looper so the fragment transaction has run before the content
            // fragment is read.
            shadowOf(Looper.getMainLooper()).idle()
            val shown = fm.findFragmentById(android.R.id.content)!!
            assertEquals(pref.fragment, shown.javaClass.name)
            // The entry's title heads its screen; back on the list, the list's own title again.
            assertEquals(pref.title, activity.title)
            activity.onBackPressedDispatcher.onBackPressed()
            // Back pops the screen; the test waits until the main list instance is the content
            // fragment again.
            assertTrue(idleUntil { fm.findFragmentById(android.R.id.content) === main })
            assertEquals(listTitle, activity.title)
        }
    }

    /**
     * In French (chosen as on the login screen): the device settings show the font size, picture quality and
     * colour theme choices in French, and store the same values as in English.
     */
    @Test
    fun deviceSettingsChoicesInFrench() {
        // Set before the activity is built, so its resources come out in French.
        VtLocale.instance.setLanguage(VtApplication.instance, VtLanguage.CANADA_FRENCH)
        val (activity, main, entries) = openSettings()
        // single fails unless exactly one entry opens the device screen.
        assertTrue(activity.onPreferenceStartFragment(main, entries.single { it.fragment == DevicePreferenceFragment::class.java.name }))
        shadowOf(Looper.getMainLooper()).idle()
        val device = activity.supportFragmentManager.findFragmentById(android.R.id.content) as DevicePreferenceFragment
        // Pairs each list preference's shown labels with the values it stores, so one assert
        // covers both the translation and the stored values.
        fun choices(key: Int) = device.findPreference<ListPreference>(activity.getString(key))!!.let { list ->
            list.entries.map { it.toString() } to list.entryValues.map { it.toString() }
        }
        // Only the labels are French; the stored values are the same as in English.
        assertEquals(
            listOf("Petite", "Normale", "Grande") to listOf("FontStyleSmall", "FontStyleNormal", "FontStyleLarge"),
            choices(R.string.preference_font_style_key)
        )
        assertEquals(listOf("Basse", "Moyenne", "Haute") to listOf("50", "75", "90"), choices(R.string.preference_image_compression_quality_key))
        assertEquals(listOf("Par défaut") to listOf("DefaultColorScheme"), choices(R.string.preference_theme_key))
    }

    /**
     * The driver changes the Hours-of-service settings (the PDF report's addresses, one of them bad) and leaves the
     * screen, which warns of the bad address, stores the change and keeps the home terminal zone (not the co-driver's,
     * nor the list's first when none is stored); the screen opened again shows it, and the grid's edit increment as stored.
     */
    @Test
    fun hosSettingsKeepTheirChangesAfterLeaving() {
        // A team: the driver has no home terminal zone stored (the app's fallback, Central time as CST6CDT), the co-driver's
        // is in Denver, which the co-driver's login makes the app's default zone; the driver is switched back to the front.
        // The syncs wait until the screen is open (each sync makes its own driver's zone the default).
        assertTrue(idleUntil { SyncHelper.mainSyncMutex.tryLock() })
        // The main sync mutex, taken just before, stays held through both logins and the first
        // opening of the screen.
        val session = login()
        // The co-driver logs in as user id 8, and only the co-driver's zone is stored.
        login("codriver8", 8).userPrefs.homeTerminalTimeZone = RTimeZone.of("America/Denver")
        // Puts the first driver back in front; the screen edits that driver's settings.
        appState.switchForegroundVtAccount(session)
        val settings = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()
        val main = settings.supportFragmentManager.findFragmentById(android.R.id.content) as AppPreferenceFragment
        // Opens the HOS screen from the main list and returns its root view once the fragment is
        // resumed and laid out. It is used twice, the second time on a fresh fragment.
        fun openHos(): View {
            val hos = (0 until main.preferenceScreen.preferenceCount).map { main.preferenceScreen.getPreference(it) }
                .single { it.fragment == HosPreferenceFragment::class.java.name }
            assertTrue(settings.onPreferenceStartFragment(main, hos))
            assertTrue(idleUntil { (settings.supportFragmentManager.findFragmentById(android.R.id.content) as? HosPreferenceFragment)?.isResumed == true })
            val shown = settings.supportFragmentManager.findFragmentById(android.R.id.content)!!.requireView()
            // The screen is drawn, as the driver sees it.
            advanceUntil { shown.isLaidOut }
            assertTrue(shown.isLaidOut)
            return shown
        }

        val hos = openHos()
        // Released only after the screen has read the zone, so the syncs now free to run cannot
        // change what it showed.
        SyncHelper.mainSyncMutex.unlock()
        // One valid and one invalid address, separated by a comma.
        hos.findViewById<EditText>(R.id.pdfReportDefaultEmailAddressET).setText("dispatch@acme.test,dispatch.acme.test")
        // Leaving the screen is what stores its changes.
        settings.onBackPressedDispatcher.onBackPressed()
        assertTrue(idleUntil { settings.supportFragmentManager.findFragmentById(android.R.id.content) === main })
        // The whole text is stored as typed, bad address included; the only warning is a toast.
        assertEquals("dispatch@acme.test,dispatch.acme.test", session.userPrefs.pdfReceiverEmail)
        // The one bad address is warned of, in the singular.
        assertEquals("Invalid email address: dispatch.acme.test", ShadowToast.getTextOfLatestToast())
        // The driver keeps the fallback zone, not the co-driver's Denver and not the first entry
        // of the zone list.
        assertEquals(RTimeZone.of("CST6CDT"), session.userPrefs.homeTerminalTimeZone)

        val again = openHos()
        assertEquals("dispatch@acme.test,dispatch.acme.test", again.findViewById<EditText>(R.id.pdfReportDefaultEmailAddressET).text.toString())
        // Shows the stored grid edit increment, 15 minutes, which the test never changes.
        assertEquals("15 minutes", again.findViewById<Spinner>(R.id.spinnerGridViewEditIncrement).selectedItem)
    }
}
