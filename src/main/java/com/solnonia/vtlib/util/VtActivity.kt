/*
 * onCreate takes the selected vehicle from the app state and the pending-dialog flag from the
 * launching intent. It then collects three streams for the lifecycle scope: vehicle updates
 * refresh the vehicle and everything derived from it, vbus readings drive the lock screen against
 * lockScreenSpeedThresholdKph, and connection changes dismiss the connection bar.
 * isActivityResumed, set in onResume and cleared in onPause, keeps the lock screen from opening
 * while another screen is in front; onResume also shows the dialogs that showPendingEldDialogs
 * held back. Logout goes from the menu through launchLogoutDialog and onLogoutConfirm, and the
 * sync callbacks then hand the accounts to the app state.
 */
package com.solnonia.vtlib.util

import android.accounts.Account
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.google.android.material.snackbar.Snackbar
import com.solnonia.drivertraq.dialogs.ConnectedVbusDeviceInfoDialog
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.LogoutDialog
import com.solnonia.vtlib.dialogs.vbus.VbusConnectionDialogChain
import com.solnonia.vtlib.sync.SyncDialog

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Base of the app's full screens for a logged-in driver (the main screen, logs, DVIR, media,
 * documents): on top of VtAppCompatActivity it follows the selected vehicle and its ELD device
 * (a bar offers to connect it when it is not connected), shows the pending start-of-day dialogs
 * once the screen is in front, and logs a driver out (logout dialog, sync, then the app state
 * ends the session).
 */
abstract class VtActivity : VtAppCompatActivity(), LogoutDialog.LogoutDialogListener, SyncDialog.SyncDialogListener {

    /**
     * Set in onCreate; reading it earlier throws, as it is lateinit.
     */
    lateinit var acctPropUtils: AccountPropertyUtil
        private set

    /**
     * The screen's own toolbar; null when the theme's action bar is used.
     */
    open val toolbar: Toolbar?
        get() = null

    /**
     * True between onResume and onPause; the lock screen opens only while it is true.
     */
    var isActivityResumed = false
        private set

    /**
     * Set while dialogs wait for the screen to be in front (asked at login or by the start of a
     * new day).
     */
    var showPendingEldDialogs = false

    /**
     * The disconnect choice of the last logout dialog: false once the driver chose to stay
     * connected, null while no logout dialog was answered.
     */
    var disconnectFromVbusOnLogoutState: StateFlow<Boolean>? = null
        private set

    /**
     * Starts as the app state's selected vehicle in onCreate, and every vehicle update event
     * replaces it.
     */
    private var _selectedVehicle: IAsset? = null

    val selectedVehicle: IAsset?
        get() = _selectedVehicle

    /**
     * Changes only this screen's copy; the app state's selection is not touched here.
     */
    fun setSelectedVehicle(vehicle: IAsset?) {
        _selectedVehicle = vehicle
    }

    val showDriverLogs: Boolean
        get() = userPrefs.showDriverLogs

    /**
     * Kept so that a bar already on screen is not stacked again and a connection event can dismiss
     * it.
     */
    private var vbusConnectionBar: Snackbar? = null

    /**
     * The speed above which the vehicle counts as moving and the lock screen covers this screen:
     * the account's ELD threshold, or for an AOBRD or logbook vehicle the driver's (or account's)
     * threshold in the driver's units.
     */
    var lockScreenSpeedThresholdKph: Double = 0.0
        private set
    /**
     * True from the moment the lock screen opens until a reading of zero speed or less, so a
     * vehicle that keeps moving opens the lock screen only once.
     */
    private var isLocked = false
    /**
     * Holds the indicator lookups; clearing it in onDestroy disposes them, so a late result no
     * longer reaches the finished screen.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        acctPropUtils = appComponent.accountPropertyUtil
        _selectedVehicle = appState.selectedVehicle
        // The dialogs wait for onResume; the flag comes from whoever launched the screen.
        showPendingEldDialogs = intent.getBooleanExtra("HOS_SHOW_START_OF_DAY_DIALOGS", false)

        // Collected until the lifecycle scope ends when the activity is destroyed.
        appComponent.vehicleEvents.vehicleUpdatedEvents
            .onEach { event ->
                setSelectedVehicle(event.vehicle)
                // This runs even when the update leaves no vehicle selected, but
                // showVbusConnectionBar then returns without showing anything.
                if (showDriverLogs && !isVbusConnected()) showVbusConnectionBar()
                // The steps that need a vehicle run only when the update left one selected.
                selectedVehicle?.let {
                    checkDeactivatedDeletedEquipment()
                    updateLockScreenSpeedThreshold()
                    VbusConnectionDialogChain.instance.setSelectedVehicle(it)
                    showMalfsOrDiagsIndicator()
                }
            }
            .launchIn(lifecycleScope)

        // The lock screen comes up once the vehicle moves faster than the threshold, and may come
        // again after it stopped.
        vbusChangedEvents
            .onEach {
                val speedKph = it.vbusData.speedKph
                // A stop rearms the lock, so the next time the speed goes above the threshold the
                // lock screen opens again.
                if (speedKph <= 0.0) {
                    isLocked = false
                } else if (!isLocked && isActivityResumed && showDriverLogs && !userPrefs.isLockScreenDisabled &&
                    speedKph > lockScreenSpeedThresholdKph
                ) {
                    // With a threshold of 8 kph, readings of 5, 10, 12, 0 and 9 open the lock
                    // screen at 10 and again at 9, provided the screen is resumed, logs are shown
                    // and the lock screen is not disabled.
                    isLocked = true
                    toggleLockScreen(true)
                }
            }
            .launchIn(lifecycleScope)

        // Only a change to connected dismisses the bar; a disconnect does not show it from here.
        vbusConnectionChangedEvents
            .onEach { if (it.connectionStatus.isConnected) vbusConnectionBar?.dismiss() }
            .launchIn(lifecycleScope)
    }

    override fun onResume() {
        super.onResume()
        isActivityResumed = true
        // Pending dialogs keep waiting only while the last logout dialog's choice is true. With no
        // dialog answered (null) or a false choice, they show.
        if (showPendingEldDialogs && disconnectFromVbusOnLogoutState?.value != true) showEldDialogs()
    }

    override fun onPause() {
        isActivityResumed = false
        super.onPause()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    fun updateLockScreenSpeedThreshold() {
        val regulationMode = selectedVehicle?.regulationMode
        // For an AOBRD or logbook vehicle with a threshold of 10, the result is 10 times the
        // factor convUnitToKm gives for the driver's odometer units. With no vehicle, or any other
        // mode, the account's ELD value is used as it is.
        lockScreenSpeedThresholdKph = if (regulationMode != null && (regulationMode.isAOBRD() || regulationMode.isLOGBOOK())) {
            // The driver's own threshold is used only when the driver may set one.
            val threshold = if (userPrefs.canSetAobrdSpeedThreshold) userPrefs.aobrdSpeedThreshold else acctPropUtils.aobrdSpeedThreshold
            threshold * VtGlobals.convUnitToKm(userPrefs.odometerUnits)
        } else {
            acctPropUtils.eldSpeedThresholdKm
        }
    }

    /**
     * The ELD's malfunction (M) and data diagnostic (D) indicators, shown under the screen's title
     * while the selected vehicle has any active.
     */
    fun showMalfsOrDiagsIndicator() {
        val vehicle = selectedVehicle ?: return
        val malfunctionDbHelper = appComponent.eldMalfunctionDbHelper
        val ids = listOf(vehicle.id)
        // One instant serves both lookups, so both judge what is active at the same time.
        val now = RDateTime.now()
        // Each lookup takes only its first result, so the subtitle is set once per call and a
        // later call refreshes it. Malfunctions alone show the malfunction label, both kinds show
        // the two labels joined by a space, and neither clears the subtitle to null. An error
        // changes nothing.
        disposables.add(
            malfunctionDbHelper.getAllActiveMalfunctionsObservable(ids, now)
                .take(1)
                .zipWith(malfunctionDbHelper.getAllActiveDiagnosticsObservable(userServerId, ids, now).take(1)) { malfs, diags ->
                    listOfNotNull(
                        getString(R.string.menu_malfunction_indicator).takeIf { malfs.isNotEmpty() },
                        getString(R.string.menu_diagnostic_indicator).takeIf { diags.isNotEmpty() }
                    ).joinToString(" ")
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ indicators -> supportActionBar?.subtitle = indicators.ifEmpty { null } }, {})
        )
    }

    /**
     * Tells the driver, while in personal conveyance or yard moves, whether the account allows
     * them.
     */
    fun showAuthorizedPmYmNotification() {
        val current = rHosAlg.currentDutyStatusEvent
        // Nothing is shown outside personal conveyance and yard moves.
        if (!current.isPersonalConveyance && !current.isYardMoves) return
        val content = findViewById<View>(android.R.id.content) ?: return
        val yes = getString(R.string.yes)
        val no = getString(R.string.no)
        // Each kind shows as allowed only when both the account and the driver's preferences
        // enable it.
        val message = getString(
            R.string.pcym_authorize_use_notification_content,
            if (acctPropUtils.showPersonalConveyance && userPrefs.showPersonalConveyance) yes else no,
            if (acctPropUtils.showYardMoves && userPrefs.showYardMoves) yes else no
        )
        Snackbar.make(content, message, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Reads the connection flow's current value, so it answers at once without waiting for an
     * event.
     */
    fun isVbusConnected(): Boolean = vbusConnectionChangedEvents.value.connectionStatus.isConnected

    /**
     * The dialogs asked for while the screen was away: the ELD device when the vehicle needs one
     * and it is not connected.
     */
    fun showEldDialogs() {
        // Cleared first, so the request is used up even when no vehicle is selected or no dialog
        // is needed.
        showPendingEldDialogs = false
        val vehicle = selectedVehicle ?: return
        // The auto-connect dialog shows only when logs are shown, the vehicle requires a device
        // connection and none is connected.
        if (showDriverLogs && vehicle.vbusConnectionRequired && !isVbusConnected()) {
            VbusConnectionDialogChain.instance
                .attachFragmentManager(supportFragmentManager)
                .setDialogChainActivity(this)
                .setSelectedVehicle(vehicle)
                .showVbusAutoConnectDialog(this)
        }
    }

    /**
     * A bar at the bottom of the screen that says the vehicle's ELD device is not connected and
     * offers to connect it. Screens without one override this.
     */
    open fun showVbusConnectionBar() {
        val vehicle = selectedVehicle ?: return
        // A bar already on screen is kept, so repeated vehicle updates do not stack bars.
        if (vbusConnectionBar?.isShown == true) return
        val content = findViewById<View>(android.R.id.content) ?: return
        // Indefinite: the bar stays until it is dismissed, for example when a connection event
        // arrives.
        vbusConnectionBar = Snackbar.make(content, R.string.vbus_disconnected_message, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.vbus_connect_button) {
                VbusConnectionDialogChain.instance
                    .attachFragmentManager(supportFragmentManager)
                    .setDialogChainActivity(this)
                    .setSelectedVehicle(vehicle)
                    .showVbusAutoConnectDialog(this)
            }
            .also { it.show() }
    }

    /**
     * A vehicle that the company deactivated or deleted can't stay selected.
     */
    fun checkDeactivatedDeletedEquipment() {
        val vehicle = selectedVehicle ?: return
        if (vehicle.deactivatedAt != null || vehicle.deletedAt != null) {
            // The device service is stopped before the app state's selection changes; this
            // screen's own selectedVehicle field is not changed here.
            appUtils.stopVbusService(true, userSession)
            appState.applySelectedVehicle(0L)
        }
    }

    /**
     * Whether the screen may be covered by the lock screen while driving; screens that must stay
     * usable (debugging) override it.
     */
    open fun toggleLockScreen(locked: Boolean) {
        if (locked) {
            // Only locking acts: the warning screen is started on top, and a false call does
            // nothing.
            startActivity(android.content.Intent(this, LockScreenWarningActivity::class.java))
        }
    }

    /**
     * The menu common to the driver's screens: the vehicle device connection indicator and logout.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.vt_activity_menu, menu)
        return true
    }

    /**
     * The connection indicator shows the selected vehicle's device (connection info, firmware
     * update, disconnect); logout asks through the logout dialog.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Without a selected vehicle the indicator does nothing but still counts as handled.
            R.id.vbus_connection_indicator -> selectedVehicle?.let {
                ConnectedVbusDeviceInfoDialog.newInstance(it).show(supportFragmentManager, CONNECTED_VBUS_DEVICE_INFO_DIALOG_TAG)
            }
            // The account logged out is the current session's.
            R.id.menu_logout -> launchLogoutDialog(userSession.androidAccount)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    fun launchLogoutDialog(account: Account) {
        val dialog = LogoutDialog.newInstance(account)
        // The dialog's choice flow is kept before the dialog shows, so onResume can hold pending
        // dialogs back once disconnecting was chosen.
        disconnectFromVbusOnLogoutState = dialog.disconnectFromVbusOnLogoutState
        dialog.show(supportFragmentManager, LOGOUT_DIALOG_TAG)
    }

    override fun onLogoutConfirm(dialog: DialogFragment, account: Account, insertOffDuty: Boolean, disconnectFromVbus: Boolean) {
        // The app state runs the logout; the sync callbacks below hand each account on.
        appState.beginLogout(
            account, supportFragmentManager,
            shouldCreateOffDutyOnLogout = insertOffDuty, disconnectFromVbus = disconnectFromVbus
        )
    }

    override fun onSyncComplete(accounts: ArrayList<Account>) {
        accounts.forEach { appState.forwardAccountsToLogout(it) }
    }

    /**
     * Dismissing the sync logs the accounts out just as completing it does.
     */
    override fun onSyncDismissed(accounts: ArrayList<Account>) {
        accounts.forEach { appState.forwardAccountsToLogout(it) }
    }

    /**
     * A cancelled logout sync leaves the driver logged in.
     */
    override fun onSyncCancelled(accounts: ArrayList<Account>) {}

    companion object {
        private const val LOGOUT_DIALOG_TAG = "LOGOUT_DIALOG_TAG"
        private const val CONNECTED_VBUS_DEVICE_INFO_DIALOG_TAG = "ConnectedVbusDeviceInfoDialog"
    }
}
