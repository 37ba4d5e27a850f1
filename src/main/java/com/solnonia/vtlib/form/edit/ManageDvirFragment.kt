/*
 * Lets a user build and edit one DVIR's structure of forms, areas and points through an expandable
 * list, where each group row is an area with its form's header and each child row is a point.
 * Every edit starts from a button in a row and opens a text-input or confirmation dialog aimed
 * back at this fragment. The result returns through onActivityResult, which routes by request code
 * to an insert, rename or delete method. Those methods write through dvirUtil's database helpers,
 * save the parent DVIR, reload it into the shared DvirCache and start a background
 * AsyncTaskWorker. That worker flattens the cached forms into combinedDvirAreas, the list the
 * adapter reads, while currentPosition tracks the one open group across refreshes and recreation.
 */
package com.solnonia.vtlib.form.edit

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.TextInputDialog
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.form.model.DvirPointType
import com.solnonia.vtlib.form.perform.DvirCache
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.VtFragment

/**
 * The fragment listens to its own list's expand and collapse events to keep a single group open,
 * and to DvirCache so cache changes rebuild the adapter while it is resumed.
 */
class ManageDvirFragment : VtFragment(),
    ExpandableListView.OnGroupExpandListener,
    ExpandableListView.OnGroupCollapseListener,
    DvirCache.DvirCacheListener {

    /**
     * Flat list of group rows, shared by reference with the adapter. Only onPostExecute changes
     * its contents, so the adapter sees new data after notifyDataSetChanged without being
     * replaced.
     */
    private val combinedDvirAreas = ArrayList<DvirArea>()
    /**
     * Position of the one expanded group, or -1 when none is open. It is saved in
     * onSaveInstanceState and used to reopen the group after each data reload.
     */
    private var currentPosition = -1
    private var dvirId: Long = 0

    /**
     * The most recently started worker, kept so that the next run can cancel it.
     */
    private var asyncTaskWorker: AsyncTaskWorker? = null

    private lateinit var expandableList: ExpandableListView
    private lateinit var dvirCache: DvirCache
    private lateinit var dvirUtil: DvirUtil
    private lateinit var expandableAdapter: DvirAreaExpandableListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dvirUtil = appComponent.dvirUtil

        // Throws only when the fragment has no arguments bundle at all; newInstance always sets
        // one with this key.
        dvirId = arguments?.getLong("dvirId") ?: throw Exception("Missing DVIR_ID arg")
        // The cache is obtained here, before onCreateView starts the first worker, which reads
        // from it.
        dvirCache = DvirCache.getInstance(dvirId, appComponent)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.manage_dvir_fragment, container, false)
        expandableList = view.findViewById(R.id.expandableList)

        val addDvirFormButton = view.findViewById<Button>(R.id.addDvirForm)
        // The DVIR id travels in the dialog's args and is read back from the result extras in the
        // DVIR_FORM_INSERT_REQUEST branch.
        addDvirFormButton.setOnClickListener {
            val args = Bundle()
            args.putLong("dvirId", dvirId)
            launchTextInputDialog("Add DVIR Form", "Enter name here","",
                DVIR_FORM_INSERT_REQUEST, args)
        }

        // Starts the first list build; onResume runs the worker again, and that call cancels this
        // run if it has not finished.
        executeAsyncTaskWorker()

        return view
    }

    /**
     * Rebuilds the adapter over the current list; the list contents themselves are refreshed by
     * the worker.
     */
    override fun onDvirCacheUpdate() {
        updateUi()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores the open group after recreation; with no saved key, currentPosition stays -1.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CURRENT_POSITION_BUNDLE_KEY)) {
                currentPosition = savedInstanceState.getInt(CURRENT_POSITION_BUNDLE_KEY)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered only between onResume and onPause, so cache updates while
        // paused do not touch views. This method then rebuilds the adapter and recomputes the list
        // to catch up.
        dvirCache.addListeners(this)
        updateUi()
        executeAsyncTaskWorker()
    }

    override fun onPause() {
        super.onPause()
        dvirCache.removeListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is written when no group is open, and onViewCreated then leaves the default of
        // -1.
        if (currentPosition != -1) {
            outState.putInt(CURRENT_POSITION_BUNDLE_KEY, currentPosition)
        }
    }

    /**
     * Reloads the DVIR from storage, swaps it into the cache that the edit methods read, then
     * recomputes the list in the background. If no DVIR is found, the cache keeps its old object
     * but the list is still rebuilt from it.
     */
    private fun refreshDvirSingleton() {
        val dvir = dvirUtil.getDvir(dvirId)
        if(dvir != null) {
            dvirCache.updateDvirObject(dvir)
        }
        executeAsyncTaskWorker()
    }

    /**
     * Reads the parent DVIR and passes it unchanged to dvirUtil.updateDvir, so every area, point
     * or form edit is followed by a write of the parent record. Nothing happens when no DVIR
     * exists for dvirId.
     */
    private fun updateDvirRestState() {
        val dvir = dvirUtil.getDvir(dvirId)
        if(dvir != null) {
            dvirUtil.updateDvir(dvir)
        }
    }

    /**
     * A new adapter is created on each call, yet it wraps the same combinedDvirAreas object. The
     * expand and collapse listeners are reattached each time.
     */
    private fun updateUi() {
        expandableAdapter = DvirAreaExpandableListAdapter(combinedDvirAreas)
        expandableList.setAdapter(expandableAdapter)
        expandableList.setOnGroupExpandListener(this)
        expandableList.setOnGroupCollapseListener(this)
    }

    private fun executeAsyncTaskWorker() {
        // cancel(true) on an AsyncTask keeps its onPostExecute from running, so only the newest
        // run writes into combinedDvirAreas.
        asyncTaskWorker?.cancel(true)
        val task = AsyncTaskWorker()
        task.execute()
        asyncTaskWorker = task
    }

    // accordion: auto-collapse the previous group when another one is expanded
    override fun onGroupExpand(groupPosition: Int) {
        // Example: group 2 is open and the user expands group 5. currentPosition becomes 5 and
        // group 2 is collapsed, which calls onGroupCollapse(2). Because 2 no longer matches,
        // currentPosition stays 5. Re-expanding the same group after a refresh matches and changes
        // nothing.
        val previousPosition = currentPosition
        if (groupPosition != previousPosition) {
            currentPosition = groupPosition
            expandableList.collapseGroup(previousPosition)
        }
    }

    override fun onGroupCollapse(groupPosition: Int) {
        // Only collapsing the tracked group clears it. The collapse of the previous group done by
        // onGroupExpand therefore leaves the new position in place.
        if (groupPosition == currentPosition) {
            currentPosition = -1
        }
    }

    private fun launchTextInputDialog(
        title: String,
        hint: String,
        oldValue: String,
        requestCode: Int,
        args: Bundle
    ) {
        // The dialog's target is this fragment with the given request code, which onActivityResult
        // uses to choose the handler. The args are expected back in the result extras.
        val inputDialog = TextInputDialog.newInstance(title, hint, oldValue, 30, args)
        inputDialog.setTargetFragment(this, requestCode)
        inputDialog.show(parentFragmentManager, null)
    }

    private fun launchDeleteConfirmationDialog(
        title: String,
        message: String,
        requestCode: Int,
        args: Bundle
    ) {
        // The Yes and No labels come from the platform's string resources.
        val confirmationDialog = ConfirmationDialog.newInstance(
            title,
            message,
            getString(android.R.string.yes),
            getString(android.R.string.no),
            args
        )
        confirmationDialog.setTargetFragment(this, requestCode)
        confirmationDialog.show(parentFragmentManager, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or dismissed dialog ends here with no change.
        if (resultCode != Activity.RESULT_OK) return

        // Each branch reads the id that the opening button put into the dialog's args. A missing
        // id becomes -1, which every handler treats as a no-op. A missing entered text or old
        // value throws InvalidPropertyException.
        when (requestCode) {
            DVIR_FORM_INSERT_REQUEST -> {
                val newValue = data?.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED)
                    ?: throw InvalidPropertyException("TextInputDialog.EXTRA_TEXT_ENTERED",
                        "Missing required intent extra")
                val args = data.extras!!
                insertDvirForm(newValue, args.getLong("dvirId",-1))
            }
            DVIR_AREA_INSERT_REQUEST -> {
                val newValue = data?.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED)
                    ?: throw InvalidPropertyException("TextInputDialog.EXTRA_TEXT_ENTERED",
                        "Missing required intent extra")
                val args = data.extras!!
                insertDvirArea(newValue, args.getLong("dvirFormId", -1))

            }
            DVIR_POINT_INSERT_REQUEST -> {
                val newValue = data?.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED)
                    ?: throw InvalidPropertyException("TextInputDialog.EXTRA_TEXT_ENTERED",
                        "Missing required intent extra")
                val args = data.extras!!
                insertDvirPoint(newValue, args.getLong("dvirAreaId", -1))
            }
            // Confirmation results carry no text, only the id from args.
            DVIR_FORM_DELETE_REQUEST -> {
                val args = data!!.extras!!
                deleteDvirForm(args.getLong("dvirFormId",-1))
            }
            DVIR_AREA_DELETE_REQUEST -> {
                val args = data!!.extras!!
                deleteDvirArea(args.getLong("dvirAreaId", -1))
            }
            DVIR_POINT_DELETE_REQUEST -> {
                val args = data!!.extras!!
                deleteDvirPoint(args.getLong("dvirPointId", -1))
            }
            DVIR_FORM_UPDATE_REQUEST -> {
                val newValue = data?.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED)
                    ?: throw InvalidPropertyException("TextInputDialog.EXTRA_TEXT_ENTERED",
                        "Missing required intent extra")
                // The rename methods compare the old value with the new one, so an unchanged name
                // does nothing.
                val oldValue = data.getStringExtra(TextInputDialog.EXTRA_OLD_VALUE)
                    ?: throw InvalidPropertyException("TextInputDialog.EXTRA_OLD_VALUE",
                        "Missing required intent extra")
                val args = data.extras!!
                renameDvirForm(oldValue, newValue, args.getLong("dvirFormId", -1))
            }
            DVIR_AREA_UPDATE_REQUEST -> {
                val newValue = data?.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED)
                    ?: throw InvalidPropertyException("TextInputDialog.EXTRA_TEXT_ENTERED",
                        "Missing required intent extra")
                val oldValue = data.getStringExtra(TextInputDialog.EXTRA_OLD_VALUE)
                    ?: throw InvalidPropertyException("TextInputDialog.EXTRA_OLD_VALUE",
                        "Missing required intent extra")
                val args = data.extras!!
                renameDvirArea(oldValue, newValue, args.getLong("dvirAreaId", -1))
            }
            DVIR_POINT_UPDATE_REQUEST -> {
                val newValue = data?.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED)
                    ?: throw InvalidPropertyException("TextInputDialog.EXTRA_TEXT_ENTERED",
                        "Missing required intent extra")
                val oldValue = data.getStringExtra(TextInputDialog.EXTRA_OLD_VALUE)
                    ?: throw InvalidPropertyException("TextInputDialog.EXTRA_OLD_VALUE",
                        "Missing required intent extra")
                val args = data.extras!!
                renameDvirPoint(oldValue, newValue, args.getLong("dvirPointId", -1))
            }
        }
    }

    /**
     * Rejects blank names and missing form ids. It also rejects a name already used by an area of
     * the same form, showing an error instead of inserting.
     */
    private fun insertDvirArea(name: String, dvirFormId: Long) {
        if (name.isBlank() || dvirFormId == -1L) {
            return
        }

        val model = dvirUtil.dvirAreaDbHelper.getByName(dvirFormId, name)
        if (model != null) {
            showErrorDialog("Area name already exist in this Form")
            return
        }

        // The index is one-based and follows the cached count: a form holding 3 areas gives the
        // new area index 4. The form must be present in the cache here.
        val dvirForm = dvirCache.getDvirForm(dvirFormId)!!
        val index = dvirForm.areas.size + 1

        val area = DvirArea()
        area.dvirFormId = dvirFormId
        area.index = index
        area.name = name

        // After the insert, the parent DVIR is saved and reloaded so the cache and the list
        // include the new area.
        dvirUtil.dvirAreaDbHelper.insert(area)
        updateDvirRestState()
        refreshDvirSingleton()

    }

    /**
     * A no-op for blank names, missing ids or an unchanged name. The duplicate check is scoped to
     * the area's own form. When the area is not in the cache, nothing is renamed, but the DVIR is
     * still saved and reloaded.
     */
    private fun renameDvirArea(oldValue: String, newValue: String, dvirAreaId: Long) {
        if (newValue.isBlank() || dvirAreaId == -1L || oldValue == newValue) {
            return
        }
        val model = dvirCache.getDvirArea(dvirAreaId)
        if(model != null) {
            val existingModel = dvirUtil.dvirAreaDbHelper.getByName(model.dvirFormId, newValue)
            if (existingModel != null) {
                showErrorDialog("Area name already exist in this Form")
                return
            }
            model.name = newValue
            dvirUtil.dvirAreaDbHelper.update(model)
        }
        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * Removes the area row directly through the area helper, unlike deleteDvirForm, which only
     * marks the form.
     */
    private fun deleteDvirArea(dvirAreaId: Long) {
        if (dvirAreaId == -1L) {
            return
        }
        dvirUtil.dvirAreaDbHelper.delete(dvirAreaId)
        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * Uses isEmpty rather than isBlank, so a name of only spaces passes here, unlike in
     * insertDvirArea, and forms get no duplicate check. The new form is attached to the cached
     * DVIR's form list and saved through updateDvir, not through a form helper. The dvirId
     * argument is only tested for -1.
     */
    private fun insertDvirForm(name: String, dvirId: Long) {
        if (name.isEmpty() || dvirId == -1L) {
            return
        }
        val dvirForm = DvirForm()
        dvirForm.name = name

        val dvir = dvirCache.dvir
        dvir.dvirForms.add(dvirForm)
        dvirUtil.updateDvir(dvir)

        refreshDvirSingleton()
    }

    /**
     * Renames through the form helper with no duplicate-name check, then saves and reloads the
     * DVIR like the other edits.
     */
    private fun renameDvirForm(oldValue: String, newValue: String, dvirFormId: Long) {
        if (newValue.isEmpty() || dvirFormId == -1L || oldValue == newValue) {
            return
        }
        val model = dvirCache.getDvirForm(dvirFormId)
        if(model != null) {
            model.name = newValue
            dvirUtil.dvirFormDbHelper.update(model)
        }
        updateDvirRestState()
        refreshDvirSingleton()
    }

    private fun deleteDvirForm(dvirFormId: Long) {
        if (dvirFormId == -1L) {
            return
        }
        val model = dvirCache.getDvirForm(dvirFormId)
        if(model != null) {
            // Marks the form with RestState.DELETING and updates it rather than removing the row.
            model.restState = RestState.DELETING
            dvirUtil.dvirFormDbHelper.update(model)
        }
        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * Follows the same flow as insertDvirArea, scoped to an area: an isEmpty check, a
     * duplicate-name check within the area, then a one-based index after the cached points. For
     * example, 5 existing points give index 6.
     */
    private fun insertDvirPoint(name: String, dvirAreaId: Long) {
        if (name.isEmpty() || dvirAreaId == -1L) {
            return
        }
        val model = dvirUtil.dvirPointDbHelper.getByName(dvirAreaId, name)
        if (model != null) {
            showErrorDialog("Point name already exist in Area")
            return
        }

        val dvirArea = dvirCache.getDvirArea(dvirAreaId)!!
        val index = dvirArea.dvirPoints.size + 1
        val point = DvirPoint()
        point.dvirAreaId = dvirAreaId
        point.index = index
        point.name = name
        // Points added here are always created with type TRISTATE.
        point.type = DvirPointType.TRISTATE

        dvirUtil.dvirPointDbHelper.insert(point)
        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * Mirrors renameDvirArea, with the duplicate check scoped to the point's area and an isEmpty
     * test on the new name.
     */
    private fun renameDvirPoint(oldValue: String, newValue: String, pointId: Long) {
        if (newValue.isEmpty() || pointId == -1L || oldValue == newValue) {
            return
        }
        val model = dvirCache.getDvirPoint(pointId)
        if(model != null) {
            val existingModel = dvirUtil.dvirPointDbHelper.getByName(model.dvirAreaId, newValue)
            if (existingModel != null) {
                showErrorDialog("Point name already exist in Area")
                return
            }
            model.name = newValue
            dvirUtil.dvirPointDbHelper.update(model)
        }
        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * Deletes the point row directly through the point helper, then saves and reloads the DVIR.
     */
    private fun deleteDvirPoint(dvirPointId: Long) {
        if (dvirPointId == -1L) {
            return
        }
        dvirUtil.dvirPointDbHelper.delete(dvirPointId)
        updateDvirRestState()
        refreshDvirSingleton()
    }

    /**
     * Shown on the parent fragment manager with a fixed tag.
     */
    private fun showErrorDialog(message: String) {
        val errDialog = ErrorDialog.newInstance(message)
        errDialog.show(parentFragmentManager, "ManageDvirFragment")
    }



    /**
     * Builds the group list off the main thread and applies it on the main thread in
     * onPostExecute. Cancelled runs never reach onPostExecute.
     */
    private inner class AsyncTaskWorker : AsyncTask<Void, Void, List<DvirArea>>() {

        override fun doInBackground(vararg params: Void?): List<DvirArea> {
            return combineDvirData()
        }

        // prepare a single data list that contains both dvirArea and dvirPoint information
        // to make up this custom ExpandableListData Source for the adapter
        private fun combineDvirData(): List<DvirArea> {
            // Example: form A with 2 areas, form B with none and form C with 1 give 4 groups in
            // cache order: A1, A2, a placeholder for B, then C1.
            val combinedDvirData = ArrayList<DvirArea>()
            val dvirForms = dvirCache.getAllDvirForms()

            for (dvirForm in dvirForms) {
                if(dvirForm.areas.isEmpty())
                {
                    // The placeholder with id -1 keeps an empty form visible as one group row
                    // carrying its form id. This lets the header and the Add Area button still be
                    // drawn for that form.
                    val tempArea = DvirArea() // empty area in this form
                    tempArea.id = -1
                    tempArea.dvirFormId = dvirForm.id
                    combinedDvirData.add(tempArea)
                }
                else
                {
                    combinedDvirData.addAll(dvirForm.areas)
                }

            }
            return combinedDvirData
        }

        override fun onPostExecute(newDvirAreas: List<DvirArea>) {
            super.onPostExecute(newDvirAreas)
            // The contents are replaced in place, so the adapter, which holds this same list,
            // picks up the change on notifyDataSetChanged.
            combinedDvirAreas.clear()
            combinedDvirAreas.addAll(newDvirAreas)
            expandableAdapter.notifyDataSetChanged()
            // Reopens the saved group only if it still exists: with currentPosition 4 and only 3
            // groups nothing opens, though currentPosition keeps the value 4. The expand fires
            // onGroupExpand with the same position, which changes nothing.
            if (currentPosition < combinedDvirAreas.size && currentPosition != -1) {
                expandableList.expandGroup(currentPosition, true)
            }
        }

    }

    /**
     * Groups are the flattened areas and children are each area's points.
     */
    private inner class DvirAreaExpandableListAdapter(private val dvirAreas: List<DvirArea>) :
        BaseExpandableListAdapter() {

        override fun getGroupCount(): Int {
            return dvirAreas.size
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return dvirAreas[groupPosition].dvirPoints.size
        }

        override fun getGroup(groupPosition: Int): DvirArea {
            return dvirAreas[groupPosition]
        }

        override fun getChild(groupPosition: Int, childPosition: Int): DvirPoint {
            return dvirAreas[groupPosition].dvirPoints[childPosition]
        }

        /**
         * Placeholder rows for empty forms report id -1.
         */
        override fun getGroupId(groupPosition: Int): Long {
            return dvirAreas[groupPosition].id
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return getChild(groupPosition, childPosition).id
        }

        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            view0: View?,
            parent: ViewGroup
        ): View {
            val dvirArea = getGroup(groupPosition)
            // The form of every group must be in the cache, including placeholders, whose form id
            // comes from combineDvirData.
            val dvirForm = dvirCache.getDvirForm(dvirArea.dvirFormId)!!

            // Each row is compared with the previous group's form id. In the A1, A2, B, C1
            // example, positions 0, 2 and 3 show the header and position 1 hides it.
            val previousDvirArea = if (groupPosition > 0) getGroup(groupPosition - 1) else null

            // the form name row is shown only on the first area of each form
            val showFormNameRow = previousDvirArea == null || dvirArea.dvirFormId != previousDvirArea.dvirFormId


            val vh: DvirAreaViewHolder
            val view: View

            // A recycled row keeps its holder in the tag, so findViewById runs only when a row is
            // first inflated.
            if (view0 == null) {
                view = layoutInflater.inflate(R.layout.manage_dvir_area_list_row, null)
                vh = DvirAreaViewHolder(view)
                view.tag = vh
            } else {
                view = view0
                vh = view0.tag as DvirAreaViewHolder
            }

            vh.formName.text = dvirForm.name
            vh.formNameWrapper.visibility = if (showFormNameRow) VISIBLE else GONE


            // A form with no areas means this row is its placeholder: the no-area legend is shown
            // and the area part of the row is hidden.
            val isFormEmpty = dvirForm.areas.isEmpty()
            vh.noDvirAreaLegend.visibility = if (isFormEmpty) VISIBLE else GONE


            // The icon follows the expanded state passed in by the list: a minus when open and a
            // plus when closed.
            val iconRes = if (isExpanded) R.drawable.ic_minus_white_24dp else R.drawable.ic_plus_white_24dp
            vh.groupIndicator.setImageResource(iconRes)
            vh.areaName.text = dvirArea.name

            vh.noDvirPointLegend.visibility = if (dvirArea.dvirPoints.isEmpty()) VISIBLE else GONE

            vh.dvirAreaWrapper.visibility = if (isFormEmpty) GONE else VISIBLE


            // Click listeners are reassigned on every bind, so a recycled row acts on the area and
            // form it currently shows. Add Area uses the row's form id, so it also works on a
            // placeholder row.
            vh.addArea.setOnClickListener {
                val args = Bundle()
                args.putLong("dvirFormId", dvirArea.dvirFormId)

                launchTextInputDialog("Add DVIR Area to ${dvirForm.name}","Enter name here",
                    "", DVIR_AREA_INSERT_REQUEST, args)
            }

            vh.addPoint.setOnClickListener {
                val args = Bundle()
                args.putLong("dvirAreaId", dvirArea.id)
                launchTextInputDialog("Add DVIR Point to ${dvirArea.name}","Enter name here",
                        "", DVIR_POINT_INSERT_REQUEST, args)
            }

            vh.deleteArea.setOnClickListener {
                val args = Bundle()
                args.putLong("dvirAreaId", dvirArea.id)
                launchDeleteConfirmationDialog("Delete DVIR Area",
                    "Are you sure to delete \"${dvirArea.name}\"?",
                    DVIR_AREA_DELETE_REQUEST,
                    args)
            }

            vh.deleteForm.setOnClickListener {
                val args = Bundle()
                args.putLong("dvirFormId", dvirForm.id)
                launchDeleteConfirmationDialog("Delete DVIR Form",
                    "Are you sure to delete \"${dvirForm.name}\"?",
                    DVIR_FORM_DELETE_REQUEST,
                    args)
            }

            vh.editArea.setOnClickListener {
                val args = Bundle()
                args.putLong("dvirAreaId", dvirArea.id)
                launchTextInputDialog("Edit ${dvirArea.name}","Enter new name here",
                    dvirArea.name, DVIR_AREA_UPDATE_REQUEST,
                    args)
            }

            vh.editForm.setOnClickListener {
                val args = Bundle()
                args.putLong("dvirFormId", dvirForm.id)
                launchTextInputDialog("Edit ${dvirForm.name}","Enter new name here",
                    dvirForm.name, DVIR_FORM_UPDATE_REQUEST,
                    args)
            }

            return view
        }

        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            view0: View?,
            parent: ViewGroup
        ): View {
            val dvirPoint = getChild(groupPosition, childPosition)

            val vh: DvirPointViewHolder
            val view: View

            // Point rows are recycled the same way as group rows, with the holder kept in the view
            // tag.
            if (view0 == null) {
                view = layoutInflater.inflate(R.layout.manage_divr_point_list_row, null)
                vh = DvirPointViewHolder(view)
                view.tag = vh
            } else {
                view = view0
                vh = view0.tag as DvirPointViewHolder
            }

            vh.pointName.text = dvirPoint.name

            vh.deletePoint.setOnClickListener {
                val args = Bundle()
                args.putLong("dvirPointId", dvirPoint.id)
                launchDeleteConfirmationDialog("Delete DVIR Point",
                    "Are you sure to delete \"${dvirPoint.name}\"?",
                    DVIR_POINT_DELETE_REQUEST,
                    args)
            }

            vh.editPoint.setOnClickListener {
                val args = Bundle()
                args.putLong("dvirPointId", dvirPoint.id)
                launchTextInputDialog("Edit ${dvirPoint.name}","Enter new name here",
                    dvirPoint.name, DVIR_POINT_UPDATE_REQUEST, args)
            }

            // Stripes alternate by position within the area: child 0 uses grey300, child 1 uses
            // odd_row, and child 2 uses grey300 again.
            val backgroundColor = if (childPosition % 2 == 0) {
                ContextCompat.getColor(appContext, R.color.grey300)
            } else {
                ContextCompat.getColor(appContext, R.color.odd_row)
            }
            view.setBackgroundColor(backgroundColor)

            return view
        }

        /**
         * Ids are not declared stable, and placeholder groups share id -1.
         */
        override fun hasStableIds(): Boolean {
            return false
        }

        /**
         * Point rows do not react as list items; their edit and delete buttons take the clicks.
         */
        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return false
        }
    }

    /**
     * Holds the group row's views, looked up once for each inflated row.
     */
    private inner class DvirAreaViewHolder(row: View) {
        val formName = row.findViewById<TextView>(R.id.dvirFormName)
        val formNameWrapper = row.findViewById<LinearLayout>(R.id.dvirFormNameWrapper)
        val areaName = row.findViewById<TextView>(R.id.dvirAreaName)
        val dvirAreaWrapper = row.findViewById<LinearLayout>(R.id.dvirAreaWrapper)
        val addArea = row.findViewById<Button>(R.id.addDvirArea)
        val addPoint = row.findViewById<Button>(R.id.addDvirPoint)
        val deleteArea = row.findViewById<Button>(R.id.deleteDvirArea)
        val deleteForm = row.findViewById<Button>(R.id.deleteDvirForm)
        val groupIndicator = row.findViewById<ImageView>(R.id.groupIndicator)
        val noDvirPointLegend = row.findViewById<TextView>(R.id.noDvirPointLegend)
        val noDvirAreaLegend = row.findViewById<TextView>(R.id.noDvirAreaLegend)
        val editForm = row.findViewById<Button>(R.id.editDvirForm)
        val editArea = row.findViewById<Button>(R.id.editDvirArea)
    }

    /**
     * Holds the point row's views, looked up once for each inflated row.
     */
    private inner class DvirPointViewHolder(row: View) {
        val pointName = row.findViewById<TextView>(R.id.dvirPointName)
        val deletePoint = row.findViewById<Button>(R.id.deleteDvirPoint)
        val editPoint = row.findViewById<Button>(R.id.editDvirPoint)
    }

    companion object {
        /**
         * Key for currentPosition in the saved-instance bundle.
         */
        internal const val CURRENT_POSITION_BUNDLE_KEY = "CURRENT_POSITION"
        /**
         * Request codes 1 to 9 must stay distinct, since onActivityResult chooses the handler by
         * the code alone.
         */
        private const val DVIR_FORM_INSERT_REQUEST = 1
        private const val DVIR_AREA_INSERT_REQUEST = 2
        private const val DVIR_POINT_INSERT_REQUEST = 3
        private const val DVIR_FORM_DELETE_REQUEST = 4
        private const val DVIR_AREA_DELETE_REQUEST = 5
        private const val DVIR_POINT_DELETE_REQUEST = 6
        private const val DVIR_FORM_UPDATE_REQUEST = 7
        private const val DVIR_AREA_UPDATE_REQUEST = 8
        private const val DVIR_POINT_UPDATE_REQUEST = 9

        /**
         * Stores the id under the "dvirId" key that onCreate reads.
         */
        fun newInstance(dvirId: Long): ManageDvirFragment {
            val args = Bundle()
            args.putLong("dvirId", dvirId)

            val fragment = ManageDvirFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
