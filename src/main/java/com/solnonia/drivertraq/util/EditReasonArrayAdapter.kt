/*
 * An ArrayAdapter of EditReason whose rows show getText(reason) instead of the item's toString.
 * Both the closed view and the drop-down rows go through bind, which writes that text into the
 * TextView named by textViewId.
 */
package com.solnonia.drivertraq.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.preferences.VtDevicePreferences

/**
 * Spinner adapter of the reasons a driver gives for editing an event; each row shows the reason's
 * text.
 */
open class EditReasonArrayAdapter(
    context: Context,
    private val layoutId: Int,
    private val textViewId: Int,
    reasons: List<EditReason>,
    protected val devicePrefs: VtDevicePreferences
) : ArrayAdapter<EditReason>(context, layoutId, textViewId, reasons) {

    /** The text shown for [editReason]. */
    fun getText(editReason: EditReason): String = editReason.reason

    /**
     * A recycled view is reused as it is; layoutId is inflated only when none is given.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false), position)

    /**
     * ArrayAdapter builds the drop-down row and writes the item's toString into it first; bind
     * then overwrites that text.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(super.getDropDownView(position, convertView, parent), position)

    private fun bind(view: View, position: Int): View {
        // The row layout must contain textViewId. A position without an item leaves the text as it
        // was.
        getItem(position)?.let { view.findViewById<TextView>(textViewId).text = getText(it) }
        return view
    }
}
