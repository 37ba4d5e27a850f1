/*
 * Lists the current user's DISCONNECTED connection-status rows that overlap one selected day and
 * shows their total duration clipped to that day. The left and right arrows change editDate; the
 * right arrow never goes past today. Each change runs updateUI, which restarts the loader.
 * onCreateLoader then queries using the new date, and onLoadFinished sums the durations and hands
 * the cursor to the inner adapter, which draws one row per record. editDate is saved as a string
 * so the chosen day survives recreation.
 */
package com.solnonia.vtlib.preferences

import android.content.Context
import android.database.Cursor
import android.os.Bundle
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
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtFragment

class VbusConnectivityReviewFragment : VtFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Bundle key under which editDate is saved and restored.
     */
    private val DATE = "DATE"
    private val LOADER_ID = 1

    /**
     * These indexes must match the positions of beginTimestamp and endTimestamp in PROJECTION,
     * which are 2 and 3.
     */
    private val BEGIN_TIMESTAMP_IDX = 2
    private val END_TIMESTAMP_IDX = 3
    private val PROJECTION = arrayOf(
        "_id",
        "connectionStatus",
        "beginTimestamp",
        "endTimestamp"
    )

    private lateinit var durationTV: TextView
    private lateinit var adapter: DeviceManagerConnectionStatusCursorAdapter
    private lateinit var editLogDateTV: TextView
    private lateinit var rightArrowIB: ImageButton

    /**
     * The selected day. The query, the date label and the right arrow's enabled state are all
     * derived from it.
     */
    private var editDate: RLocalDate = RLocalDate.now()

    private val singleClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.viewLogLeftArrowIB -> editDate = editDate.minusDays(1)

                R.id.viewLogRightArrowIB -> {
                    editDate = editDate.plusDays(1)
                    // This keeps the date from moving into the future. For example, if today is
                    // shown, +1 day lands on tomorrow and is reset to today.
                    if (editDate > RLocalDate.now()) editDate = RLocalDate.now()
                }
            }

            updateUI()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(DATE, editDate.toString())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Restores the day before any views or the loader use it. Without this, a rotation would
        // jump back to today.
        savedInstanceState?.getString(DATE)?.let { editDate = RLocalDate.parse(it) }

        val rootView = inflater.inflate(R.layout.fragment_vbus_connectivity_review, container, false)

        durationTV = rootView.findViewById(R.id.viewLogDurationTv)

        adapter = DeviceManagerConnectionStatusCursorAdapter(requireContext(), null)

        with (rootView.findViewById(R.id.list) as ListView) {
            // The qualified this makes the right-hand side the fragment's adapter field, not the
            // ListView's own adapter property inside with.
            adapter = this@VbusConnectivityReviewFragment.adapter
        }

        editLogDateTV = rootView.findViewById(R.id.viewLogDateTV)

        rootView.findViewById<View>(R.id.viewLogLeftArrowIB).setOnClickListener(singleClickListener)

        rightArrowIB = rootView.findViewById(R.id.viewLogRightArrowIB)
        rightArrowIB.setOnClickListener(singleClickListener)

        loaderManager.initLoader(LOADER_ID, Bundle(), this)

        updateUI()

        return rootView
    }

    private fun updateUI() {
        // restartLoader drops the previous query, so onCreateLoader runs again and reads the
        // current editDate.
        loaderManager.restartLoader(LOADER_ID, Bundle(), this)
        editLogDateTV.text = DateTimeUtil.formatDayOfWeekMmDdYy(editDate, appComponent.getDevicePrefs().appVtLanguage.locale)
        // The right arrow is disabled only while today is shown.
        rightArrowIB.isEnabled = editDate != RLocalDate.now()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        if (id != LOADER_ID) throw IllegalArgumentException("No loader found for Id: $id")

        // The clauses are joined with " and " below. Each ? is filled in order from selectionArgs,
        // so both arrays must keep the same order.
        val selection = arrayOf(
            "connectionStatus = ?",

            // start timestamp before the end of the day
            "beginTimestamp < ?",

            // end timestamp at or after the start of the day, or still open
            "(" +
                    "endTimestamp >= ? " +
                    "OR endTimestamp IS NULL" +
                ")",

            // user
            "userServerId = ?"
        )

        // The day bounds for the query come from the driver daily cache for editDate.
        val daily = userSession.getDriverDailyCache().getDaily(editDate)
        val startOfDay = daily.toStartOfDay().millis
        val endOfDay = daily.toEndOfDay().millis

        // Values must line up with the ? placeholders: the status name, then the day end for
        // beginTimestamp <, then the day start for endTimestamp >=, then the user. Numbers are
        // passed as strings.
        val selectionArgs = arrayOf(
            ConnectionStatus.DISCONNECTED.name,
            "$endOfDay",
            "$startOfDay",
            "$userServerId"
        )

        return CursorLoader(
            requireContext(),
            VtContract.DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
            PROJECTION,
            selection.joinToString(" and "),
            selectionArgs,
            "beginTimestamp"
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        var disconnectedDuration = RDuration.millis(0)

        val startOfDay = editDate.toRDateTimeAtStartOfDay()
        // This is the last millisecond of the day (23:59:59.999), one millisecond before the next
        // day's start.
        val endOfDay = editDate.plusDays(1).toRDateTimeAtStartOfDay().minusMillis(1)

        // Sums only rows that overlap the selected day, each clipped to that day. For example, a
        // row from 22:00 the previous day to 01:30 counts 1 h 30 min. An open row counts up to
        // now, or to the end of the day if that comes first.
        while (cursor.moveToNext()) {
            var begin = RDateTime(cursor.getLong(BEGIN_TIMESTAMP_IDX))
            if (begin < startOfDay) {
                begin = startOfDay
            }

            var end: RDateTime? = if (cursor.isNull(END_TIMESTAMP_IDX)) {
                null
            } else {
                RDateTime(cursor.getLong(END_TIMESTAMP_IDX))
            }

            if (end != null && end > endOfDay ) {
                end = endOfDay
            }

            // An open row runs up to the current time, clamped to the day's end.
            if (end == null) {
                end = RDateTime.now()
                if (end > endOfDay) end = endOfDay
            }

            // Each clipped interval is added to the running total. With no rows, the total stays
            // zero.
            disconnectedDuration += RDuration(begin, end)
        }

        // The text is built as hours, then minutes, each with a localized singular or plural
        // suffix, joined by a lowercase localized "and". For example, 1 h 30 min reads as "1 hour
        // and 30 minutes".
        val periodFormatter = PeriodFormatterBuilder()
            .printZeroNever()
            .appendHours()
            .appendSuffix(" ${getString(R.string.hour).lowercase()}", " ${getString(R.string.hours).lowercase()}")
            .appendSeparator(" ${getString(R.string.and).lowercase()} ")
            .printZeroRarelyLast()
            .appendMinutes()
            .appendSuffix(" ${getString(R.string.minute).lowercase()}", " ${getString(R.string.minutes).lowercase()}")
            .toFormatter()

        // The formatted period is placed into the localized label's format string.
        durationTV.text = String.format(getString(R.string.total_time_disconnected_label), periodFormatter.print(disconnectedDuration.toPeriod()))

        // The summing loop left the cursor after its last row, so it is rewound before it goes to
        // the adapter.
        cursor.moveToFirst()

        // swapCursor replaces the adapter's cursor with the loader's cursor. The loader delivers
        // it again on later loads.
        adapter.swapCursor(cursor)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // This empties the list when the loader's data is no longer available.
        adapter.changeCursor(null)
    }

    private inner class DeviceManagerConnectionStatusCursorAdapter(context: Context, cursor: Cursor?) : CursorAdapter(context, cursor, 0) {

        /**
         * Alternating backgrounds are chosen by cursor position: even positions get the first
         * drawable and odd positions the second.
         */
        private val rowBackgrounds = intArrayOf(R.drawable.list_view_even_row, R.drawable.list_view_odd_row)

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            val inflater = LayoutInflater.from(context)
            return inflater.inflate(R.layout.list_row_vbus_connection_status, parent, false)
        }

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            val is24HourFormat = DateFormat.is24HourFormat(context)

            val holder = if (view.tag == null) Holder(view) else view.tag as Holder

            view.setBackgroundResource(rowBackgrounds[cursor.position % 2])

            // set start time. Truncate if before beginning of day
            var begin = RDateTime(cursor.getLong(BEGIN_TIMESTAMP_IDX))
            val daily = userSession.getDriverDailyCache().getDaily(editDate)
            // A row that began before the selected day is shown as starting at the day's start,
            // matching the clipping used for the total.
            if (begin < daily.toStartOfDay()) {
                begin = daily.toStartOfDay()
            }

            // set end time. Truncate if more than a day after the start time.
            var end: RDateTime? = if (cursor.isNull(END_TIMESTAMP_IDX)) {
                null
            } else {
                RDateTime(cursor.getLong(END_TIMESTAMP_IDX))
            }

            // The cap is one day minus 1 ms after the clipped begin, not the calendar day's end.
            // For example, begin 08:00 caps the end at 07:59:59.999 the next day.
            val endOfDay = begin.plusDays(1).minusMillis(1)
            if (end != null && end > endOfDay ) {
                end = endOfDay
            }

            // An open row's duration runs to the current time.
            val duration = RDuration(begin, end ?: RDateTime.now())

            holder.beginDate.text = DateTimeUtil.formatHhMmSs(begin, is24HourFormat)
            // An open row shows no end time.
            holder.endDate.text = if (end != null) DateTimeUtil.formatHhMmSs(end, is24HourFormat) else ""
            holder.duration.text = DateTimeUtil.format(duration, true)
        }

        private inner class Holder(v: View) {
            var beginDate: TextView = v.findViewById(R.id.tv_begin_date)
            var endDate: TextView = v.findViewById(R.id.tv_end_date)
            var duration: TextView = v.findViewById(R.id.viewLogDurationTv)
        }
    }

    companion object {
        fun newInstance(): VbusConnectivityReviewFragment {
            val fragment = VbusConnectivityReviewFragment()
            // The fragment gets an empty arguments bundle, since nothing is passed in.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
