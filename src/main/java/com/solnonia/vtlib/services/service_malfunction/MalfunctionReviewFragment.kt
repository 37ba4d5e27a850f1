/*
 * Shows ELD malfunction records for the selected vehicle, one driver day at a time. A loader
 * queries the malfunction content provider for rows whose begin time falls within the driver's day
 * for editDate, and a CursorAdapter renders each row. The arrow buttons move editDate by one day,
 * never past today, and updateUI then restarts the loader and refreshes the date header. editDate
 * is saved as a string in the instance-state bundle and restored when the view is recreated.
 */
package com.solnonia.vtlib.services.service_malfunction

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.solnonia.drivertraq.util.OnSingleClickListener
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.util.label
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.TAG

class MalfunctionReviewFragment : VtFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Bundle key under which editDate is saved and restored.
     */
    private val DATE = "DATE"
    private val LOADER_ID = 1
    private lateinit var eldMalfunctionDbHelper: EldMalfunctionDbHelper
    private lateinit var assetDbHelper: AssetDbHelper
    private lateinit var devicePrefs: VtDevicePreferences
    /**
     * Defaults to today. onCreateView replaces it with the saved value when one exists.
     */
    private var editDate = RLocalDate.now()
    private lateinit var adapter: MonitorReviewCursorAdapter
    private lateinit var editLogDateTV: TextView
    private lateinit var rightArrowIB: ImageButton

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // These helpers are fetched in onAttach, so they are ready before the view is built and
        // before any row is bound.
        eldMalfunctionDbHelper = appComponent.eldMalfunctionDbHelper
        assetDbHelper = appComponent.assetDbHelper
        devicePrefs = appComponent.devicePrefs
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored in text form and read back with RLocalDate.parse, so toString and parse must
        // round-trip.
        outState.putString(DATE, editDate.toString())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        // The date is restored before the loader starts, because onCreateLoader reads editDate to
        // build its query.
        if (savedInstanceState != null) {
            val date = savedInstanceState.getString(DATE)
            if (date != null) {
                editDate = RLocalDate.parse(date)
            }
        }

        val rootView = inflater.inflate(R.layout.fragment_malfunction_review, container, false)

        // The adapter starts with no cursor. Rows appear once onLoadFinished hands it one.
        adapter = MonitorReviewCursorAdapter(requireContext(), null)
        rootView.findViewById<ListView>(R.id.list).apply {
            adapter = this@MalfunctionReviewFragment.adapter
        }

        editLogDateTV = rootView.findViewById(R.id.viewLogDateTV)
        rootView.findViewById<View>(R.id.viewLogLeftArrowIB).setOnClickListener(singleClickListener)
        rightArrowIB = rootView.findViewById(R.id.viewLogRightArrowIB)
        rightArrowIB.setOnClickListener(singleClickListener)

        // updateUI runs right after this and restarts the same loader, so the query in use is the
        // one built for the current editDate.
        loaderManager.initLoader(LOADER_ID, null, this)

        updateUI()

        return rootView
    }


    private fun updateUI() {
        loaderManager.restartLoader(LOADER_ID, null, this)

        editLogDateTV.text = DateTimeUtil.formatDayOfWeekMmDdYy(editDate, devicePrefs.appVtLanguage.locale)
        // If the shown day is today, the right arrow is disabled, which keeps the view from moving
        // into the future.
        rightArrowIB.isEnabled = editDate != RLocalDate.now()
    }

    override fun onCreateLoader(loaderId: Int, args: Bundle?): Loader<Cursor> {
        if (loaderId == LOADER_ID) {
            val vtVehicleId = appState.selectedVehicleId
            // Joined into "vehicleAssetId==? and beginTimestamp>=? and beginTimestamp<=?", with
            // both bounds inclusive and given in epoch milliseconds. Only the begin time is
            // filtered, so an event that began on the previous day does not appear here even if it
            // ran into this day.
            val selectors = arrayOf("vehicleAssetId==?", "beginTimestamp>=?", "beginTimestamp<=?")
            val selection = TextUtils.join(" and ", selectors)
            val driverDaily = userSession.driverDailyCache.getDaily(editDate)
            val from = driverDaily.toStartOfDay()
            val to = driverDaily.toEndOfDay()
            val selectorArgs = arrayOf(vtVehicleId.toString(), from.millis.toString(), to.millis.toString())

            return CursorLoader(
                    requireContext(),
                    VtContract.DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI,
                    null,
                    selection,
                    selectorArgs,
                    "beginTimestamp"
            )
        } else {
            // LOADER_ID is the only loader this fragment creates.
            throw IllegalArgumentException("No loader found for Id: $loaderId")
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        // CursorAdapter.changeCursor closes the previous cursor, so old results are released on
        // each reload.
        adapter.changeCursor(cursor)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // The adapter drops its cursor so it no longer holds data the loader is about to
        // invalidate.
        adapter.changeCursor(null)
    }

    private val singleClickListener: OnSingleClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                // Clicks on any other view skip this when block, but updateUI still runs.
                R.id.viewLogLeftArrowIB -> editDate = editDate.minusDays(1)
                R.id.viewLogRightArrowIB -> {
                    editDate = editDate.plusDays(1)

                    // The date is clamped to today. For example, if today is shown and a click
                    // still arrives, plusDays moves one day ahead and this resets it back to
                    // today.
                    if (editDate > RLocalDate.now()) {
                        editDate = RLocalDate.now()
                    }
                }
            }
            updateUI()
        }
    }


    private inner class MonitorReviewCursorAdapter(context: Context, cursor: Cursor?) : CursorAdapter(context, cursor, 0) {
        /**
         * Rows alternate by position: even positions get the first drawable and odd positions get
         * the second.
         */
        private val rowBackgrounds = intArrayOf(R.drawable.list_view_even_row, R.drawable.list_view_odd_row)

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            return LayoutInflater.from(context).inflate(R.layout.list_row_malfunciton_review, parent, false)
        }

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            val is24HourFormat = DateFormat.is24HourFormat(context)
            val holder = if (view.tag == null) Holder(view) else view.tag as Holder
            view.setBackgroundResource(rowBackgrounds[cursor.position % 2])

            val eventToEdit = eldMalfunctionDbHelper.cursorToModel(cursor)
            val driverDaily = userSession.driverDailyCache.getDaily(editDate)

            val dayStart = driverDaily.toStartOfDay()
            // The last millisecond before the next day begins, used to decide whether an end time
            // falls outside the shown day.
            val dayEnd = dayStart.plusDays(1).minusMillis(1)
            // An event with no end time is measured up to the current moment, so its shown
            // duration grows each time the row is rebound.
            val eventEnd = if (eventToEdit.endTimestamp != null) eventToEdit.endTimestamp!! else RDateTime.now()
            val duration = RDuration(eventToEdit.beginTimestamp, eventEnd)
            val eventTypeStr = getString(eventToEdit.eventType.label)

            holder.eventType.text = eventTypeStr
            // A missing asset row throws instead of leaving the row half filled.
            val asset: IAsset = assetDbHelper.get(eventToEdit.vehicleAssetId) ?: throw ObjectNotFoundException("$TAG asset")
            holder.vehicleAssetId.text = asset.serverId.toString()
            holder.userServerId.text = eventToEdit.userServerId.toString()
            holder.startTime.text = DateTimeUtil.formatHhMmSs(eventToEdit.beginTimestamp, is24HourFormat)

            // An event with no end time shows an empty end field. The date is added only when the
            // end falls after dayEnd.
            val endTimeStr = when {
                eventToEdit.endTimestamp != null -> {
                    when {
                        // Ends after the shown day, so include the date
                        eventToEdit.endTimestamp!! > dayEnd -> {
                            // The first pattern is the 12-hour form with AM/PM and the second is
                            // the 24-hour form, chosen by is24HourFormat.
                            DateTimeUtil.format("MM/dd/yy hh:mm:ss a",
                                    "MM/dd/yy HH:mm:ss",
                                    eventToEdit.endTimestamp!!,
                                    is24HourFormat,
                                    devicePrefs.appVtLanguage.locale)
                        }
                        else -> DateTimeUtil.formatHhMmSs(eventToEdit.endTimestamp!!, is24HourFormat)
                    }
                }
                else -> ""
            }

            holder.endTime.text = endTimeStr
            holder.duration.text = DateTimeUtil.format(duration)
        }

        private inner class Holder(v: View) {
            val eventType = v.findViewById<TextView>(R.id.tv_event_type)
            val vehicleAssetId = v.findViewById<TextView>(R.id.tv_asset_id)
            val userServerId = v.findViewById<TextView>(R.id.tv_user_id)
            val startTime = v.findViewById<TextView>(R.id.tv_start_time)
            val endTime = v.findViewById<TextView>(R.id.tv_end_time)
            val duration = v.findViewById<TextView>(R.id.viewLogDurationTv)
        }
    }

    companion object {
        /**
         * Attaches an empty arguments bundle. The fragment reads no arguments and takes its date
         * and vehicle from its own state.
         */
        fun newInstance(): MalfunctionReviewFragment {
            val reviewFragment = MalfunctionReviewFragment()
            reviewFragment.arguments = Bundle()
            return reviewFragment
        }
    }
}
