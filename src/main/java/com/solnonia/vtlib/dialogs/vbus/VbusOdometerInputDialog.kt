/*
 * A non-cancelable dialog that shows a vehicle's odometer reading in the user's preferred unit and
 * lets the user correct it. onCreateDialog reads the vehicle from the arguments that newInstance
 * stores, then loads the current asset status in a coroutine and fills the field with the
 * offset-adjusted kilometers converted to that unit. OK saves the value back as kilometers without
 * offset and then notifies a receiver; Cancel only notifies. The save happens only for vehicles
 * using the GPS odometer and only when the field is non-empty.
 */
package com.solnonia.vtlib.dialogs.vbus

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.room.dao.AssetStatusDao
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.TextInputAutoCompleteTextView
import kotlinx.coroutines.launch
import java.util.Locale

class VbusOdometerInputDialog : VtDialogFragment() {

    /**
     * Callbacks for the two buttons, passed the dialog itself; used only when set through the
     * setter or implemented by the host activity.
     */
    interface VbusOdometerInputDialogListener {
        fun onPositiveClick(dialog: DialogFragment)
        fun onNegativeClick(dialog: DialogFragment)
    }

    private var listener: VbusOdometerInputDialogListener? = null
    private lateinit var cancelBtn: MaterialButton
    private lateinit var okBtn: MaterialButton
    private lateinit var odometerValueEt: TextInputAutoCompleteTextView
    private lateinit var odometerUnitTv: TextView
    private lateinit var odometerUnit: OdometerUnits
    /**
     * Null until the coroutine in onCreateDialog loads it; if OK is pressed first, a fresh status
     * for the selected vehicle is created instead.
     */
    private var assetStatus: AssetStatus? = null
    private lateinit var selectedVehicle: IAsset

    /**
     * Assigned from appComponent in onCreateDialog, so it is unset before the dialog is created.
     */
    lateinit var assetStatusDao: AssetStatusDao

    companion object {
        private const val ARG_SELECTED_VEHICLE = "ARG_SELECTED_VEHICLE"

        /**
         * The vehicle must be Serializable, or the cast throws ClassCastException. Because
         * isCancelable is false, the dialog closes only through its buttons.
         */
        fun newInstance(selectedVehicle: IAsset): VbusOdometerInputDialog {
            val fragment = VbusOdometerInputDialog()
            val args = Bundle()
            args.putSerializable(ARG_SELECTED_VEHICLE, selectedVehicle as java.io.Serializable)
            fragment.arguments = args
            fragment.retainInstance = true
            fragment.isCancelable = false
            return fragment
        }

    }

    fun setVbusOdometerInputDialogListener(listener: VbusOdometerInputDialogListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Without arguments, for example when constructed directly rather than through
        // newInstance, creation fails immediately.
        arguments?.let {
            selectedVehicle = it.getSerializable(ARG_SELECTED_VEHICLE) as IAsset

        } ?: throw IllegalArgumentException("Arguments are required.")

        assetStatusDao = appComponent.assetStatusDao
        odometerUnit = userPrefs.odometerUnits


        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_vbus_odometer_input, null)
        cancelBtn = view.findViewById(R.id.vbusDataCancelBtn)
        okBtn = view.findViewById(R.id.vbusDataOkBtn)
        odometerUnitTv = view.findViewById(R.id.odometerUnitTv)
        odometerValueEt = view.findViewById(R.id.odometerValueEt)

        // Saves before notifying, so the receiver already sees the updated status in app state.
        // The receiver is chosen in order: explicit listener, then target fragment, then the
        // activity if it implements the interface.
        okBtn.setOnClickListener {
            setInitialVbusDataValue()
            listener?.let {
                listener?.onPositiveClick(this)
            } ?: run {
                // Reached only without a listener; when a target fragment exists this yields Unit,
                // so the activity branch is skipped.
                targetFragment?.onActivityResult(
                    targetRequestCode,
                    Activity.RESULT_OK,
                    Intent()
                )
            } ?: run {
                if (activity is VbusOdometerInputDialogListener) {
                    (activity as VbusOdometerInputDialogListener).onPositiveClick(this)
                }
            }

            dialog?.cancel()

        }
        cancelBtn.setOnClickListener {
            listener?.let {
                listener?.onNegativeClick(this)
            } ?: run {
                // The result code here is DialogInterface.BUTTON_NEGATIVE rather than an Activity
                // result constant, so a target fragment must check for that value.
                targetFragment?.onActivityResult(
                    targetRequestCode,
                    DialogInterface.BUTTON_NEGATIVE, Intent()
                )
            } ?: run {
                if (activity is VbusOdometerInputDialogListener) {
                    (activity as VbusOdometerInputDialogListener).onNegativeClick(this)
                }
            }
            dialog?.cancel()
        }

        // Runs on the fragment's lifecycle scope, so the field is filled asynchronously after the
        // dialog is shown and the load stops if the fragment is destroyed.
        lifecycleScope.launch {
            assetStatus = appState.getAssetStatus()
            assetStatus?.let {

                val odometerValue = OdometerUtil.getOdometerKmWithOffset(
                    it.totalOdometerKm,
                    selectedVehicle
                )

                val odometerValueInSelectedUnit =
                    AppUtils.convertValueToUnit(
                        odometerValue,
                        OdometerUnits.KILOMETERS,
                        odometerUnit
                    )

                // Rounds to whole units for display, e.g. 12345.6 km shown in miles becomes about
                // 7671; "%.0f" uses ASCII digits so the value can be parsed back on save.
                val odometer = String.format(Locale.ROOT, "%.0f", odometerValueInSelectedUnit
                )
                odometerValueEt.setText(odometer)
                odometerUnitTv.text = odometerUnit.label
            }
        }

        alertDialogBuilder.setView(view)

        return alertDialogBuilder.create()
    }

    /**
     * Launched on the application scope, so the database write continues after the dialog closes.
     * A positive id means an existing row to update; otherwise the row is inserted and its new id
     * is written back onto the same object.
     */
    private fun updateAssetStatus(assetStatus: AssetStatus) {
        applicationScope.launch {
            if (assetStatus.id > 0) {
                assetStatusDao.update(assetStatus)
            } else {
                val id = assetStatusDao.insertWithReplaceOnConflict(assetStatus)
                assetStatus.id = id
            }
        }
    }

    override fun onDestroyView() {
        // For a retained instance, clearing the dismiss message keeps the dialog from being
        // dismissed when its view is torn down on a configuration change.
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    /**
     * Builds or updates the asset status from the text field, stamping it with the current time
     * and GPS position.
     */
    private fun setInitialVbusDataValue() {
        if (assetStatus == null) {
            val initialAssetStatus = AssetStatus()
            initialAssetStatus.vehicleAssetId = selectedVehicle.id
            assetStatus = initialAssetStatus
        }

        val odometerValueStr = odometerValueEt.text.toString()

        if (selectedVehicle.useGpsOdometer && !TextUtils.isEmpty(odometerValueStr)) {

            //converted to double then pass it to asset status
            val odometerValue = odometerValueStr.toDoubleOrNull()?: 0.0

            //from selected unit to kilometers
            val totalOdometerKm = OdometerUtil.getOdometerKmWithoutOffset(
                odometerValue,
                odometerUnit, selectedVehicle
            )

            val currentGpsPos = appState.getEldPos()
            assetStatus?.apply {
                eventTime = RDateTime.now()
                latitude = currentGpsPos.latitude
                longitude = currentGpsPos.longitude
                this.totalOdometerKm = totalOdometerKm
                // The database write is only launched here, so app state receives the object
                // before any insert assigns its id.
                updateAssetStatus(assetStatus!!)
                appState.setAssetStatus(this)
            }

        }
    }

}
