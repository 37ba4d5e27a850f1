/*
 * Shows a driver's vehicle inspection (DVIR) form history as an expandable list: one row per form,
 * with its inspection points as child rows, and a spinner that filters rows by equipment name. The
 * injected presenter loads the history and calls back into setDvirFormHistoryVMList and the
 * progress and error methods. The first load starts once the options menu exists; later reloads
 * come from the refresh item, from content changes on the daily and DVIR form URIs, and from
 * connectivity returning. The fragment keeps the last list and chosen equipment name, so a rebuilt
 * view restores both. In roadside mode only recent forms are shown, and tapping a row opens the
 * stored PDF for that inspection.
 */
package com.solnonia.drivertraq.dvir

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.provider.VtContract.DbDriverDaily
import com.solnonia.vtlib.provider.VtContract.DbDvirForm
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener

import javax.inject.Inject

class DvirHistoryFragment : VtFragment(), DvirHistoryContract.View {

    /**
     * Set by injectComponent; every refresh path below goes through this presenter.
     */
    @Inject
    internal lateinit var dvirHistoryPresenter: DvirHistoryContract.Presenter

    private lateinit var dvirHistoryExpandableAdapter: DvirHistoryExpandableAdapter
    private lateinit var expandableList: ExpandableListView
    private lateinit var emptyTextView: TextView
    private lateinit var equipmentNameSpinner: Spinner
    private var optionsMenu: Menu? = null
    /**
     * Holds the full list from the last load, before any roadside or equipment filtering; the
     * spinner takes its names from it.
     */
    private var lastDvirFormHistoryVMList: List<DvirFormHistoryViewModel> = listOf()
    /**
     * Null until the user picks an entry in the spinner; it survives view rebuilds because the
     * instance is retained.
     */
    private var lastFilteredEquipmentName: String? = null
    private var isRoadSideInspection = false
    /**
     * Assigned in onAttach, before any view code compares names against it.
     */
    private lateinit var allEquipmentFilter: String

    companion object {
        /**
         * The flag is read back in onCreate under the same key, so instances are expected to come
         * from here.
         */
        fun newInstance(isRoadSideInspection: Boolean): DvirHistoryFragment {
            val args = Bundle()
            args.putBoolean("roadsideList", isRoadSideInspection)

            val fragment = DvirHistoryFragment()
            fragment.arguments = args

            return fragment
        }
    }

    private val observer: ContentObserver = object : ContentObserver(Handler()) {
        // Calls that give no URI are treated as a change to the daily table, so they still cause a
        // reload.
        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, DbDriverDaily.DRIVER_DAILY_CONTENT_URI)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            if (DbDriverDaily.DRIVER_DAILY_CONTENT_URI == uri ||
                DbDvirForm.DVIR_FORM_CONTENT_URI == uri) {
                dvirHistoryPresenter.retrieveDvirFormHistory(userSession, RDateTime.now())
            }
        }
    }

    /**
     * Reloads when connectivity returns; with no menu yet the first load has not been started, so
     * nothing is fetched early.
     */
    private val connectivityBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val isNetworkDown = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)

            if (!isNetworkDown && optionsMenu != null) {
                dvirHistoryPresenter.retrieveDvirFormHistory(userSession, RDateTime.now())
            }
        }
    }

    /**
     * Builds the fragment's component and injects it, which sets dvirHistoryPresenter.
     */
    override fun injectComponent(appComponent: ApplicationComponent) {
        val builder = appComponent.dvirHistoryFragmentComponent()

        builder.fragment(this)

        val component = builder.build()

        component.inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Read from resources here so it is ready before onCreateView builds the spinner and
        // applies a filter.
        allEquipmentFilter = appContext.getString(R.string.all_equipment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needs the arguments bundle from newInstance; the flag decides date filtering, hidden
        // menu items and whether row taps open PDFs.
        isRoadSideInspection = arguments?.getBoolean("roadsideList") as Boolean

        // Keeps this instance across configuration changes, so the cached list and equipment name
        // are still there when the view is rebuilt.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dvir_history, container, false)

        emptyTextView = view.findViewById(android.R.id.empty)
        expandableList = view.findViewById(R.id.list)

        expandableList.setDividerHeight(2)
        expandableList.setGroupIndicator(null)
        expandableList.emptyView = emptyTextView

        // The adapter starts from the cached full list; a null saved name makes the filter call
        // below a no-op, so all rows show.
        dvirHistoryExpandableAdapter = DvirHistoryExpandableAdapter(requireContext(), lastDvirFormHistoryVMList)
        dvirHistoryExpandableAdapter.filterEquipmentName(lastFilteredEquipmentName)
        expandableList.setAdapter(dvirHistoryExpandableAdapter)

        // Restores scroll and expansion state saved under the same key in onSaveInstanceState.
        savedInstanceState?.let {
            expandableList.onRestoreInstanceState(it.getParcelable("LIST_VIEW_INSTANCE_STATE"))
        }

        equipmentNameSpinner = view.findViewById(R.id.equipmentNameSpinner)
        updateEquipmentNameSpinner()

        return view
    }

    override fun onResume() {
        super.onResume()

        // Registered here and removed in onPause, so the list reloads on data changes only while
        // the fragment is resumed.
        appContext.contentResolver.registerContentObserver(DbDriverDaily.DRIVER_DAILY_CONTENT_URI, false, observer)
        appContext.contentResolver.registerContentObserver(DbDvirForm.DVIR_FORM_CONTENT_URI, false, observer)
        // This receiver is also registered only while resumed; each register here has an
        // unregister in onPause.
        appContext.registerReceiver(connectivityBroadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onPause() {
        super.onPause()

        appContext.contentResolver.unregisterContentObserver(observer)
        appContext.unregisterReceiver(connectivityBroadcastReceiver)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Stored so the progress methods and the connectivity receiver can reach the menu; until
        // then they skip the menu.
        optionsMenu = menu
        // Called directly so the roadside items are hidden as soon as the menu is created.
        onPrepareOptionsMenu(menu)

        dvirHistoryPresenter.retrieveDvirFormHistory(userSession, RDateTime.now()) // Get data for activity
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        if (isRoadSideInspection) {
            // The first two lookups are not null-checked, so these items must be in the menu; the
            // last two may be absent.
            menu.findItem(R.id.menu_logout).isVisible = false
            menu.findItem(R.id.vbus_connection_indicator).isVisible = false
            menu.findItem(R.id.vbusDisconnectedNotificationBar)?.isVisible = false
            menu.findItem(R.id.notificationMessagePCYMTV)?.isVisible = false
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_refresh -> {
                dvirHistoryPresenter.retrieveDvirFormHistory(userSession, RDateTime.now())

                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putParcelable("LIST_VIEW_INSTANCE_STATE", expandableList.onSaveInstanceState())
    }

    /**
     * The empty view shows this text while the list has no rows, and the refresh item becomes a
     * progress indicator if the menu exists.
     */
    override fun startProgressSpinner() {
        emptyTextView.setText(R.string.dvir_history_retrieve_progress_message)

        val refreshMenuItem = optionsMenu?.findItem(R.id.menu_refresh) ?: return

        refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress)
    }

    /**
     * Restores the empty-list text and clears the refresh item's progress view.
     */
    override fun stopProgressSpinner() {
        emptyTextView.setText(R.string.dvir_history_empty_list)

        val refreshMenuItem = optionsMenu?.findItem(R.id.menu_refresh) ?: return

        refreshMenuItem.actionView = null
    }

    override fun setDvirFormHistoryVMList(dvirFormHistoryVMList: List<DvirFormHistoryViewModel>) {
        this.lastDvirFormHistoryVMList = dvirFormHistoryVMList

        if (isRoadSideInspection) {
            val now = RDateTime.now()

            val csDriveLimit = RDriveLimits
                    .getDriveLimits(userPrefs.cargo, userPrefs.cycle)

            // Keeps one day more than the cycle length; if cycleDays.days were 7, forms inspected
            // within the last 8 days stay.
            val roadSideDvirInspectionDays = csDriveLimit.cycleDays.days + 1

            val filteredDvirFormHistoryVMList: MutableList<DvirFormHistoryViewModel> = mutableListOf()

            dvirFormHistoryVMList.forEach {

                if (it.dateInspected > now.minusDays(roadSideDvirInspectionDays)) {
                    filteredDvirFormHistoryVMList.add(it)
                }
            }

            // setDvirFormHistoryVMList does not refresh the view by itself; the filter call below
            // does that.
            dvirHistoryExpandableAdapter.setDvirFormHistoryVMList(filteredDvirFormHistoryVMList)
        } else {
            dvirHistoryExpandableAdapter.setDvirFormHistoryVMList(dvirFormHistoryVMList)
        }

        // Spinner names come from the full cached list, not from the roadside-filtered one.
        updateEquipmentNameSpinner()

        // The new list is filtered at once by the saved name (all equipment while none has been
        // chosen yet), which also refreshes the view, so the list is never shown data it was not
        // told of; the spinner's selection callback, posted for later, applies its name again.
        dvirHistoryExpandableAdapter.filterEquipmentName(lastFilteredEquipmentName ?: allEquipmentFilter)
    }

    override fun showErrorMessage(errorMessage: String) {
        // An empty message leaves whatever text the empty view already shows.
        if (!TextUtils.isEmpty(errorMessage)) {
            emptyTextView.text = errorMessage
        }
    }

    private fun updateEquipmentNameSpinner() {
        // The spinner needs a context; with no activity it is left as is and rebuilt on the next
        // call.
        if (activity == null) {
            return // not attached to an activity
        }

        // Names keep first-seen order with duplicates removed; loaded names T1, T2, T1 give the
        // list all equipment, T1, T2 once the entry below is added.
        val equipmentNameList = lastDvirFormHistoryVMList.asSequence()
                .map { it.equipmentName }
                .distinct()
                .toMutableList()

        // Index 0 is always the all-equipment entry, which filterEquipmentName treats as no
        // filter.
        equipmentNameList.add(0, allEquipmentFilter)

        val equipmentNameAdapter = ArrayAdapter<String>(requireContext(), R.layout.lesspadding_spinner_item, equipmentNameList)
        equipmentNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        equipmentNameSpinner.adapter = equipmentNameAdapter

        // Replaced on every rebuild so the index i it gets matches the list captured here.
        equipmentNameSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, id: Long) {
                lastFilteredEquipmentName = equipmentNameList[i]
                dvirHistoryExpandableAdapter.filterEquipmentName(lastFilteredEquipmentName)
            }
        }

        // When the saved name is no longer present (or nothing was chosen yet) indexOf gives -1,
        // so this selects nothing: the spinner keeps its first entry, all equipment, and its
        // selection callback then shows the whole list.
        val position = equipmentNameList.indexOf(lastFilteredEquipmentName)
        equipmentNameSpinner.setSelection(position, true)
    }

    /**
     * Keeps two lists: dvirFormHistoryVMFilterList holds every row it was given, and
     * dvirFormHistoryVMList holds the rows currently shown, which all group and child lookups
     * read.
     */
    private inner class DvirHistoryExpandableAdapter(context: Context,
                                                     dvirFormHistoryVMList: List<DvirFormHistoryViewModel>) : BaseExpandableListAdapter() {

        private var dvirFormHistoryVMFilterList = dvirFormHistoryVMList
        private var dvirFormHistoryVMList = dvirFormHistoryVMList
        private val inflater = LayoutInflater.from(context)

        /**
         * Resets both lists to the new data without notifying the view; callers follow with
         * filterEquipmentName, which does.
         */
        fun setDvirFormHistoryVMList(dvirFormHistoryVMList: List<DvirFormHistoryViewModel>) {
            this.dvirFormHistoryVMList = dvirFormHistoryVMList
            dvirFormHistoryVMFilterList = dvirFormHistoryVMList
        }

        fun filterEquipmentName(equipmentName: String?) {
            // A null or empty name leaves the shown rows unchanged and sends no notification.
            if (TextUtils.isEmpty(equipmentName)) return

            // The all-equipment name shows every stored row; any other name keeps only rows whose
            // equipment name equals it exactly.
            dvirFormHistoryVMList = if (allEquipmentFilter == equipmentName) {
                dvirFormHistoryVMFilterList
            } else {
                dvirFormHistoryVMFilterList.asSequence()
                        .filter { equipmentName == it.equipmentName }
                        .toList()
            }

            notifyDataSetChanged()
        }

        override fun getGroup(groupPosition: Int): DvirFormHistoryViewModel {
            return dvirFormHistoryVMList[groupPosition]
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return false
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
            val rowView: View
            val holder: Holder

            if (convertView == null) {
                rowView = inflater.inflate(R.layout.list_row_dvir_history, parent, false)
                holder = Holder(rowView)
                rowView.tag = holder
            } else {
                rowView = convertView
                holder = convertView.tag as Holder
            }

            // A form with any inspection points gets the red background; one with none gets the
            // green one.
            val childCount = getChildrenCount(groupPosition)
            if (childCount > 0) {
                rowView.setBackgroundResource(R.drawable.list_view_red)
            } else {
                rowView.setBackgroundResource(R.color.time_remaining_material_green)
            }

            return getDvirFormHistoryView(rowView, holder, groupPosition,
                    isExpanded, getGroup(groupPosition))
        }

        override fun getGroupCount(): Int {
            return dvirFormHistoryVMList.size
        }

        /**
         * Ids come from the server, but hasStableIds returns false, so the list does not rely on
         * them across updates.
         */
        override fun getGroupId(groupPosition: Int): Long {
            return dvirFormHistoryVMList[groupPosition].dvirFormServerId
        }

        override fun getChild(groupPosition: Int, childPosition: Int): DvirPoint {
            return dvirFormHistoryVMList[groupPosition].dvirPoints[childPosition]
        }

        /**
         * The child rows of a group are exactly its form's DVIR points, in their stored order.
         */
        override fun getChildrenCount(groupPosition: Int): Int {
            return dvirFormHistoryVMList[groupPosition].dvirPoints.size
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return getChild(groupPosition, childPosition).serverId
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?,
                                  parent: ViewGroup): View {
            val rowView: View
            val holder: ChildHolder

            if (convertView == null) {
                rowView = inflater.inflate(R.layout.list_row_dvir_history_child, parent, false)
                holder = ChildHolder(rowView)
                rowView.tag = holder
            } else {
                rowView = convertView
                holder = rowView.tag as ChildHolder
            }

            return getDvirPointView(rowView, holder, childPosition, getChild(groupPosition, childPosition))
        }

        private fun getDvirFormHistoryView(convertView: View, holder: Holder, groupPosition: Int,
                                           isExpanded: Boolean, dvirFormHistoryViewModel: DvirFormHistoryViewModel): View {
            val rowView = convertView
            val childCount = getChildrenCount(groupPosition)

            // The icon and the click action use isExpanded as it was when the row was bound; the
            // list binds the row again after it expands or collapses.
            holder.groupIndicator.setImageResource(if (isExpanded)
                R.drawable.ic_minus_grey600_18dp
            else
                R.drawable.ic_plus_grey600_18dp)

            // Invisible rather than gone, so rows with and without children keep the same layout.
            holder.groupIndicator.visibility = if (childCount > 0) View.VISIBLE else View.INVISIBLE
            holder.groupIndicator.setOnClickListener {
                if (isExpanded) {
                    expandableList.collapseGroup(groupPosition)
                } else {
                    expandableList.expandGroup(groupPosition)
                }
            }
            holder.equipmentNameTv.text = dvirFormHistoryViewModel.equipmentName
            holder.inspectionTypeTv.text = dvirFormHistoryViewModel.inspectionType
            holder.inspectorTv.text = dvirFormHistoryViewModel.inspector

            holder.dateInspectedTv.text = DateTimeUtil.format(
                    "MM/dd/yyyy",
                    dvirFormHistoryViewModel.dateInspected,
                    VtLocale.getInstance().language.locale
            )

            // Outside roadside mode the listener does nothing; it is still set every time, so a
            // recycled row never keeps an older listener.
            rowView.setOnClickListener {
                if (isRoadSideInspection) {
                    val currentLang = VtLocale.getInstance().language
                    // The PDF is looked up by inspection date, user name and the current language;
                    // if a non-English file is missing, the English one is tried.
                    var pdfFile = VtFileUtils.getDvirFileFromHistory(appContext,
                            dvirFormHistoryViewModel.dateInspected, userSession.username, currentLang)

                    if (currentLang != VtLanguage.ENGLISH && !pdfFile.exists()) {
                        pdfFile = VtFileUtils.getDvirFileFromHistory(appContext,
                                dvirFormHistoryViewModel.dateInspected, userSession.username, VtLanguage.ENGLISH)
                    }

                    if (!pdfFile.exists()) {
                        Toast.makeText(context, this@DvirHistoryFragment.getString(R.string.pdf_file_not_found),
                                Toast.LENGTH_LONG).show()

                        return@setOnClickListener
                    }

                    // After the English fallback the file name lacks the current language's name,
                    // so the user is told the PDF is in another language, and it still opens.
                    if (currentLang != VtLanguage.ENGLISH && !pdfFile.name.contains(VtLanguage.getLangName(currentLang))) {
                        Toast.makeText(context, this@DvirHistoryFragment.getString(R.string.pdf_file_not_found_with_language),
                                Toast.LENGTH_LONG).show()
                    }

                    // The file is shared through the app's FileProvider authority, and the flag
                    // lets the viewer read it.
                    val uri = FileProvider.getUriForFile(appContext,
                            this@DvirHistoryFragment.getString(R.string.file_provider_authority), pdfFile)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

                    try {
                        startActivity(intent)
                    } catch (ex: ActivityNotFoundException) { // no pdf viewer application found
                        Toast.makeText(context, this@DvirHistoryFragment.getString(R.string.no_pdf_view_application),
                                Toast.LENGTH_SHORT).show()
                    }
                }
            }

            return rowView
        }

        private fun getDvirPointView(convertView: View, holder: ChildHolder, childPosition: Int, dvirPoint: DvirPoint): View {
            val rowView = convertView

            // Stays null when the point has no repaired status, and the status view then shows no
            // text.
            val repairStatus = dvirPoint.repairedStatus?.getLabel(appContext)

            // Only the first child row shows the column header, so a group's point list carries
            // one header on top.
            holder.childHeaderLL.visibility = if (childPosition == 0) View.VISIBLE else View.GONE
            holder.dvirPointNameTv.text = dvirPoint.name
            holder.repairStatusTv.text = repairStatus
            // A mechanic comment, when present, is shown instead of the repair comment.
            holder.repairCommentTv.text = dvirPoint.mechanicComment ?: dvirPoint.repairComment

            // Rows alternate backgrounds by child index: child 0 uses the even style, child 1 the
            // odd one.
            if (childPosition % 2 == 0) {
                rowView.setBackgroundResource(R.drawable.list_view_even_row)
            } else {
                rowView.setBackgroundResource(R.drawable.list_view_odd_row)
            }

            return rowView
        }

        /**
         * Caches the group row's views; getGroupView stores it in the row tag so recycled rows
         * skip findViewById.
         */
        private inner class Holder(row: View) {
            val equipmentNameTv: TextView = row.findViewById(R.id.equipmentNameTv)
            val inspectionTypeTv: TextView = row.findViewById(R.id.inspectionTypeTv)
            val inspectorTv: TextView = row.findViewById(R.id.inspectorTv)
            val dateInspectedTv: TextView = row.findViewById(R.id.dateInspectedTv)
            val groupIndicator: ImageView = row.findViewById(R.id.groupIndicator)
        }

        /**
         * Child-row counterpart of Holder, stored in the tag by getChildView.
         */
        private inner class ChildHolder(row: View) {
            val childHeaderLL: LinearLayout = row.findViewById(R.id.childHeaderLL)
            val dvirPointNameTv: TextView = row.findViewById(R.id.dvirPointNameTv)
            val repairStatusTv: TextView = row.findViewById(R.id.repairStatusTv)
            val repairCommentTv: TextView = row.findViewById(R.id.repairCommentTv)
        }
    }
}
