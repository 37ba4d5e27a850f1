/*
 * Calls the boot and account-removed receivers, directly or through a broadcast. It checks which
 * services start, which sessions the application keeps and which activity opens after a removal.
 * login and idleUntil come from HosDriverSession. Started services and activities are read from
 * the application's shadow queues, which hand out entries one at a time, so earlier entries have
 * to be read or drained before the one that matters.
 */
package com.solnonia.vtlib.broadcast_receiver

import android.accounts.AccountManager
import android.content.Intent
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.services.VtService
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The services start as a driver logs in, and again at boot; a driver whose account is removed is logged out (the login opens when no driver is left), and its queued sync does nothing. */
@RunWith(RobolectricTestRunner::class)
class BootAndAccountReceiversTest : HosDriverSession() {
    /**
     * A getter, so each use reads the application Robolectric made for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun bootStartsTheServicesOnlyWithADriverLoggedIn() {
        // No driver is logged in yet, so the boot starts no service.
        AutoStartServicesOnBoot().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNull(shadowOf(app).nextStartedService)

        login()
        // The login starts them for the driver who holds the vehicle; the boot starts them again.
        assertEquals(VtService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        AutoStartServicesOnBoot().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val start = shadowOf(app).nextStartedService
        assertEquals(VtService::class.java.name, start.component!!.className)
        // Creates, starts and destroys the service once, so its start-up code runs inside the
        // test.
        Robolectric.buildService(VtService::class.java, start).create().startCommand(0, 1).destroy()
    }

    @Test
    fun removedAccountsDriverIsLoggedOut() {
        val session = login("driver1")
        // driver2 logs in last and becomes the foreground driver, as the assertion below expects.
        login("driver2")
        // driver1's sync waits for the sync lock (held here, as another account's running sync holds it) while the account is removed.
        idleUntil { SyncHelper.mainSyncMutex.tryLock() }
        val queued = VtApplication.instance.appComponent.syncHelper.syncAll(SyncRequestType.FULL_SYNC, session)
        // The account is gone from AccountManager before the receiver runs, as it would be when
        // the system sends the broadcast.
        AccountManager.get(app).removeAccountExplicitly(session.androidAccount)

        AccountRemovedReceiver().onReceive(app, Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION))

        val appState = VtApplication.instance.appComponent.applicationState
        assertNull(appState.getUserSessionByAccountName("driver1"))
        assertEquals("driver2", appState.foregroundSession.username)
        // Once the lock is free the queued sync ends without failing (a failure on the application scope ends the app).
        SyncHelper.mainSyncMutex.unlock()
        idleUntil(10_000) { queued.job.isCompleted }
        // Completed but not cancelled means the job ran to its end.
        assertFalse(queued.job.isCancelled)
    }

    @Test
    fun removedDriversMainScreenGivesWayToTheLogin() {
        val session = login()
        // The main screen paused and stopped, as the driver goes to the system's account settings.
        val mainScreen = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().pause().stop()
        // Drains the activities the main screen started during setup. Each read removes an entry,
        // so the next one read is whatever the removal starts.
        while (shadowOf(app).nextStartedActivity != null) Unit // what the main screen itself started
        AccountManager.get(app).removeAccountExplicitly(session.androidAccount)

        // As the system tells the manifest's AccountRemovedReceiver.
        app.sendBroadcast(Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION))

        var next: Intent? = null
        // Polls until an activity is started and keeps the first one found.
        idleUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertEquals(StartMainActivity::class.java.name, next?.component?.className)
        // Masks the flags so that only CLEAR_TASK is compared and any other flags are ignored.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The cleared task ends the main screen.
        mainScreen.destroy()
    }
}
