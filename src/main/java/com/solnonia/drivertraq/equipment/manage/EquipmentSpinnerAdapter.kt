/*
 * Shows asset display wrappers by name in a spinner and filters them by a typed name prefix.
 * Filtering always reads from equipmentsTemp, a copy of the constructor list, while the results
 * replace the adapter's own contents. This lets narrowing and widening the prefix work from the
 * same source. The closed view and the dropdown rows can use different layouts, and disabled rows
 * are dimmed.
 */
package com.solnonia.drivertraq.equipment.manage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import com.solnonia.vtlib.util.EquipmentUtil.AssetDisplayWrapper

/**
 * Helps to display the Equipments list inside a spinner
 */
class EquipmentSpinnerAdapter(context: Context,
                              private var dropDownItemViewRes: Int,
                              private val equipmentWrappers: List<AssetDisplayWrapper>)
    : ArrayAdapter<AssetDisplayWrapper>(context, dropDownItemViewRes, equipmentWrappers) {

    /**
     * The source for filtering; it is refreshed from equipmentWrappers only by resetTempData.
     */
    private var equipmentsTemp: List<AssetDisplayWrapper> = ArrayList(equipmentWrappers)
    /**
     * Reused on every filter pass and handed out as FilterResults.values, which publishResults
     * then casts to ArrayList.
     */
    private val filterSuggestions: MutableList<AssetDisplayWrapper> = mutableListOf()
    /**
     * Fixed at construction, so getView keeps this layout even after setDropDownViewResource
     * changes the dropdown one.
     */
    private val itemViewRes: Int = dropDownItemViewRes

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = createViewFromResource(position, convertView, parent, dropDownItemViewRes)
        return view.apply {
            // Disabled positions are drawn at 35% opacity rather than hidden.
            alpha = if (isEnabled(position)) 1f else 0.35f
        }
    }

    override fun setDropDownViewResource(dropDownItemViewRes: Int) {
        super.setDropDownViewResource(dropDownItemViewRes)
        // The field is updated too because getDropDownView inflates from it, not from the
        // superclass setting.
        this.dropDownItemViewRes = dropDownItemViewRes
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent, itemViewRes)
    }

    private fun createViewFromResource(position: Int, convertView: View?, parent: ViewGroup, resource: Int): View {
        // A recycled view is reused as is, so both layouts must contain android.R.id.text1.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(resource, parent, false)

        view.findViewById<TextView>(android.R.id.text1).apply {
            // getItem reads the adapter's current contents, which are the filtered list after
            // publishResults.
            val item = getItem(position)!!
            text = item.name
        }

        return view
    }

    fun resetTempData() {
        // Copies equipmentWrappers as it is at the time of the call.
        equipmentsTemp = ArrayList(equipmentWrappers)
    }

    override fun getFilter(): Filter = equipmentNameFilter

    private val equipmentNameFilter = object: Filter() {
        override fun convertResultToString(resultValue: Any): String {
            // The name is the text the filter reports for a chosen result.
            return (resultValue as AssetDisplayWrapper).name
        }

        override fun performFiltering(sequence: CharSequence?): FilterResults {
            // A null sequence yields results with null values, which publishResults ignores, so
            // the list stays unchanged.
            val filteredResults: FilterResults = if (sequence != null) {
                filterSuggestions.clear()
                //Checks into the temporary list
                val tempItems = equipmentsTemp.filter { equipment ->
                    equipment.name.startsWith(sequence.toString(), ignoreCase = true)
                }
                // Matching is by case-insensitive prefix: "tr" keeps "Trailer" and "TRUCK" but not
                // "Big Truck", and an empty sequence keeps every item.
                filterSuggestions.addAll(tempItems)

                FilterResults().apply {
                    values = filterSuggestions
                    count = filterSuggestions.size
                }
            } else {
                FilterResults()
            }
            return filteredResults
        }

        override fun publishResults(sequence: CharSequence?, results: FilterResults?) {
            if (results != null && results.values != null) {
                @Suppress("UNCHECKED_CAST")
                val filteredList = results.values as ArrayList<AssetDisplayWrapper>

                with(this@EquipmentSpinnerAdapter) {
                    // Clearing and re-adding replaces the adapter's items with the matches, and
                    // notifyDataSetChanged then redraws the list.
                    clear()
                    addAll(filteredList)
                    notifyDataSetChanged()
                }
            }
        }
    }

}
