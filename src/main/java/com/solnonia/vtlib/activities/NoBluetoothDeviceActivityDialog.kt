/*
 * Tells the user that Bluetooth is not enabled and offers to open the settings. The positive
 * button starts the preferences screen in a new task, and either button closes this dialog.
 */
package com.solnonia.vtlib.activities

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceActivity
import android.view.View
import com.solnonia.vtlib.R
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import com.solnonia.vtlib.preferences.VbusPreferenceFragment
import com.solnonia.vtlib.util.VtDialogActivity

class NoBluetoothDeviceActivityDialog : VtDialogActivity() {

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        val title = appContext.getString(R.string.bluetooth_not_enabled)
        setDialogTitle(title)
        val message = appContext.getString(R.string.bluetooth_not_enabled_message)
        setMessage(message)
        setPositiveButton(appContext.getString(R.string.ok), 0)
        setNegativeButton(appContext.getString(R.string.no), 0)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        when (which) {
            DialogActivityButton.POSITIVE -> {
                val intent = Intent(this, AppPreferencesActivity::class.java)
                // EXTRA_SHOW_FRAGMENT and EXTRA_NO_HEADERS open the preferences straight on
                // VbusPreferenceFragment, without the header list.
                intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT,
                    VbusPreferenceFragment::class.java.name)
                intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }
            else -> {
                finish()
            }
        }
        // Both branches have already called finish, and the base handler still runs after them.
        super.onButtonClick(v, which)
    }

}
