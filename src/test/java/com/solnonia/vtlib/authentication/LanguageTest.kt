/*
 * Opens the login screen from the authenticator's add-account intent and checks that its language
 * spinner lists every VtLanguage in declaration order. It then picks Canadian French and checks
 * two things: the choice is saved in device preferences, and a newly built login screen shows
 * French text. The @After cancels the application scope so that coroutines from this test's
 * application stop.
 */
package com.solnonia.vtlib.authentication

import android.accounts.AccountManager
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.Spinner
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticator
import com.solnonia.vtlib.model.impl.VtLanguage
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's languages: the login screen offers those it has strings for, and a choice is the next screen's language. */
@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    private val app = VtApplication.instance

    @After
    fun newProcess() {
        app.appComponent.applicationScope.cancel()
    }

    /**
     * Builds and sets up a new AuthenticatorActivity on each call, so the second call in the test
     * inflates its strings under whatever language is current by then.
     */
    private fun loginScreen() = Robolectric.buildActivity(
        AuthenticatorActivity::class.java,
        SolnoNiaAuthenticator(app).addAccount(null, app.getString(R.string.account_type), "Full access", null, null)
            .getParcelable<Intent>(AccountManager.KEY_INTENT)!!
    ).setup().get()

    @Test
    fun canadianFrenchChosenOnTheLoginScreen() {
        val login = loginScreen()
        assertEquals("Log in", login.findViewById<Button>(R.id.loginBtn).text.toString())
        val languages = login.findViewById<Spinner>(R.id.langSpinner)
        // Compares position by position, so the spinner's order must match VtLanguage.values()
        // exactly.
        assertEquals(VtLanguage.values().toList(), (0 until languages.count).map { languages.getItemAtPosition(it) })

        languages.setSelection(VtLanguage.values().indexOf(VtLanguage.CANADA_FRENCH))
        // Idling the main looper lets the spinner's selection callback run before the saved
        // preference is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(VtLanguage.CANADA_FRENCH, app.appComponent.devicePrefs.appVtLanguage)
        assertEquals("Se connecter", loginScreen().findViewById<Button>(R.id.loginBtn).text.toString())
    }
}
