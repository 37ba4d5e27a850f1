package com.solnonia.drivertraq.logreview

import android.accounts.Account
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import org.robolectric.Shadows.shadowOf

/**
 * A driver logged in without the server, the way the login leaves one (AccountCreator's account data,
 * the user row the server sends) and the splash then sets it up (ApplicationState.addUserSessionAndSetAsForegroundSession).
 */
object RoadsideDriver {
    fun logIn(name: String = "driver1", serverId: Long = 101): IUserSession {
        val app = RuntimeEnvironment.getApplication() as VtApplication
        val component = app.appComponent
        val account = Account(name, app.getString(R.string.account_type))
        component.accountManager.addAccountExplicitly(account, "secret", null)
        component.accountManager.setUserData(account, AccountGeneral.USER_ID_KEY, serverId.toString())
        component.accountManager.setUserData(account, AccountGeneral.ACCOUNT_ID_KEY, "7")
        component.accountManager.setUserData(account, AccountGeneral.ACCOUNT_TOKEN_KEY, "t-7")
        component.accountManager.setUserData(account, AccountGeneral.UNIDENTIFIED_DRIVER_KEY, "false")
        component.accountManager.setUserData(account, AccountGeneral.KEY_USER_PERMISSIONS, UserPermission.PERM_IS_DRIVER.name)
        component.userDbHelper.updateOrInsert(User().apply {
            this.serverId = serverId
            firstName = "Dana"
            lastName = "Driver"
            alias = name
            enabledFeatures = mutableSetOf(VtFeature.ELD, VtFeature.DVIR)
            addPermission(UserPermission.PERM_IS_DRIVER)
        })
        // The user preferences the login's sync brings: the driver's licence.
        component.userPreferenceDbHelper.set(serverId, app.getString(R.string.key_prefs_cdl_number), "D1234567")
        component.userPreferenceDbHelper.set(serverId, app.getString(R.string.key_prefs_cdl_issuing_state), "IL")
        // The account property the login's sync brings: the carrier a daily names.
        AccountPropertyDbHelper(app).insert(AccountProperty().apply {
            this.name = "carrierInformationList"
            value = CARRIERS
        })
        return component.applicationState.addUserSessionAndSetAsForegroundSession(name)
    }

    const val CARRIERS = """[{"id":1,"carrierName":"Road Co","carrierDotNumber":"1234567","street":"1 Main St","city":"Springfield","state":"IL","zip":"62701","isDefault":true}]"""

    /** Robolectric makes a new VtApplication for each test in one class loader; the language set-up runs once a process. */
    fun reset() {
    }

    /** Runs the main looper until [done] holds or the deadline passes. */
    fun idleUntil(millis: Long = 10_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return done()
    }
}
