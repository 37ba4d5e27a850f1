/*
 * A debugging settings screen: it inflates preference_debugging and then wires each preference it
 * finds to an action or a stored value. Clicks open the debug log, email it, start review
 * activities, copy a password or show a confirmation dialog. Switches and the speed-threshold list
 * read and write through userPrefs and its prefsDataStore. The delete-cache confirmation comes
 * back through onActivityResult by request code. While the fragment is resumed, changes to three
 * SharedPreferences keys are forwarded to devicePrefs, and at the end of setup the
 * internal-build-only entries are hidden.
 */
package com.solnonia.vtlib.preferences

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.preference.ListPreference
import androidx.preference.MultiSelectListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference

import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.crashreports.VTUncaughtExceptionHandler
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.room.dao.DriverStatusDao
import com.solnonia.vtlib.services.service_malfunction.MalfunctionReviewActivity
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EmailUtil
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG

import java.net.URLConnection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DebuggingPreferenceFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener {

    companion object {
        /**
         * Request code that marks the delete-cache confirmation result in onActivityResult; it
         * only has to differ from other request codes this fragment receives.
         */
        private const val REQUEST_CODE_DELETE_DRIVER_STATUS_CACHE = 1
    }

    /**
     * Application context used for intents, clipboard access and toasts, so none of these hold a
     * reference to the hosting activity.
     */
    private lateinit var appContext: Context

    /**
     * Scope taken from the application component; work launched on it is not cancelled when this
     * fragment goes away.
     */
    private lateinit var applicationScope: CoroutineScope

    /**
     * Preferences of the session that was in the foreground when onCreate ran; setupPreferences
     * casts it to UserPreferenceUtil to reach its data store.
     */
    private lateinit var userPrefs: IUserPreferenceUtil

    private lateinit var accountGeneral: AccountGeneral

    private lateinit var driverStatusDbHelper: DriverStatusDao

    private lateinit var emailUtil: EmailUtil

    private lateinit var acctPropUtil: AccountPropertyUtil

    private lateinit var devicePrefs: VtDevicePreferences

    /**
     * Every lateinit field is assigned before super.onCreate, because PreferenceFragmentCompat
     * calls onCreatePreferences from its own onCreate, and setupPreferences reads these fields
     * there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val appComponent = VtApplication.instance.appComponent
        accountGeneral = appComponent.getAccountGeneral()
        acctPropUtil = appComponent.getAccountPropertyUtil()
        devicePrefs = appComponent.getDevicePrefs()
        driverStatusDbHelper = appComponent.getDriverStatusDao()
        emailUtil = appComponent.getEmailUtil()
        userPrefs = appComponent.applicationState.getForegroundSession().getUserPrefs()
        appContext = appComponent.applicationContext
        applicationScope = appComponent.applicationScope

        super.onCreate(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_debugging, rootKey)
        setupPreferences()
    }

    /**
     * The listener is registered only between onResume and onPause, so key changes made while the
     * screen is hidden are not forwarded to devicePrefs.
     */
    override fun onResume() {
        super.onResume()
        val prefs = preferenceScreen.sharedPreferences
        prefs.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        val prefs = preferenceScreen.sharedPreferences
        prefs.unregisterOnSharedPreferenceChangeListener(this)
    }

    private fun setupPreferences() {
        // The entry is enabled or disabled once during setup; later changes to
        // showDebuggingFeatures are not picked up until the screen is recreated.
        val dbgFeatures = findPreference<Preference>(getString(R.string.preference_debugging_features_key))
        if (dbgFeatures != null) {
            dbgFeatures.isEnabled = userPrefs.showDebuggingFeatures
        }

        val viewLog = findPreference<Preference>(getString(R.string.preference_debug_view_debug_log))
        // Returning true from a click listener marks the click as handled, so the preference does
        // no default action such as launching its intent.
        viewLog?.setOnPreferenceClickListener {
            launchViewDebugLogActivity()
            true
        }

        val emailLog = findPreference<Preference>(getString(R.string.preference_debug_email_debug_log))
        emailLog?.setOnPreferenceClickListener {
            launchEmailDebugLogActivity()
            true
        }

        val reviewMalfunctions =
            findPreference<Preference>(getString(R.string.preference_malfunction_review_key))
        reviewMalfunctions?.setOnPreferenceClickListener {
            val intent = Intent(appContext, MalfunctionReviewActivity::class.java)
            startActivity(intent)
            true
        }

        val reviewDataUsage =
            findPreference<Preference>(getString(R.string.preference_debug_review_data_usage_key))
        reviewDataUsage?.setOnPreferenceClickListener {
            val intent = Intent(appContext, DataUsageReviewActivity::class.java)
            startActivity(intent)
            true
        }

        val copyUnidPassword =
            findPreference<Preference>(getString(R.string.preference_unidentified_driver_password_key))
        if (copyUnidPassword != null) {
            // The title is formatted with the account name only when an unidentified account
            // exists; otherwise the title from the XML stays.
            accountGeneral.unidentifiedAccount?.let {
                val format = getString(R.string.copy_unid_password_format)
                val title = String.format(format, it.name)
                copyUnidPassword.title = title
            }

            copyUnidPassword.setOnPreferenceClickListener {
                val pwd =
                    accountGeneral.getPasswordFromAccount(accountGeneral.unidentifiedAccount)
                val clipboard =
                    appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The label is the clip's description; the clipboard text is the password itself.
                val clip = ClipData.newPlainText("UnidentifiedDriverPassword", pwd)
                clipboard.setPrimaryClip(clip)
                val msg = getString(R.string.password_copied_to_clipboard)
                val toast = Toast.makeText(appContext, msg, Toast.LENGTH_LONG)
                toast.show()
                true
            }
        }

        // Switches and the list use this data store, so their values are saved in it and not in
        // the screen's SharedPreferences, which means their changes never reach
        // onSharedPreferenceChanged.
        val dataStore = (userPrefs as UserPreferenceUtil).prefsDataStore

        val commandAlkon =
            findPreference<Preference>(getString(R.string.preference_debug_command_alkon_key)) as? SwitchPreference

        commandAlkon?.preferenceDataStore = dataStore
        // isChecked is set after the data store is assigned, because setting it also persists the
        // value, and this order makes that write go to the store.
        commandAlkon?.isChecked = userPrefs.isDebugCommandAlkon
        // The change listener copies the new value into userPrefs; returning true lets the switch
        // accept the change and persist it through the data store.
        commandAlkon?.setOnPreferenceChangeListener { _, newValue ->
            userPrefs.isDebugCommandAlkon = newValue as Boolean
            true
        }

        val logUncaughtExceptions = findPreference<Preference>(
            getString(R.string.preference_debug_log_uncaught_exceptions_key)
        ) as? SwitchPreference

        logUncaughtExceptions?.preferenceDataStore = dataStore
        logUncaughtExceptions?.isChecked = userPrefs.logUncaughtExceptions
        logUncaughtExceptions?.setOnPreferenceChangeListener { _, newValue ->
            newValue as Boolean

            userPrefs.logUncaughtExceptions = newValue

            // The crash handler is installed or removed right away, so the toggle takes effect
            // without a restart.
            if (newValue) {
                VTUncaughtExceptionHandler.registerExceptionHandler(requireContext())
            } else {
                VTUncaughtExceptionHandler.unregisterExceptionHandler()
            }

            true
        }

        val enableEditDrivingTime =
            findPreference<Preference>(getString(R.string.preference_enable_edit_driving_time_key)) as? SwitchPreference

        enableEditDrivingTime?.preferenceDataStore = dataStore
        enableEditDrivingTime?.isChecked = userPrefs.isEditDrivingTimeEnabled
        enableEditDrivingTime?.setOnPreferenceChangeListener { _, newValue ->
            userPrefs.isEditDrivingTimeEnabled = newValue as Boolean
            true
        }

        val disableLockScreen = findPreference<Preference>(
            getString(R.string.preference_disable_lock_screen_key)
        ) as? SwitchPreference

        disableLockScreen?.preferenceDataStore = dataStore
        disableLockScreen?.isChecked = userPrefs.isLockScreenDisabled
        disableLockScreen?.setOnPreferenceChangeListener { _, newValue ->
            userPrefs.isLockScreenDisabled = newValue as Boolean
            true
        }

        val aobrdSpeedThreshold = findPreference<Preference>(
            getString(R.string.preference_vbus_speed_threshold_aobrd_key)
        ) as? ListPreference
        // When the threshold cannot be set, the list is disabled and shows the account property
        // value instead of the user's own value.
        aobrdSpeedThreshold?.isEnabled = userPrefs.canSetAobrdSpeedThreshold
        aobrdSpeedThreshold?.preferenceDataStore = dataStore
        if (aobrdSpeedThreshold != null) {
            // ListPreference values are strings, so the Int threshold is turned into text here
            // (for example 5 becomes "5") and parsed back with toInt in the listener.
            val value = when (userPrefs.canSetAobrdSpeedThreshold) {
                true -> userPrefs.aobrdSpeedThreshold.toString()
                else -> acctPropUtil.getAobrdSpeedThreshold().toString()
            }
            aobrdSpeedThreshold.value = value
        }
        aobrdSpeedThreshold?.setOnPreferenceChangeListener { _, newValue ->
            when (userPrefs.canSetAobrdSpeedThreshold) {
                true -> userPrefs.aobrdSpeedThreshold = (newValue as String).toInt()
                else -> {}
            }
            // The change listener runs before the list stores its new value, so the summary is
            // rebuilt from userPrefs, which was already updated on the line above.
            updateVehicleMovementSpeedSummary()
            true
        }
        // Sets the summary once at setup; after that, it is refreshed only by the change listener.
        updateVehicleMovementSpeedSummary()

        val requiredVariables = findPreference<Preference>(
            getString(R.string.preference_required_vars_key)
        ) as? MultiSelectListPreference

        requiredVariables?.positiveButtonText = getString(R.string.ok)
        requiredVariables?.negativeButtonText = getString(R.string.cancel)

        val deleteDriverStatusCache = findPreference<Preference>(
            getString(R.string.preference_debug_delete_cached_driver_statuses)
        )
        deleteDriverStatusCache?.setOnPreferenceClickListener {
            // The dialog's target is this fragment with REQUEST_CODE_DELETE_DRIVER_STATUS_CACHE,
            // which onActivityResult uses to recognise the answer.
            val dialog = ConfirmationDialog
                .newInstance(
                    title = getString(R.string.preference_title_confirmation_delete_cached_driver_statuses),
                    message = getString(R.string.preference_body_confirmation_delete_cached_driver_statuses)
                )
                .apply { setTargetFragment(this@DebuggingPreferenceFragment, REQUEST_CODE_DELETE_DRIVER_STATUS_CACHE) }

            dialog.show(parentFragmentManager, null)

            true
        }

        // Visibility is applied last, after every listener is attached, so hidden entries are
        // still fully configured.
        toggleViewsForInternalBuild()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Deletion runs on the application-wide scope, so it still finishes if this fragment is
        // destroyed first. Only the current user's cached statuses are removed, all of them (every
        // eventTime is below Long.MAX_VALUE).
        if (requestCode == REQUEST_CODE_DELETE_DRIVER_STATUS_CACHE && resultCode == Activity.RESULT_OK) {
            applicationScope.launch {
                driverStatusDbHelper.deleteStatuses(Long.MAX_VALUE, userPrefs.userServerId)
            }
        } else {
            // Any other request code, and a delete request the user did not confirm, is passed to
            // the default handling.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun launchViewDebugLogActivity() {
        // If there is no debug file, nothing happens and no message is shown.
        val log = CrashUtils.getDebugFile() ?: return
        val uri = VtFileUtils.generateUri(appContext, log)
        // The type is guessed from the URI's file name and can be null, in which case the intent
        // carries no MIME type.
        var contentType = URLConnection.guessContentTypeFromName(uri.toString())

        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK is needed because the activity is started from the application context and not
        // from an activity. The read grant lets the viewing app open the generated URI.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.setDataAndType(uri, contentType)

        // If no installed app can view the file, the user gets a toast instead of a crash.
        try {
            appContext.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val msg = getString(R.string.error_no_handler_for_file_type)
            val toast = Toast.makeText(appContext, msg, Toast.LENGTH_LONG)
            toast.show()
        }
    }

    private fun launchEmailDebugLogActivity() {
        val debugFile = CrashUtils.getDebugFile() ?: return

        val urisToShare = arrayListOf<Uri>()

        val uri = VtFileUtils.generateUri(appContext, debugFile)
        urisToShare.add(uri)

        // Sends the debug file as the single attachment, with "Debug Log" as both subject and body
        // text and a plain-text MIME type.
        emailUtil.sendEmail(
            null,
            null,
            "Debug Log",
            "Debug Log",
            EmailUtil.MIME_TYPE_TEXT_PLAIN,
            urisToShare
        )
    }

    /**
     * Handles only keys kept in the screen's SharedPreferences. Entries backed by the data store
     * never arrive here, and any other key is logged as unknown.
     */
    override fun onSharedPreferenceChanged(sharedPref: SharedPreferences, key: String) {
        when (key) {
            getString(R.string.preference_is_debug_mode_key) -> {
                // The resource default is used when the key has no stored value.
                val isDebugMode = sharedPref.getBoolean(
                    key,
                    resources.getBoolean(R.bool.preference_is_debug_mode)
                )

                devicePrefs.setDebugMode(isDebugMode)
            }

            getString(R.string.preference_debug_vehicle_stationary_timeout_secs_key) -> {
                val timeout = sharedPref.getString(
                    key,
                    getString(R.string.preference_debug_vehicle_stationary_timeout_secs)
                ) ?: ""

                // The stored value is text; for example "30" is read as 30 and passed on as a
                // 30-second duration.
                devicePrefs.setVehicleStationaryTimeoutSeconds(
                    RDuration.standardSeconds(timeout.toLong())
                )
            }

            getString(R.string.preference_debug_intermediate_event_frequency_min_key) -> {
                val frequency = sharedPref.getString(
                    key,
                    getString(R.string.preference_debug_intermediate_event_frequency_min)
                ) ?: ""

                // Same pattern in minutes: for example "15" becomes a 15-minute intermediate event
                // frequency.
                devicePrefs.setIntermediateEventFrequency(
                    RDuration.standardMinutes(frequency.toLong())
                )
            }

            else ->
                Log.e(TAG, "Unknown parameter (need to add): $key")
        }
    }

    /**
     * Six entries are shown only when devicePrefs reports an internal build; in other builds they
     * stay configured but hidden.
     */
    private fun toggleViewsForInternalBuild() {
        findPreference<Preference>(getString(R.string.preference_enable_edit_driving_time_key))?.isVisible =
            devicePrefs.isInternalBuild

        findPreference<Preference>(getString(R.string.preference_debug_vehicle_stationary_timeout_secs_key))?.isVisible =
            devicePrefs.isInternalBuild

        findPreference<Preference>(getString(R.string.preference_debug_intermediate_event_frequency_min_key))?.isVisible =
            devicePrefs.isInternalBuild

        findPreference<Preference>(getString(R.string.preference_unidentified_driver_password_key))?.isVisible =
            devicePrefs.isInternalBuild

        findPreference<Preference>(getString(R.string.preference_disable_lock_screen_key))?.isVisible =
            devicePrefs.isInternalBuild

        findPreference<Preference>(getString(R.string.preference_required_vars_key))?.isVisible =
            devicePrefs.isInternalBuild
    }

    /**
     * Picks the speed from the same source as setupPreferences, either the user's value or the
     * account property. It fills the speed_threshold_summary format with that speed and the
     * odometer units' label, so a speed of 10 appears next to the current unit label.
     */
    private fun updateVehicleMovementSpeedSummary() {
        val pref = findPreference<Preference>(getString(R.string.preference_vbus_speed_threshold_aobrd_key))
        val units = userPrefs.odometerUnits

        val speed: Int = when (userPrefs.canSetAobrdSpeedThreshold) {
            true -> userPrefs.aobrdSpeedThreshold
            else -> acctPropUtil.getAobrdSpeedThreshold()
        }

        val summaryFormat = getString(R.string.speed_threshold_summary)
        pref?.summary = String.format(summaryFormat, speed, units.label)
    }

}
