/*
 * Dialog fragment for viewing and editing the carrier, carrier DOT number, driver name, manifest
 * numbers and shipper/commodity entries of one day's log. onCreateDialog builds the view, keeps
 * two growing lists of manifest and shipper fields, and sets the view model's editDate from the
 * "editDate" argument. onAttach observes the view model's dailyEvent and fills the fields from the
 * daily it carries. Save drops empty fields, joins each list with commas and hands everything to
 * updateDaily before dismissing. Equipment changes go through SwitchEquipmentDialog for the same
 * date.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 *
Carrier	Current Carrier
Carrier USDOT #	Current Carrier's DOT#
Driver	Current Driver’s full name
Shipping Docs #	Shipping Document Number (If Any)
Shipping Docs Shipper and Commodity	Shipper and Commodity (if any)
Tractor #	Current Tractor Number (If Any)
Trailer #s	Current Trailer Numbers (If Any)
 * */
class DriverLogFormDialog : VtDialogFragment() {

    private lateinit var etCarrier: EditText
    private lateinit var etDriver: EditText
    private lateinit var etShippingDocsManifest: EditText
    private lateinit var etShippingDocsShipperCommodity: EditText
    private lateinit var etCarrierDotNumber: EditText
    private lateinit var etVehicleName: EditText
    private lateinit var etTrailerName: EditText
    private lateinit var saveBtn: Button
    private lateinit var cancelBtn: Button
    /**
     * Holds the layout's shipper/commodity field plus every field added at runtime; save reads
     * only this list, not the layout.
     */
    private lateinit var shipperCommodityEditTextList: MutableList<EditText>
    /**
     * Same role as shipperCommodityEditTextList, for manifest numbers.
     */
    private lateinit var manifestEditTextList: MutableList<EditText>
    private lateinit var switchEquipmentBtn: Button

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The delegate creates the view model on first access using viewModelFactory, so nothing may
     * read driverLogFormViewModel before injection has filled that factory.
     */
    private val driverLogFormViewModel: DriverLogFormViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        // Injection must come before the observe call below, because that call is the first access
        // to driverLogFormViewModel.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        // LiveData delivers to an observer only once the fragment is started, which is after
        // onCreateDialog has bound the EditText fields that displayCurrentInfo writes to.
        driverLogFormViewModel.dailyEvent.observe(
            this,
            { event ->
                val daily = event?.contentIfNotHandled
                if (daily != null) {
                    displayCurrentInfo(daily)
                }
            }
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view: View =
            dialogActivityLayoutInflater.inflate(R.layout.dialog_drivertraq_log_form, null)
        // Fresh lists on every onCreateDialog, so a recreated dialog does not keep EditTexts from
        // a discarded view.
        shipperCommodityEditTextList = mutableListOf<EditText>()
        manifestEditTextList = mutableListOf<EditText>()

        etCarrier = view.findViewById(R.id.etCarrier)!!
        etCarrierDotNumber = view.findViewById(R.id.etCarrierDotNumber)!!
        etDriver = view.findViewById(R.id.etDriver)!!
        etShippingDocsManifest = view.findViewById(R.id.etShippingDocsManifest)!!
        etShippingDocsShipperCommodity =
            view.findViewById(R.id.etShippingDocsShipperCommodity)!!
        etVehicleName = view.findViewById(R.id.etVehicleName)!!
        etTrailerName = view.findViewById(R.id.etTrailerName)!!
        saveBtn = view.findViewById(R.id.logFormSaveBtn)!!
        val numberLayout = view.findViewById<LinearLayout>(R.id.manifestNumberLL)
        val ShipperLayout = view.findViewById<LinearLayout>(R.id.ShippingNumberLL)
        var addShipperNumber = view.findViewById<MaterialButton>(R.id.addShipperNum)
        // The layout's fields are the first list entries, so their text leads each joined string.
        shipperCommodityEditTextList.add(etShippingDocsShipperCommodity)
        manifestEditTextList.add(etShippingDocsManifest)

        // Each click adds one more manifest field and one more shipper/commodity field
        addShipperNumber.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                // Each click grows both lists by one, so they stay the same length until save
                // filters them.
                val sv1 = EditText(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    gravity = Gravity.CENTER_VERTICAL
                }
                manifestEditTextList.add(sv1)
                numberLayout.addView(sv1)

                val sv2 = EditText(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    gravity = Gravity.CENTER_VERTICAL
                }
                shipperCommodityEditTextList.add(sv2)
                ShipperLayout.addView(sv2)

            }
        })


        saveBtn.setOnClickListener {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // removeIf is a Collection default method only from API 24 (N); below that,
                // Kotlin's removeAll extension does the same filtering.
                manifestEditTextList.removeAll { it.text.isEmpty() }
                shipperCommodityEditTextList.removeAll { it.text.isEmpty() }
            } else {
                manifestEditTextList.removeIf { it.text.isEmpty() }
                shipperCommodityEditTextList.removeIf { it.text.isEmpty() }
            }


            // Example: manifest fields "A", "" and "B" leave "A" and "B" after filtering, giving
            // "A,B"; if every field is empty, the result is an empty string.
            val manifestString =
                manifestEditTextList.joinToString(",") { item -> item.text.toString() }
            val shipperString = shipperCommodityEditTextList.joinToString(",") { item ->
                item.text.toString()
            }
            // Vehicle and trailer text is not sent; those fields only display current equipment,
            // which is changed through switchEquipmentBtn.
            driverLogFormViewModel.updateDaily(
                etCarrier.text.toString(),
                etCarrierDotNumber.text.toString(),
                etDriver.text.toString(),
                manifestString,
                shipperString
            )
            dialog?.dismiss()
        }

        cancelBtn = view.findViewById(R.id.logFormCancelBtn)!!
        cancelBtn.setOnClickListener {
            dialog?.dismiss()
        }

        switchEquipmentBtn = view.findViewById(R.id.btnSwitchEquipment)!!
        switchEquipmentBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                val switchTruckDialog = SwitchEquipmentDialog.newInstance(
                    false, driverLogFormViewModel.editDate,
                    false, SwitchEquipmentDialog.ActionType.SWITCH
                )
                switchTruckDialog.show(parentFragmentManager, "switchTruckDialogFragment")
            }
        })

        // newInstance stores "" for a null date, and that case falls back to today's date from
        // rHosAlg.
        val dateString = arguments?.getString("editDate") ?: ""
        val date =
            if (TextUtils.isEmpty(dateString)) rHosAlg.toRLocalDate(RDateTime.now()) else RLocalDate.parse(
                dateString
            )
        driverLogFormViewModel.editDate = date

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(view)
        return builder.create()
    }

    private fun displayCurrentInfo(daily: IDriverDaily) {
        etCarrier.setText(daily.carrier)
        etCarrierDotNumber.setText(daily.carrierDotNumber)
        etDriver.setText(daily.driverFullName)
        // Only the layout's first manifest field is filled, with the whole stored string, which
        // may already be a comma-joined list from an earlier save; added fields stay empty.
        etShippingDocsManifest.setText(daily.shippingDocsManifest)
        etShippingDocsShipperCommodity.setText(daily.shippingDocsShipperCommodity)

        loadVehicleEditTextData(daily)
    }

    private fun loadVehicleEditTextData(daily: IDriverDaily) {
        val vehicle = daily.vehicle
        etVehicleName.setText(vehicle?.name ?: "")
        val trailers = daily.trailersAttached
        // With no trailers the "none" string resource is shown; trailers named T1 and T2 give
        // "T1,T2".
        val trailerStr = if (trailers.isEmpty()) appContext.resources.getString(R.string.none)
        else trailers.joinToString(",") { it.name }

        etTrailerName.setText(trailerStr)
    }


    companion object {
        fun newInstance(date: RLocalDate?): DriverLogFormDialog {
            return DriverLogFormDialog().apply {
                val args = Bundle()
                // A null date is stored as an empty string rather than left out, so
                // onCreateDialog's empty check picks today's date.
                args.putString("editDate", date?.toString() ?: "")
                arguments = args
            }
        }
    }
}
