/*
 * Opens the login screen with only an account-type extra, enters an address the FleetServer does
 * not know, taps forgot password and submits the reset dialog twice. The first submit must leave
 * the dialog open with the server's refusal text. After the address is corrected, the second
 * submit must replace the dialog with a MessageDialog naming the address. The server starts when
 * the test instance is built and stops after each test.
 */
package com.solnonia.vtlib.authentication.dialogs

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solnonia.drivertraq.HosDriverSession.Companion.idleUntil
import com.solnonia.host.FleetServer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.AuthenticatorActivity
import com.solnonia.vtlib.dialogs.MessageDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Password reset from the login screen's "forgot password": the server mails the driver a new one. */
@RunWith(RobolectricTestRunner::class)
class PasswordResetTest {
    /**
     * Started with the test instance, so each test gets its own server, which newProcess stops.
     */
    private val server = FleetServer.start(VtApplication.instance)

    @After
    fun newProcess() {
        server.stop()
    }

    @Test
    fun forgotPasswordAsksTheServer() {
        val app = VtApplication.instance
        val login = Robolectric.buildActivity(
            AuthenticatorActivity::class.java,
            Intent().putExtra("ACCOUNT_TYPE", app.getString(R.string.account_type))
        ).setup().get()
        // An address the server knows no user by.
        login.findViewById<EditText>(R.id.accountNameEt).setText("dana.driver@acme-haul")
        login.findViewById<View>(R.id.forgotPasswordTv).performClick()
        // Idling lets the click's dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        // single() fails the test if the click opened no reset dialog or more than one.
        val reset = login.supportFragmentManager.fragments.filterIsInstance<PasswordResetDialog>().single()
        // The same button is clicked again later. That works because a refusal keeps the dialog
        // open.
        val ok = (reset.requireDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
        ok.performClick()
        // Refused: the dialog stays, showing the server's own message.
        val error = reset.requireDialog().findViewById<TextView>(R.id.errorMessage)
        // The server's answer arrives asynchronously, so the test waits until the error view is
        // both visible and filled.
        assertTrue(idleUntil { error.visibility == View.VISIBLE && error.text.isNotEmpty() })
        assertEquals("No user has the email address dana.driver@acme-haul", error.text.toString())

        // The driver mends the address: the server sent the reset mail.
        reset.usernameET.setText("dana.driver@acme-haul.test")
        ok.performClick()
        assertTrue(idleUntil { login.supportFragmentManager.fragments.any { it is MessageDialog } })
        // Success: the confirmation naming the address replaces the reset dialog.
        val done = login.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().single()
        // The expected text is built from the same format resource, so the check does not depend
        // on the app's language.
        assertEquals(String.format(app.getString(R.string.reset_password_success_message_format), "dana.driver@acme-haul.test"),
            done.requireArguments().getString("ARG_MESSAGE"))
    }
}
