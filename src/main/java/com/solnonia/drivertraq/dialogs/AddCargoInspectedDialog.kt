/*
 * Dialog that records a cargo securement remark. It prefills the location and odometer fields from
 * app state, lets the driver edit them, and on OK creates the remark event with the current
 * vehicle bus data. It then reports RESULT_OK to the target fragment and dismisses. odometerKm and
 * odometerSource are shared: the odometer load coroutine and the text watcher write them, and the
 * OK handler reads them. The odometer is stored as raw kilometres without the vehicle offset, but
 * shown with the offset and in the user's units.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.VtTextWatcher
import kotlin.math.roundToLong
import kotlinx.coroutines.launch

class AddCargoInspectedDialog : VtDialogFragment() {

    /**
     * Raw odometer in kilometres without the vehicle offset; it is filled asynchronously, so it is
     * still 0.0 if OK is pressed before the load coroutine runs.
     */
    private var odometerKm: Double = 0.0
    /**
     * Becomes GPS or ECU when read from the vehicle bus, or Manual when taken from asset status or
     * once the driver edits the field.
     */
    private var odometerSource = OdometerSource.Manual

    private lateinit var cancelBtn: MaterialButton
    private lateinit var okBtn: MaterialButton

    private lateinit var odometerEt: EditText
    private lateinit var locationEt: EditText

    private lateinit var odometerUnitTv: TextView
    private lateinit var location: String

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_driver_option_add_cargo_inspected, null)

        cancelBtn = view.findViewById(R.id.cancelBtn)
        okBtn = view.findViewById(R.id.okBtn)

        val colorPrimary = AppUtils.getAttrColor(requireActivity(), R.attr.colorPrimary)
        okBtn.background.mutate().setColorFilter(colorPrimary, PorterDuff.Mode.SRC)

        locationEt = view.findViewById(R.id.locationEt)
        odometerEt = view.findViewById(R.id.odometerEt)

        odometerUnitTv = view.findViewById(R.id.odometerUnitTv)

        populateLocationText()
        populateOdometerText()

        okBtn.setOnClickListener {
            val locName = locationEt.text.toString().trim()

            // Bus data and location are captured at click time, not when the dialog opened.
            val vbusData = vbusChangedEvents.value.vbusData
            val eventFactory = appComponent.getEventFactory()

            // Launched in applicationScope rather than lifecycleScope, because lifecycleScope is
            // cancelled when the dialog is destroyed after dismiss().
            applicationScope.launch {
                eventFactory.createCargoSecurementRemarkEvent(
                    userSession,
                    vbusData,
                    RDateTime.now(),
                    locName,
                    odometerKm,
                    odometerSource
                )
            }

            // The result is sent at once, without waiting for the launched event creation to
            // finish.
            targetFragment?.onActivityResult(targetRequestCode, RESULT_OK, Intent())

            dismiss()
        }

        cancelBtn.setOnClickListener {
            dismiss()
        }

        return AlertDialog.Builder(requireContext()).setView(view).create()
    }

    private fun populateLocationText() {
        val eldPos = appState.getEldPos()

        val selectedVehicle = appState.selectedVehicle
        // With no selected vehicle, ELD rules apply, so the street-address branch is skipped.
        val regulationMode = selectedVehicle?.regulationMode ?: RegulationMode.ELD

        if (
            (regulationMode.isAOBRD() || regulationMode.isLOGBOOK())
            && acctPropUtils.displayStreetAddress
        ) {
            // Starts blank, so the field is cleared first and then filled once reverse geocoding
            // returns.
            location = ""
            lifecycleScope.launch {
                location = eldPos.getELDReverseGeocode(userSession).fullAddress
                locationEt.setText(location)
            }
        } else {
            location = eldPos.getLocName(
                vtDevicePref,
                userSession,
                acctPropUtils.useHighResolutionLocations,
                isPersonalConveyance()
            )
        }

        locationEt.setText(location)
    }

    private fun populateOdometerText() {
        lifecycleScope.launch {
            // If the vehicle bus has started before, the live bus odometer is used; otherwise the
            // last asset status total is used.
            if (appComponent.getDevicePrefs().isVbusPreviouslyStarted()) {
                odometerSource =
                    appState.selectedVehicle?.useGpsOdometer.let {
                        if (it == true) {
                            OdometerSource.GPS
                        } else {
                            OdometerSource.ECU
                        }
                    }

                odometerKm = vbusChangedEvents.value.vbusData.odometerKm
            } else {
                odometerSource = OdometerSource.Manual

                val assetStatus = appState.getAssetStatus()

                // With no asset status, the odometer starts at 0.0.
                odometerKm = assetStatus?.totalOdometerKm ?: 0.0
            }

            // The vehicle offset is added only for display; for example, a converted 621.4 is
            // shown as 621.
            val odomForDisplay =
                OdometerUtil.getOdometerKmWithOffset(odometerKm, appState.selectedVehicle)

            val odometerValue = AppUtils.convertValueToUnit(
                odomForDisplay, OdometerUnits.KILOMETERS,
                userPrefs.odometerUnits
            )

            odometerEt.setText(odometerValue.roundToLong().toString())

            odometerEt.addTextChangedListener(object : VtTextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    // Any edit that differs from the prefilled value switches the source to
                    // Manual. The text is then converted back to raw km without the offset, and
                    // empty or unparsable text gives 0.0.
                    if (odometerValue != s.toString().toDoubleOrNull()) {
                        val newOdometer = odometerEt.text.toString().toDoubleOrNull()
                        odometerSource = OdometerSource.Manual

                        odometerKm =
                            if (newOdometer == null) {
                                0.0
                            } else {
                                OdometerUtil.getOdometerKmWithoutOffset(
                                    newOdometer, userPrefs.odometerUnits, appState.selectedVehicle
                                )
                            }
                    }
                }

            })
        }

        // The unit label is set synchronously, before the coroutine fills in the value.
        val odometerUnits: String = userPrefs.odometerUnits.label
        odometerUnitTv.text = odometerUnits
    }

    companion object {
        fun newInstance(): AddCargoInspectedDialog {
            return AddCargoInspectedDialog()
        }
    }

}
