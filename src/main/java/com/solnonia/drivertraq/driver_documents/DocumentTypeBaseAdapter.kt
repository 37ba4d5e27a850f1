/*
 * Supplies a spinner-style list of DocumentType entries, where each row is a single TextView
 * holding the type's localized label. getView and getDropDownView both build rows through
 * createViewFromResource and differ only in which layout they inflate.
 */
package com.solnonia.drivertraq.driver_documents

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.solnonia.vtlib.model.impl.DocumentType

class DocumentTypeBaseAdapter(
    private val context: Context,
    private var dropDownViewResource: Int,
    private val documentTypes: List<DocumentType>
) : BaseAdapter() {

    /**
     * Captured once at construction, so later setDropDownViewResource calls change only the
     * drop-down layout, while the closed view keeps the constructor's layout.
     */
    private val resource = dropDownViewResource

    fun setDropDownViewResource(resId: Int) {
        dropDownViewResource = resId
    }

    override fun getCount(): Int {
        return documentTypes.size
    }

    override fun getItem(position: Int): DocumentType {
        return documentTypes[position]
    }

    /**
     * Ids are plain positions, so they identify a slot rather than a particular document type.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent, resource)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent, dropDownViewResource)
    }

    private fun createViewFromResource(
        pos: Int,
        convertView: View?,
        parent: ViewGroup,
        resource: Int
    ): View {
        var row = convertView
        // A recycled row is reused as it is, and only a missing one is inflated, without attaching
        // it to the parent.
        if (row == null) {
            val inflater = LayoutInflater.from(context)
            row = inflater.inflate(resource, parent, false)
        }

        val item = getItem(pos)

        // The layout's root view must itself be a TextView, or this cast throws
        // ClassCastException.
        val textView = row!! as TextView
        item?.let {
            textView.text = it.getLabelFromRes(context)
        }

        return row
    }
}
