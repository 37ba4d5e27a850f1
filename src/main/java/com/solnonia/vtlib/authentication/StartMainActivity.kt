/*
 * Serves as the entry activity that decides where the user goes after launch. attachBaseContext
 * and applyOverrideConfiguration first apply the locale stored in the device preferences. onCreate
 * then loads dependencies, runs the Knox check and the EULA gate. onResume either forwards an
 * existing foreground session straight to SplashActivity or starts the AccountManager add-account
 * flow, which may show a SyncDialog before launching. The SyncDialog and NoNetworkDialog callbacks
 * feed back into either authenticateOrAddNewAccount or addUser, and launchMainActivity finishes
 * this activity.
 */
package com.solnonia.vtlib.authentication

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.OperationCanceledException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Process
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.EulaActivity
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.dialogs.NoNetworkDialog
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.getTAG

import java.util.Locale

class StartMainActivity : AppCompatActivity(), SyncDialog.SyncDialogListener,
    NoNetworkDialog.NoNetworkDialogListener {

    private lateinit var accountManager: AccountManager
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var accountGeneral: AccountGeneral
    private lateinit var appState: ApplicationState
    private lateinit var appUtils: AppUtils
    /**
     * Read from the "is_add_codriver" extra. When it is true, onResume always takes the
     * add-account path, and the flag is forwarded both to the authenticator options and to
     * SplashActivity.
     */
    private var isAddCodriver = false

    /**
     * Runs before onCreate, so the devicePrefs field is not yet set; the preferences are read
     * straight from the app component instead.
     */
    override fun attachBaseContext(newBase: Context?) {
        VtApplication.getInstance().appComponent.let {
            val newContext = LocaleHelper.setLocale(newBase, devicePrefs = it.devicePrefs)
            super.attachBaseContext(newContext)
        }
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        val devicePrefs: VtDevicePreferences = VtApplication.getInstance().appComponent.devicePrefs
        // In roadside inspection mode the roadside screen language takes priority over the app
        // language.
        val newLocale: Locale =
            if (devicePrefs.isRoadsideInspectionMode()) devicePrefs.getRoadsideScreenVtLanguage().locale else devicePrefs.appVtLanguage.locale

        // A null configuration is passed to the superclass unchanged.
        if (overrideConfiguration != null) {
            overrideConfiguration.setLocale(newLocale)
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // lock the current orientation
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED

        // Must run before knoxValidation, which depends on appUtils.
        val appComponent = VtApplication.getInstance().appComponent
        appUtils = appComponent.appUtils
        accountGeneral = appComponent.accountGeneral
        accountManager = appComponent.accountManager
        devicePrefs = appComponent.devicePrefs

        // When validation fails, the activity finishes and the process is killed.
        if (!knoxValidation()) {
            finish()
            Process.killProcess(Process.myPid())
        }

        appState = VtApplication.getApplicationState(this)

        intent.extras?.apply {
            isAddCodriver = getBoolean("is_add_codriver", false)
        }

        VtGlobals.vtStartup(this, appState.optionalForegroundSession)

        setTheme(devicePrefs.getThemeResId())
        theme.applyStyle(devicePrefs.getFontStyleResId(), true)

        // If no EULA needs to be shown, it is marked as accepted so the check below passes.
        if (appUtils.shouldShowEula().not()) {
            devicePrefs.setEulaAccepted(true)
        }

        // Force user to approve the EULA
        if (devicePrefs.getEulaAccepted().not()) {
            val intent = Intent(this, EulaActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Applies only to Knox-enabled builds. It tries three version keys in order and keeps the
     * first non-empty result. It fails only when a version was found while knoxEnabledID is empty.
     * For example, if the first key is empty, the second is non-empty and knoxEnabledID is "", the
     * result is false.
     */
    private fun knoxValidation(): Boolean {
        if (appUtils.isKnoxEnabledApp()) {
            var knoxVersion = appUtils.getKnoxVersion("net.knox.shareddevice.version")

            if (knoxVersion.isNullOrEmpty()) {
                knoxVersion = appUtils.getKnoxVersion("net.knoxsso.version")

                if (knoxVersion.isNullOrEmpty()) {
                    knoxVersion = appUtils.getKnoxVersion("sys.knox.bbcid")
                }
            }

            if (knoxVersion.isNullOrEmpty().not() && appUtils.knoxEnabledID.isEmpty()) {
                return false
            }
        }
        return true
    }

    /**
     * The HOS start-of-day flag is copied from the incoming intent, defaulting to false. username
     * is sent only on the account branch. finish() removes this activity from the back stack.
     */
    private fun launchMainActivity(launchWithAccount: Boolean, username: String?) {
        val showHosDialogs = intent.getBooleanExtra("HOS_SHOW_START_OF_DAY_DIALOGS", false)

        val startupIntent = Intent(this, SplashActivity::class.java)
            .putExtra("HOS_SHOW_START_OF_DAY_DIALOGS", showHosDialogs)

        if (launchWithAccount) {
            startupIntent.putExtra("launch_type", 0)
            startupIntent.putExtra("account_name", username)
            startupIntent.putExtra("is_add_codriver", isAddCodriver)
        } else {
            startupIntent.putExtra("launch_type", 3)
        }

        startActivity(startupIntent)
        finish()

    }

    override fun onResume() {
        super.onResume()

        val account = appState.optionalForegroundSession

        // If a SyncDialog is already attached, its callbacks decide what happens next, so resuming
        // does not start a second flow.
        if (hasSavedFragment()) return

        // Goes straight to SplashActivity only when there is a foreground session, at least one
        // user session, and this is not a co-driver addition.
        if (account != null && isAddCodriver.not() && appState.allUserSessions.isNotEmpty()) {
            launchMainActivity(false, account.username)
        } else {
            authenticateOrAddNewAccount()
        }
    }

    private fun hasSavedFragment() =
        supportFragmentManager.findFragmentByTag("com.solnonia.vtlib.sync.SyncDialog") != null

    private fun authenticateOrAddNewAccount() {
        val accountType = resources.getString(R.string.account_type)
        val bundle = Bundle().apply { putBoolean("IS_ADDING_CODRIVER", isAddCodriver) }

        // Uses the account type from resources and the "Full access" token type, with no required
        // features. Passing the activity lets AccountManager launch the authenticator UI itself.
        // The null handler makes the callback run on the main thread.
        accountManager.addAccount(
            accountType,
            "Full access",
            null,
            bundle,
            this,
            { future ->
                try {
                    // Reading result inside the callback does not wait, because the future has
                    // already completed. "authAccount" is the key AccountManager uses for the
                    // account name.
                    val bundle = future.result as Bundle
                    Log.d(getTAG(this), "AddNewAccount Bundle is $bundle")
                    val accountName = bundle.getString("authAccount")
                    val loginWithoutSync = bundle.getBoolean("LOGIN_WITHOUT_SYNC", false)
                    // If no account matches the returned name, neither branch below runs and the
                    // activity stays where it is.
                    val account = accountGeneral.getAccountByName(accountName)

                    account?.apply {
                        if (loginWithoutSync) addUser(name) else performSync(this)
                    }

                } catch (e: OperationCanceledException) {
                    // Cancelling the add-account UI closes this activity.
                    finish()
                } catch (e: Exception) {
                    Log.e(getTAG(this), "authenticateOrAddNewAccount: ", e)
                    // A null exception message becomes an empty string, which showMessage ignores.
                    showMessage(e.message ?: "")
                }
            },
            null
        )
    }

    private fun performSync(account: Account) {
        // A "true" first-login flag is switched to "false" before the sync starts.
        if (isFirstLogin(account)) {
            accountManager.setUserData(account, "SOLNONIA_FIRST_LOGIN", "false")
        }
        val syncDialog = SyncDialog.newInstance(
            account, SyncRequestType.INCREMENTAL_SYNC,
            ServerObjectType.ELD_MALFUNCTION, false, true, true
        )
        val ft = supportFragmentManager.beginTransaction()
        // Uses the same tag that hasSavedFragment looks up. commitAllowingStateLoss still commits
        // after state has been saved. executePendingTransactions attaches the dialog immediately,
        // so the next onResume finds it.
        ft.add(syncDialog, "com.solnonia.vtlib.sync.SyncDialog")
        ft.commitAllowingStateLoss()
        supportFragmentManager.executePendingTransactions()
    }

    private fun isFirstLogin(account: Account): Boolean =
        "true" == accountManager.getUserData(account, "SOLNONIA_FIRST_LOGIN")

    private fun showMessage(message: String) {
        if (message.isEmpty()) {
            return
        }
        runOnUiThread { Toast.makeText(baseContext, message, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Completed and dismissed syncs both launch with the first account in the list.
     */
    override fun onSyncComplete(accounts: ArrayList<Account>) {
        addUser(accounts[0].name)
    }

    override fun onSyncDismissed(accounts: ArrayList<Account>) {
        addUser(accounts[0].name)
    }

    /**
     * A cancelled sync restarts the add-account flow.
     */
    override fun onSyncCancelled(accounts: ArrayList<Account>) {
        authenticateOrAddNewAccount()
    }

    private fun addUser(accountName: String?) {
        launchMainActivity(true, accountName)
    }

    /**
     * Retry, acknowledge and cancel all restart authentication. Only continue-without-network
     * launches, using the supplied account name.
     */
    override fun onRetryClick(dialog: DialogFragment) = authenticateOrAddNewAccount()

    override fun onAcknowledgeNoNetworkClick(dialog: DialogFragment) =
        authenticateOrAddNewAccount()

    override fun onContinueWithoutNetworkClick(dialog: DialogFragment, accountName: String?) =
        addUser(accountName)

    override fun onCancelClick(dialog: DialogFragment) = authenticateOrAddNewAccount()
}
