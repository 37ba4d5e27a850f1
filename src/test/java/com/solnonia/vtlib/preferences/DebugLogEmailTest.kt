/*
 * Writes a line to the debug log, turns on the Debugging settings and installs a mail activity
 * that handles mailto. The test then taps through the settings list and checks the chooser it
 * starts. The chooser holds a SEND_MULTIPLE aimed at that mail package, with one content URI from
 * the app's file provider whose text contains the logged line.
 */
package com.solnonia.vtlib.preferences

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.widget.TextView
import androidx.preference.PreferenceFragmentCompat
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.vtlib.R
import com.solnonia.vtlib.crashreports.CrashUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The settings' Debugging screen emails the debug log. A class of its own: CrashUtils keeps the log
 * folder of the first app of its process (its JVM here).
 */
@RunWith(RobolectricTestRunner::class)
class DebugLogEmailTest : HosDriverSession() {
    @Test
    fun debugLogIsEmailedFromTheDebuggingSettings() {
        login()
        // Tag and message end up in the file as "Vbus lost-46", which the end of the test looks
        // for.
        CrashUtils.logToDebugFile("Vbus", "lost-46")
        // Seven taps on the About screen's version leave this; a mail client is installed.
        app.appComponent.devicePrefs.setShowDebuggingPreference(true)
        // An invented mail app. Its ACTION_SENDTO mailto filter is what lets the send intent be
        // aimed at its package.
        val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(mail)
            addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto")
            })
        }

        val settings = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()
        fun click(title: String) {
            val screen = settings.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat
            // The content fragment is looked up on every call, because the first click replaces
            // the main list with the Debugging screen. The row is matched by its title text.
            rows(screen.listView).first { it.findViewById<TextView>(android.R.id.title)?.text == title }.performClick()
            idleUntil { true }
        }
        click(app.getString(R.string.preference_title_debugging))
        click("Email the debug log")

        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The send intent travels inside the chooser as EXTRA_INTENT and is read with the
        // deprecated untyped getter, hence the suppression.
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals("com.example.mail", send.`package`)
        assertEquals("text/plain", send.type)
        // No recipient is filled in.
        assertNull(send.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Debug Log", send.getStringExtra(Intent.EXTRA_SUBJECT))
        @Suppress("DEPRECATION") val logs = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(1, logs.size)
        assertEquals(app.getString(R.string.file_provider_authority), logs[0].authority)
        // Read back through the content resolver, so the URI has to resolve through the app's file
        // provider.
        val text = app.contentResolver.openInputStream(logs[0])!!.use { it.reader().readText() }
        assertTrue(text.contains("Vbus lost-46"))
    }
}
