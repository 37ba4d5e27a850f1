package com.solnonia.drivertraq.dvir

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import coil.ImageLoader
import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.pdfgenerate.loadResource
import com.solnonia.vtlib.model.impl.DvirForm

/**
 * Adapter class that manages the drop box which is displayed once the user touches the form picker in order to select
 * a desired form type. Used by [AssetDvirSelectionAdapter]
 *
 * @param context The context used to inflate the rows.
 * @param imageLoader ImageLoader to fill in the thumbnail image
 */
class DvirFormArrayAdapter(
    context: Context,
    private val imageLoader: ImageLoader,
    val dvirForms: MutableList<DvirForm>
) : ArrayAdapter<DvirForm>(context, 0, dvirForms) {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private val formDefaultResource = R.drawable.default_forms_default_image
    private var displayThumbnail = false

    /**
     * Toggles the form image thumbnail for the displayed list
     *
     * @param displayThumbnail Flag that defines whether we display or not the thumbnail image.
     * @return The Adapter instance.
     */
    fun displayFormThumbnail(displayThumbnail: Boolean): DvirFormArrayAdapter {
        this.displayThumbnail = displayThumbnail
        return this
    }

    /**
     * The closed spinner and its drop-down list share one row layout.
     */
    override fun getDropDownView(pos: Int, row: View?, parent: ViewGroup): View? {
        return getView(pos, row, parent)
    }

    override fun getView(pos: Int, row: View?, parent: ViewGroup): View {
        val rowNonNull: View = if (row == null) {
            val newRow = layoutInflater.inflate(R.layout.layout_form_item, parent, false)
            newRow.tag = Holder(newRow)
            newRow
        } else
            row

        val holder = rowNonNull.tag as Holder
        val form = getItem(pos)!!
        holder.tvFormName.text = form.name
        // The row position is stored on the thumbnail, so a reused image view can be matched to
        // its current row.
        holder.ivFormThumbnail.tag = pos

        // When thumbnails are off, the image view is hidden when the Holder is created, so nothing
        // is loaded.
        if (displayThumbnail) {
            // Forms with a negative id, or with no media, fall back to the bundled default images.
            if (form.id > -1L && form.media.isNotEmpty())
                form.media[0].renderInImageView(imageLoader, holder.ivFormThumbnail, formDefaultResource)
            else
                setDefaultFormsThumbnail(form, holder.ivFormThumbnail)
        }

        return rowNonNull
    }

    private fun setDefaultFormsThumbnail(form: DvirForm, ivFormThumbnail: ImageView) {
        val res = layoutInflater.context.resources
        val formStrings = res.getStringArray(R.array.appBasedDefaultInspectionForms_names)
        val defaultFormImages = res.obtainTypedArray(R.array.appBasedDefaultInspectionForms_images)
        // Matched case-insensitively against the default form names; each name's index selects its
        // image in the parallel image array.
        val formIndex = formStrings.indexOfFirst { it.equals(form.name, true) }

        if (formIndex != -1)
            ivFormThumbnail.loadResource(imageLoader, defaultFormImages.getResourceId(formIndex, 0), formDefaultResource)
        else
            ivFormThumbnail.loadResource(imageLoader, formDefaultResource)

        // A TypedArray must be recycled after use; it is released here on both branches.
        defaultFormImages.recycle()
    }

    /**
     * Class which acts as a helper for fast data access avoiding repeated findViewById() calls.
     */
    private inner class Holder(row: View) {
        val tvFormName: TextView = row.findViewById(R.id.tvFormName)
        val ivFormThumbnail: ImageView = row.findViewById(R.id.ivFormThumbnail)

        /**
         * Visibility is set only when the row is first inflated, so changing displayThumbnail
         * later does not update rows that already exist.
         */
        init {
            ivFormThumbnail.visibility = if (displayThumbnail) View.VISIBLE else View.GONE
        }
    }
}
