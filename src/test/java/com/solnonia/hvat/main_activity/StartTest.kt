/*
 * Starts the app from the launcher under Robolectric and follows each route the splash can take:
 * to the login when no session exists, to the main screen once a driver session is open, and to an
 * exit when an HOS3 device has no session. openDriverSession reproduces a login step by step
 * (account creation, login sync, unidentified-driver account, then the splash), and the later
 * tests build on the session it returns. From there, tests run a full sync, certify today's log
 * and read its PDF, open the Hours-of-service settings, and connect the vehicle bus service until
 * driving is recorded. FleetServer is started with each test instance and stopped after each test.
 */
package com.solnonia.hvat.main_activity

import android.Manifest
import android.accounts.AccountManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.hosrules.model.Driving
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
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.preferences.AppPreferenceFragment
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import com.solnonia.vtlib.preferences.HosPreferenceFragment
import com.solnonia.vtlib.services.service_vbus.VbusService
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
 * the start's driver session, today's log names the driver and carrier, certifying it makes its PDF, the
 * Hours-of-service settings open, and the SIMULATOR connected from the main screen records driving.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest : HosDriverSession() {
    /**
     * Started at construction, so every test, including those that never log in, finds the server
     * running. stopServer stops it after each test.
     */
    private val server = FleetServer.start(VtApplication.instance)

    /** Starts the splash as the launcher does (or as [intent] asks); the activity it starts once the routing is worked out. */
    private fun splashGoesTo(intent: Intent? = null): Intent {
        // A null intent starts the splash the way the launcher does, with no extras.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // The routing is worked out off the main thread, then posted back to it.
        val deadline = System.currentTimeMillis() + 10_000
        // The route is posted back from a background thread, so the loop polls every 50 ms for up
        // to 10 seconds while draining the main looper.
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // nextStartedActivity removes the intent from Robolectric's queue, so a later call to
        // splashGoesTo sees only the next splash's start.
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun splashWithoutSessionOpensLogin() {
        val next = splashGoesTo()
        println("Start without a session: the splash went to ${next.component!!.className}")
        // With no account, the splash routes to StartMainActivity, the login entry.
        assertEquals(StartMainActivity::class.java.name, next.component!!.className)

        // The login screen, as the account authenticator opens it: the driver's right password meets the licence check.
        val app = VtApplication.instance
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // addAccount returns a bundle that holds the login activity's intent, not an account. The
        // test opens that intent the way the system would.
        val intent = SolnoNiaAuthenticator(app).addAccount(null, app.getString(R.string.account_type), "Full access", null, null)
            .getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        val login = Robolectric.buildActivity(AuthenticatorActivity::class.java, intent).setup().get()
        login.findViewById<EditText>(R.id.accountNameEt).setText("driver7")
        login.findViewById<EditText>(R.id.passwordEt).setText("driver-pass")
        login.findViewById<android.view.View>(R.id.loginBtn).performClick()
        // Waits for the failure dialog. The refusal text is then read from the dialog's
        // errorMessage argument rather than from its views.
        idleUntil { login.supportFragmentManager.findFragmentByTag("LoginFailedDialog") != null }
        val refusal = (login.supportFragmentManager.findFragmentByTag("LoginFailedDialog") as DialogFragment).requireArguments().getString("errorMessage")
        println("The login typed there: $refusal")
        // The right password still fails, and the message expected is the no-licence error.
        assertEquals(app.getString(R.string.error_no_license_found), refusal)
    }

    @After
    fun stopServer() = server.stop()

    /**
     * A driver session as a login leaves it: the app's own login (AccountCreator, as the login screen runs it) past
     * api/login, which the licence check refuses, with the stand-in's session for the driver in place of the
     * login's; the login's sync dialog; the company's unidentified driver's account, as the login sets it up (its
     * name and password are the company's uuid and account token), with the stand-in's session for it in place of
     * that refused login too; then the splash after the login, whose own step opens the driver's session.
     */
    private fun openDriverSession(): IUserSession {
        val component = VtApplication.instance.appComponent
        // accountCreator is not public on the component, so it is reached by reflection with
        // access forced on.
        val creator = component.javaClass.getDeclaredMethod("accountCreator").apply { isAccessible = true }.invoke(component) as AccountCreator
        // Runs account creation in the application scope on the io dispatcher, using tokens whose
        // session id comes from server.openSession(name). The main looper is idled until the job
        // completes, so runBlocking only collects a finished result or rethrows its failure.
        fun createAccount(name: String, password: String, unidentified: Boolean) = component.applicationScope.async(component.coroutineDispatcherProvider.io) {
            creator.createAccount(name, password, VtApplication.instance.getString(R.string.account_type), "Full access",
                SessionTokens(server.openSession(name), null, "", null), unidentified)
        }.let { login -> idleUntil { login.isCompleted }; runBlocking { login.await() } }
        val account = createAccount("driver7", "driver-pass", false)
        // The login returns with the account's properties stored (the carrier that every new daily names).
        assertEquals("Acme Haul", component.accountPropertyUtil.carrierInformationList.firstOrNull()?.carrierName)
        // The login's sync dialog: the user, their terminal and preferences, the account's data.
        val loginSync = component.syncHelper.createSyncRequest(account, ServerObjectType.ALL, SyncRequestType.INCREMENTAL_SYNC)
        idleUntil { loginSync.job.isCompleted }
        // Created with the unidentified flag set; its result is not needed afterwards.
        createAccount("acme-haul-3", "acme-token-3", true)
        // launch_type 0 plus the account name makes the splash open that driver's session and
        // route to the main screen. The foreground session it leaves behind is what this function
        // returns.
        val next = splashGoesTo(Intent().putExtra("launch_type", 0).putExtra("account_name", account.name))
        assertEquals(MainActivityDrawer::class.java.name, next.component!!.className)
        return component.applicationState.foregroundSession
    }

    @Test
    fun splashWithSessionOpensMainScreen() {
        val component = VtApplication.instance.appComponent
        val session = openDriverSession()

        // A session already exists now, so a bare launcher start goes straight to the main screen.
        val next = splashGoesTo()
        println("Start with a driver session: the splash went to ${next.component!!.className}")
        assertEquals(MainActivityDrawer::class.java.name, next.component!!.className)

        // The main screen with the driver's first full sync (the periodic one that the session schedules, run as
        // SyncWorker runs it), which brings the account's data from the server; the dashboard shows it.
        val fullSync = component.syncHelper.syncAll(SyncRequestType.FULL_SYNC, session)
        val dashboard = openDashboard()
        idleUntil { fullSync.job.isCompleted }
        // Counts only assets typed as vehicles; other equipment is excluded.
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
        // Converts now into the algorithm's local date, so the lookups below use the same day key.
        val today = session.rHosAlg.toRLocalDate(RDateTime.now())
        // The wait's Boolean result is asserted, so a day that never becomes certified fails at
        // this line.
        assertTrue(idleUntil { session.driverDailyCache.getDaily(today).certified })
        val pdf = VtFileUtils.getCertifiedLogFile(VtApplication.instance, session.driverDailyCache.getDaily(today))
        // Extracts the certified PDF's text. The whole text is the assertion message, so a failure
        // shows what the PDF held.
        val text = PDDocument.load(pdf).use { PDFTextStripper().getText(it) }
        assertTrue(text, listOf("Dana Driver", "Acme Haul", "D7007007").all { it in text })

        // The Hours-of-service settings open with the driver's licence.
        val settings = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()
        val main = settings.supportFragmentManager.findFragmentById(android.R.id.content) as AppPreferenceFragment
        // single picks the one preference that opens HosPreferenceFragment, and throws if there is
        // none or more than one.
        val hos = (0 until main.preferenceScreen.preferenceCount).map { main.preferenceScreen.getPreference(it) }
            .single { it.fragment == HosPreferenceFragment::class.java.name }
        // Navigates as a tap on that preference would. A true result means the activity handled
        // the navigation.
        assertTrue(settings.onPreferenceStartFragment(main, hos))
        idleUntil { (settings.supportFragmentManager.findFragmentById(android.R.id.content) as? HosPreferenceFragment)?.isResumed == true }
        val shown = settings.supportFragmentManager.findFragmentById(android.R.id.content)!!.requireView()
        assertEquals(listOf("IL", "D7007007"), listOf(R.id.settingsCdlIssuingStateET, R.id.settingsCdlNumberET).map { shown.findViewById<EditText>(it).text.toString() })
    }

    @Test
    fun startDriverConnectsTheSimulatorAndDrives() {
        val session = openDriverSession()
        val fullSync = VtApplication.instance.appComponent.syncHelper.syncAll(SyncRequestType.FULL_SYNC, session)
        idleUntil { fullSync.job.isCompleted }

        // The main screen asks for a vehicle: the stand-in's Truck 501, whose device is the SIMULATOR.
        val main = openDashboard().requireActivity()
        // Waits until the tagged dialog is showing, then returns its Dialog. The tag is looked up
        // a second time because the wait only reports whether the dialog shows.
        fun shown(tag: String) = main.supportFragmentManager.let { fm ->
            idleUntil { (fm.findFragmentByTag(tag) as DialogFragment?)?.dialog?.isShowing == true }
            (fm.findFragmentByTag(tag) as DialogFragment).requireDialog()
        }
        shown("selectVehicleTag").findViewById<EditText>(R.id.vehicleNameACT).setText("Truck 501")
        shown("selectVehicleTag").findViewById<View>(R.id.changeVehicleSaveBtn).performClick()
        // The bar's Connect, confirmed: the service starts for the SIMULATOR and connects.
        var connect: View? = null
        // The snackbar's action view is captured during the wait, so it can be clicked once it is
        // shown.
        assertTrue(idleUntil { main.findViewById<View>(R.id.snackbar_action)?.also { connect = it }?.isShown == true })
        connect!!.performClick()
        // Clearing the started services first makes the next one seen the service that the confirm
        // button starts.
        shadowOf(app).clearStartedServices()
        (shown("VbusConfirmConnectDialog") as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { shadowOf(app).peekNextStartedService() != null }
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and its create and startCommand are called here.
        val service = Robolectric.buildService(VbusService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        advanceUntil { app.appComponent.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus == ConnectionStatus.CONNECTED }

        // A speed over the driving threshold with the engine on: automatic Driving on Truck 501.
        simulate(1200.0, 100.0)
        advanceUntil { session.rHosAlg.currentDutyStatusEvent.eventType == Driving }
        // The service is destroyed before the final state is read; the duty status was already
        // reached in the wait above.
        service.destroy()
        val current = session.rHosAlg.currentDutyStatusEvent
        assertEquals(listOf(Driving, RecordOrigin.Auto, "Truck 501"), listOf(current.eventType, current.recordOrigin, appState.selectedVehicle?.name))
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
        // The intent asks for neither the EULA nor the failure dialog, so the login task ends with
        // only its result broadcast, which the test waits for next.
        val login = Intent("com.solnonia.intent.action.HOS_LOGIN").putExtra("HOS_APP_TYPE", AppType.DRIVE.name)
            .putExtra("HOS_SHOW_EULA", false).putExtra("HOS_SHOW_LOGIN_FAILED_DIALOG", false)
        Robolectric.buildActivity(LoginTaskActivityDialog::class.java, login).setup()
        awaitBroadcast("com.solnonia.intent.action.HOS_LOGIN_RESULT")

        // With no driver session the launcher's splash shows no login: the app closes.
        val next = splashGoesTo()
        // With the app type kept and no session open, the splash routes to ExitActivity instead of
        // the login.
        assertEquals(ExitActivity::class.java.name, next.component!!.className)
        // create() alone is enough, because the activity is already finishing after creation.
        val exit = Robolectric.buildActivity(ExitActivity::class.java, next).create().get()
        assertTrue(exit.isFinishing)
    }
}
