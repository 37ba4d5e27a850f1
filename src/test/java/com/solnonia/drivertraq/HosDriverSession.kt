package com.solnonia.drivertraq

import android.accounts.Account
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.gesture.Gesture
import android.gesture.GestureOverlayView
import android.gesture.GesturePoint
import android.gesture.GestureStroke
import android.os.Looper
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.datatransfer.transfer.CommentOutputFileDialog
import com.solnonia.datatransfer.transfer.UsaDataTransferDialog
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.vbus.datareaders.ACTION_UPDATE_VBUS_SIM_VALUES
import java.time.Duration
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog

/**
 * A driver logged in without the server, the way the login leaves the device: the accounts with the
 * data AccountCreator stores (the driver's and the company's unidentified driver's), the user row the
 * server sent, the account properties and user preferences the login's sync brings, then the app's own
 * ApplicationState.addUserSessionAndSetAsForegroundSession (as SplashFragmentViewModel calls it).
 * Each test's app ends as its process would.
 */
abstract class HosDriverSession {
    companion object {
        const val DRIVER = "driver7"
        const val USER_SERVER_ID = 7L
        const val CARRIER = """[{"id":1,"carrierName":"Acme Haul","carrierDotNumber":"1234567","city":"Springfield","state":"IL","zip":"62701","isDefault":true}]"""

        val app get() = RuntimeEnvironment.getApplication() as VtApplication
        val appState: ApplicationState get() = app.appComponent.applicationState

        /** The accounts a login leaves: the company's unidentified driver's (once) and the driver's. */
        fun addAccount(name: String = DRIVER, serverId: Long = USER_SERVER_ID, accountId: Long = 7) {
            addAccount("unidentified-$accountId", 900, accountId, unidentified = true)
            addAccount(name, serverId, accountId, unidentified = false)
        }

        private fun addAccount(name: String, serverId: Long, accountId: Long, unidentified: Boolean) {
            val accountManager = app.appComponent.accountManager
            val account = Account(name, app.getString(R.string.account_type))
            if (!accountManager.addAccountExplicitly(account, "secret", null)) return
            accountManager.setUserData(account, AccountGeneral.USER_ID_KEY, serverId.toString())
            accountManager.setUserData(account, AccountGeneral.ACCOUNT_ID_KEY, accountId.toString())
            accountManager.setUserData(account, AccountGeneral.ACCOUNT_TOKEN_KEY, "t-$accountId")
            accountManager.setUserData(account, AccountGeneral.UNIDENTIFIED_DRIVER_KEY, unidentified.toString())
            accountManager.setUserData(account, AccountGeneral.KEY_USER_PERMISSIONS, if (unidentified) "" else UserPermission.PERM_IS_DRIVER.name)
            // The session token the server gave at login.
            accountManager.setAuthToken(account, "Full access", "session-$serverId")
        }

        fun login(
            name: String = DRIVER,
            serverId: Long = USER_SERVER_ID,
            accountId: Long = 7,
            features: Set<VtFeature> = setOf(VtFeature.ELD),
            properties: Map<String, String> = mapOf(
                "carrierInformationList" to CARRIER,
                "historyEditReasons" to """[{"reason":"Wrong status","isEnabled":true}]""",
            ),
        ): IUserSession {
            val component = app.appComponent
            addAccount(name, serverId, accountId)
            component.userDbHelper.updateOrInsert(User().apply {
                this.serverId = serverId
                firstName = "Dana"
                lastName = "Driver"
                alias = name
                email = name
                enabledFeatures = features.toMutableSet()
                addPermission(UserPermission.PERM_IS_DRIVER)
            })
            // The driver's licence, as the user preferences come with the login's sync.
            component.userPreferenceDbHelper.set(serverId, app.getString(R.string.key_prefs_cdl_number), "D1234567")
            component.userPreferenceDbHelper.set(serverId, app.getString(R.string.key_prefs_cdl_issuing_state), "IL")
            // The account properties the login's sync stores first (the carrier every new daily names).
            properties.forEach { (key, json) -> AccountPropertyDbHelper(app).insert(AccountProperty().apply { this.name = key; value = json }) }
            // The state borders load in the background as the app starts; events look their state up in them.
            idleUntil { component.stateBoundariesUtil.stateGeometryCollection.size == 101 }
            return component.applicationState.addUserSessionAndSetAsForegroundSession(name)
        }

        /** Today's log certified with no PDF made; gives today's log date. */
        fun certifyToday(session: IUserSession): RLocalDate {
            val today = session.rHosAlg.toRLocalDate(RDateTime.now())
            val daily = session.driverDailyCache.getDaily(today).apply { certified = true; certifyTimestamp = RDateTime.now() }
            app.appComponent.driverDailyUtil.updateDaily(session, daily)
            return today
        }

        /** A vehicle with no ELD device yet, selected for the logged-in driver. */
        fun selectNewVehicle(name: String = "Truck 1"): IAsset {
            val asset = Asset().apply {
                assetType = AssetType.Vehicle
                this.name = name
                regulationMode = RegulationMode.ELD
            }
            app.appComponent.assetDbHelper.insert(asset)
            appState.applySelectedVehicle(asset.id)
            return appState.selectedVehicle!!
        }

        /** The main screen as the splash opens it for a logged-in driver, and its HOS dashboard once resumed. */
        fun openDashboard(): HosDashboardFragment {
            val activity = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
            var dashboard: HosDashboardFragment? = null
            idleUntil {
                dashboard = activity.supportFragmentManager.fragments.filterIsInstance<HosDashboardFragment>().firstOrNull()
                dashboard?.isResumed == true
            }
            return dashboard!!
        }

        /** Clicks the view [id] of [parent] and waits for the dialog fragment it shows under [tag]. */
        fun <T : DialogFragment> clickForDialog(parent: Fragment, id: Int, tag: String): T {
            parent.requireView().findViewById<View>(id).performClick()
            var dialog: T? = null
            idleUntil {
                @Suppress("UNCHECKED_CAST")
                dialog = parent.parentFragmentManager.findFragmentByTag(tag) as T?
                dialog?.dialog?.isShowing == true
            }
            return dialog!!
        }

        /**
         * The dashboard with its first configured button set to [action] (the account's "hosButtons" property),
         * clicked; the dialog that it shows.
         */
        inline fun <reified T : DialogFragment> clickConfiguredButton(action: String): T {
            AccountPropertyDbHelper(app).insert(AccountProperty().apply {
                name = "hosButtons"
                value = """{"mainDashboard": {"hos_main_button_1": "$action"}}"""
            })
            val dashboard = openDashboard()
            dashboard.requireView().findViewWithTag<View>("hos_main_button_1").performClick()
            var dialog: T? = null
            idleUntil {
                dialog = dashboard.parentFragmentManager.fragments.filterIsInstance<T>().firstOrNull()
                dialog?.dialog?.isShowing == true
            }
            return dialog!!
        }

        /** A duty status that the driver puts in by hand at [time], as the log's change dialog writes it. */
        fun addManualEvent(session: IUserSession, type: REventType, time: RDateTime, location: String = "Springfield, IL") {
            val component = app.appComponent
            runBlocking {
                component.eventFactory.createDriverManualEvent(
                    session, component.vbusEvents.vbusChangedEvents.value.vbusData, true, type, "", 0.0, 0.0,
                    location, "", emptyList(), OdometerSource.Manual, time
                )
            }
        }

        /** The signature pad that [from] started for a result: one stroke, done, its result handed back to [from]. */
        fun signOnPad(from: Activity) {
            val toSign = shadowOf(from).nextStartedActivityForResult
            assertEquals(SignatureActivity::class.java.name, toSign.intent.component!!.className)
            val pad = Robolectric.buildActivity(SignatureActivity::class.java, toSign.intent).setup().get()
            pad.findViewById<GestureOverlayView>(R.id.signaturePad).gesture = Gesture().apply {
                addStroke(GestureStroke(arrayListOf(GesturePoint(10f, 10f, 0), GesturePoint(120f, 60f, 10), GesturePoint(200f, 20f, 20))))
            }
            pad.findViewById<View>(R.id.signatureDoneBtn).performClick()
            assertEquals(Activity.RESULT_OK, shadowOf(pad).resultCode)
            shadowOf(from).receiveResult(toSign.intent, Activity.RESULT_OK, shadowOf(pad).resultIntent)
        }

        /** The driver's settings as the login's sync brings them: home terminal in Regina, a day that starts on the hour two to three hours ago. */
        fun homeTerminalInReginaDayFromTwoHoursAgo() {
            val zone = RTimeZone.of("America/Regina")
            app.appComponent.userPreferenceDbHelper[USER_SERVER_ID, app.getString(R.string.key_prefs_home_terminal_timezone)] = zone.id
            app.appComponent.userPreferenceDbHelper[USER_SERVER_ID, app.getString(R.string.key_prefs_start_time_of_day)] =
                RLocalTime(RDateTime.now().withZone(zone).plusHours(-2).hourOfDay, 0, 0, 0).toString()
        }

        /** The logs screen's first log, its Certify tapped: the certification statement that it shows. */
        fun certifyStatement(cards: FragmentActivity): Dialog {
            val list = cards.findViewById<RecyclerView>(R.id.recyclerView)
            idleUntil { list.findViewHolderForAdapterPosition(0) != null }
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.certifyBT).performClick()
            val helper = cards.supportFragmentManager.findFragmentByTag("CertifyLogFragmentHelper")!!
            idleUntil { (helper.childFragmentManager.findFragmentByTag("CertifyLogDialog") as DialogFragment?)?.dialog != null }
            return (helper.childFragmentManager.findFragmentByTag("CertifyLogDialog") as DialogFragment).dialog!!
        }

        /** The roadside screen's USA data transfer as a driver starts it: the one vehicle picked, [choice] tapped, the comment accepted. */
        fun startUsaTransfer(choice: Int): RoadsideInspectionStartActivity {
            val start = Robolectric.buildActivity(RoadsideInspectionStartActivity::class.java).setup().get()
            start.findViewById<View>(R.id.dataTransferBtn).performClick()
            // The picker lists the vehicle the driver's records name.
            assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.findViewById<ListView>(R.id.vehicleList) != null })
            val picker = ShadowDialog.getLatestDialog()
            val list = picker.findViewById<ListView>(R.id.vehicleList)
            assertEquals(1, list.adapter.count)
            list.adapter.getView(0, null, list).performClick()
            picker.findViewById<View>(R.id.selectVehiclePositive).performClick()
            idleUntil { start.supportFragmentManager.fragments.any { it is UsaDataTransferDialog } }
            val transfer = start.supportFragmentManager.fragments.filterIsInstance<UsaDataTransferDialog>().single()
            transfer.dialog!!.findViewById<View>(choice).performClick()
            idleUntil { start.supportFragmentManager.findFragmentByTag("COMMENT_DIALOG_TAG") != null }
            val comment = start.supportFragmentManager.findFragmentByTag("COMMENT_DIALOG_TAG") as CommentOutputFileDialog
            (comment.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            return start
        }

        /** The data transfer's result broadcasts (success or failure), as they come. */
        fun transferResults(): List<String> {
            val results = mutableListOf<String>()
            LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) { results += intent.action!! }
            }, IntentFilter("com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION").apply { addAction("com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION") })
            return results
        }

        fun DialogFragment.click(id: Int) {
            requireDialog().window!!.decorView.findViewById<View>(id).performClick()
        }

        /** The rows the list shows laid out at a phone's size, 1080 x 2400 px (the screen's list is short under Robolectric). */
        fun rows(list: RecyclerView): List<View> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 2400)
            return (0 until list.childCount).map { list.getChildAt(it) }
        }

        /** Runs the main looper until [done] holds (work posted from other threads comes back to it) or the time is up. */
        fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
            val deadline = System.currentTimeMillis() + timeoutMs
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return true
                if (System.currentTimeMillis() > deadline) return false
                Thread.sleep(20)
            }
        }

        /**
         * Moves the looper clock [step] at a time ([steps] at most) until [done]: the vehicle bus readers and
         * the app's timers tick on it, and it moves only as the test moves it.
         */
        fun advanceUntil(step: Duration = Duration.ofMillis(200), steps: Int = 600, done: () -> Boolean) {
            repeat(steps) {
                if (done()) return
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idleFor(step)
            }
        }

        /** As SetVbusDataDialog sends the simulator's values. */
        fun simulate(rpm: Double, kph: Double, lat: Double = 32.7, lon: Double = -97.1, odometerKm: Double = 1000.0) =
            LocalBroadcastManager.getInstance(app).sendBroadcast(
                Intent(ACTION_UPDATE_VBUS_SIM_VALUES)
                    .putExtra("VBUS_SIM_ENGINE_RPM", rpm).putExtra("VBUS_SIM_SPEED_KPH", kph)
                    .putExtra("VBUS_SIM_LAT", lat).putExtra("VBUS_SIM_LONG", lon).putExtra("VBUS_SIM_ODO_KM", odometerKm)
            )

        /** The vehicle bus service for a new vehicle with the simulator, its link up. */
        fun connectSimulator(): Pair<ServiceController<VbusService>, Long> {
            val vehicle = selectNewVehicle().apply { eldDevice = VbusDevice.SIMULATOR }
            app.appComponent.equipmentUtil.updateEquipment(vehicle)
            val service = Robolectric.buildService(
                VbusService::class.java, Intent().putExtra(VbusService.EXTRA_VEHICLE_ASSET_ID, vehicle.id)
            ).create().startCommand(0, 1)
            // The simulator's reader listens once the link is up.
            advanceUntil { app.appComponent.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus == ConnectionStatus.CONNECTED }
            return service to vehicle.id
        }
    }

    /**
     * The test's app ends as its process would (Robolectric makes the next test's VtApplication in the same
     * class loader): a sync still running is let finish, as it would keep SyncHelper's process-wide locks; the
     * app's coroutines end; the process's one database closes, so the next app opens its own.
     */
    @After
    fun endProcess() {
        idleUntil(3_000) { !SyncHelper.mainSyncMutex.isLocked && !SyncHelper.unidentifiedDriverSyncMutex.isLocked }
        val scope = app.appComponent.applicationScope
        scope.cancel()
        // Its coroutines end at their next suspension (one inside a database transaction ends it first), before the database closes.
        idleUntil(5_000) { scope.coroutineContext.job.children.none() }
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.let { f ->
            (f.get(null) as AppDatabase?)?.close()
            f.set(null, null)
        }
    }
}
