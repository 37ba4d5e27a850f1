/*
 * Driver options fragment that handles taps on the buttons configured for the options screen. It
 * works like the dashboard integration fragment but looks tags up in driverOptionButtons. Views
 * without a tag go straight to the base class. The configuration is loaded in onCreateView, so
 * taps are expected only after the view exists. An OPTIONS button here opens
 * HosDriverOptionActivity again.
 */
package com.solnonia.hos_integration.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.driver_options.DriverOptionFragment
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.util.HosConfiguredButtons
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton.ADDITIONAL_HOURS
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton.LOGS
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton.MANAGE_CODRIVER
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton.OPTIONS

class HosDriverOptionFragment : DriverOptionFragment() {
    private lateinit var hosConfiguredButtons: HosConfiguredButtons

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState).also {
            hosConfiguredButtons = acctPropUtils.hosButtons
        }
    }


    override fun onVtButtonClick(view: View) {
        // Views with no tag are not configurable buttons, so they are left to the base class
        // before the lookup.
        if (view.tag == null) {
            super.onVtButtonClick(view)
            return
        }

        val driverOptionButtons = hosConfiguredButtons.driverOptionButtons
        // The tag must be a String at this point; any other type makes the cast throw
        // ClassCastException.
        val button: HosConfiguredButtons.HosButtonModel? = driverOptionButtons.getButton(view.tag as String)

        // A tag with no matching configured button falls back to the base class handling.
        val hosButton = button?.hosButton ?: return super.onVtButtonClick(view)
        when (hosButton) {
            MANAGE_CODRIVER -> ManageCoDriversDialog.newInstance().show(
                parentFragmentManager,
                ManageCoDriversDialog::class.java.simpleName
            )
            ADDITIONAL_HOURS -> CanAdlHoursListDialog.newInstance().show(parentFragmentManager,null)
            LOGS -> startActivity(Intent(activity, DriverLogsCardActivity::class.java))
            OPTIONS -> startActivity(Intent(activity, HosDriverOptionActivity::class.java))

            else -> super.onVtButtonClick(view)
        }
    }

    companion object {

        fun newInstance(): HosDriverOptionFragment {
            val fragment = HosDriverOptionFragment()
            // The retainInstance flag keeps this fragment instance across configuration changes
            // such as rotation, so the fields set in onCreateView stay on the same object.
            fragment.retainInstance = true
            return fragment
        }
    }
}
