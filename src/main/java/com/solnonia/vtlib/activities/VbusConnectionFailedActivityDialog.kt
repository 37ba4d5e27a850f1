/*
 * A private preferences file decides whether the dialog appears at all. When it does appear, it
 * shows a custom layout with the error text and a visible "don't show again" checkbox, and it
 * cannot be cancelled. The checkbox choice is written back only when OK is pressed.
 */
package com.solnonia.vtlib.activities

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Dialog that warns that the vehicle bus connection failed, unless the driver chose not to see it again.
 * It closes itself as soon as the connection is back.
 */
class VbusConnectionFailedActivityDialog : VtDialogActivity() {

    private lateinit var vbusConFailedPref: SharedPreferences
    private lateinit var dontShowAgainCb: CheckBox


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        vbusConFailedPref = getSharedPreferences("PREF_VBUS_CONNECTION_FAILED_DIALOG", Context.MODE_PRIVATE)
        val shouldShow = !vbusConFailedPref.getBoolean("PREF_DONT_SHOW_AGAIN_KEY", false)

        // Returning here skips the view setup and the connection listener, so dontShowAgainCb is
        // never initialised.
        if (!shouldShow) {
            finish()
            return
        }

        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_hos_warning, null)
        setCustomView(view)

        isCancelable = false
        setDialogTitle(appContext.getString(R.string.warning))

        setPositiveButton(appContext.getString(R.string.ok), 0)

        dontShowAgainCb = view.findViewById(R.id.dontShowAgainCb)
        dontShowAgainCb.visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.message).text = getErrorMessage()

        // Collected in lifecycleScope, so the collection is cancelled when the activity is
        // destroyed.
        vbusConnectionChangedEvents
            .onEach {
                if (it.connectionStatus.isConnected) finish()
            }
            .launchIn(lifecycleScope)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        if (which == DialogActivityButton.POSITIVE) {
            val showAgainEdit = vbusConFailedPref.edit()
            // Stores the checkbox state as it is, so a checked box suppresses every later launch
            // until the key holds false again.
            showAgainEdit.putBoolean("PREF_DONT_SHOW_AGAIN_KEY", dontShowAgainCb.isChecked)
            // apply writes asynchronously, so the finish below does not wait for the disk write.
            showAgainEdit.apply()

            finish()
        }
        super.onButtonClick(v, which)
    }

    private fun getErrorMessage(): String {
        val errorMessage = intent.getStringExtra("ERROR_MESSAGE")

        // Without an ERROR_MESSAGE extra the generic text is used; otherwise the extra is inserted
        // into the format string.
        return if (errorMessage == null)
            appContext.getString(R.string.vbus_connection_failed_dialog_msg)
        else
            String.format(
                appContext.getString(R.string.vbus_connection_failed_message),
                errorMessage
            )
    }
}
