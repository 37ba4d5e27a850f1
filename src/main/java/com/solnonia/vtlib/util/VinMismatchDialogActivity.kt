/*
 * Warns that the VIN read from the device differs from the vehicle's VIN and offers three choices.
 * Switch vehicle opens an equipment-switch dialog, cancel stops the service, and connect anyway
 * stores the device VIN for the day. Intent extras supply both VINs and whether switching is
 * allowed. When it is not, connect anyway is hidden and the switch button just closes the dialog.
 */
package com.solnonia.vtlib.util

import android.os.Bundle
import android.view.View
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.R

class VinMismatchDialogActivity : VtDialogActivity() {

    private var allowSwitchVehicle = false
    private var vehicleAssociatedWithDevice: IAsset? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Defaults to allowing the switch when the extra is absent.
        allowSwitchVehicle = intent.getBooleanExtra("ARG_ALLOW_SWITCH_VEHICLE", true)

        val vehicleVin = intent.getStringExtra("ARG_VEHICLE_VIN_NUMBER") ?: ""

        val title = appContext.getString(R.string.warning_vin_title_mismatch)
        // The device VIN comes first and the vehicle VIN second; a missing extra shows as an empty
        // string.
        val message = String.format(appContext.getString(R.string.warning_vin_mismatch), vin, vehicleVin)
        val showConnectAnyway = if (allowSwitchVehicle) View.VISIBLE else View.GONE
        setDialogTitle(title)
        setMessage(message)
        setPositiveButton(appContext.getString(R.string.switch_vehicle), View.VISIBLE)
        setNegativeButton(appContext.getString(R.string.cancel), View.VISIBLE)
        setNeutralButton(appContext.getString(R.string.connect_anyway), showConnectAnyway)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        when (which) {
            DialogActivityButton.POSITIVE -> {
                if (!allowSwitchVehicle) {
                    finish()
                    return
                }

                // The starting vehicle id falls back to -1 when no vehicle is associated with the
                // device.
                val switchTruckDialog = SwitchEquipmentDialog.newInstance(
                    false,
                    null,
                    true,
                    SwitchEquipmentDialog.ActionType.SWITCH,
                    startingVehicleId = vehicleAssociatedWithDevice?.id ?: -1L
                )

                switchTruckDialog.show(supportFragmentManager, "switchTruckDialogFragment")
                // The activity stays open under the switch dialog and finishes only when that
                // dialog is dismissed.
                switchTruckDialog.setOnDismissListener {
                    finish()
                }
            }

            DialogActivityButton.NEGATIVE -> {
                val backgroundSession = appState.backgroundSession
                // Stops the service using the background session, not the user session.
                appComponent.appUtils.stopVbusService(true, backgroundSession)
                finish()
            }

            DialogActivityButton.NEUTRAL -> {
                // Records the device VIN from ARG_VIN_NUMBER as the daily vehicle VIN for the user
                // session.
                appComponent.equipmentUtil.updateDailyVehicleVin(userSession, vin)
                finish()
            }

            else -> { }
        }

        // Reached for every button except a switch while switching is disallowed, which returns
        // early and skips this call.
        super.onButtonClick(v, which)
    }

    /**
     * Read from the intent on each access; empty when the extra is missing.
     */
    private val vin: String get() = intent.getStringExtra("ARG_VIN_NUMBER") ?: ""
}
