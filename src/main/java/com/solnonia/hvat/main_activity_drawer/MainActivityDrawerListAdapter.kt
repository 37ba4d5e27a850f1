/*
 * Feeds the drawer list from a mutable list of drawer items, letting ArrayAdapter inflate or
 * recycle the platform's activated one-line row and then setting its text, its icon on the start
 * side and the icon padding.
 */
package com.solnonia.hvat.main_activity_drawer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * Rows of the main drawer: each shows its item's icon and title. The checked row (the screen on
 * display) is shown activated.
 */
class MainActivityDrawerListAdapter(
    context: Context,
    drawerItems: MutableList<MainActivityDrawerItem>
) : ArrayAdapter<MainActivityDrawerItem>(context, android.R.layout.simple_list_item_activated_1, drawerItems) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The cast holds because simple_list_item_activated_1 is a single TextView.
        val row = super.getView(position, convertView, parent) as TextView
        val item = getItem(position)

        row.text = item?.title
        // An item whose icon was not found in the icon array (-1) shows no icon.
        val icon = item?.icon?.takeIf { it > 0 } ?: 0
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
        // Converts dp to pixels, e.g. 16 dp at density 2.0 gives 32 px.
        row.compoundDrawablePadding = (ICON_PADDING_DP * context.resources.displayMetrics.density).toInt()

        return row
    }

    companion object {
        private const val ICON_PADDING_DP = 16
    }
}
