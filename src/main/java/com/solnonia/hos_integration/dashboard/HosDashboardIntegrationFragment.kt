/*
 * Dashboard fragment that takes over button taps. It maps the tapped view's tag to a configured
 * HOS button and opens the matching dialog or activity. Taps that match no configured button, or
 * match another button kind, go to the base class. The button configuration is read in
 * onCreateView, so onVtButtonClick depends on that having run; before then the lateinit field
 * throws UninitializedPropertyAccessException.
 */
package com.solnonia.hos_integration.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.util.HosConfiguredButtons
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton.ADDITIONAL_HOURS
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton.LOGS
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton.MANAGE_CODRIVER
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton.OPTIONS

class HosDashboardIntegrationFragment : HosDashboardFragment() {
    /**
     * Assigned in onCreateView only after the base view has been created.
     */
    private lateinit var hosConfiguredButtons: HosConfiguredButtons

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return super.onCreateView(inflater, container, savedInstanceState).also {
            hosConfiguredButtons = acctPropUtils.hosButtons
        }
    }

    override fun onVtButtonClick(view: View) {
        val mainDashboardButtons = hosConfiguredButtons.mainDashboardButtons
        // A null tag becomes an empty key for the lookup.
        val button: HosConfiguredButtons.HosButtonModel? = mainDashboardButtons.getButton(view.tag?.toString() ?: "")
        // If no configured button matches the tag, the tap is handed to the base class.
        val hosButton = button?.hosButton ?: return super.onVtButtonClick(view)
        when (hosButton) {
            MANAGE_CODRIVER -> ManageCoDriversDialog.newInstance().show(
                parentFragmentManager,
                ManageCoDriversDialog::class.java.simpleName
            )
            // This dialog is shown with a null fragment tag, unlike the co-driver dialog, which
            // uses its class name.
            ADDITIONAL_HOURS -> CanAdlHoursListDialog.newInstance().show(parentFragmentManager,null)
            LOGS -> startActivity(
                Intent(Intent(activity, DriverLogsCardActivity::class.java))
            )

            OPTIONS -> startActivity(Intent(activity, HosDriverOptionActivity::class.java))

            else -> super.onVtButtonClick(view)
        }
    }

    /**
     * The empty body keeps the base class's vehicle selection behaviour from running in this
     * fragment.
     */
    override fun showSelectVehicle() {

    }

    companion object {

        fun newInstance() = HosDashboardIntegrationFragment()
    }
}
