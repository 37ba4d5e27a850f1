package com.solnonia.vtlib.services

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.cancel
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A driver logged in through the app's own path (an account on the device, then the session), with no server. */
object TestDriver {
    /** As a login does: the driver's account, and the company's unidentified driver account beside it. */
    fun logIn(name: String = "driver1", serverId: Long = 7L): IUserSession {
        addAccount("u-3", 1L, unidentified = true)
        addAccount(name, serverId, unidentified = false)
        // The user as the login stores it from the server, with the ELD feature.
        val users = VtApplication.instance.appComponent.userDbHelper
        if (users.getByServerId(serverId) == null) {
            users.insert(User().apply { this.serverId = serverId; email = name; enabledFeatures.add(VtFeature.ELD) })
        }
        // The account property the login's sync brings: the carrier a daily names.
        val app = RuntimeEnvironment.getApplication()
        AccountPropertyDbHelper(app).insert(AccountProperty().apply { this.name = "carrierInformationList"; value = CARRIERS })
        return VtApplication.instance.appComponent.applicationState.addUserSessionAndSetAsForegroundSession(name)
    }

    const val CARRIERS = """[{"id":1,"carrierName":"Road Co","carrierDotNumber":"1234567","street":"1 Main St","city":"Springfield","state":"IL","zip":"62701","isDefault":true}]"""

    private fun addAccount(name: String, serverId: Long, unidentified: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        val account = Account(name, app.getString(R.string.account_type))
        AccountManager.get(app).apply {
            if (!addAccountExplicitly(account, "secret", null)) return
            setUserData(account, AccountGeneral.USER_ID_KEY, serverId.toString())
            setUserData(account, AccountGeneral.UNIDENTIFIED_DRIVER_KEY, unidentified.toString())
            setUserData(account, AccountGeneral.KEY_USER_PERMISSIONS, UserPermission.PERM_IS_DRIVER.name)
            // The session token the server gave at login.
            setAuthToken(account, "Full access", "session-$serverId")
        }
    }

    /**
     * Robolectric makes a new VtApplication for each test in one class loader; the language loader
     * that a process sets up once is set up again by the next test.
     */
    fun endProcess() {
        // A sync still running waits for the main looper, which the next test resets: it would
        // keep the process-wide sync locks for good, so it is let finish (a few seconds at most),
        // and the app's coroutines end with the test.
        val deadline = System.currentTimeMillis() + 3_000
        while ((SyncHelper.mainSyncMutex.isLocked || SyncHelper.unidentifiedDriverSyncMutex.isLocked) &&
            System.currentTimeMillis() < deadline
        ) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        VtApplication.instance.appComponent.applicationScope.cancel()
    }

    /** A vehicle with no ELD device yet, selected for the logged-in driver. */
    fun selectNewVehicle(name: String = "Truck 1"): IAsset {
        val appComponent = VtApplication.instance.appComponent
        val asset = Asset().apply {
            assetType = AssetType.Vehicle
            this.name = name
            regulationMode = RegulationMode.ELD
        }
        appComponent.assetDbHelper.insert(asset)
        appComponent.applicationState.applySelectedVehicle(asset.id)
        return appComponent.applicationState.selectedVehicle!!
    }
}
