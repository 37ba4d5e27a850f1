/*
 * Extends the edit reason adapter with its own filter. The adapter shows a mutable copy of
 * annotations, while the filter always matches against the untouched annotations list and swaps
 * the shown items for its matches.
 */
package com.solnonia.drivertraq.util

import android.content.Context
import android.widget.Filter
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.preferences.VtDevicePreferences

/**
 * Suggestion adapter of the predefined annotations for an annotation field: the rows show the
 * reasons' text, and typing narrows them to the reasons that contain what was typed.
 */
class AnnotationArrayAdapter(
    context: Context,
    layoutId: Int,
    textViewId: Int,
    private val annotations: List<EditReason>,
    devicePrefs: VtDevicePreferences
) : EditReasonArrayAdapter(context, layoutId, textViewId, annotations.toMutableList(), devicePrefs) {

    private val filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // Blank or missing input becomes an empty string, and surrounding spaces are dropped.
            // For example, typing " load " matches "Loading" and "Unload" alike.
            val typed = constraint?.toString()?.trim().orEmpty()
            // Nothing typed offers every annotation; matching ignores case.
            val matches = if (typed.isEmpty()) annotations
            else annotations.filter { getText(it).contains(typed, ignoreCase = true) }
            return FilterResults().apply {
                values = matches
                count = matches.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Change notifications are held while the shown list is cleared and refilled, then
            // sent once.
            setNotifyOnChange(false)
            clear()
            addAll(results.values as List<EditReason>)
            notifyDataSetChanged()
        }

        // Gives the text put into the field when a suggestion is picked; anything that is not an
        // EditReason gives an empty string.
        override fun convertResultToString(resultValue: Any?): CharSequence =
            (resultValue as? EditReason)?.let { getText(it) } ?: ""
    }

    override fun getFilter(): Filter = filter
}
