/*
 * Shows the server and port summaries in the communications settings and reacts to changes of the
 * HTTPS protocol switch. While the fragment is resumed it listens to the screen's shared
 * preferences. A change of the HTTPS key is copied into devicePrefs and the port summary is
 * re-read from devicePrefs. Any other key is only logged as an error.
 */
package com.solnonia.vtlib.preferences

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.util.extensions.getTAG

class CommunicationsPreferenceFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener {

    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var appContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        val appComponent = VtApplication.instance.appComponent

        devicePrefs = appComponent.devicePrefs
        userPrefs = appComponent.applicationState.foregroundSession.userPrefs
        appContext = appComponent.applicationContext

        super.onCreate(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_communications, rootKey)

        setServerSummary()
        setPortSummary()
    }

    override fun onResume() {
        super.onResume()

        // Set up a listener for this fragment as the
        // onSharedPreferenceChanged method isn't called by default
        preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here pairs with the onResume registration, so changes made while paused
        // are not pushed to devicePrefs.
        preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }


    private fun setPortSummary() {
        val portKey = getString(R.string.preference_server_port_key)
        val port = devicePrefs.getPort()
        val portPref: Preference? = findPreference(portKey)
        portPref?.summary = port.toString()
    }

    /**
     * The summary always shows the default server string resource, not any stored value.
     */
    private fun setServerSummary() {
        val serverKey = getString(R.string.preference_server_key)
        val serverPrefDefault = getString(R.string.preference_server)
        val serverPref = findPreference<Preference>(serverKey)
        serverPref?.summary = serverPrefDefault
    }

    override fun onSharedPreferenceChanged(sharedPref: SharedPreferences, key: String) {
        when (key) {
            getString(R.string.preference_use_https_protocol_key) -> {
                // If the key has no stored value, the default comes from the
                // preference_use_https_protocol boolean resource.
                val useHttpsProtocol = sharedPref.getBoolean(
                    key,
                    resources.getBoolean(R.bool.preference_use_https_protocol)
                )
                devicePrefs.setUseHttpsProtocol(useHttpsProtocol)
                // Refreshing after the protocol is stored makes the summary show whatever port
                // devicePrefs reports after the change.
                setPortSummary()
            }
            else -> Log.e(this.getTAG(), "Unknown parameter (need to add): $key")
        }
    }
}
