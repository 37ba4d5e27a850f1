package com.solnonia.drivertraq.viewlog

import android.accounts.Account
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.model.impl.VtFeature
import kotlinx.coroutines.cancel
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A driver logged in without the server: the account data AccountCreator leaves, the user row the
 * server sends, then ApplicationState.addUserSessionAndSetAsForegroundSession as the splash calls it.
 */
object LogsDriver {
    const val CARRIER = "[{\"id\":1,\"carrierName\":\"Acme Freight\",\"carrierDotNumber\":\"1234567\"," +
        "\"street\":\"1 Main St\",\"city\":\"Springfield\",\"state\":\"IL\",\"zip\":\"62701\",\"isDefault\":true}]"

    fun newProcess() {
        // A sync still running would keep SyncHelper's process-wide locks past this app: it is let finish
        // (a few seconds at most), then the app's coroutines end with its process.
        idleUntil(3_000) { !SyncHelper.mainSyncMutex.isLocked && !SyncHelper.unidentifiedDriverSyncMutex.isLocked }
        app.appComponent.applicationScope.cancel()
        // The process's one database goes with it: the next app opens its own (the records stay out of the next test).
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.let { f ->
            (f.get(null) as AppDatabase?)?.close()
            f.set(null, null)
        }
    }

    /** The list's rows, all of them laid out (the screen's list is short under Robolectric). */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    val app get() = RuntimeEnvironment.getApplication() as VtApplication

    fun logIn(name: String = "driver1", serverId: Long = 101): IUserSession {
        val c = app.appComponent
        val account = Account(name, app.getString(R.string.account_type))
        c.accountManager.addAccountExplicitly(account, "secret", null)
        c.accountManager.setUserData(account, AccountGeneral.USER_ID_KEY, serverId.toString())
        c.accountManager.setUserData(account, AccountGeneral.ACCOUNT_ID_KEY, "7")
        c.accountManager.setUserData(account, AccountGeneral.UNIDENTIFIED_DRIVER_KEY, "false")
        c.accountManager.setUserData(account, AccountGeneral.KEY_USER_PERMISSIONS, UserPermission.PERM_IS_DRIVER.name)
        c.userDbHelper.updateOrInsert(User().apply {
            this.serverId = serverId
            firstName = "Dana"
            lastName = "Driver"
            alias = name
            enabledFeatures = mutableSetOf(VtFeature.ELD)
            addPermission(UserPermission.PERM_IS_DRIVER)
        })
        // The company's unidentified driver, whose account the first login of a driver who sees logs makes.
        val unidentified = Account("unidentified-7", app.getString(R.string.account_type))
        c.accountManager.addAccountExplicitly(unidentified, "token", null)
        c.accountManager.setUserData(unidentified, AccountGeneral.USER_ID_KEY, "900")
        c.accountManager.setUserData(unidentified, AccountGeneral.ACCOUNT_ID_KEY, "7")
        c.accountManager.setUserData(unidentified, AccountGeneral.UNIDENTIFIED_DRIVER_KEY, "true")
        c.accountManager.setUserData(unidentified, AccountGeneral.KEY_USER_PERMISSIONS, "")
        // The company's carrier, as the account property sync brings it (a new daily takes its carrier from it).
        AccountPropertyDbHelper(app).insert(AccountProperty().apply {
            this.name = "carrierInformationList"
            value = CARRIER
        })
        AccountPropertyDbHelper(app).insert(AccountProperty().apply {
            this.name = "historyEditReasons"
            value = "[{\"reason\":\"Wrong status\",\"isEnabled\":true}]"
        })
        return c.applicationState.addUserSessionAndSetAsForegroundSession(name)
    }

    /** Runs the main looper until [done] holds or the deadline passes. */
    fun idleUntil(millis: Long = 30_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return done()
    }
}
