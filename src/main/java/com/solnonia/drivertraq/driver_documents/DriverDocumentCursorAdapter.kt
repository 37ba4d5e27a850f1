/*
 * Builds list or grid rows for a driver's daily documents, each with a thumbnail, a title, a date
 * and edit and delete buttons that report back through DocumentCursorAdapterListener. isListView
 * selects the row layout, the alternating background and the reported view type together, so
 * toggling it changes how every later row is drawn. For each row, getView looks up the document's
 * daily through DriverDailyDbHelper to get a fallback date. It also hands image loading to Coil's
 * ImageLoader, which fills the thumbnail asynchronously.
 */
package com.solnonia.drivertraq.driver_documents

import android.content.Context
import android.database.StaleDataException
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import coil.ImageLoader
import coil.request.ImageRequest

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.extensions.getTAG

import java.io.File

/**
 * The -1 layout id given to ArrayAdapter is never inflated here, because getView builds every row
 * itself.
 */
class DriverDocumentCursorAdapter(
    context: Context,
    dailyDocsWithMedia: List<DriverDailyDocumentWithMedia>,
    private val driverDailyDbHelper: DriverDailyDbHelper,
    private val isFuelReceipt: Boolean,
    private val devicePrefs: VtDevicePreferences,
    private val imageLoader: ImageLoader
) : ArrayAdapter<DriverDailyDocumentWithMedia>(context, -1, dailyDocsWithMedia) {

    /**
     * True selects the list row layout with alternating backgrounds, and false selects the grid
     * layout.
     */
    var isListView = false
    private var listener: DocumentCursorAdapterListener? = null
    private var ITEM_TYPE_LIST = 0
    private val ITEM_TYPE_GRID = 1

    /**
     * Indexed by position % 2, so positions 0, 2, 4 get the even-row drawable and 1, 3, 5 get the
     * odd-row one.
     */
    private val rowBackgrounds =
        intArrayOf(R.drawable.list_view_even_row, R.drawable.list_view_odd_row)

    fun setDocumentCursorAdapterListener(listener: DocumentCursorAdapterListener) {
        this.listener = listener
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val docWithMedia = getItem(position)!!
        val doc = docWithMedia.driverDailyDocument

        // convertView is not used, so a new row is inflated on every call and no earlier
        // position's views or listeners carry over.
        val listItemView: View = if (isListView) {
            LayoutInflater.from(context)
                .inflate(R.layout.drivertraq_document_list_row, parent, false)
        } else {
            LayoutInflater.from(context)
                .inflate(R.layout.drivertraq_document_grid_row, parent, false)
        }

        val holder = Holder(listItemView)
        listItemView.tag = holder

        if (isListView) {
            listItemView.setBackgroundResource(rowBackgrounds[position % 2])
        }

        // Looked up synchronously for each row, and it may be null, in which case an epoch-dated
        // document gets null date text.
        val driverDaily = driverDailyDbHelper.get(doc.driverDailyId)

        // With no media, a placeholder drawable is requested at 200 pixels. Otherwise only the
        // first media file becomes the thumbnail, loaded from its absolute path.
        val imageRequest = if (docWithMedia.media.isEmpty()) {
            ImageRequest.Builder(holder.documentImageIV.context)
                .data(R.drawable.ic_no_image)
                .target(holder.documentImageIV)
                .size(200)
                .build()
        } else {
            val media = docWithMedia.media[0]
            ImageRequest.Builder(holder.documentImageIV.context)
                .data(File(media.absolutePath))
                .target(holder.documentImageIV)
                .build()
        }

        // enqueue returns at once, and the image is set on the ImageView when the request
        // completes.
        imageLoader.enqueue(imageRequest)

        // Fuel receipts are titled by their reference number, and other documents by their
        // localized type label.
        holder.documentTypeTV.text = if (isFuelReceipt) {
            doc.referenceNumber
        } else {
            doc.documentType.getLabelFromRes(context)
        }

        // Documents without their own date fall back to the log date of their daily
        holder.documenteDateTV.text = if (doc.dateTime == RDateTime.EPOCH) {
            driverDaily?.logDate?.let {
                DateTimeUtil.formatMonthDayYear(
                    it,
                    devicePrefs.appVtLanguage.locale
                )
            }
        } else {
            DateTimeUtil.formatMonthDayYear(doc.dateTime.toRLocalDate(), devicePrefs.appVtLanguage.locale)
        }

        // Both click handlers capture this row's document, so they act on the item the row was
        // built for.
        holder.documentActionEditBtn.setOnClickListener {
            listener?.onEditDocument(doc.id)
        }

        holder.documentActionDeleteBtn.setOnClickListener {
            listener?.onDeleteDocument(doc)
        }

        return listItemView
    }

    /**
     * Returns only 0 or 1, which matches the two types reported by getViewTypeCount.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isListView) ITEM_TYPE_LIST else ITEM_TYPE_GRID
    }

    /**
     * On StaleDataException, the error is logged and -1 is returned instead of an id. In debug
     * mode, the message and exception are also written to the debug file.
     */
    override fun getItemId(position: Int): Long {
        return try {
            return super.getItemId(position)
        } catch (e: StaleDataException) {
            val msg = "Unable to retrieve item id on position: $position"
            Log.e(getTAG(this), msg, e)
            if (devicePrefs.isDebugMode()) {
                CrashUtils.logToDebugFile(getTAG(this), msg)
                CrashUtils.logToDebugFile(e)
            }
            -1
        }
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    /**
     * Finds the row's image, title, date and two action views by id, so both the list and grid
     * layouts must contain all five ids.
     */
    private inner class Holder(row: View) {
        val documentImageIV: ImageView
        val documentTypeTV: TextView
        val documenteDateTV: TextView
        val documentActionEditBtn: View
        val documentActionDeleteBtn: View

        init {
            documentImageIV = row.findViewById(R.id.documentImageIV)
            documentTypeTV = row.findViewById(R.id.documentTypeTV)
            documenteDateTV = row.findViewById(R.id.documenteDateTV)
            documentActionEditBtn = row.findViewById(R.id.documentActionEditBtn)
            documentActionDeleteBtn = row.findViewById(R.id.documentActionDeleteBtn)
        }
    }

    /**
     * Edit reports only the document id, while delete passes the whole document to the caller.
     */
    interface DocumentCursorAdapterListener {
        fun onEditDocument(driverDailyDocumentId: Long)
        fun onDeleteDocument(driverDailyDocument: DriverDailyDocument)
    }

}
