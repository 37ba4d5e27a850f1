/*
 * Lets the user pick vehicles from the driver's recent duty history and then opens
 * UsaDataTransferDialog for the chosen set. On resume, an empty vehicleOptionList triggers a
 * background load; a filled list only rebuilds the picker. The load runs loadVehicles on a
 * computation thread, then showResult on the main thread shows either an error or the picker
 * AlertDialog. The positive button copies the adapter's flags into checkedItems, and
 * transferSelectedVehicleData turns them into assets and passes them on with the stored listener.
 * retainInstance keeps vehicleOptionList and checkedItems across recreation, so onPause closes the
 * picker and onResume builds a fresh one.
 */
package com.solnonia.datatransfer.transfer

import android.app.Dialog
import android.os.Bundle
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class SelectVehicleToTransferDialog : VtDialogFragment() {

    private lateinit var progressDialog: ProgressDialogFragment
    private lateinit var assetDbHelper: AssetDbHelper

    /**
     * Placeholder row, put at index 0 only when there are two or more vehicles;
     * transferSelectedVehicleData compares against it to skip it.
     */
    private val DUMMY_ALL_VEHICLES_OPTION = Asset().apply { name = "All Vehicles" }

    private var retrieveVehicleSubscription: Disposable? = null

    /**
     * Same indices as vehicleOptionList; loadVehicles sizes it and choosePositiveClick fills it.
     */
    private var checkedItems = BooleanArray(0)
    private var vehicleOptionList = mutableListOf<IAsset>()
    private var listener: DataTransferResultListener? = null
    private var vehicleAlertDialog: AlertDialog? = null

    interface DataTransferResultListener {
        fun onFail(message: String, dialog: Dialog)
        fun onSuccess(message: String, dialog: Dialog)
    }

    fun setDataTransferResultListener(listener: DataTransferResultListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        assetDbHelper = appComponent.assetDbHelper
    }

    override fun onResume() {
        super.onResume()

        // Reuses a progress fragment already registered under "ProgressDialog", so a retained
        // dialog does not add a second one.
        progressDialog = (parentFragmentManager.findFragmentByTag("ProgressDialog")
                ?: ProgressDialogFragment.newInstance(null, getString(R.string.loading_retrieving_data))) as ProgressDialogFragment

        // An empty list starts a load. A list kept from before recreation goes straight to the
        // picker.
        if (vehicleOptionList.isEmpty()) {
            retrieveVehicleList()
        } else {
            chooseVehiclesToTransferDialog()
        }
    }

    override fun onPause() {
        // The picker is rebuilt in onResume, so the current one is closed here.
        vehicleAlertDialog?.dismiss()
        vehicleAlertDialog = null
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Disposing stops showResult and chooseVehiclesToTransferDialog from running once the
        // fragment is gone.
        retrieveVehicleSubscription?.dispose()
    }

    override fun onDestroyView() {
        if (retainInstance) {
            // Clearing the dismiss message stops the retained fragment's dialog from sending a
            // dismiss when its view is torn down.
            dialog?.setDismissMessage(null)
        }

        super.onDestroyView()
    }

    companion object {
        fun newInstance() = SelectVehicleToTransferDialog().apply {
            retainInstance = true
        }
    }

    private lateinit var selectVehicleNegative:MaterialButton
    private lateinit var selectVehiclePositive:MaterialButton

    /**
     * Creates a new adapter on every call, so a rebuilt picker starts with every row unchecked.
     * Names follow vehicleOptionList order, so adapter positions match its indices.
     */
    private fun chooseVehiclesToTransferDialog() {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_select_vehicle_to_transfer, null)
        val vehicleNameArray = vehicleOptionList.map { it.name }.toTypedArray()

        val vehicleListView =
            view.findViewById(R.id.vehicleList) as ListView
        val adapter = SelectVehicleTransferAdapter(requireContext(), vehicleNameArray)
        adapter.listner = object :
            SelectVehicleTransferAdapter.SelectVehicleTransferAdapterListener {
            override fun onItemChecked() {
                // Runs after every toggle, so the positive button is enabled only while at least
                // one row is checked.
                selectVehiclePositive.isEnabled = adapter.hasItemSelected()
            }
        }

        vehicleListView.adapter = adapter

        val alertDialog = AlertDialog.Builder(requireContext()).apply {
            setView(view)
            // Not cancelable, so only the two buttons close the picker.
            setCancelable(false)
        }.create()

        alertDialog.show()
        vehicleAlertDialog = alertDialog

        selectVehicleNegative =
            view.findViewById(R.id.selectVehicleNegative)
        selectVehicleNegative.setOnClickListener { chooseNegativeClick(alertDialog, this) }

        selectVehiclePositive =
            view.findViewById<MaterialButton>(R.id.selectVehiclePositive)
        selectVehiclePositive.isEnabled = adapter.hasItemSelected()
        selectVehiclePositive.setOnClickListener { choosePositiveClick(this, adapter, alertDialog) }
    }

    private fun chooseNegativeClick(alertDialog: AlertDialog, dialog: SelectVehicleToTransferDialog) {
        alertDialog.dismiss()
        // Closes both the picker and this fragment, which ends the flow without a transfer.
        dialog.dismiss()
    }

    private fun choosePositiveClick(
        dialog: SelectVehicleToTransferDialog,
        adapter: SelectVehicleTransferAdapter,
        alertDialog: AlertDialog
    ) {
        // The adapter's flags line up with vehicleOptionList by index, which
        // transferSelectedVehicleData relies on.
        dialog.checkedItems = adapter.selected().toBooleanArray()
        alertDialog.dismiss()
        dialog.transferSelectedVehicleData()
    }

    private fun retrieveVehicleList() {
        // Starts a load only if none is in progress, so repeated onResume calls do not start
        // duplicate loads.
        if (retrieveVehicleSubscription == null || retrieveVehicleSubscription?.isDisposed == true) {
                retrieveVehicleSubscription =
                    Observable.fromCallable { this.loadVehicles(this) }
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe { showProgress(this, it) }
                                .doOnNext { showResult(this, it) }
                                .doFinally { dismissProgress(this) }
                                .subscribe()

        }
    }

    /**
     * Runs off the main thread and always returns true; the real result is left in
     * vehicleOptionList. The window starts at midnight cycleDays before today. With cycleDays 7
     * and a current time of 15:00, it begins at 00:00 seven days earlier.
     */
    private fun loadVehicles(dialog: SelectVehicleToTransferDialog): Boolean {
        val now = RDateTime.now()
        val country = dialog.rHosAlg.operatingZone.toRCountry()
        val cycleDays = RDriveLimits.getDriveLimits(dialog.userPrefs.cargo, dialog.userPrefs.cycle).cycleDays.days
        val startTime = now.withTimeAtStartOfDay().minusDays(cycleDays)
        dialog.vehicleOptionList = dialog.getAssociatedVehicles(
            dialog.rHosAlg.hosList.getFilteredHistoryForDriver(startTime, now, false, false, false, false))
            .toMutableList()
        // With more than one vehicle, the first row selects them all
        if (dialog.vehicleOptionList.size > 1) {
            // For vehicles A and B the list becomes [All Vehicles, A, B]. A single vehicle A stays
            // [A].
            dialog.vehicleOptionList.add(0, DUMMY_ALL_VEHICLES_OPTION)
        }
        // Resets the flags to match the new list size, every entry false.
        dialog.checkedItems = BooleanArray(dialog.vehicleOptionList.size)
        return true
    }

    private fun showProgress(dialog: SelectVehicleToTransferDialog, disposable: Disposable) {
        dialog.progressDialog.showDialog(dialog.parentFragmentManager)
    }

    private fun showResult(dialog: SelectVehicleToTransferDialog, b: Boolean) {
        // With no vehicles, the error appears as a dialog only if the fragment is attached and
        // resumed, otherwise as a toast. The fragment is then dismissed, allowing state loss
        // because this may run after state is saved.
        if (dialog.vehicleOptionList.isEmpty()) {
            val errorString = dialog.appContext.getString(R.string.error_select_vehicle_first)
            if (dialog.activity != null && dialog.isResumed) {
                ErrorDialog.newInstance(errorString).show(dialog.parentFragmentManager, null)
            } else {
                Toast.makeText(dialog.appContext,errorString, Toast.LENGTH_LONG).show()
            }

            dialog.dismissAllowingStateLoss()
        } else {
            dialog.chooseVehiclesToTransferDialog()
        }
    }

    private fun dismissProgress(dialog: SelectVehicleToTransferDialog) {
        // doFinally runs on completion, on error and on dispose, so the progress dialog closes in
        // every case.
        dialog.progressDialog.dismissAllowingStateLoss()
    }

    private fun getAssociatedVehicles(selectedHistory: List<IDriverHistory>): Set<IAsset> {
        // Walks the history in reverse list order. It drops ids that assetDbHelper cannot resolve,
        // and toSet keeps only the first of equal assets while preserving order.
        return selectedHistory.reversed().mapNotNull {
            assetDbHelper.get(it.vehicleAssetId)
        }.toSet()
    }

    private fun transferSelectedVehicleData() {
        // The "All Vehicles" row is skipped because checking it in the adapter also checks every
        // real vehicle row.
        var selectedVehicleList = setOf<IAsset>()
        checkedItems.forEachIndexed { index, isChecked ->
            if (isChecked && vehicleOptionList[index] != DUMMY_ALL_VEHICLES_OPTION) {
                selectedVehicleList += vehicleOptionList[index]
            }
        }

        UsaDataTransferDialog.newInstance().apply {
            setSelectedVehicleList(selectedVehicleList)
            // The result listener is forwarded only if one was set.
            this@SelectVehicleToTransferDialog.listener?.let { listener -> setListener(listener) }
        }.show(parentFragmentManager, "SelectVehicleToTransferDialog")

        // The next dialog is shown before this one closes, so the flow passes straight to it.
        dismiss()
    }
}
