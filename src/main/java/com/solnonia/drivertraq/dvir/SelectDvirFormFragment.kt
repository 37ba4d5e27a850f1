/*
 * Builds the asset rows from the selected vehicle and the attached trailers each time the fragment
 * resumes, and gives every row its own form list headed by a placeholder entry. The row adapter
 * reports back through the listener methods. A picked form is remembered per asset id in a map
 * that outlives the row rebuilds, and a spinner tap opens FormSelectionDialog, whose choice is
 * written back into that spinner. onInspectClicked builds a DVIR for the asset and form with the
 * spinner's inspection type, saves it and opens PerformDvirActivity on it by id. That activity's
 * result ends the host activity only when the fragment was created with the force-close flag.
 */
package com.solnonia.drivertraq.dvir

import android.app.Activity
import android.content.ContentResolver
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import coil.ImageLoader
import com.solnonia.drivertraq.dialogs.FormSelectionDialog
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFragment
import dagger.android.support.AndroidSupportInjection
import android.content.Context
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Starts a DVIR: the driver picks the inspection type, then for the selected vehicle or one of the
 * attached trailers a form, and inspects it. Opened from a log day's inspections it dates the DVIR on
 * that day and can close itself once the DVIR is certified.
 */
class SelectDvirFormFragment : VtFragment(), AssetDvirSelectionAdapter.AssetDvirSelectionListener {

    @Inject internal lateinit var appUtils: AppUtils
    @Inject internal lateinit var contentResolver: ContentResolver
    @Inject internal lateinit var devicePrefs: VtDevicePreferences
    @Inject internal lateinit var dvirFormDbHelper: DvirFormDbHelper
    @Inject internal lateinit var dvirUtil: DvirUtil
    @Inject internal lateinit var equipmentUtil: EquipmentUtil
    @Inject internal lateinit var eventFactory: EventFactory
    @Inject internal lateinit var imageLoader: ImageLoader
    @Inject internal lateinit var syncHelper: SyncHelper
    @Inject internal lateinit var userUtils: UserUtils

    /**
     * The view fields are bound in onCreateView; loadAssets and onInspectClicked must not run
     * before that.
     */
    private lateinit var inspectionTypeSpinner: Spinner
    private lateinit var assetsListView: ListView
    private lateinit var noEquipmentTv: TextView

    /** The form the driver last picked for each asset, by asset id. */
    private val lastSelectedDvirFormIds = HashMap<Long, Long>()
    /**
     * Read once from the arguments in onCreate and checked only in onActivityResult.
     */
    private var forceCloseAfterCertified = false

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so that the fields are ready for everything the
        // superclass and later lifecycle steps do.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key both leave the flag false, so the host activity stays
        // open after a certified DVIR.
        forceCloseAfterCertified = arguments?.getBoolean(ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_select_dvir_form, container, false)
        inspectionTypeSpinner = view.findViewById(R.id.inspectionTypeSpinner)
        assetsListView = view.findViewById(R.id.dvirAssetsListView)
        noEquipmentTv = view.findViewById(R.id.dvirNoEquipmentTv)

        // The items follow InspectionType.values() order, so a spinner position is also that
        // enum's index; onInspectClicked relies on this.
        inspectionTypeSpinner.adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            InspectionType.values().map { it.getLabel(requireContext()) }
        )
        return view
    }

    override fun onResume() {
        super.onResume()
        // The equipment may have been switched meanwhile, so the rows are rebuilt each time.
        loadAssets()
    }

    private fun loadAssets() {
        // The vehicle row comes first, then one row per attached trailer id that resolves to
        // equipment. For example, no selected vehicle and trailer ids [5, 9] with only 5 known
        // give a single row.
        val assets = listOfNotNull(equipmentUtil.getSelectedVehicle(userSession)) +
            userPrefs.attachedTrailerIds.mapNotNull { equipmentUtil.getEquipmentById(it) }

        // The message shows only when both sources give nothing; the list is still given an empty
        // adapter.
        noEquipmentTv.visibility = if (assets.isEmpty()) View.VISIBLE else View.GONE

        // The same lastSelectedDvirFormIds map is passed on every rebuild, so earlier picks carry
        // over into the new rows.
        val adapter = AssetDvirSelectionAdapter(
            requireContext(), R.layout.layout_inspection_asset_row, assets, lastSelectedDvirFormIds,
            formAdapter(), formAdapter(), userPrefs
        )
        adapter.setAsstDvirSelectionListener(this)
        assetsListView.adapter = adapter
    }

    /** The form templates behind a first "select a form" entry, which enables no inspection. */
    private fun formAdapter(): DvirFormArrayAdapter {
        // The id -1 marks the placeholder, so it cannot clash with a stored template's id.
        val placeholder = DvirForm().apply {
            id = -1L
            name = getString(R.string.dvir_select_form)
        }
        // The placeholder is always index 0, and the templates follow in the order
        // getAllDvirFormTemplates returns them.
        val forms = mutableListOf(placeholder).apply { addAll(dvirUtil.getAllDvirFormTemplates()) }
        return DvirFormArrayAdapter(requireContext(), imageLoader, forms).displayFormThumbnail(true)
    }

    override fun onDvirFormSelected(selectedForm: DvirForm, asset: IAsset) {
        // A later pick for the same asset overwrites the earlier one, and picking the placeholder
        // stores -1. The map is kept only in memory for this fragment instance.
        lastSelectedDvirFormIds[asset.id] = selectedForm.id
    }

    override fun onSpinnerTouch(spinner: Spinner, event: MotionEvent, assetType: AssetType) {
        // The forms open in a dialog (with thumbnails) instead of the spinner's own list.
        if (event.action != MotionEvent.ACTION_UP || !spinner.isEnabled) return
        // The cast holds because every spinner the adapter wires here was given a
        // DvirFormArrayAdapter from formAdapter().
        FormSelectionDialog.newInstance(spinner.adapter as DvirFormArrayAdapter, getString(R.string.dvir_select_form))
            .setClickedView(spinner)
            .setListener(object : FormSelectionDialog.FormSelectionDialogListener {
                override fun onFormSelected(form: DvirForm, index: Int, clickedView: View) {
                    (clickedView as Spinner).setSelection(index)
                }

                override fun onDismiss(dialog: DialogInterface, clickedView: View) {}
            })
            .show(parentFragmentManager, FormSelectionDialog::class.java.simpleName)
    }

    override fun onInspectClicked(asset: IAsset, selectedForm: DvirForm) {
        // The spinner position maps back to the enum because the spinner was filled from values()
        // in the same order.
        val inspectionType = InspectionType.values()[inspectionTypeSpinner.selectedItemPosition]
        lifecycleScope.launch {
            // Opened from a log day's inspections, the DVIR is dated that day at the current time of day.
            val editDate = arguments?.getString(ARG_EDIT_DATE)
            // With no date or a blank one, the DVIR is dated now. Otherwise the date is parsed,
            // set to the current time of day, and passed with that day's daily record through
            // DriverDailyUtil.adjustWithStartOfDay.
            val time = if (editDate.isNullOrBlank()) RDateTime.now() else RLocalDate.parse(editDate).let {
                DriverDailyUtil.adjustWithStartOfDay(userSession.driverDailyCache.getDaily(it), it.toRDateTimeAtCurrentTime())
            }
            // One form record for this asset, stamped with the time chosen above.
            val form = dvirUtil.buildDvirRecordFromDvirForm(selectedForm, asset.id, time)
            // The DVIR is built from that single form, with the session, the chosen inspection
            // type and the user's inspector type.
            val dvir = dvirUtil.buildDvirFromDvirForms(userSession, listOf(form), inspectionType, userPrefs.inspectorType)
            // A new or reopened DVIR starts at that time and is sent to the server once performed.
            if (dvir.status == DvirStatus.NOT_STARTED) {
                dvir.startTime = time
                dvir.status = DvirStatus.IN_PROGRESS
            }
            dvir.restState = RestState.DIRTY
            dvirUtil.updateOrInsertDvir(dvir)

            // This runs only after updateOrInsertDvir has returned, so PerformDvirActivity is
            // opened for the id read after the save.
            startActivityForResult(
                Intent(requireContext(), PerformDvirActivity::class.java).putExtra("dvirId", dvir.id),
                REQUEST_CODE_PERFORM_DVIR
            )
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All three must hold: it is this request, it came back with RESULT_OK, and the fragment
        // was opened with the force-close flag. Any other result leaves the host activity open.
        if (requestCode == REQUEST_CODE_PERFORM_DVIR && resultCode == Activity.RESULT_OK && forceCloseAfterCertified) {
            requireActivity().finish()
        }
    }

    companion object {
        const val ARG_EDIT_DATE = "ARG_EDIT_DATE"
        const val ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED = "ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED"
        private const val REQUEST_CODE_PERFORM_DVIR = 1

        /**
         * A null editDate is stored as null, which onInspectClicked treats the same as a blank
         * date, so the DVIR is dated now.
         */
        fun newInstance(editDate: String?, forceCloseAfterCertified: Boolean) = SelectDvirFormFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_EDIT_DATE, editDate)
                putBoolean(ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED, forceCloseAfterCertified)
            }
        }
    }
}
