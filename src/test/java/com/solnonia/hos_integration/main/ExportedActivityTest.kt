package com.solnonia.hos_integration.main

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.hos_integration.dashboard.HosEldDialogsIntegrationActivity
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.OneMinuteConfirmOnDutyActivityDialog
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.util.VtDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The activity API: another app starts a screen action and reads the activity's result. */
@RunWith(RobolectricTestRunner::class)
class ExportedActivityTest : HosDriverSession() {
    companion object {

        private const val SHOW_ELD_DIALOGS = "com.solnonia.intent.action.HOS_SHOW_ELD_DIALOGS"
    }

    private fun exported(action: String) = Robolectric.buildActivity(
        ExportedActivity::class.java, Intent(action).putExtra("REQUEST_CODE", 5)
    ).setup().get()

    @Test
    fun eldDialogsRunAndTheCallerGetsSuccess() {
        login()
        val activity = exported(SHOW_ELD_DIALOGS)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(HosEldDialogsIntegrationActivity::class.java.name, started.intent.component!!.className)

        // A new driver has nothing to show: the dialogs' screen ends as soon as it has the focus.
        val dialogs = Robolectric.buildActivity(HosEldDialogsIntegrationActivity::class.java, started.intent)
            .setup().windowFocusChanged(true).get()
        assertTrue(dialogs.isFinishing)
        shadowOf(activity).receiveResult(started.intent, shadowOf(dialogs).resultCode, null)

        assertTrue(activity.isFinishing)
        assertEquals(ResultCode.HOS_SUCCESS.code, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals("${SHOW_ELD_DIALOGS}_RESULT", result.action)
        assertEquals(5, result.getIntExtra("REQUEST_CODE", 0))
        assertEquals(DRIVER, result.getStringExtra("HOS_USER_ID"))
    }

    /**
     * The caller's request opens [dialogClass]; the driver presses [button] and the dialog closes with the caller's
     * request code as its result (the result Android hands back is the one set when the dialog finishes), which the
     * caller hears back as success.
     */
    private fun driverAnswersTheDialog(request: Intent, dialogClass: Class<out VtDialogActivity>, button: Int) {
        val activity = Robolectric.buildActivity(ExportedActivity::class.java, request.putExtra("REQUEST_CODE", 5)).setup().get()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(dialogClass.name, started.intent.component!!.className)

        val dialog = Robolectric.buildActivity(dialogClass, started.intent).setup().get()
        dialog.findViewById<View>(button).performClick()
        assertTrue(dialog.isFinishing)
        assertEquals(5, shadowOf(dialog).resultCode)
        shadowOf(activity).receiveResult(started.intent, shadowOf(dialog).resultCode, shadowOf(dialog).resultIntent)

        assertTrue(activity.isFinishing)
        assertEquals(ResultCode.HOS_SUCCESS.code, shadowOf(activity).resultCode)
        assertEquals(5, shadowOf(activity).resultIntent.getIntExtra("REQUEST_CODE", 0))
    }

    /** The driver keeps yard moves: Yes. */
    @Test
    fun endYardMovesDialogAnswersTheCaller() {
        login()
        driverAnswersTheDialog(
            Intent("com.solnonia.intent.action.HOS_END_YARD_MOVES"), YardMovesWarningActivityDialog::class.java, R.id.standardPositiveBtn
        )
    }

    /** The driver keeps personal conveyance: Yes. */
    @Test
    fun endPersonalUseDialogAnswersTheCaller() {
        login()
        driverAnswersTheDialog(
            Intent("com.solnonia.intent.action.HOS_END_PERSONAL_USE"), PersonalConveyanceWarningActivityDialog::class.java, R.id.standardPositiveBtn
        )
    }

    /** The stopped driver does not go on duty: No. */
    @Test
    fun goOnDutyDialogAnswersTheCaller() {
        login()
        val alert = """{"ON_DUTY_TIMER_START_TIME":${RDateTime.now().millis},"NO_VBUS_DATA_RECEIVED":false}"""
        driverAnswersTheDialog(
            Intent("com.solnonia.intent.action.HOS_GO_ONDUTY").putExtra("DRIVER_ALERT_EXTRAS", alert),
            OneMinuteConfirmOnDutyActivityDialog::class.java, R.id.standardCancelBtn
        )
    }

    /** Nobody logged in: the PIN dialog still opens, with its title, for the driver that the caller names (it adds the session). */
    @Test
    fun pinDialogWithNobodyLoggedIn() {
        addAccount()
        val activity = Robolectric.buildActivity(
            ExportedActivity::class.java, Intent("com.solnonia.intent.action.HOS_PIN_AUTHENTICATION_DIALOG")
                .putExtra("DRIVER_ALERT_EXTRAS", """{"HOS_USER_ID":"$DRIVER"}""")
        ).setup().get()
        var dialog: DriverAuthenticationDialog? = null
        idleUntil {
            dialog = activity.supportFragmentManager.fragments.filterIsInstance<DriverAuthenticationDialog>().firstOrNull()
            dialog?.dialog?.isShowing == true
        }
        assertEquals(
            app.getString(R.string.sda_enter_password_label, DRIVER),
            dialog!!.requireDialog().findViewById<TextView>(R.id.passwordFieldLabel).text.toString()
        )
        // Its title, which the activity reads with no argument: words, no placeholder.
        assertEquals("Enter your PIN", dialog!!.requireDialog().findViewById<TextView>(R.id.driverAuthTitle).text.toString())
    }

    /** Nobody logged in: the driver named enters the password in the PIN dialog, is logged in, and the caller hears success. */
    @Test
    fun pinAuthenticationLogsTheDriverInAndAnswersTheCaller() {
        addAccount()
        val activity = Robolectric.buildActivity(
            ExportedActivity::class.java, Intent("com.solnonia.intent.action.HOS_PIN_AUTHENTICATION_DIALOG")
                .putExtra("REQUEST_CODE", 5).putExtra("DRIVER_ALERT_EXTRAS", """{"HOS_USER_ID":"$DRIVER"}""")
        ).setup().get()
        var dialog: DriverAuthenticationDialog? = null
        idleUntil {
            dialog = activity.supportFragmentManager.fragments.filterIsInstance<DriverAuthenticationDialog>().firstOrNull()
            dialog?.dialog?.isShowing == true
        }
        dialog!!.requireDialog().findViewById<EditText>(R.id.passwordField).setText("secret")
        dialog!!.requireDialog().findViewById<View>(R.id.driverAuthOkBtn).performClick()

        assertTrue(idleUntil(10_000) { activity.isFinishing })
        assertEquals(DRIVER, appState.foregroundSession.username)
        assertEquals(ResultCode.HOS_SUCCESS.code, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals("com.solnonia.intent.action.HOS_PIN_AUTHENTICATION_DIALOG_RESULT", result.action)
        assertEquals(5, result.getIntExtra("REQUEST_CODE", 0))
        assertEquals(DRIVER, result.getStringExtra("HOS_USER_ID"))
    }

    /** With two drivers logged in, the request for the one not in the foreground is answered for that one. */
    @Test
    fun theReplyNamesTheDriverNamed() {
        login()
        login("driver2", 502)
        val activity = Robolectric.buildActivity(
            ExportedActivity::class.java, Intent("com.solnonia.intent.action.HOS_PENDING_HISTORY_CHANGES_DIALOG")
                .putExtra("HOS_USER_ID", DRIVER)
        ).setup().get()
        assertEquals(DRIVER, appState.foregroundSession.username)
        assertEquals(ResultCode.HOS_ERROR_HISTORY_CHANGES_NO_PENDING_CHANGES.code, shadowOf(activity).resultCode)
        assertEquals(DRIVER, shadowOf(activity).resultIntent.getStringExtra("HOS_USER_ID"))
    }

    @Test
    fun refusedRequestsAndTheEntry() {
        // No driver logged in: the activity ends in onCreate, so Android starts it no further.
        val noSession = Robolectric.buildActivity(ExportedActivity::class.java, Intent(SHOW_ELD_DIALOGS)).create().get()
        assertTrue(noSession.isFinishing)
        assertEquals(ResultCode.HOS_NO_AUTHENTICATED_USER.code, shadowOf(noSession).resultCode)

        // A user id that is not logged in.
        login()
        val noUser = Robolectric.buildActivity(
            ExportedActivity::class.java, Intent(SHOW_ELD_DIALOGS).putExtra("HOS_USER_ID", "nobody")
        ).setup().get()
        assertEquals(ResultCode.HOS_ERROR_NO_USER_FOUND.code, shadowOf(noUser).resultCode)

        // The entry, as the root of a new task, opens the app's start with the start-of-day flag.
        val entry = Robolectric.buildActivity(
            EntryActivity::class.java, Intent().putExtra("HOS_SHOW_START_OF_DAY_DIALOGS", true)
        ).setup().get()
        val start = shadowOf(entry).nextStartedActivity
        assertEquals(StartMainActivity::class.java.name, start.component!!.className)
        assertTrue(start.getBooleanExtra("HOS_SHOW_START_OF_DAY_DIALOGS", false))
    }
}
