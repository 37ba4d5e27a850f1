/*
 * Shows the DVIR's areas in a single-choice ListView built in code, refilled from DvirCache
 * whenever the cache reports a change while the fragment is resumed. Each row shows the area's
 * name and answered count, and the highlighted area is checked and drawn in bold. selectArea is
 * the single path for a pick: it highlights the area, tells the listener, and then opens either
 * the finish or, on a one-pane screen, the area's point list. The fragment registers with the
 * cache in onResume and leaves in onPause. It refreshes right after registering, because changes
 * made while paused were not delivered.
 */
package com.solnonia.vtlib.form.perform

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.DvirArea

/**
 * The areas of the DVIR being performed, each with how many of its points are answered, then the
 * finish entry. Picking one tells the activity ([DvirAreaListener]); on a one-pane screen it opens
 * the area's points, or the finish, as a screen of their own.
 */
class DvirAreaListFragment : DvirBaseFragment(), DvirCache.DvirCacheListener {

    interface DvirAreaListener {
        fun onDvirAreaSelected(selectedDvirArea: DvirArea)
    }

    /**
     * Set by the host activity. When it is null, picks still navigate but no callback is made.
     */
    private var listener: DvirAreaListener? = null
    private lateinit var listView: ListView
    private lateinit var adapter: ArrayAdapter<DvirArea>
    /**
     * Compared by identity when rows are styled. updateHighlightedArea looks up its row by id.
     */
    private var highlightedArea: DvirArea? = null

    /**
     * Missing arguments mean edit mode, in which the finish row is shown.
     */
    private val isViewMode: Boolean
        get() = arguments?.getBoolean(ARG_VIEW_MODE, false) ?: false

    fun setDvirAreaListener(listener: DvirAreaListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Single choice lets setItemChecked mark one row as activated, which the activated_1 row
        // layout displays.
        listView = ListView(requireContext()).apply { choiceMode = ListView.CHOICE_MODE_SINGLE }
        adapter = object : ArrayAdapter<DvirArea>(requireContext(), android.R.layout.simple_list_item_activated_1) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent) as TextView
                val area = getItem(position)!!
                // The row is compared by identity with the shared finishArea, which shows the
                // localized finish text. Other rows read, for example, Brakes (3/5) for an area
                // named Brakes with 3 of its 5 points answered.
                view.text = if (area === finishArea) {
                    appContext.getString(R.string.dvir_finish)
                } else {
                    "${area.name} (${area.completedPointsCount}/${area.dvirPoints.size})"
                }
                view.setTypeface(null, if (area === highlightedArea) Typeface.BOLD else Typeface.NORMAL)
                return view
            }
        }
        listView.adapter = adapter
        // Clicks go through selectArea, the same path used by onResume's automatic pick of the
        // finish.
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            adapter.getItem(position)?.let { selectArea(it) }
        }
        return listView
    }

    override fun onResume() {
        super.onResume()
        // Registering before the refresh leaves no gap in which an update could be missed.
        dvirCache.addListeners(this)
        onDvirCacheUpdate()
        // The flag is cleared in the arguments after use, so returning to this screen does not
        // open the finish again.
        if (arguments?.getBoolean(ARG_SHOW_FINISH_AT_START, false) == true) {
            arguments?.putBoolean(ARG_SHOW_FINISH_AT_START, false)
            selectArea(finishArea)
        }
    }

    override fun onPause() {
        dvirCache.removeListener(this)
        super.onPause()
    }

    override fun onDvirCacheUpdate() {
        // Updates that arrive while the fragment is not resumed are dropped, and onResume reloads
        // the list instead.
        if (!isResumed) return
        adapter.clear()
        // A DVIR only looked at has nothing to finish.
        adapter.addAll(if (isViewMode) dvirCache.getAllDvirAreas() else dvirCache.getAllDvirAreas() + finishArea)
    }

    fun updateHighlightedArea(area: DvirArea) {
        highlightedArea = area
        // highlightedArea is set before the lookup. When no row has the area's id, the method
        // returns without checking any row.
        val position = (0 until adapter.count).firstOrNull { adapter.getItem(it)?.id == area.id } ?: return
        listView.setItemChecked(position, true)
        // Redraws the rows so the bold type follows the new highlight.
        adapter.notifyDataSetChanged()
    }

    private fun selectArea(area: DvirArea) {
        updateHighlightedArea(area)
        listener?.onDvirAreaSelected(area)

        // The finish opens on both layouts: in the item pane on two panes, or in place of this
        // list on one pane.
        if (area === finishArea) {
            parentFragmentManager.beginTransaction()
                .replace(if (isOnMultiPane) R.id.insp_item_list else R.id.dvirFormAreaListFragment, DvirPointFinishFragment.newInstance(dvir.id))
                .addToBackStack(null)
                .commit()
        } else if (!isOnMultiPane) {
            parentFragmentManager.beginTransaction()
                .replace(R.id.dvirFormAreaListFragment, DvirPointListFragment.newInstance(area.id, area.dvirFormId))
                .addToBackStack(null)
                .commit()
        }
    }

    companion object {
        private const val ARG_MULTI_PANE = "isMultiPane"
        private const val ARG_VIEW_MODE = "isViewMode"
        private const val ARG_SHOW_FINISH_AT_START = "showFinishFragmentAtStart"

        /**
         * The id goes under the plain key dvirId, which DvirBaseFragment.onAttach reads to find
         * the DVIR's cache.
         */
        fun newInstance(dvirId: Long, isMultiPane: Boolean, isViewMode: Boolean, showFinishFragmentAtStart: Boolean) =
            DvirAreaListFragment().apply {
                arguments = Bundle().apply {
                    putLong("dvirId", dvirId)
                    putBoolean(ARG_MULTI_PANE, isMultiPane)
                    putBoolean(ARG_VIEW_MODE, isViewMode)
                    putBoolean(ARG_SHOW_FINISH_AT_START, showFinishFragmentAtStart)
                }
            }
    }
}
