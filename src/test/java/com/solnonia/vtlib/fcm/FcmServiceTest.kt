/*
 * Feeds FcmService.onMessageReceived with data-only RemoteMessages and checks the effects through
 * the app component. A logout push for a logged-in account removes its session and starts
 * StartMainActivity. A sync push starts a sync of its object type only when its "to" names a
 * logged-in account. A delete push removes a row by its server id whoever is logged in.
 */
package com.solnonia.vtlib.fcm

import android.content.SyncResult
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.syncadapter.SyncListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push messages from the server, through FcmService.onMessageReceived. */
@RunWith(RobolectricTestRunner::class)
class FcmServiceTest : HosDriverSession() {
    /**
     * Read on each use, so it follows the application instance of the running test.
     */
    private val appComponent get() = VtApplication.instance.appComponent

    /**
     * A new service is created for every push, so nothing carries over between pushes. The pairs
     * become the message's data map.
     */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.buildService(FcmService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("server@fcm").setData(mapOf(*data)).build())

    @Test
    fun forcedLogoutEndsTheDriversSessionAndOpensLogin() {
        login("driver1")
        push("to" to "driver1", "type" to "logout", "objectType" to "user")

        assertNull(appComponent.applicationState.getUserSessionByAccountName("driver1"))
        // The login screen is checked through the last activity the application started.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(StartMainActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun syncMessageSyncsThatObjectTypeForALoggedInDriverOnly() {
        login("driver1")
        val started = mutableListOf<ServerObjectType>()
        // Only onSyncStarted records anything; the other callbacks exist for the interface and
        // ignore their calls.
        appComponent.syncHelper.addSyncListener(object : SyncListener {
            override fun onSyncStarted(t: Long, objectType: ServerObjectType, userId: Int) { started += objectType }
            override fun onSyncProgress(t: Long, o: ServerObjectType, u: Int, p: Int, r: SyncResult, reason: String) {}
            override fun onSyncComplete(t: Long, o: ServerObjectType, r: SyncResult, code: Int?) {}
            override fun onSyncCancelled(t: Long, o: ServerObjectType) {}
            override fun onSyncTimeout(t: Long, o: ServerObjectType) {}
        })
        // Addressed to an account that is not logged in, so no dvir sync should start from it.
        push("to" to "someone", "type" to "incremental", "objectType" to "dvir")
        push("to" to "driver1", "type" to "incremental", "objectType" to "asset")

        // The sync may start on another thread, so the loop polls for up to ten seconds. Each
        // round sleeps 20 ms and drains the main looper.
        val deadline = System.currentTimeMillis() + 10_000
        while (ServerObjectType.ASSET !in started && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(ServerObjectType.ASSET in started)
        // The dvir push went out before the asset push whose sync was waited for, so by now it has
        // had its chance to start.
        assertFalse(ServerObjectType.DVIR in started)
    }

    @Test
    fun remoteDeleteRemovesTheRowOfThatServerIdEvenWhenLoggedOut() {
        val assets = appComponent.assetDbHelper
        // Two vehicles with server ids 42 and 43, so the delete can be shown to spare the other
        // one.
        listOf(42L, 43L).forEach { id ->
            assets.insert(Asset().apply { assetType = AssetType.Vehicle; name = "T$id"; serverId = id })
        }
        // A delete goes through for a recipient who is not logged in here; only server id 42 goes.
        push("to" to "someone", "type" to "delete", "objectType" to "asset", "payload" to "42")

        assertNull(assets.getByServerId(42L))
        assertNotNull(assets.getByServerId(43L))
    }
}
