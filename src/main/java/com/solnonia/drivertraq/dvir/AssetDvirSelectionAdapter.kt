package com.solnonia.drivertraq.dvir

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import java.util.HashMap

/**
 * Adapter for creating asset rows, each with a DVIR form picker and an inspect button.
 *
 * @param context the context in which the adapter is created.
 * @param resource the resource used for rendering the asset rows.
 * @param equipments the list of assets to be displayed.
 * @param lastSelectedDvirFormIds the map of last selected DVIR form IDs for each asset.
 * @param trailerFormAdapter the adapter for selecting trailer DVIR forms.
 * @param vehicleFormAdapter the adapter for selecting vehicle DVIR forms.
 * @param userPref the user preference utility for accessing user preferences.
 */
class AssetDvirSelectionAdapter(
    context: Context,
    resource: Int,
    equipments: List<IAsset>,
    private val lastSelectedDvirFormIds: HashMap<Long, Long>,
    private val trailerFormAdapter: DvirFormArrayAdapter,
    private val vehicleFormAdapter: DvirFormArrayAdapter,
    private val userPref: IUserPreferenceUtil
) :
    ArrayAdapter<IAsset>(context, resource, equipments) {

    /**
     * Callbacks for inspecting an asset, picking its DVIR form, and handling touches on the form
     * spinner.
     */
    interface AssetDvirSelectionListener {
        fun onInspectClicked(asset: IAsset, selectedForm: DvirForm)
        fun onDvirFormSelected(selectedForm: DvirForm, asset: IAsset)
        fun onSpinnerTouch(spinner: Spinner, event: MotionEvent, assetType: AssetType)
    }

    private var listener: AssetDvirSelectionListener? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Sets the listener for asset DVIR form selection.
     *
     * @param listener the listener to be set for asset DVIR form selection.
     */
    fun setAsstDvirSelectionListener(listener: AssetDvirSelectionListener) {
        this.listener = listener
    }

    /**
     * Returns the view for a specific position in the adapter.
     *
     * @param position the position of the item in the adapter.
     * @param convertView the old view to reuse, if possible.
     * @param parent the parent ViewGroup.
     * @return the view for the specified position.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView

        if (view == null)
            view = inflater.inflate(R.layout.layout_inspection_asset_row, parent, false)

        // Recycled rows carry their Holder in the tag, so only freshly inflated rows build a new
        // one.
        val holder = (view.tag ?: Holder(view)) as Holder
        view.tag = holder

        val asset = getItem(position)!!
        val typeName =
            context.resources.getString(if (asset.assetType == AssetType.Vehicle) R.string.dd_vehicle_colon else R.string.dd_trailer_colon)

        holder.equipmentTypeTv.text = typeName
        holder.equipmentNameTv.text = asset.name

        when (asset.assetType) {
            // Assets of any other type get no form adapter, so their spinner keeps whatever a
            // recycled row held.
            AssetType.Trailer -> populateDvirFormSpinner(holder, trailerFormAdapter, asset)

            AssetType.Vehicle -> populateDvirFormSpinner(holder, vehicleFormAdapter, asset)

            else -> {}
        }

        holder.inspectAssetBtn.text =
            if (userPref.inspectorType == InspectorType.MECHANIC) context.getText(R.string.review)
            else context.getText(R.string.inspect)

        // Position 0 counts as "no form chosen", so Inspect stays disabled until a later entry is
        // selected.
        holder.inspectAssetBtn.isEnabled = holder.dvirFormSpinner.selectedItemPosition > 0

        holder.inspectAssetBtn.setOnClickListener {
            listener?.onInspectClicked(asset, holder.dvirFormSpinner.selectedItem as DvirForm)
        }

        return view
    }

    /**
     * Populates the DVIR form spinner adapter for a given asset holder.
     *
     * @param holder the asset holder to populate the spinner for
     * @param formAdapter the DVIR form adapter to set for the spinner
     * @param asset the asset to populate the spinner for
     */
    private fun populateDvirFormSpinner(holder: Holder, formAdapter: DvirFormArrayAdapter, asset: IAsset) {
        holder.dvirFormSpinner.adapter = formAdapter
        val forms = formAdapter.dvirForms

        // Get the form for the current asset which driver must do and lastSelected index, lastSelectedDvirForm for individual asset
        val driverMustDoThisForm = forms.firstOrNull { asset.formIds.contains(it.id) }
        val lastSelectedDvirForm = lastSelectedDvirFormIds[asset.id]?.let { id -> forms.firstOrNull { it.id == id } }

        // A form the asset requires wins over the driver's last choice; with neither, the spinner
        // sits on entry 0.
        val index = when {
            driverMustDoThisForm != null -> forms.indexOf(driverMustDoThisForm)
            lastSelectedDvirForm != null -> forms.indexOf(lastSelectedDvirForm)
            else -> 0
        }

        // When the asset requires a specific form, the spinner is locked so the driver cannot pick
        // another.
        holder.dvirFormSpinner.isEnabled = forms.isNotEmpty() && driverMustDoThisForm == null
        holder.dvirFormSpinner.setSelection(index)

        // Returning true consumes every touch, so the spinner never opens by itself; the listener
        // decides what a touch does.
        holder.dvirFormSpinner.setOnTouchListener { _, event ->
            listener?.onSpinnerTouch(holder.dvirFormSpinner, event, asset.assetType)
            true
        }

        // The listener is replaced on every bind because recycled rows can belong to a different
        // asset than before.
        holder.dvirFormSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val selectedItem = holder.dvirFormSpinner.getItemAtPosition(position)

                // Without a listener the selection is ignored and the Inspect button keeps its
                // state from binding.
                if (null != listener && selectedItem is DvirForm) {
                    listener?.onDvirFormSelected(selectedItem, asset)
                    // A form id of -1 marks a placeholder entry, which must not enable Inspect.
                    holder.inspectAssetBtn.isEnabled = selectedItem.id != -1L
                }
            }
        }
    }

    /**
     * A view holder used for fast access to row views.
     */
    inner class Holder(view: View) {
        val equipmentNameTv: TextView = view.findViewById(R.id.equipmentNameTv)
        val equipmentTypeTv: TextView = view.findViewById(R.id.equipmentTypeTv)
        val dvirFormSpinner: Spinner = view.findViewById(R.id.dvirFormSpinner)
        val inspectAssetBtn: Button = view.findViewById(R.id.inspectAssetBtn)
    }
}
