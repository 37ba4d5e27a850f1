package com.solnonia.hvat.main_activity

import android.Manifest
import android.accounts.AccountManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.host.FleetServer
import com.solnonia.hos_integration.IntegrationTestSupport.awaitBroadcast
import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.AuthenticatorActivity
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.authenticator.SessionTokens
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticator
import com.solnonia.vtlib.authentication.util.AccountCreator
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.AppPreferenceFragment
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import com.solnonia.vtlib.preferences.HosPreferenceFragment
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.VtFileUtils
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: the launcher's splash routes to the login, the main screen, or (HOS3 integration) closes the app;
 * the app's server is the stand-in FleetServer (stubs/host), whose login refuses every driver the licence. From
 * the start's driver session, today's log names the driver and carrier, certifying it makes its PDF, and the
 * Hours-of-service settings open.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest : HosDriverSession() {
    private val server = FleetServer.start(VtApplication.instance)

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

        // The login screen, as the account authenticator opens it: the driver's right password meets the licence check.
        val app = VtApplication.instance
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val intent = SolnoNiaAuthenticator(app).addAccount(null, app.getString(R.string.account_type), "Full access", null, null)
            .getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        val login = Robolectric.buildActivity(AuthenticatorActivity::class.java, intent).setup().get()
        login.findViewById<EditText>(R.id.accountNameEt).setText("driver7")
        login.findViewById<EditText>(R.id.passwordEt).setText("driver-pass")
        login.findViewById<android.view.View>(R.id.loginBtn).performClick()
        idleUntil { login.supportFragmentManager.findFragmentByTag("LoginFailedDialog") != null }
        val refusal = (login.supportFragmentManager.findFragmentByTag("LoginFailedDialog") as DialogFragment).requireArguments().getString("errorMessage")
        println("The login typed there: $refusal")
        assertEquals(app.getString(R.string.error_no_license_found), refusal)
    }

    @After
    fun stopServer() = server.stop()

    /**
     * A driver session as a login leaves it: the app's own login (AccountCreator, as the login screen runs it) past
     * api/login, which the licence check refuses, with the stand-in's session for the driver in place of the
     * login's; the login's sync dialog; then the session in the foreground, as the splash opens it after a login.
     */
    private fun openDriverSession(): IUserSession {
        val component = VtApplication.instance.appComponent
        val creator = component.javaClass.getDeclaredMethod("accountCreator").apply { isAccessible = true }.invoke(component) as AccountCreator
        val login = component.applicationScope.async(component.coroutineDispatcherProvider.io) {
            creator.createAccount("driver7", "driver-pass", VtApplication.instance.getString(R.string.account_type), "Full access",
                SessionTokens(server.openSession("driver7"), null, "", null), false)
        }
        idleUntil { login.isCompleted }
        val account = runBlocking { login.await() }
        // The login returns with the account's properties stored (the carrier that every new daily names).
        assertEquals("Acme Haul", component.accountPropertyUtil.carrierInformationList.firstOrNull()?.carrierName)
        // The login's sync dialog: the user, their terminal and preferences, the account's data.
        val loginSync = component.syncHelper.createSyncRequest(account, ServerObjectType.ALL, SyncRequestType.INCREMENTAL_SYNC)
        idleUntil { loginSync.job.isCompleted }
        return component.applicationState.addUserSessionAndSetAsForegroundSession(account.name)
    }

    @Test
    fun splashWithSessionOpensMainScreen() {
        val component = VtApplication.instance.appComponent
        val session = openDriverSession()

        val next = splashGoesTo()
        println("Start with a driver session: the splash went to ${next.component!!.className}")
        assertEquals(MainActivityDrawer::class.java.name, next.component!!.className)

        // The main screen with the driver's first full sync (the periodic one that the session schedules, run as
        // SyncWorker runs it), which brings the account's data from the server; the dashboard shows it.
        val fullSync = component.syncHelper.syncAll(SyncRequestType.FULL_SYNC, session)
        val dashboard = openDashboard()
        idleUntil { fullSync.job.isCompleted }
        val vehicles = component.assetDbHelper.getAll().count { it.assetType == AssetType.Vehicle }
        val driver = dashboard.requireView().findViewById<android.widget.TextView>(R.id.driverNameTV).text
        val properties = component.accountPropertyUtil
        println("The dashboard: driver $driver, $vehicles vehicles, carrier ${properties.carrierInformationList.first().carrierName}, " +
            "${properties.historyEditReasons.size} edit reason(s), ${properties.hosSyncDays} sync days")
        assertEquals("Dana Driver", driver.toString())
        assertEquals(2, vehicles)
        // The user's sync keeps the driver's visibility sets on the account, so the equipment lists show their assets.
        assertEquals(3, component.assetDbHelper.getEquipmentsWithVisibilitySet(session.visibilitySetIds).size)
        assertEquals("Acme Haul", properties.carrierInformationList.first().carrierName)
        // Today's log, whose header the session filled as it opened, names the driver and the carrier (a DVIR
        // certified today takes its driver's name and carrier from it).
        val today = session.driverDailyCache.getDaily(RDateTime.now())
        println("Today's log: ${today.driverFullName}, ${today.carrier}, DOT ${today.carrierDotNumber}, ${today.mainOfficeAddress}")
        assertEquals(listOf("Dana Driver", "Acme Haul", "1234567"), listOf(today.driverFullName, today.carrier, today.carrierDotNumber))
    }

    @Test
    fun startDriverCertifiesTodayAndOpensHosSettings() {
        val session = openDriverSession()
        val fullSync = VtApplication.instance.appComponent.syncHelper.syncAll(SyncRequestType.FULL_SYNC, session)
        idleUntil { fullSync.job.isCompleted }

        // Certifying today's log, as the logs screen does (CertifyLogTest): the statement agreed, signed; its PDF is
        // made with the driver's licence in its header, then the day is certified.
        val cards = Robolectric.buildActivity(DriverLogsCardActivity::class.java).setup().get()
        certifyStatement(cards).findViewById<View>(R.id.okBtn).performClick()
        signOnPad(cards)
        val today = session.rHosAlg.toRLocalDate(RDateTime.now())
        assertTrue(idleUntil { session.driverDailyCache.getDaily(today).certified })
        val pdf = VtFileUtils.getCertifiedLogFile(VtApplication.instance, session.driverDailyCache.getDaily(today))
        val text = PDDocument.load(pdf).use { PDFTextStripper().getText(it) }
        assertTrue(text, listOf("Dana Driver", "Acme Haul", "D7007007").all { it in text })

        // The Hours-of-service settings open with the driver's licence.
        val settings = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()
        val main = settings.supportFragmentManager.findFragmentById(android.R.id.content) as AppPreferenceFragment
        val hos = (0 until main.preferenceScreen.preferenceCount).map { main.preferenceScreen.getPreference(it) }
            .single { it.fragment == HosPreferenceFragment::class.java.name }
        assertTrue(settings.onPreferenceStartFragment(main, hos))
        idleUntil { (settings.supportFragmentManager.findFragmentById(android.R.id.content) as? HosPreferenceFragment)?.isResumed == true }
        val shown = settings.supportFragmentManager.findFragmentById(android.R.id.content)!!.requireView()
        assertEquals(listOf("IL", "D7007007"), listOf(R.id.settingsCdlIssuingStateET, R.id.settingsCdlNumberET).map { shown.findViewById<EditText>(it).text.toString() })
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
