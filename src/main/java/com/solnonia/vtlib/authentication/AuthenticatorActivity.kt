/*
 * Hosts the login form for the account-manager add-account flow. onCreate reads the authenticator
 * response and the co-driver and add-account flags from the intent, adds an AuthenticatorFragment
 * only once, and asks for storage and location permissions; a denial closes the screen. When the
 * fragment reports success through onLoginComplete, finishLogin stores the intent extras as the
 * result. finish then hands that result to the account manager, or reports a cancel when no result
 * was set. Locale and configuration come from device preferences and are applied before the
 * activity is created.
 */
package com.solnonia.vtlib.authentication

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.dialogs.AppVersionTooOldDialog
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.extensions.getTAG

import android.util.Log

class AuthenticatorActivity : AppCompatActivity(), AuthenticatorPresenter.OnLoginCompleteListener,
    AppVersionTooOldDialog.AppVersionTooOldDialogListener {

    private lateinit var appState: ApplicationState
    private lateinit var permissionHelper: PermissionHelper
    private var accountAuthenticatorResponse: AccountAuthenticatorResponse? = null
    private var resultBundle: Bundle? = null
    private var isAddCodriver: Boolean = false
    private var isAddAccount: Boolean = false

    /**
     * The stored bundle is what finish sends back to the account manager; while it stays null,
     * closing the screen reports a cancel.
     */
    fun setAccountAuthenticatorResult(result: Bundle) {
        resultBundle = result
    }

    override fun attachBaseContext(newBase: Context) {
        val devicePrefs = VtApplication.instance.appComponent.devicePrefs
        super.attachBaseContext(LocaleHelper.setLocale(newBase, devicePrefs = devicePrefs))
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        val devicePrefs = VtApplication.instance.appComponent.devicePrefs

        // Roadside inspection mode has its own language setting, which wins over the app language.
        val locale = if (devicePrefs.isRoadsideInspectionMode())
            devicePrefs.getRoadsideScreenVtLanguage().locale
        else
            devicePrefs.appVtLanguage.locale

        // Preserving night mode set by AppCompatDelegate
        if (overrideConfiguration != null) {
            // setTo replaces every field, uiMode included, so the uiMode set by AppCompatDelegate
            // is saved first and put back after the copy.
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
            overrideConfiguration.setLocale(locale)
        }

        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appState = VtApplication.instance.appComponent.applicationState

        accountAuthenticatorResponse = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)

        // Tells the account manager the request is still in progress while the user fills in the
        // form.
        accountAuthenticatorResponse?.onRequestContinued()

        isAddCodriver = intent.getBooleanExtra("IS_ADDING_CODRIVER", false)
        isAddAccount = intent.getBooleanExtra("IS_ADDING_ACCOUNT", false)

        requestedOrientation = SCREEN_ORIENTATION_LOCKED

        // Without an AUTH_TYPE extra the form gets "Full access".
        val authTokenType: String = intent.getStringExtra("AUTH_TYPE") ?: "Full access"

        // After a recreation the fragment manager restores the fragment itself, so it is only
        // added when the container is empty; otherwise two forms would be stacked.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager
                .beginTransaction()
                .add(android.R.id.content, AuthenticatorFragment.newInstance(authTokenType, isAddCodriver))
                .commit()
        }

        permissionHelper = PermissionHelper(this)
        // On API 30 and above, storage and location are asked for as a plain array; below that,
        // the helper adds storage to the location permissions.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
             arrayOf(
                VtPermission.Storage,
                VtPermission.Location
            )
        } else {
            PermissionHelper.appendPermissionsToLocationPermission(VtPermission.Storage)
        }

        permissionHelper.requestPermissions(permissions, 1, object : PermissionListener {
            override fun permissionAllowed(requestCode: Int, vtPermissions: List<VtPermission>) {}
            // Any denial closes the screen, and since no result has been set, finish reports a
            // cancel.
            override fun permissionDenied(requestCode: Int, vtPermissions: List<VtPermission>) {
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // When adding an account, not a co-driver, while a foreground session exists and at least
        // one user session is open, Splash is started with launch_type 3. This activity stays
        // open.
        if (appState.optionalForegroundSession != null && isAddAccount && !isAddCodriver) {
            if (!appState.allUserSessions.isEmpty()) {
                val intent = Intent(this, SplashActivity::class.java)
                intent.putExtra("launch_type", 3)
                startActivity(intent)
            }
        }
    }

    /**
     * The app-too-old dialog's "log in anyway": the login form runs the login again, allowed.
     */
    override fun loginWithoutLatestVer(dialog: DialogFragment?) {
        (supportFragmentManager.findFragmentById(android.R.id.content) as? AuthenticatorFragment)
            ?.loginWithoutLatestVer()
    }

    override fun onCancelClick(dialog: DialogFragment?) {}

    override fun onLoginComplete(resultCode: Int, intent: Intent) {
        if (resultCode == RESULT_OK) {
            finishLogin(intent)
        }
    }

    private fun finishLogin(intent: Intent) {
        Log.d(getTAG(this), "> finishLogin")
        val resultBundle = intent.extras
        // Throws if the intent from the fragment carries no extras.
        setAccountAuthenticatorResult(resultBundle!!)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * The response is answered once and then cleared, so a second finish call sends nothing more.
     */
    override fun finish() {
        accountAuthenticatorResponse?.let { response ->
            resultBundle?.let { resultBundle ->
                response.onResult(resultBundle)
            } ?: response.onError(AccountManager.ERROR_CODE_CANCELED, "canceled")
        }
        accountAuthenticatorResponse = null
        super.finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The helper matches the request code to the listener given in onCreate.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
