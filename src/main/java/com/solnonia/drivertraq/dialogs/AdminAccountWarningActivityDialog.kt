/*
 * Shows an admin-account warning as a dialog activity with a "don't show again" check box, and
 * skips it when a stored flag says so. onCreate builds the view and the OK button, then reads a
 * boolean from a private preferences file and finishes at once when it is true. onButtonClick
 * saves the check box state when OK is pressed, so the next launch can read it.
 */
package com.solnonia.drivertraq.dialogs

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.CheckBox

import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

/**
 * Name of the preferences file, separate from the app's default preferences.
 */
private const val PREF_ADMIN_USER_WARNING_DIALOG = "PREF_ADMIN_USER_WARNING_DIALOG"
private const val PREF_DONT_SHOW_ADMIN_DIALOG_KEY = "PREF_DONT_SHOW_ADMIN_DIALOG_KEY"

class AdminAccountWarningActivityDialog : VtDialogActivity() {

    private lateinit var checkBox: CheckBox
    private lateinit var adminUserDialogPref: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val customView =
            dialogActivityLayoutInflater.inflate(R.layout.dialog_admin_account_warning, null)
        setCustomView(customView)
        setPositiveButton(appContext.getString(R.string.ok), 0)
        checkBox = customView.findViewById(R.id.dontShowAgainCb)
        adminUserDialogPref =
            applicationContext.getSharedPreferences(PREF_ADMIN_USER_WARNING_DIALOG, Context.MODE_PRIVATE)
        // The value read is the "don't show" flag, despite the variable name, and defaults to
        // false so the dialog appears on first launch.
        val showAgain = adminUserDialogPref.getBoolean(PREF_DONT_SHOW_ADMIN_DIALOG_KEY, false)
        // The view is built before this check, so a skipped launch still inflates the layout and
        // then closes.
        if (showAgain) {
            finish()
        }
    }

    override fun onButtonClick(view: View, button: DialogActivityButton) {
        if (button == DialogActivityButton.POSITIVE) {
            val editor: SharedPreferences.Editor = adminUserDialogPref.edit()
            // Saves whatever the box holds, so pressing OK with it unchecked clears an earlier
            // true value; apply writes in the background.
            editor.putBoolean(PREF_DONT_SHOW_ADMIN_DIALOG_KEY, checkBox.isChecked).apply()
            finish()
        }
        super.onButtonClick(view, button)
    }
}
