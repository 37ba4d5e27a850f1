/*
 * Binds the equipment screen to its presenter. The search field, row taps, delete buttons and add
 * button all call the presenter, which answers through the View methods that show the progress
 * bar, the rows or a dialog. onResume starts the observer and the load; onPause stops them and
 * syncs with the user session. Rows are drawn by an inner adapter that reaches the presenter for
 * its delete buttons.
 */
package com.solnonia.drivertraq.equipment.manage

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtTextWatcher
import javax.inject.Inject

/**
 * The account's vehicles and trailers: search them by name, add one, edit one by tapping it, or
 * delete one after a confirmation. The list follows the asset table while the screen is shown.
 */
class EquipmentFragment : VtFragment(), EquipmentContract.View {

    /**
     * Set in injectComponent through the fragment's own component; used by every listener and
     * lifecycle step below.
     */
    @Inject
    internal lateinit var equipmentPresenter: EquipmentContract.Presenter

    private lateinit var searchEt: EditText
    private lateinit var progressBar: ProgressBar
    private lateinit var listView: ListView
    private lateinit var emptyTv: TextView
    private lateinit var adapter: EquipmentAdapter

    override fun injectComponent(appComponent: ApplicationComponent) {
        appComponent.equipmentFragmentComponent()
            .fragment(this)
            .build()
            .inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_equipment, container, false)

        searchEt = view.findViewById(R.id.equipmentSearchEt)
        progressBar = view.findViewById(R.id.equipmentProgressBar)
        listView = view.findViewById(R.id.equipmentListView)
        emptyTv = view.findViewById(R.id.equipmentEmptyTv)

        adapter = EquipmentAdapter(requireContext())
        listView.adapter = adapter
        // A tap on a row with no item does nothing; otherwise the presenter decides how the edit
        // is shown.
        listView.setOnItemClickListener { _, _, position, _ ->
            adapter.getItem(position)?.let { equipmentPresenter.editEquipment(it) }
        }

        searchEt.addTextChangedListener(object : VtTextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The key is stored before the filter runs, so each keystroke filters by the full
                // current text.
                equipmentPresenter.setSearchKey(s.toString())
                equipmentPresenter.applySearchKeyFilter()
            }
        })

        view.findViewById<View>(R.id.addEquipmentBtn).setOnClickListener { equipmentPresenter.addEquipment() }

        return view
    }

    override fun onResume() {
        super.onResume()
        // While shown, every change of the asset table reloads the list.
        equipmentPresenter.registerContentObserver()
        equipmentPresenter.startRetrievingEquipments()
    }

    override fun onPause() {
        super.onPause()
        // Undoes the two onResume steps in the same order before the sync.
        equipmentPresenter.unregisterContentObserver()
        equipmentPresenter.stopRetrievingEquipments()
        // Leaving the screen sends the equipment added, edited or deleted on it.
        equipmentPresenter.performSync(userSession)
    }

    override fun showLoadingEquipment() {
        // Hides the empty text while loading so it can't show under the progress bar.
        progressBar.visibility = View.VISIBLE
        emptyTv.visibility = View.GONE
    }

    override fun showEquipments(equipments: List<IAsset>) {
        progressBar.visibility = View.GONE
        // The rows are replaced, not merged; an empty list shows the empty text.
        adapter.clear()
        adapter.addAll(equipments)
        emptyTv.visibility = if (equipments.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showAddEquipmentUi() {
        // Add and edit use one tag, so both dialogs are found in the fragment manager by the same
        // name.
        AddOrEditEquipmentDialog.newCreateInstance().show(parentFragmentManager, ADD_OR_EDIT_DIALOG_TAG)
    }

    override fun showEditEquipmentUi(equipment: IAsset) {
        AddOrEditEquipmentDialog.newEditInstance(equipment.id).show(parentFragmentManager, ADD_OR_EDIT_DIALOG_TAG)
    }

    override fun showDeleteEquipmentUi(equipment: IAsset) {
        val dialog = ConfirmationDialog.newInstance(
            getString(R.string.delete_equipment),
            getString(R.string.confirm_delete_equipment_format, equipment.name)
        )
        // Only the positive button deletes; cancelling or dismissing the dialog leaves the
        // equipment in place.
        dialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                super.onPositiveClick(dialog)
                equipmentPresenter.deleteEquipment(equipment)
            }
        })
        dialog.show(parentFragmentManager, DELETE_DIALOG_TAG)
    }

    /**
     * An inner class, so its delete buttons can reach the fragment's presenter.
     */
    private inner class EquipmentAdapter(context: Context) :
        ArrayAdapter<IAsset>(context, R.layout.list_row_equipment, mutableListOf()) {

        private val listViewUtil = ListViewUtil(context)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Rows are reused through convertView, so every field and the delete listener are set
            // again on each bind; otherwise a reused row would act on the equipment it showed
            // before.
            val row = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_row_equipment, parent, false)
            val equipment = getItem(position)!!

            row.findViewById<TextView>(R.id.equipmentNameTv).text = equipment.name
            // The asset type name alone when the VIN is blank, otherwise the type name, a space
            // and the VIN.
            row.findViewById<TextView>(R.id.equipmentDetailsTv).text =
                if (equipment.vin.isBlank()) equipment.assetType.name else "${equipment.assetType.name} ${equipment.vin}"
            row.findViewById<ImageButton>(R.id.deleteEquipmentBtn).setOnClickListener {
                equipmentPresenter.confirmDeleteEquipment(equipment)
            }
            // Colors come from the position and are set on every bind, since reused rows move to
            // new positions.
            listViewUtil.applyAlternateRowColors(row, position)
            return row
        }
    }

    companion object {
        private const val ADD_OR_EDIT_DIALOG_TAG = "AddOrEditEquipmentDialog"
        private const val DELETE_DIALOG_TAG = "DeleteEquipmentDialog"

        fun newInstance() = EquipmentFragment()
    }
}
