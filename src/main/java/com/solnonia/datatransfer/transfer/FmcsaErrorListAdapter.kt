/*
 * Backs an expandable list with one group per error and exactly one child per group, and both rows
 * show the same error object. The group row joins the type name and the message; the child row
 * joins the detail with the line and the start-end position. Both rows go through one helper that
 * reuses or inflates the layout and writes the text.
 */
package com.solnonia.datatransfer.transfer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.solnonia.hos.model.impl.FmcsaResponseModel

/**
 * Lists the errors the FMCSA web service found in a submitted file: each error's message as a
 * group, opening onto its detail and where in the file it was found.
 */
class FmcsaErrorListAdapter(
    private val context: Context,
    private val resource: Int,
    private val errors: List<FmcsaResponseModel.Error>
) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int = errors.size

    /**
     * Every error has exactly one child row, its detail.
     */
    override fun getChildrenCount(groupPosition: Int): Int = 1

    override fun getGroup(groupPosition: Int): FmcsaResponseModel.Error = errors[groupPosition]

    /**
     * The child is the group's own error; childPosition is not read, as it can only be 0.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): FmcsaResponseModel.Error = errors[groupPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * Child ids are always 0, since each group has a single child; ids are declared unstable
     * below.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val error = getGroup(groupPosition)
        // A missing type or message prints as empty, e.g. ": message" when errorType is null.
        return textView(convertView, parent, "${error.errorType?.name ?: ""}: ${error.message ?: ""}")
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val error = getChild(groupPosition, childPosition)
        // Line, start and end are 0 when the service gives no position.
        return textView(
            convertView, parent,
            "${error.detail ?: ""}\nLine ${error.line}, ${error.start}-${error.end}"
        )
    }

    /**
     * Writes into the android.R.id.text1 view if the layout has one; otherwise the layout root
     * itself must be a TextView, or the cast throws a ClassCastException.
     */
    private fun textView(convertView: View?, parent: ViewGroup?, text: String): View {
        // Reuses convertView when the list passes one; otherwise inflates the layout given as
        // resource, without attaching it to parent.
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        (view.findViewById<TextView>(android.R.id.text1) ?: view as TextView).text = text
        return view
    }
}
