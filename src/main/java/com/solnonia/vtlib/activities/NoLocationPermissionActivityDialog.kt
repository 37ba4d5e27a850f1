/*
 * Shows a dialog-styled activity whose positive button opens this app's system details settings
 * page in a new task. Either button then closes the dialog.
 */
package com.solnonia.vtlib.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View

import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

/**
 * Says that the app can't record positions without the location permission, and opens the app's
 * settings page where the driver can grant it.
 */
class NoLocationPermissionActivityDialog : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTitle(appContext.getString(R.string.background_location_permission_title))
        // The message is a format string whose placeholder is filled with the app name.
        setMessage(String.format(appContext.getString(R.string.location_permission_message), appContext.getString(R.string.app_name)))
        setPositiveButton(appContext.getString(R.string.open_settings), View.VISIBLE)
        setNegativeButton(appContext.getString(R.string.cancel), View.VISIBLE)
        setCancelable(false)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        if (which == DialogActivityButton.POSITIVE) {
            // The package URI built from packageName points the settings screen at this app, and
            // NEW_TASK opens Settings in its own task.
            startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
        // Runs for both buttons, so when the driver comes back from Settings the dialog is already
        // gone.
        finish()
    }
}
