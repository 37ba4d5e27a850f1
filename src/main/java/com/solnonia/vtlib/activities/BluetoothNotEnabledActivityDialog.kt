/*
 * An activity that exists only to show an alert asking the user to turn Bluetooth on. Yes launches
 * the system request to enable Bluetooth and No just finishes.
 */
package com.solnonia.vtlib.activities

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.solnonia.vtlib.R

/**
 * Dialog asking the user to enable Bluetooth
 */
class BluetoothNotEnabledActivityDialog : AppCompatActivity() {

    private var dialog: Dialog? = null

    /**
     * The dialog is built in onStart and dismissed in onStop, so it is recreated each time the
     * activity returns to the foreground.
     */
    override fun onStart() {
        super.onStart()

        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.bluetooth_not_enabled)
        builder.setMessage(R.string.bluetooth_not_enabled_message)
        builder.setPositiveButton(R.string.yes) { _, _ ->
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(enableBtIntent)
            // Finishing right after starting the request does not wait for its result.
            finish()
        }
        builder.setNegativeButton(R.string.no) { _, _ ->
            finish()
        }
        dialog = builder.create()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
    }

    override fun onStop() {
        super.onStop()
        dialog?.dismiss()
    }
}
