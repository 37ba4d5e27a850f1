package com.solnonia.drivertraq

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.model.impl.VtFeature
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * A driver logged in without the server, the way the login leaves the device: the account with the
 * data AccountCreator stores, the user row the server sent (ELD feature), the account's carrier, then the app's own
 * ApplicationState.addUserSessionAndSetAsForegroundSession (as SplashFragmentViewModel calls it).
 */
abstract class HosDriverSession {
    companion object {
        const val USER_SERVER_ID = 7L

    }

    fun login(): IUserSession {
        val app = VtApplication.getInstance()
        val component = app.appComponent
        val accountManager = AccountManager.get(app)
        val account = Account("driver7", app.getString(R.string.account_type))
        accountManager.addAccountExplicitly(account, "secret", null)
        accountManager.setUserData(account, AccountGeneral.USER_ID_KEY, USER_SERVER_ID.toString())
        accountManager.setUserData(account, AccountGeneral.KEY_USER_PERMISSIONS, UserPermission.PERM_IS_DRIVER.name)
        accountManager.setUserData(account, AccountGeneral.UNIDENTIFIED_DRIVER_KEY, "false")
        component.userDbHelper.updateOrInsert(User().apply {
            serverId = USER_SERVER_ID
            firstName = "Dana"
            lastName = "Driver"
            enabledFeatures = mutableSetOf(VtFeature.ELD)
            addPermission(UserPermission.PERM_IS_DRIVER)
        })
        // The account property the login's sync stores first: the carrier every new daily names.
        AccountPropertyDbHelper(app).insert(AccountProperty().apply {
            name = "carrierInformationList"
            value = """[{"id":1,"carrierName":"Acme Haul","carrierDotNumber":"1234567","city":"Springfield","state":"IL","zip":"62701","isDefault":true}]"""
        })
        // The state borders load in the background as the app starts; events look their state up in them.
        idleUntil { component.stateBoundariesUtil.stateGeometryCollection.size == 101 }
        return component.applicationState.addUserSessionAndSetAsForegroundSession(account.name)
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

    fun DialogFragment.click(id: Int) {
        requireDialog().window!!.decorView.findViewById<View>(id).performClick()
    }

    /** Runs the main looper until [done] holds (work posted from other threads comes back to it). */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done() || System.currentTimeMillis() > deadline) return
            Thread.sleep(20)
        }
    }
}
