/*
 * Shows a one-button dialog saying a firmware update finished, with the message naming the device
 * of the selected vehicle; OK is the only button made visible.
 */
package com.solnonia.vtlib.util

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.solnonia.vtlib.R
import com.solnonia.vtlib.services.service_vbus.VbusDevice

class VbusFirmwareUpdateCompleteDialogActivity : VtDialogActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val v = dialogActivityLayoutInflater.inflate(R.layout.vbus_update_complete_dialog_layout, null)

        // Falls back to VbusDevice.NONE when there is no selected vehicle or its device is null,
        // so the message always has a label to format.
        val vbusDevice =
            appState.selectedVehicle?.eldDevice ?: VbusDevice.NONE

        v.findViewById<TextView>(R.id.message).text =
            String.format(getString(R.string.vbus_firmware_update_complete), vbusDevice.label)

        setPositiveButton(getString(R.string.ok), View.VISIBLE)

        setCustomView(v)
    }
}
