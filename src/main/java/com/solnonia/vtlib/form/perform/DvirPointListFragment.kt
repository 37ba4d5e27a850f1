/*
 * Shows the inspection points of one DVIR area in a list and writes each answer, comment and photo
 * set back through dvirCache. onCreateView reads the area and form ids from the arguments and
 * builds the adapter over a filtered copy of the area's points. onResume registers the fragment as
 * a cache listener and refreshes it, and onPause unregisters it, so cache updates redraw the list
 * only while it is resumed. The adapter passes each row to getDvirPointView, which binds that row
 * to its point. The photo button records photosPointId before MediaReportActivity starts, so that
 * onActivityResult can find the point again.
 */
package com.solnonia.vtlib.form.perform

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.media.MediaMessage
import com.solnonia.vtlib.media.MediaReportActivity
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.form.view.TriStateValue

class DvirPointListFragment : DvirBaseFragment(), DvirCache.DvirCacheListener, AbsListView.RecyclerListener {

    private lateinit var adapter: DvirPointAdapter
    private var dvirArea: DvirArea? = null
    private lateinit var dvirPointElapsedTimeTV: TextView
    private lateinit var itemsLV: ListView
    /** The point whose photos MediaReportActivity is taking. */
    private var photosPointId = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.dvir_points_fragment, container, false)

        itemsLV = v.findViewById<ListView>(R.id.itemsList).apply {
            setRecyclerListener(this@DvirPointListFragment)
        }
        val emptyText: TextView = v.findViewById(android.R.id.empty)

        // A missing argument falls back to id 0, and the area may then be null, which leaves the
        // list empty.
        val dvirAreaId = arguments?.getLong("dvirAreaId", 0L) ?: 0L
        dvirArea = dvirCache.getDvirArea(dvirAreaId)
        val dvirFormId = arguments?.getLong("dvirFormId", 0L) ?: 0L
        val equipId = dvirUtil.dvirFormDbHelper.getEquipmentId(dvirFormId)

        // Matching ignores case, so the filter "brake" keeps a point named "Brake Lines".
        val items = dvirArea?.dvirPoints
            ?.filter { it.name.contains(dvirCache.dvirPointFilterString, ignoreCase = true) }
            .orEmpty()
            .toMutableList()

        adapter = DvirPointAdapter(requireActivity(), R.layout.dvir_point_row_v2, items)

        itemsLV.adapter = adapter

        dvirPointElapsedTimeTV = v.findViewById(R.id.dvirPointElapsedTimeTV)

        val dbVersion = dvirUtil.dvirFormDbHelper.getVersionNumber(dvirFormId)

        // The elapsed-time row is only made visible in the multi-pane layout.
        if (isOnMultiPane) {
            val dvirElapsedLl = v.findViewById<LinearLayout>(R.id.dvirPointElapsedTimeLL).apply {
                visibility = View.VISIBLE
            }
            refreshElapsedTimer(dvirPointElapsedTimeTV)
        }

        return v
    }

    override fun onResume() {
        super.onResume()
        dvirCache.addListeners(this)
        updateUI()
    }

    override fun onPause() {
        super.onPause()
        dvirCache.removeListener(this)
    }

    private fun updateUI() {

        // When this is called while the fragment is not resumed, for example from
        // onActivityResult, it does nothing, and onResume refreshes the list instead.
        if (!isResumed)
            return

        // Clearing and refilling the adapter's own list applies the current filter and any changes
        // to the points to the rows.
        adapter.clear()
        adapter.addAll(
            dvirArea?.dvirPoints
                ?.filter { it.name.contains(dvirCache.dvirPointFilterString, ignoreCase = true) }
                .orEmpty()
        )

        refreshElapsedTimer(dvirPointElapsedTimeTV)
    }

    /**
     * This handler only refreshes the timer and reports every message as handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        refreshElapsedTimer(dvirPointElapsedTimeTV)
        return true
    }

    override fun onDvirCacheUpdate() {
        updateUI()
    }

    /**
     * Clearing focus from a row that goes to the scrap heap makes its comment field's focus
     * listener save any pending text to the point the row still shows, before the row is bound to
     * another point.
     */
    override fun onMovedToScrapHeap(view: View?) {
        if (view != null && view.hasFocus() && view is FlexboxLayout) {
            view.clearFocus()
        }
    }

    /**
     * One point's row: its name, the pass / defective / not-applicable buttons and the driver's
     * comment, shown for a defective point. A tap on the selected button clears the answer; each
     * answer is stamped with the time and saved through the DVIR cache. The severity, repair and
     * previous-issue parts of the row stay hidden here.
     */
    private fun getDvirPointView(convertView: View?, point: DvirPoint, position: Int): View {
        // Rows are reused when the list passes one in, so every field and listener below is set
        // again for the new point.
        val row = convertView ?: layoutInflater.inflate(R.layout.dvir_point_row_v2, itemsLV, false)
        row.tag = position

        row.findViewById<TextView>(R.id.dvirPointNameTv).text = point.name
        for (hiddenId in intArrayOf(
            R.id.severityWrapper, R.id.issuesFromLastWrapper, R.id.radioGroup1,
            R.id.mechanicCommentCard, R.id.reviewerCommentCard
        )) {
            row.findViewById<View>(hiddenId)?.visibility = View.GONE
        }

        val commentWrapper = row.findViewById<View>(R.id.dvirAddCommentPhotoWrapper)
        val commentEt = row.findViewById<TextInputEditText>(R.id.dvirPointCommentEt)
        // A recycled row may still hold another point's listener and text.
        commentEt.onFocusChangeListener = null
        commentEt.setText(point.comment.orEmpty())
        commentEt.setOnFocusChangeListener { _, hasFocus ->
            val text = commentEt.text?.toString().orEmpty()
            // A null comment counts as empty, so an untouched field with no comment saves nothing.
            if (!hasFocus && text != point.comment.orEmpty()) {
                dvirCache.saveDvirComment(text, point)
                point.comment = text
                dvirCache.updatePoint(point)
            }
        }

        val buttons = listOf(
            row.findViewById<MaterialButton>(R.id.passPointBtn) to TriStateValue.PASSED,
            row.findViewById<MaterialButton>(R.id.failPointBtn) to TriStateValue.DEFECTIVE,
            row.findViewById<MaterialButton>(R.id.naPointBtn) to TriStateValue.NA
        )

        // This helper is shared by the first binding and every button tap, so the checked state
        // and the comment box always follow point.value.
        fun showValue(value: TriStateValue?) {
            buttons.forEach { (button, buttonValue) ->
                button.isCheckable = true
                button.isChecked = value == buttonValue
            }
            commentWrapper?.visibility = if (value == TriStateValue.DEFECTIVE) View.VISIBLE else View.GONE
        }

        buttons.forEach { (button, buttonValue) ->
            button.setOnClickListener {
                // Tapping DEFECTIVE on a point that is already DEFECTIVE sets it to NEUTRAL, so no
                // button is checked and the comment box is hidden.
                point.value = if (point.value == buttonValue) TriStateValue.NEUTRAL else buttonValue
                point.timestamp = RDateTime.now()
                dvirCache.updatePoint(point)
                showValue(point.value)
            }
        }
        showValue(point.value)

        // The point's photos: MediaReportActivity takes them, and the row shows how many it has.
        row.findViewById<TextView>(R.id.txtImageCount).text = point.media.size.toString()
        row.findViewById<View>(R.id.btnAddPhotos).setOnClickListener {
            photosPointId = point.id
            // The activity starts with the point's comment and its current photos, so it can show
            // the photos the point already has.
            val message = MediaMessage().setMessage(point.comment.orEmpty()).apply { point.media.forEach { addMedia(it) } }
            startActivityForResult(Intent(requireContext(), MediaReportActivity::class.java).putExtra(MediaReportActivity.MEDIA_MESSAGE, message), REQUEST_CODE_PHOTOS)
        }

        return row
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val message = data?.getSerializableExtra(MediaReportActivity.MEDIA_MESSAGE) as MediaMessage?
        val point = dvirCache.getDvirPoint(photosPointId)
        // The result is used only for this fragment's photo request, a returned message and a
        // point that still exists.
        if (requestCode != REQUEST_CODE_PHOTOS || message == null || point == null) return
        // The photos kept there, those the point already had keeping their rows; stored with the DVIR.
        point.media = message.mediaList.map { m -> point.media.find { it.absolutePath == m.absolutePath } ?: m }.toMutableList()
        // For example, a point with photos A and B that gets back A and C ends up with its
        // existing A object and the new C, and B is dropped. updateUI then redraws the count.
        dvirCache.updatePoint(point)
        updateUI()
    }

    /**
     * The adapter keeps its own reference to the same list that ArrayAdapter changes, so getItem
     * and getView see each refill.
     */
    private inner class DvirPointAdapter(
        context: Context,
        resource: Int,
        private val dvirPoints: List<DvirPoint>
    ) : ArrayAdapter<DvirPoint>(context, resource, dvirPoints) {

        override fun getItem(position: Int): DvirPoint {
            return dvirPoints[position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getDvirPointView(convertView, dvirPoints[position], position)
        }
    }

    companion object {
        /**
         * This is matched in onActivityResult to recognise the photo request.
         */
        private const val REQUEST_CODE_PHOTOS = 17

        fun newInstance(dvirAreaId: Long, dvirFormId: Long) = DvirPointListFragment().apply {
            val args = Bundle()
            args.putLong("dvirAreaId", dvirAreaId)
            args.putLong("dvirFormId", dvirFormId)
            // The fragment is always marked multi-pane, and the activity below creates it only
            // when its layout has a second pane.
            args.putBoolean("isMultiPane", true)
            arguments = args
        }
    }
}
