/*
 * Starts SetVbusDataDialog as an activity through the hosting DialogFragment, building the intent
 * from the button's context.
 */
package com.solnonia.drivertraq.dialogs

import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.services.service_vbus.SetVbusDataDialog
import com.solnonia.vtlib.util.extensions.VtOnClickListener

/**
 * Opens the simulator's vbus data editor from the connected device info dialog's button.
 */
class SetVbusDataClickListener(
    private val button: View,
    private val dialog: DialogFragment
) : VtOnClickListener {

    /**
     * The clicked view v is not read; the button passed at construction supplies the context.
     */
    override fun onVtButtonClick(v: View) {
        dialog.startActivity(Intent(button.context, SetVbusDataDialog::class.java))
    }
}
