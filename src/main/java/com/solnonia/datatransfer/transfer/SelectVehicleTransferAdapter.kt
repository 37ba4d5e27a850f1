/*
 * Backs the vehicle ListView with one checkbox row per name and keeps each row's checked state in
 * selectedArray, which shares indices with the names. With more than one row, row 0 works as
 * select-all: clicking it gives every row its new state, and toggling any other row recomputes row
 * 0 from rows 1 onward. A tap on a row is forwarded to its checkbox, so both take the same path.
 * The listener is told after every toggle, and selected and hasItemSelected expose the state to
 * the dialog.
 */
package com.solnonia.datatransfer.transfer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import com.solnonia.vtlib.R

class SelectVehicleTransferAdapter(
    private val context: Context,
    private var vehicleNameArray: Array<String>
) :
    BaseAdapter() {

    var listner: SelectVehicleTransferAdapterListener? = null
    /**
     * One flag per name, all false at first.
     */
    private var selectedArray: Array<Boolean> = Array(vehicleNameArray.size) { false }

    private inner class ViewHolder(row: View) {
        val checkBox: CheckBox = row.findViewById(R.id.vehicleCheckBx)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: ViewHolder
        if (convertView == null) {
            val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.dialog_select_vehicle_transfer, null)
        }
        // The holder is cached in the view's tag, so recycled views skip the findViewById lookup.
        if (convertView!!.tag == null) {
            holder = ViewHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        holder.checkBox.text = vehicleNameArray[position]
        holder.checkBox.isChecked = selectedArray[position]
        // The click listener is rebound on every bind, so a recycled view acts on its current
        // position.
        holder.checkBox.setOnClickListener { checkBoxClick(this@SelectVehicleTransferAdapter, position, holder) }

        convertView.setOnClickListener { rowClick(holder) }
        return convertView
    }

    private fun checkBoxClick(adapter: SelectVehicleTransferAdapter, position: Int, holder: ViewHolder) {
        // The first row is the "all vehicles" option and toggles every row
        if (adapter.vehicleNameArray.size > 1 && position == 0) {
            val selectAll = !adapter.selectedArray[position]
            for (i in adapter.vehicleNameArray.indices) {
                adapter.setSelected(selectAll, i)
            }

            adapter.notifyDataSetChanged()
        } else {
            if (adapter.selectedArray[position]) {
                adapter.setSelected(false, position)
            } else {
                adapter.setSelected(true, position)
            }

            // The tapped checkbox shows its new state at once, before any redraw.
            holder.checkBox.isChecked = adapter.selectedArray[position]

            // Keep the "all vehicles" row in step with the other rows
            if (adapter.vehicleNameArray.size > 1) {
                var selectAll = true
                // Example: in [All, A, B] with A checked, checking B leaves no unchecked row, so
                // row 0 becomes checked. Unchecking A afterwards clears row 0 again.
                for (i in 1 until adapter.vehicleNameArray.size) {
                    if (!adapter.selectedArray[i]) {
                        selectAll = false
                    }
                }

                adapter.setSelected(selectAll, 0)
                adapter.notifyDataSetChanged()
            }
        }
        listner?.onItemChecked()
    }

    /**
     * Sends a row tap through the checkbox's own click listener, so it takes the same path as
     * checkBoxClick.
     */
    private fun rowClick(holder: ViewHolder) = holder.checkBox.performClick()


    interface SelectVehicleTransferAdapterListener {
        fun onItemChecked()
    }

    override fun getCount(): Int = vehicleNameArray.size
    override fun getItemId(position: Int): Long = position.toLong()
    /**
     * Returns the row's checked flag, not its name.
     */
    override fun getItem(position: Int): Boolean = selectedArray[position]
    fun setSelected(checked: Boolean, position: Int) {
        selectedArray[position] = checked
    }
    /**
     * Returns the backing array itself. The dialog converts it with toBooleanArray.
     */
    fun selected(): Array<Boolean> = selectedArray
    fun hasItemSelected(): Boolean = selectedArray.contains(true)
}
