/*
 * Builds the top-level settings list from the preference_headers XML, then removes or retitles
 * headers based on the foreground user's preferences, enabled features, device preferences and
 * boolean resources. onCreate pulls all dependencies from the application component before
 * super.onCreate, so they are set when onCreatePreferences and onViewCreated run. Headers are
 * looked up by keys taken from string resources. removePreference skips any key that is no longer
 * present, so a header may be targeted by more than one rule without harm.
 */
package com.solnonia.vtlib.preferences

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen

import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtActivity

class AppPreferenceFragment : PreferenceFragmentCompat() {

    private lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var userUtils: UserUtils
    private lateinit var appUtils: AppUtils
    private lateinit var enabledVtFeatures: Set<VtFeature>
    private lateinit var appState: ApplicationState
    private lateinit var userSession: IUserSession

    override fun onCreate(savedInstanceState: Bundle?) {
        val appComponent = VtApplication.instance.appComponent
        appState = appComponent.applicationState
        userSession = appState.foregroundSession
        userPrefs = userSession.userPrefs
        userUtils = appComponent.userUtils
        appUtils = appComponent.appUtils
        devicePrefs = appComponent.devicePrefs
        // The feature set is computed once for the user's server id and is not refreshed while the
        // fragment lives.
        enabledVtFeatures = userUtils.getEnabledFeatures(userPrefs.userServerId)

        super.onCreate(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_headers, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Remove divider line between list items
        setDivider(ColorDrawable(Color.TRANSPARENT))
        setDividerHeight(0)

        val ps = preferenceScreen
        val hosHeaderPref = findPreference<Preference>(getString(R.string.preference_title_hos))
        val certOfCompliance = getString(R.string.cert_of_compliance_title)



        //Remove / Don't show panel for ELD Features ...
        if (!userPrefs.showDriverLogs || !userUtils.canAccessEldFeatures(userPrefs)) {
            removePreference(ps, getString(R.string.preference_title_hos))
        } else {
            removePreference(ps, getString(R.string.preference_title_user_preference))
        }

        removePreference(ps, certOfCompliance)

        if (!resources.getBoolean(R.bool.settings_show_communications_header))
            removePreference(ps, getString(R.string.communications))

        if (!appUtils.shouldShowPrivacy())
            removePreference(ps, getString(R.string.preference_title_privacy))


        // When ELD is not enabled, the header is relabelled as user settings. If HOS is also
        // enabled, the next block sets the HOS title back, so the HOS labels take precedence.
        if(!enabledVtFeatures.isEldEnabled(devicePrefs)) {
            hosHeaderPref?.setTitle(R.string.preference_title_user_preference)
            hosHeaderPref?.setSummary(R.string.preference_summary_user_settings)

            // Do not show these items on a non-eld app
            removePreference(ps, getString(R.string.cert_of_compliance_title))
            removePreference(ps, getString(R.string.preference_title_vehicle_data_settings))
        }
        if(enabledVtFeatures.isHosEnabled(devicePrefs)) {
            hosHeaderPref?.setTitle(R.string.preference_title_hos)
            hosHeaderPref?.setSummary(R.string.preference_summary_hos)

        }


        if (!appUtils.shouldShowEula()) removePreference(ps, getString(R.string.legal))

        if (!devicePrefs.isShowDebuggingPreference()) removePreference(
            ps,
            getString(R.string.preference_title_debugging)
        )

        // Vehicle data settings stay only for a background account, and only if the ELD check
        // above has not already removed them.
        if (!appState.foregroundSession.isBackgroundAccount()) removePreference(
            ps,
            getString(R.string.preference_title_vehicle_data_settings)
        )

        findPreference<Preference>(getString(R.string.logout))?.apply {
            // The logout dialog is launched only when the hosting activity is a VtActivity. The
            // click is reported as handled either way.
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                val act = activity

                if (act is VtActivity) {
                    act.launchLogoutDialog(userSession.getAndroidAccount())
                }

                return@OnPreferenceClickListener true
            }
        }

        // The logout entry is kept only when the hide_hosDash_logout resource or the device's
        // hide-logout-buttons setting is true; with both false it is removed.
        if(!resources.getBoolean(R.bool.hide_hosDash_logout) && !devicePrefs.getHideLogoutButtons()) {
            removePreference(ps, getString(R.string.logout))
        }

    }


    /**
     * Does nothing when the key is absent, which makes repeated removals harmless.
     */
    private fun removePreference(ps: PreferenceScreen, key: String) {
        ps.findPreference<Preference>(key)
            ?.let { pref -> ps.removePreference(pref) }
    }
}
