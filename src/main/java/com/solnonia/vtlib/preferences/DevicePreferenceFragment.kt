/*
 * Runs the device settings screen for the current foreground session: distance unit,
 * keep-screen-on, day/night mode, colour theme, font style, image compression quality and
 * read-only frequency summaries. onCreate takes its collaborators from the application component,
 * and the base class then calls onCreatePreferences, which inflates the XML, attaches change
 * listeners, fills list entries and sets every summary. Distance unit and keep-screen-on are
 * stored through the user preference data store and synced. The other switches change the app-wide
 * night mode, and theme and font changes arrive through the shared preference listener. That
 * listener and a content observer on account properties are registered only between onResume and
 * onPause.
 */
package com.solnonia.vtlib.preferences

import android.content.ContentResolver
import android.content.SharedPreferences
import android.content.res.Configuration
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.getLocaleFullname
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.getTAG

class DevicePreferenceFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Callbacks are posted through a Handler tied to the looper of the thread that builds the
     * fragment, so the summary refresh runs on that thread.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            // Passes a null URI on, which never equals the account property URI, so a notification
            // without a URI does not refresh anything.
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            if (VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI == uri) {
                setDriverStatusUpdateFrequencySummary()
            }
        }
    }

    private lateinit var devicePrefs: VtDevicePreferences

    private lateinit var resolver: ContentResolver
    private lateinit var accountPropertyUtil: AccountPropertyUtil
    private lateinit var driverDailyUtil: DriverDailyUtil
    private lateinit var syncHelper: SyncHelper
    private lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var userSession: IUserSession

    /**
     * The fields are assigned before super.onCreate because the base onCreate calls
     * onCreatePreferences, which reads userPrefs, syncHelper and the other lateinit fields. Moving
     * the assignments later would make that first read fail.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val appComponent = VtApplication.getInstance().appComponent
        accountPropertyUtil = appComponent.accountPropertyUtil
        devicePrefs = appComponent.devicePrefs
        driverDailyUtil = appComponent.driverDailyUtil
        resolver = appComponent.contentResolver
        syncHelper = appComponent.syncHelper
        // The session is captured once, so settings changed here apply to whichever session was in
        // the foreground when the screen was created.
        userSession = appComponent.applicationState.foregroundSession
        userPrefs = userSession.userPrefs

        super.onCreate(savedInstanceState)
    }


    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_device, rootKey)

        // The cast needs userPrefs to be a UserPreferenceUtil. Any other implementation makes it
        // throw before any preference is set up.
        val prefsDataStore = (userPrefs as UserPreferenceUtil).prefsDataStore

        (findPreference<Preference>(getString(R.string.preference_unit_of_distance_key)) as? ListPreference)?.apply {
            value = userPrefs.odometerUnits.toString()
            preferenceDataStore = prefsDataStore
            // An unknown string falls back to MILES. The new unit is synced, today's daily record
            // is recomputed with it, and then the summary is redrawn. Returning true lets the
            // preference save the value through the data store.
            onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                userPrefs.odometerUnits = EnumUtils.getEnum(OdometerUnits::class.java, newValue as String, OdometerUnits.MILES)
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
                driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)
                setUnitSummary()
                true
            }
        }

        (findPreference<Preference>(getString(R.string.preference_keep_screen_on_key)) as? SwitchPreference)?.apply {
            isChecked = userPrefs.keepScreenOn
            preferenceDataStore = prefsDataStore
            onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                userPrefs.keepScreenOn = newValue as Boolean
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

                // Applies the new flag to the hosting activity at once, not only on the next
                // launch.
                VtGlobals.keepScreenOn(requireActivity(), userPrefs)
                true
            }
        }

        (findPreference<Preference>(getString(R.string.preference_day_night_mode_auto_key)) as? SwitchPreference)?.apply {
            onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                if (newValue as Boolean) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME)
                    devicePrefs.setNightMode(false)
                } else {
                    if (devicePrefs.isNightMode())
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    else
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
                true
            }
        }

        (findPreference<Preference>(getString(R.string.preference_night_mode_key)) as? SwitchPreference)?.apply {
            // Mirrors the auto switch: forcing night clears the auto flag, and turning night off
            // returns to auto time only if the auto flag is still set.
            onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                if (newValue as Boolean) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    devicePrefs.setDayNightModeAutoEnabled(false)
                } else {
                    if (devicePrefs.isDayNightModeAutoEnabled())
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME)
                    else
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
                true
            }
        }

        // Entry values must be filled before the summary methods below, which read entries and
        // index into them.
        setColorPickerEntryValues()
        setFontStyleEntryValues()
        setImageCompressionQualityValues()

        setUnitEntries()
        setDriverStatusUpdateFrequencySummary()
        setChosenColorThemeSummary()
        setChosenFontStyleSummary()
        setChosenImageCompressionQualitySummary()
        setUnitSummary()
        setVbusIntervalSummary()
    }

    /**
     * One entry per OdometerUnits constant in declaration order, labelled with its localized name.
     * The stored value is the enum name, which the change listener parses back.
     */
    private fun setUnitEntries() {
        (findPreference<Preference>(getString(R.string.preference_unit_of_distance_key)) as? ListPreference)?.apply {
            val odoUnits = OdometerUnits.values()

            val entries = arrayOfNulls<String>(odoUnits.size)
            val entryValues = arrayOfNulls<String>(odoUnits.size)

            for (i in odoUnits.indices) {
                entries[i] = odoUnits[i].getLocaleFullname(requireContext())
                entryValues[i] = odoUnits[i].name
            }

            this.entries = entries
            this.entryValues = entryValues
        }
    }

    /**
     * Only entryValues is replaced, with the resource entry names of the styles in color_themes.
     * The entries shown to the user come from the XML and are paired with these by index.
     */
    private fun setColorPickerEntryValues() {
        (findPreference<Preference>(getString(R.string.preference_theme_key)) as? ListPreference)?.apply {
            val themeResIds = resources.obtainTypedArray(R.array.color_themes)
            val numOfResources = themeResIds.length()

            val themes = arrayOfNulls<String>(numOfResources)

            if (numOfResources > 0) for (i in 0 until numOfResources) {
                // If an item is not a resource reference, the fallback 0 reaches
                // getResourceEntryName, which throws for an id that does not exist.
                val currScheme = themeResIds.getResourceId(i, 0)
                themes[i] = resources.getResourceEntryName(currScheme)
            }

            // The typed array is recycled after its last read and must not be touched afterwards.
            themeResIds.recycle()

            entryValues = themes
        }
    }

    /**
     * Labels are taken from font_style_values by position, so that array needs at least as many
     * items as styles offered: 4 on a large, xlarge or undefined screen size, 3 on small or
     * normal. Extra labels are ignored.
     */
    private fun setFontStyleEntryValues() {
        val fontStyleValues = resources.getStringArray(R.array.font_style_values)
        (findPreference<Preference>(getString(R.string.preference_font_style_key)) as? ListPreference)?.apply {
            val screenSize = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

            val fontStyleResourceIds = mutableListOf(
                R.style.FontStyleSmall,
                R.style.FontStyleNormal,
                R.style.FontStyleLarge
            )

            // The huge font style is only offered on screens larger than normal
            if (screenSize != Configuration.SCREENLAYOUT_SIZE_SMALL && screenSize != Configuration.SCREENLAYOUT_SIZE_NORMAL)
                fontStyleResourceIds.add(R.style.FontStyleHuge)

            val entryValues = arrayOfNulls<String>(fontStyleResourceIds.size)
            val entries = arrayOfNulls<String>(fontStyleResourceIds.size)

            for (i in fontStyleResourceIds.indices) {
                entryValues[i] = resources.getResourceEntryName(fontStyleResourceIds[i])
                entries[i] = fontStyleValues[i]
            }

            this.entries = entries
            this.entryValues = entryValues
        }
    }

    private fun setImageCompressionQualityValues() {
        val entries = resources.getStringArray(R.array.image_compression_quality_entries)
        val entryValues = resources.getIntArray(R.array.image_compression_quality_values)

        (findPreference<Preference>(getString(R.string.preference_image_compression_quality_key)) as? ListPreference)?.apply {
            this.entries = entries
            // ListPreference stores string values, so the integer values are turned into decimal
            // strings and kept in step with the labels by index.
            this.entryValues = entryValues.map { v -> Integer.toString(v) }.toTypedArray()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered for this exact URI only (no descendants). Both registrations are undone in
        // onPause, so neither callback runs while the fragment is paused.
        resolver.registerContentObserver(VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, false, observer)
        preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        resolver.unregisterContentObserver(observer)
        preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Durations strictly above one minute are shown in whole minutes, truncated: 90 s shows 1. One
     * minute or less is shown in seconds: 60 s shows 60. The summary is only applied if the
     * preference exists in the XML.
     */
    private fun setDriverStatusUpdateFrequencySummary() {
        val key = getString(R.string.account_prop_hos_driverstatus_updatefrequency)
        val freqPref = findPreference<Preference>(key)
        val driverStatusUpdateFrequency = accountPropertyUtil.getDriverStatusUpdateFrequency()

        val summary = when {
            driverStatusUpdateFrequency > RDuration.standardMinutes(1) -> getString(R.string.driver_status_update_frequency_plural_summary).format(
                driverStatusUpdateFrequency.standardMinutes
            )
            else -> getString(R.string.driver_status_update_frequency_summary).format(
                driverStatusUpdateFrequency.standardSeconds
            )
        }

        freqPref?.let { p -> p.summary = summary }
    }

    private fun setUnitSummary() {
        val unit = userPrefs.odometerUnits
        // Uses the unit's fullName, not the localized name shown in the list entries.
        val summary = getString(R.string.unit_of_distance_summary).format(unit.fullName)

        findPreference<Preference>(getString(R.string.preference_unit_of_distance_key))?.apply {
            this.summary = summary
        }
    }

    /**
     * Below 60 seconds the value is shown in seconds. Exactly 60 uses the singular minute text.
     * Above that, integer division truncates: 90 shows 1 and 150 shows 2.
     */
    private fun setVbusIntervalSummary() {
        (findPreference<Preference>(getString(R.string.preference_vbus_save_interval_key)) as? ListPreference)?.apply {
            val vbusIntSec = userPrefs.vbusUpdateInterval
            val summary = when {
                vbusIntSec < 60 -> getString(R.string.vbus_interval_seconds_summary).format(vbusIntSec)
                vbusIntSec == 60 -> getString(R.string.vbus_interval_minute_summary).format(vbusIntSec / 60)
                else -> getString(R.string.vbus_interval_minutes_summary).format(vbusIntSec / 60)
            }

            this.summary = summary
        }
    }

    /**
     * When the stored value matches no entry, the default theme is selected by its resource entry
     * name. That name must be among entryValues, because indexOf's -1 would be passed on
     * unchecked.
     */
    private fun setChosenColorThemeSummary() {
        (findPreference<Preference>(getString(R.string.preference_theme_key)) as? ListPreference)?.apply {
            if (entry == null) {
                val default = resources.getResourceEntryName(devicePrefs.getDefaultSelectedTheme())
                val index = entryValues.toList().indexOf(default)

                this.setValueIndex(index)
                this.summary = this.entries[index]
            } else {
                this.summary = this.entry
            }
        }
    }

    private fun setChosenFontStyleSummary() {
        (findPreference<Preference>(getString(R.string.preference_font_style_key)) as? ListPreference)?.apply {
            if (entry == null) {
                // Index 1 is FontStyleNormal, given the order in which setFontStyleEntryValues
                // builds the list, matching the fallback in onSharedPreferenceChanged.
                this.setValueIndex(1)
                this.summary = this.entries[1]
            } else {
                this.summary = this.entry
            }
        }
    }

    private fun setChosenImageCompressionQualitySummary() {
        (findPreference<Preference>(getString(R.string.preference_image_compression_quality_key)) as? ListPreference)?.apply {
            if (entry == null) {
                // With no matching stored value, the third pair from the compression arrays is
                // selected and shown.
                this.setValueIndex(2)
                this.summary = this.entries[2]
            } else {
                this.summary = this.entry
            }
        }
    }

    /**
     * Only keys written to shared preferences arrive here. The unit and keep-screen-on preferences
     * use the data store, so they do not come through this listener, and any key not listed is
     * only logged.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        if (key == getString(R.string.account_prop_hos_driverstatus_updatefrequency)) {
            setDriverStatusUpdateFrequencySummary()
        } else if (key == getString(R.string.preference_theme_key)) {
            val default = devicePrefs.getDefaultSelectedTheme()
            // The default theme's entry name stands in for a missing value. The name is stored in
            // devicePrefs, and the activity is recreated so the new style is applied to its views.
            val theme = sharedPreferences.getString(key, resources.getResourceEntryName(default)) ?: ""
            devicePrefs.setThemeName(theme)
            setChosenColorThemeSummary()
            ActivityCompat.recreate(requireActivity())
        } else if (key == getString(R.string.preference_font_style_key)) {
            // The font style works like the theme: the name defaults to FontStyleNormal, is copied
            // to devicePrefs, and a recreate applies it.
            val font = sharedPreferences.getString(key, resources.getResourceEntryName(R.style.FontStyleNormal)) ?: ""
            devicePrefs.setFontStyleName(font)
            setChosenFontStyleSummary()
            ActivityCompat.recreate(requireActivity())
        } else if (key == getString(R.string.preference_image_compression_quality_key)) {
            setChosenImageCompressionQualitySummary()
        } else {
            Log.e(this.getTAG(), "Unknown parameter (need to add): $key")
        }
    }
}
