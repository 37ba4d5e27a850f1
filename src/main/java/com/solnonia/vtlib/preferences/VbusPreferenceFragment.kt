/*
 * Builds the vehicle-bus settings screen. Before the base onCreate runs, it pulls the account,
 * device and user preference helpers from the application component. It then wires each preference
 * from the XML resource to those helpers. The speed threshold and save interval lists are backed
 * by the user-preference data store, and their change listeners write the parsed value back and
 * refresh the summary text. While the fragment is resumed, it listens to the screen's shared
 * preferences so that the debug button's enabled state follows the device's previously-started
 * flag.
 */
package com.solnonia.vtlib.preferences

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusServiceDebugActivity
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG

class VbusPreferenceFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    private lateinit var acctPropUtil: AccountPropertyUtil
    private lateinit var devicePrefs: VtDevicePreferences
    private var vbusServiceDebugPref: Preference? = null
    private var vbusIntervalPref: ListPreference? = null
    private lateinit var userPrefs: IUserPreferenceUtil
    private var selectedVehicle: IAsset? = null
    private lateinit var regulationMode: RegulationMode
    private var vbusSpeedThresholdPref: ListPreference? = null

    /**
     * The fields are assigned before super.onCreate because PreferenceFragmentCompat calls
     * onCreatePreferences from its own onCreate, and that method reads these lateinit fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        VtApplication.getInstance().appComponent.apply {
            acctPropUtil = accountPropertyUtil
            this@VbusPreferenceFragment.devicePrefs = devicePrefs
            userPrefs = applicationState.getForegroundSession().userPrefs
            selectedVehicle = applicationState.getSelectedVehicle()
            // With no selected vehicle, the mode falls back to LOGBOOK, which keeps the speed
            // threshold entry on the screen.
            regulationMode = selectedVehicle?.regulationMode ?: RegulationMode.LOGBOOK
        }

        super.onCreate(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_vbus, rootKey)

        // This cast requires userPrefs to be a UserPreferenceUtil; any other implementation throws
        // ClassCastException here.
        val dataStore = (userPrefs as UserPreferenceUtil).prefsDataStore

        vbusServiceDebugPref = findPreference<Preference>(getString(R.string.preference_vbus_service_debug_btn)).apply {
            this?.isEnabled = devicePrefs.isVbusPreviouslyStarted()
        }

        vbusSpeedThresholdPref = (findPreference<Preference>(getString(R.string.preference_vbus_speed_threshold_aobrd_key)) as? ListPreference).apply {
            this?.isEnabled = userPrefs.canSetAobrdSpeedThreshold
        }

        vbusSpeedThresholdPref?.preferenceDataStore = dataStore
        // When the user may not set the threshold, the list shows the account's value, and the
        // change listener below leaves the user value untouched but still refreshes the summary.
        vbusSpeedThresholdPref?.value = if (userPrefs.canSetAobrdSpeedThreshold) {
            userPrefs.aobrdSpeedThreshold.toString()
        } else {
            acctPropUtil.aobrdSpeedThreshold.toString()
        }
        vbusSpeedThresholdPref?.setOnPreferenceChangeListener { _, newSpeedThreshold ->
            if (userPrefs.canSetAobrdSpeedThreshold) {
                // ListPreference hands over entry values as strings, so an entry that is not an
                // integer would throw NumberFormatException here.
                userPrefs.aobrdSpeedThreshold = (newSpeedThreshold as String).toInt()
            }
            updateVehicleMovementSpeedSummary()
            true
        }
        // Runs once at setup; in ELD mode this call removes the threshold entry from the screen
        // instead of writing a summary.
        updateVehicleMovementSpeedSummary()

        vbusIntervalPref = (findPreference<Preference>(getString(R.string.preference_vbus_save_interval_key)) as? ListPreference).apply {
            this?.preferenceDataStore = dataStore
            this?.value = userPrefs.vbusUpdateInterval.toString()
        }

        // Returning true lets the list accept the choice and store it through the data store.
        vbusIntervalPref?.setOnPreferenceChangeListener { _, newInterval ->
            userPrefs.vbusUpdateInterval = (newInterval as String).toInt()
            updateVbusIntervalSummary()
            true
        }

        updateVbusIntervalSummary()

        val vbusServicePrefsPref = findPreference<Preference>(getString(R.string.preference_vbus_service_debug_btn))
        vbusServicePrefsPref?.setOnPreferenceClickListener {
            startActivity(Intent(activity, VbusServiceDebugActivity::class.java))
            true
        }

        val vbusConnectivityStatusPref = findPreference<Preference>(getString(R.string.preference_vbus_review_connectivity_key))
        vbusConnectivityStatusPref?.setOnPreferenceClickListener {
            startActivity(Intent(activity, VbusConnectivityReviewActivity::class.java))
            true
        }

        val sendIosixLogsPreference = findPreference<Preference>(getString(R.string.preference_vbus_send_debug_data_to_iosix))
        sendIosixLogsPreference?.setOnPreferenceClickListener {
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("ACTION_IOSIX_SEND_DEBUG_DATA"))
            true
        }

        val vbusReconnectionPref = findPreference<ListPreference>(getString(R.string.preference_vbus_reconnection_timeout_key))
        vbusReconnectionPref?.let {
            // Show the account's current timeout when the list is opened
            vbusReconnectionPref.setOnPreferenceClickListener {
                // The value is written in milliseconds, so the list's entry values must be
                // millisecond strings for the current choice to be shown as selected.
                vbusReconnectionPref.value = acctPropUtil.vbusConnectionTimeout.millis.toString()
                true
            }

            // The same millisecond count is stored on both the user prefs and the account
            // property; for example, "30000" becomes 30000L and RDuration.millis(30000).
            vbusReconnectionPref.setOnPreferenceChangeListener { _, newInterval ->
                userPrefs.setVbusConnectionTimeout(newInterval.toString().toLong())
                acctPropUtil.vbusConnectionTimeout = RDuration.millis(newInterval.toString().toLong())
                true
            }
        }

        // The debug-data entry is kept only for IOSIX devices, and it is also removed when no
        // vehicle is selected, because null never equals IOSIX.
        if (selectedVehicle?.eldDevice != VbusDevice.IOSIX) {
            preferenceScreen.removePreference(findPreference<Preference>(getString(R.string.preference_vbus_send_debug_data_to_iosix)))
        }
    }

    override fun onResume() {
        super.onResume()
        // Registration is paired with the unregister call in onPause, so change callbacks arrive
        // only while the screen is resumed.
        preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Only the previously-started key is handled; every other key that changes while the screen is
     * resumed is logged as a warning.
     */
    override fun onSharedPreferenceChanged(sharedPref: SharedPreferences, key: String) {
        when (key) {
            getString(R.string.preference_vbus_previously_started_key) -> {
                vbusServiceDebugPref?.isEnabled = devicePrefs.isVbusPreviouslyStarted()
            }
            else -> Log.w(TAG, "Unknown preference (need to add): $key")
        }
    }

    /**
     * The interval is in seconds and the minute values use integer division: 30 gives the seconds
     * text with 30, 60 gives the singular minute text with 1, 120 gives the minutes text with 2,
     * and 90 also gives the minutes text with 1.
     */
    private fun updateVbusIntervalSummary() {
        val intervalSeconds = userPrefs.vbusUpdateInterval
        vbusIntervalPref?.summary = when {
            intervalSeconds < 60 -> {
                getString(R.string.vbus_interval_seconds_summary).format(intervalSeconds)
            }
            intervalSeconds == 60 -> {
                getString(R.string.vbus_interval_minute_summary).format(intervalSeconds / 60)
            }
            else -> {
                getString(R.string.vbus_interval_minutes_summary).format(intervalSeconds / 60)
            }
        }
    }

    /**
     * The threshold is read from the same source as the list value at setup, so the summary
     * matches the shown choice, and it is formatted with the odometer units label.
     */
    private fun updateVehicleMovementSpeedSummary() {
        if (RegulationMode.ELD == regulationMode) {
            preferenceScreen.removePreference(vbusSpeedThresholdPref)
            return
        }

        val arcOdometerUnits = userPrefs.odometerUnits
        val aobrdSpeedThreshold = if (userPrefs.canSetAobrdSpeedThreshold) {
            userPrefs.aobrdSpeedThreshold
        } else {
            acctPropUtil.aobrdSpeedThreshold
        }

        val speedThreshholdSummaryFormat = getString(R.string.speed_threshold_summary)
        vbusSpeedThresholdPref?.summary = speedThreshholdSummaryFormat.format(aobrdSpeedThreshold, arcOdometerUnits.label)
    }

    companion object {
        fun newInstance(): VbusPreferenceFragment {
            return VbusPreferenceFragment()
        }
    }
}
