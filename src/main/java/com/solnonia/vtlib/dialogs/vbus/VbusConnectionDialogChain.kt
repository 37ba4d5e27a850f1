/*
 * Walks the user through a chain of dialogs that ends in starting the Vbus service for a chosen
 * vehicle. A single shared instance is set up with chained setters for the fragment manager, an
 * optional activity and the selected vehicle, and these must run before any show method because
 * the lateinit fields throw when read unset. Control moves from the auto-connect prompt or the
 * device-type picker into a branch per device type: a Bluetooth scan, a BLE scan, a simulator
 * warning, or a direct start. It then checks whether the vehicle's stored device matches the
 * target device and finishes in startVbusService, which may ask for an odometer reading first. The
 * target device, MAC and name fields are state shared by every step, and both setSelectedVehicle
 * and cacheManualConnectionParametersAndStartService overwrite them.
 */
package com.solnonia.vtlib.dialogs.vbus

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.hos.model.IAsset
import com.solnonia.hos_integration.main.ExportedActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.vbus.utils.VbusBleDeviceScanDialog
import com.solnonia.vtlib.vbus.utils.VbusBluetoothDeviceScanDialog

/**
 * The constructor is private, so every caller goes through instance and shares one set of fields;
 * starting a second chain replaces the vehicle and targets used by any chain still on screen.
 */
class VbusConnectionDialogChain private constructor() {
    /**
     * Read by the show methods and the dialog listeners; using it before setSelectedVehicle throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedVehicle: IAsset
    private val appComp: ApplicationComponent = VtApplication.getInstance().appComponent
    private val appUtils: AppUtils = appComp.getAppUtils()
    private val equipmentUtil: EquipmentUtil = appComp.getEquipmentUtil()
    /**
     * Read once when the singleton is built, so it keeps the foreground session of that moment
     * rather than a later one.
     */
    private val userSession: IUserSession? = appComp.getApplicationState().foregroundSession
    /**
     * The device that the chain is trying to connect. It is first copied from the vehicle and then
     * replaced by a manual choice, and the helper compares it with what the vehicle has stored.
     */
    private lateinit var targetVbusDevice: VbusDevice
    private lateinit var targetVbusMacAddress: String
    private lateinit var targetVbusDeviceName: String
    /**
     * Only checked with `is ExportedActivity`, so leaving it null just means no activity is
     * finished at the end of a path.
     */
    private var dialogChainActivity: Activity? = null
    private lateinit var fragmentManager: FragmentManager

    /**
     * Returns this so the setters can be chained; every dialog in the chain is shown on this
     * manager.
     */
    fun attachFragmentManager(fragmentManager: FragmentManager): VbusConnectionDialogChain {
        this.fragmentManager = fragmentManager
        return this
    }

    fun setDialogChainActivity(activity: Activity): VbusConnectionDialogChain {
        dialogChainActivity = activity
        return this
    }

    /**
     * Resets the three target fields to the vehicle's stored device, MAC and name, which discards
     * any target cached by an earlier manual choice. The mismatch dialog's positive and negative
     * handlers call this to undo a rejected target.
     */
    fun setSelectedVehicle(selectedVehicle: IAsset): VbusConnectionDialogChain {
        this.selectedVehicle = selectedVehicle
        targetVbusDevice = selectedVehicle.eldDevice
        targetVbusMacAddress = selectedVehicle.eldMacAddress
        targetVbusDeviceName = selectedVehicle.eldDeviceName
        return this
    }

    /**
     * The positive button tries auto-connect with a progress dialog, the manual button opens the
     * device-type picker, and the negative button does nothing. The listeners read the
     * selectedVehicle field at click time.
     */
    fun showVbusAutoConnectDialog(context: Context) {
        val dialog = VbusConnectDialog.newInstance(selectedVehicle)
        dialog.setListener(object : VbusConnectDialog.VbusConnectDialogListener {
            override fun onVbusConnectDialogPositiveClick(dialog: DialogFragment) {
                autoConnectToVbusDevice(context, selectedVehicle, true)
            }

            override fun onVbusConnectDialogNegativeClick(dialog: DialogFragment) { }

            override fun onVbusConnectManualClick(dialog: DialogFragment) {
                showSelectVbusDeviceTypeDialog(context, selectedVehicle)
            }
        })
        dialog.show(fragmentManager, "VbusConfirmConnectDialog")
    }

    /**
     * The vehicle parameter is nullable but is force-unwrapped on the first line, so a null
     * vehicle throws NullPointerException.
     */
    fun autoConnectToVbusDevice(
        context: Context,
        selectedVehicle: IAsset?,
        showVbusProgressDialog: Boolean
    ) {
        // A vehicle that already has a device goes straight to startVbusService and skips the
        // helper's mismatch check. A vehicle with NONE is offered manual setup.
        if (selectedVehicle!!.eldDevice != VbusDevice.NONE) {
            startVbusService(selectedVehicle, showVbusProgressDialog)
        } else {
            val title = context.getString(R.string.cg_dialog_title)
            val message = context.getString(R.string.cg_dialog_msg)
            val dialog = ConfirmationDialog.newInstance(
                title,
                message,
                context.getString(R.string.manual_connection),
                context.getString(R.string.cancel)
            )
            dialog.setConfirmationDialogListener(object :
                ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    // Leads into the same picker as the manual button of the auto-connect prompt.
                    showSelectVbusDeviceTypeDialog(context, selectedVehicle)
                }
            })
            dialog.show(fragmentManager, "ManualConnection")
        }
    }

    fun showSelectVbusDeviceTypeDialog(context: Context, selectedVehicle: IAsset) {
        // When exactly one device type is supported, the picker is skipped and
        // isSingleDeviceAvailable is true. With zero or several types the picker dialog is shown.
        if (appComp.getAccountPropertyUtil().supportedVbusDeviceList.size == 1) {
            manualConnectToVbusDevice(context, appComp.getAccountPropertyUtil().supportedVbusDeviceList[0], true)

        } else {
            val dialog = VbusSelectDeviceTypeDialog.newInstance(selectedVehicle)
            dialog.setVbusManualSetupDialogListener(object :
                VbusSelectDeviceTypeDialog.VbusManualSetupDialogListener {
                override fun onPositiveClick(dialog: DialogFragment, selectedDevice: VbusDevice) {
                    // Leaves isSingleDeviceAvailable false, so Back in a scan dialog returns to
                    // this picker.
                    manualConnectToVbusDevice(context, selectedDevice)
                }

                // Outside an ExportedActivity this only dismisses the picker and leaves the user
                // where they were.
                override fun onNegativeClick(dialog: DialogFragment) {
                    dialog.dismiss()
                    if (dialogChainActivity is ExportedActivity) {
                        dialogChainActivity!!.finish()
                    }
                }

                // An exported activity is closed; anywhere else the user goes back to the
                // auto-connect prompt.
                override fun onNeutralClick(dialog: DialogFragment) {
                    if (dialogChainActivity is ExportedActivity) {
                        dialogChainActivity!!.finish()
                    } else {
                        showVbusAutoConnectDialog(context)
                    }
                }
            })
            dialog.show(fragmentManager, "VbusSelectDeviceTypeDialog")
        }
    }

    /**
     * Sends each device type to a scan dialog, a direct start or the simulator warning. A type
     * listed in no branch, NONE for example, reaches else, so only the service stop runs.
     */
    private fun manualConnectToVbusDevice(
        context: Context,
        selectedDevice: VbusDevice,
        isSingleDeviceAvailable: Boolean = false,
    ) {
        // Make sure Service is cleared out before starting a new one
        appUtils.stopVbusService(false, userSession)

        when (selectedDevice) {
            VbusDevice.ATRACKAX9_OBD2,
            VbusDevice.ATRACKAX9_J1939,
            VbusDevice.ELM327_OBD2,
            VbusDevice.ATRACKAU7,
            VbusDevice.ELM327_J1939,
            VbusDevice.ELM327_J1939_GREEN,
            VbusDevice.ELM325_J1708,
            VbusDevice.CARTASITEROVRDT9_J1939,
            VbusDevice.CARTASITEROVRDT9_OBD2,
            VbusDevice.CALAMPLMU4230BT,
            VbusDevice.XRSRELAY_DIRECT,
            VbusDevice.ATBS_INTERPRETER -> {
                // Only the Bluetooth scan receives targetVbusMacAddress, which holds whatever
                // setSelectedVehicle or the last cached choice stored.
                val dialog =
                    VbusBluetoothDeviceScanDialog.newInstance(selectedDevice, targetVbusMacAddress)
                dialog.setListener(object :
                    VbusBluetoothDeviceScanDialog.VbusBluetoothDeviceScanDialogListener {
                    override fun onBackClick(dialog: DialogFragment) {
                        // With a single device type the picker would call straight back into this
                        // method and reopen the scan, so Back goes to the auto-connect prompt
                        // instead.
                        if (isSingleDeviceAvailable) {
                            showVbusAutoConnectDialog(context)
                        } else {
                            showSelectVbusDeviceTypeDialog(context, selectedVehicle)
                        }
                    }
                })
                dialog.show(fragmentManager, "VbusBluetoothDeviceScanDialog")
            }

            VbusDevice.SUNTECHST20,
            VbusDevice.CALAMPSERIAL,
            VbusDevice.LYTX_SV2,
            VbusDevice.XRSRELAY,
            VbusDevice.GEOTAB,
            VbusDevice.CALAMPCMFMDT,
            VbusDevice.TRACKIT,
            VbusDevice.DIGIWVA,
            VbusDevice.IVGB,
            VbusDevice.AMGC,
            VbusDevice.AZUGA,
            VbusDevice.CALAMPVSERIES,
            VbusDevice.ELD_2000D -> {
                // These types need no scan; they are cached with an empty MAC and name, then the
                // helper decides whether to start.
                cacheManualConnectionParametersAndStartService(selectedDevice)
            }

            VbusDevice.ASTUS,
            VbusDevice.ASTUS_QC25,
            VbusDevice.GEOMETRIS,
            VbusDevice.GPSI_5000,
            VbusDevice.MGNOBD,
            VbusDevice.MGNOBDBA,
            VbusDevice.PACIFICTRACK,
            VbusDevice.PACIFICTRACKPT40,
            VbusDevice.GENX6,
            VbusDevice.ATLAS,
            VbusDevice.XIRGO,
            VbusDevice.ATRACKAX7B_OBDII,
            VbusDevice.ATRACKAX7B,
            VbusDevice.CALAMPLMU3640,
            VbusDevice.CALAMPLMU4230BTLE,
            VbusDevice.IOSIX,
            VbusDevice.ATRACKAX9_BLE_OBDII,
            VbusDevice.ATRACKAX9_BLE,
            VbusDevice.ATRACKAX11_OBDII,
            VbusDevice.ATRACKAX11_J1708,
            VbusDevice.ATRACKAX11,
            VbusDevice.AXISAXONE_OBDII,
            VbusDevice.AXISAXONE_J1708,
            VbusDevice.AXISAXONE,
            VbusDevice.ATRACKAK11_OBDII,
            VbusDevice.ATRACKAK11_J1708,
            VbusDevice.ATRACKAK11,
            VbusDevice.CYPRESS_CTM_ONE_M -> {
                // Unlike the Bluetooth scan, the BLE scan is given no MAC address.
                val dialog = VbusBleDeviceScanDialog.newInstance(selectedDevice)
                dialog.setListener(object :
                    VbusBleDeviceScanDialog.VbusBleDeviceScanDialogListener {
                    override fun onBackClick(dialog: DialogFragment) {
                        if (isSingleDeviceAvailable) {
                            showVbusAutoConnectDialog(context)
                        } else {
                            // Same Back rule as the Bluetooth scan: the picker is only shown again
                            // when it was shown before.
                            showSelectVbusDeviceTypeDialog(context, selectedVehicle)
                        }
                    }
                })
                dialog.show(fragmentManager, "BleDeviceScanDialog")
            }

            // The simulator needs confirmation first: confirming caches it and starts, and
            // declining reopens the picker.
            VbusDevice.SIMULATOR -> {
                val title = context.getString(R.string.simulator_warning)
                val dialog = ConfirmationDialog.newInstance(
                    title,
                    context.getString(R.string.simulator_warning_message)
                )
                dialog.setConfirmationDialogListener(object :
                    ConfirmationDialog.ConfirmationDialogListener {
                    override fun onPositiveClick(dialog: DialogFragment) {
                        cacheManualConnectionParametersAndStartService(selectedDevice)
                    }

                    override fun onNegativeClick(dialog: DialogFragment) {
                        showSelectVbusDeviceTypeDialog(context, selectedVehicle)
                    }
                })
                dialog.show(fragmentManager, "SimulatorConfirmationDialog")
            }

            else -> Unit
        }
    }

    /**
     * A null MAC or name is stored as an empty string, so all three lateinit targets are set
     * before the helper reads them. For example,
     * cacheManualConnectionParametersAndStartService(GEOTAB) sets the targets to GEOTAB, "" and
     * "", then runs the helper with a progress dialog on the current selectedVehicle.
     */
    fun cacheManualConnectionParametersAndStartService(
        targetVbusDevice: VbusDevice,
        targetVbusMacAddress: String? = null,
        targetVbusDeviceName: String? = null
    ) {
        this.targetVbusDevice = targetVbusDevice
        this.targetVbusMacAddress = targetVbusMacAddress ?: ""
        this.targetVbusDeviceName = targetVbusDeviceName ?: ""
        startVbusServiceManualConnectionHelper(selectedVehicle, true)
    }

    /**
     * Handles three cases: the vehicle has no device yet, the vehicle already holds the target, or
     * the vehicle holds a different device and the user must decide.
     */
    fun startVbusServiceManualConnectionHelper(selectedVehicle: IAsset, showVbusProgressDialog: Boolean) {
        // The mismatch dialog takes its strings from this locale-applied context; a null result
        // throws before any case runs.
        val appContext = LocaleHelper.setLocale(appComp.getApplicationContext(), null, appComp.getDevicePrefs())
            ?: throw RuntimeException("appContext is null")

        // An unassigned vehicle adopts the target. It is persisted and re-applied as the selected
        // vehicle before the service starts, so the service sees the new device.
        if (selectedVehicle.eldDevice == VbusDevice.NONE) {
            selectedVehicle.eldDevice = targetVbusDevice
            selectedVehicle.eldDeviceName = targetVbusDeviceName
            selectedVehicle.eldMacAddress = targetVbusMacAddress
            equipmentUtil.updateEquipment(selectedVehicle)
            appComp.getApplicationState().applySelectedVehicle()
            startVbusService(selectedVehicle, showVbusProgressDialog)

        } else if (
            selectedVehicle.eldDevice == targetVbusDevice &&
            selectedVehicle.eldMacAddress == targetVbusMacAddress
        ) {
            // Reached when the type and MAC both match; the name is not compared. A vehicle
            // holding ELM327_OBD2 at MAC "X" with the same target starts here, but the same type
            // at another MAC falls to the mismatch dialog.
            startVbusService(selectedVehicle, showVbusProgressDialog)

        } else {
            // Both the old and the new device details go to logcat and to the debug file.
            Log.e(
                "VbusConnectionDialog",
                "connecting to ${targetVbusDevice.label} ${targetVbusDeviceName} ${targetVbusMacAddress}, " +
                    "previous device: ${selectedVehicle.eldDevice} ${selectedVehicle.eldMacAddress}")

            CrashUtils.logToDebugFile("VbusConnectionDialog",
                "connecting to ${targetVbusDevice.label} ${targetVbusDeviceName} ${targetVbusMacAddress}, " +
                "previous device: ${selectedVehicle.eldDevice} ${selectedVehicle.eldMacAddress}"
            )

            // An empty target MAC skips the database lookup, so the vehicle slot in the message is
            // left blank.
            val vehicleAssociatedWithDevice = if (TextUtils.isEmpty(targetVbusMacAddress)) null
            else
                appComp.assetDbHelper.getAssetByVbusMacAddress(targetVbusMacAddress)

            val deviceName = targetVbusDevice.label
            // For example a device found on vehicle "Truck 12" gives " (Truck 12)" in the message;
            // with no match the slot is left blank.
            val vehicleName = if (vehicleAssociatedWithDevice == null) "" else " (${vehicleAssociatedWithDevice.name})"
            val title = appContext.getString(R.string.vehicle_mismatch)

            // The message template gets the target device label and the optional " (vehicle)"
            // suffix, in that order.
            val message = String.format(
                appContext.getString(R.string.vehicle_mismatch_message),
                deviceName,
                vehicleName
            )
            // Three buttons; each handler below calls setSelectedVehicle or writes the targets,
            // which decides whether the vehicle's stored device survives.
            val dialog = ConfirmationDialog.newInstance(
                title,
                message,
                appContext.getString(R.string.switch_vehicle),
                appContext.getString(R.string.connect_anyway),
                appContext.getString(R.string.cancel)
            )
            dialog.setConfirmationDialogListener(object :
                ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    // Resets the targets to the vehicle's own device before the user switches
                    // vehicles.
                    setSelectedVehicle(selectedVehicle)

                    val dialog = SwitchEquipmentDialog.newInstance(
                        false,
                        null,
                        true,
                        SwitchEquipmentDialog.ActionType.SWITCH,
                        startingVehicleId = vehicleAssociatedWithDevice?.id ?: -1L
                    )
                    dialog.show(fragmentManager, "switchTruckDialogFragment")
                }

                override fun onNegativeClick(dialog: DialogFragment) {
                    // Drops the new target and starts nothing.
                    setSelectedVehicle(selectedVehicle)
                }

                // Overwrites the vehicle's device with the target, using the same persist, apply
                // and start steps as the unassigned case.
                override fun onNeutralClick(dialog: DialogFragment) {
                    selectedVehicle.eldDevice = targetVbusDevice
                    selectedVehicle.eldDeviceName = targetVbusDeviceName
                    selectedVehicle.eldMacAddress = targetVbusMacAddress
                    equipmentUtil.updateEquipment(selectedVehicle)
                    appComp.getApplicationState().applySelectedVehicle()
                    startVbusService(selectedVehicle, showVbusProgressDialog)
                }
            })
            dialog.show(fragmentManager, "VehicleMismatchDialog")
        }
    }

    /**
     * showVbusProgressDialog is force-unwrapped; every caller here passes true or a non-null
     * Boolean.
     */
    private fun startVbusService(selectedVehicle: IAsset, showVbusProgressDialog: Boolean?) {
        // Vehicles that use a GPS odometer need a reading first. The service starts only on that
        // dialog's positive button, and cancelling leaves it stopped.
        if (selectedVehicle.useGpsOdometer) {
            val dialog = VbusOdometerInputDialog.newInstance(selectedVehicle)
            dialog.setVbusOdometerInputDialogListener(object :
                VbusOdometerInputDialog.VbusOdometerInputDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    appUtils.startVbusService(
                        selectedVehicle,
                        true,
                        showVbusProgressDialog!!
                    )

                    // An exported activity is closed only after the service start has been
                    // requested.
                    if (dialogChainActivity is ExportedActivity) {
                        dialogChainActivity!!.finish()
                    }
                }

                override fun onNegativeClick(dialog: DialogFragment) { }
            })
            dialog.show(fragmentManager, "odometerInputDialog")

        } else {
            appUtils.startVbusService(selectedVehicle, true, showVbusProgressDialog!!)

            // Same closing step as after the odometer input.
            if (dialogChainActivity is ExportedActivity) {
                dialogChainActivity!!.finish()
            }
        }
    }

    companion object {
        /**
         * Created on first access; lazy's default synchronized mode builds it only once, and the
         * same object is reused for the life of the process.
         */
        val instance by lazy { VbusConnectionDialogChain() }
    }
}
