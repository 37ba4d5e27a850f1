/*
 * The fragment lets the user pick a start and end date-time and lists the request data metrics
 * recorded in that window. onCreateView reads the range from the required arguments and binds four
 * text views. Their click handlers open date or time pickers with this fragment as target, and
 * onDateSet and onTimeSet are the listener callbacks. Each callback uses a flag set at click time
 * to choose which bound to change, then updateData reloads the list. onPause writes the range back
 * into the arguments, so a recreated view starts from the edited range.
 */
package com.solnonia.vtlib.preferences

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.ListView
import android.widget.TextView
import android.widget.TimePicker
import androidx.lifecycle.lifecycleScope
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.DatePickerDialogFragment
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtFragment
import java.util.ArrayList
import kotlinx.coroutines.launch

/**
 * Fragment to show a log of the data used by the app.
 */
class DataUsageReviewFragment : VtFragment(),
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    /**
     * Set in onCreate from appComponent, which must happen before onCreateView calls updateData.
     */
    private lateinit var requestDataMetricDao: RequestDataMetricDao

    /**
     * The current query window. Edits reassign these fields from the results of withDate or
     * withTime.
     */
    private lateinit var startDate: RDateTime
    private lateinit var endDate: RDateTime
    private lateinit var tvStartTime: TextView
    private lateinit var tvEndTime: TextView
    private lateinit var tvStartDate: TextView
    private lateinit var tvEndDate: TextView
    private lateinit var adapter: ArrayAdapter<RequestDataMetric>
    /**
     * Each flag is set in a click handler just before its picker is shown and read in the matching
     * callback. Dates and times have separate flags, so a date edit never changes which bound a
     * time edit targets.
     */
    private var isStartDateEdit: Boolean = false
    private var isStartTimeEdit: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestDataMetricDao = appComponent.requestDataMetricDao
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val nowDateTime = RDateTime.now()

        // The defaults only apply when a key is missing. They give today from 00:00:00.000 to
        // 23:59:59.999. Having no arguments at all throws instead.
        arguments?.let{
            startDate = RDateTime(it.getLong(ARG_START_TIME,
                nowDateTime.withTime(RLocalTime(0, 0, 0, 0)).millis))
            endDate = RDateTime(it.getLong(ARG_END_TIME,
                nowDateTime.withTime(RLocalTime(23, 59, 59, 999)).millis))
        }?: throw java.lang.IllegalArgumentException("Arguments are required.")



        val v = inflater.inflate(R.layout.fragment_data_usage_review, container, false)

        // The export dialog gets the range as it stands when the button is pressed, including any
        // unsaved edits.
        v.findViewById<Button>(R.id.bt_export).setOnClickListener {
            val exportFragment = ExportDataUsageFragment.newInstance(startDate, endDate)
            exportFragment.show(parentFragmentManager, null)
        }

        tvStartDate = v.findViewById(R.id.tv_start_date)  as TextView
        // The date is shown in the app's chosen language rather than the device locale.
        tvStartDate.text = DateTimeUtil.format("EEE, MMM dd, yyyy", startDate, appComponent.devicePrefs.appVtLanguage.locale)
        tvStartDate.setOnClickListener {
            isStartDateEdit = true
            val datePickerFragment = DatePickerDialogFragment.newInstance(startDate.millis)
            datePickerFragment.setTargetFragment(this@DataUsageReviewFragment, -1)
            datePickerFragment.show(parentFragmentManager, null)
        }

        tvEndDate = v.findViewById(R.id.tv_end_date) as TextView
        tvEndDate.text = DateTimeUtil.format("EEE, MMM dd, yyyy", endDate,appComponent.devicePrefs.appVtLanguage.locale)
        tvEndDate.setOnClickListener {
            isStartDateEdit = false
            val datePickerFragment = DatePickerDialogFragment.newInstance(endDate.millis)
            datePickerFragment.setTargetFragment(this@DataUsageReviewFragment, -1)
            datePickerFragment.show(parentFragmentManager, null)
        }

        tvStartTime = v.findViewById(R.id.tv_start_time) as TextView
        // The time label always uses a 12-hour pattern, while the picker follows the device's
        // 24-hour setting.
        tvStartTime.text = startDate!!.toString("h:mm a")
        tvStartTime.setOnClickListener {
            isStartTimeEdit = true
            val timePickerFragment = TimePickerDialogFragment.newInstance(
                    null, startDate!!.hourOfDay, startDate!!.minuteOfHour, DateFormat.is24HourFormat(appContext))
            timePickerFragment.setTargetFragment(this@DataUsageReviewFragment, -1)
            timePickerFragment.show(parentFragmentManager, null)
        }

        tvEndTime = v.findViewById(R.id.tv_end_time)  as TextView
        tvEndTime.text = endDate!!.toString("h:mm a")
        tvEndTime.setOnClickListener {
            isStartTimeEdit = false
            val timePickerFragment = TimePickerDialogFragment.newInstance(
                    null, endDate.hourOfDay, endDate.minuteOfHour, DateFormat.is24HourFormat(appContext))
            timePickerFragment.setTargetFragment(this@DataUsageReviewFragment, -1)
            timePickerFragment.show(parentFragmentManager, null)
        }

        // The list starts empty, and updateData fills it asynchronously after the view is
        // returned.
        val list = java.util.ArrayList<RequestDataMetric>()

        adapter =
                DataUsageAdapter(
                        requireContext(),
                        list
                )

        val lv = v.findViewById(R.id.lv_data_usage) as ListView

        lv.adapter = adapter

        updateData()

        return v
    }

    private fun updateData() {

        // The query runs in the fragment's lifecycle scope, so a load still pending when the
        // fragment is destroyed is cancelled. Clearing before adding replaces the rows rather than
        // appending to them.
        lifecycleScope.launch {
            val list = requestDataMetricDao.getAll(startDate, endDate)
            adapter.clear()
            adapter.addAll(list)
        }
    }

    override fun onPause() {
        super.onPause()
        // Saving here lets a later onCreateView, for example when returning from the back stack,
        // restore the edited range instead of today.
        arguments?.apply {
            putLong(ARG_START_TIME, startDate.millis)
            putLong(ARG_END_TIME, endDate.millis)
        }
    }

    /**
     * DatePicker months are zero-based, so month 0 becomes 1 (January). Only the date part
     * changes, and the time of day already chosen is kept.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        if (isStartDateEdit) {
            startDate = startDate!!.withDate(year, month + 1, day)
            tvStartDate!!.text = DateTimeUtil.format("EEE, MMM dd, yyyy", startDate!!, appComponent.devicePrefs.appVtLanguage.locale)
        } else {
            endDate = endDate!!.withDate(year, month + 1, day)
            tvEndDate!!.text = DateTimeUtil.format("EEE, MMM dd, yyyy", endDate!!, appComponent.devicePrefs.appVtLanguage.locale)
        }
        updateData()
    }

    /**
     * Seconds and milliseconds are zeroed. For example, picking 23:59 as the end gives
     * 23:59:00.000, which drops the last 59.999 seconds covered by the default end.
     */
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        if (isStartTimeEdit) {
            startDate = startDate.withTime(hourOfDay, minute, 0, 0)
            tvStartTime!!.text = startDate!!.toString("h:mm a")
        } else {
            endDate = endDate.withTime(hourOfDay, minute, 0, 0)
            tvEndTime!!.text = endDate!!.toString("h:mm a")
        }
        updateData()
    }

    /**
     * No layout resource is passed to the superclass (-1), because getView inflates
     * list_row_data_usage itself.
     */
    class DataUsageAdapter(context: Context, requestDataMetrics: List<RequestDataMetric>) : ArrayAdapter<RequestDataMetric>(context, -1, requestDataMetrics) {

        private val inflater: LayoutInflater

        init {
            inflater = LayoutInflater.from(context)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused when the list supplies one; otherwise a new row is
            // inflated.
            val rowView = convertView ?: inflater.inflate(R.layout.list_row_data_usage, parent, false)

            // A holder kept in the row's tag is used when present; otherwise the row's views are
            // looked up afresh.
            val holder = rowView.tag ?: Holder(rowView)

            val dataUsage = getItem(position)!!

            (holder as Holder).tvStartTime.text = dataUsage.startTimestamp.toString("MM-dd-yyyy hh:mm:ss a")
            holder.tvEndTime.text = dataUsage.endTimestamp.toString("MM-dd-yyyy hh:mm:ss a")
            holder.tvRequestLength.text = dataUsage.requestLength.toString()
            // Shows the compressed and uncompressed response sizes side by side, e.g. "120 / 480".
            holder.tvResponseLength.text = String.format("%s / %s", dataUsage.compressedResponseLength, dataUsage.responseLength)
            holder.tvUrl.text = dataUsage.url

            return rowView
        }

        /**
         * Looks up the five text views of one row when it is constructed.
         */
        private class Holder(row: View) {
            val tvStartTime: TextView
            val tvEndTime: TextView
            val tvRequestLength: TextView
            val tvResponseLength: TextView
            val tvUrl: TextView

            init {
                tvStartTime = row.findViewById(R.id.tv_start_time)
                tvEndTime = row.findViewById(R.id.tv_end_time)
                tvRequestLength = row.findViewById(R.id.tv_request_length)
                tvResponseLength = row.findViewById(R.id.tv_response_length)
                tvUrl = row.findViewById(R.id.tv_url)
            }
        }
    }

    companion object {

        private val LOADER_ID_DATA_USAGE = 0
        /**
         * Bundle keys for the range bounds, stored as epoch milliseconds.
         */
        private val ARG_START_TIME = "startTime"
        private val ARG_END_TIME = "endTime"

        /**
         * Builds arguments covering today, from midnight to 23:59:59.999 on the same day.
         */
        fun newInstance(): DataUsageReviewFragment {
            val nowDateTime = RDateTime.now()
            val startTime = nowDateTime.withTime(RLocalTime(0, 0, 0, 0))
            val endTime = nowDateTime.withTime(RLocalTime(23, 59, 59, 999))

            val args = Bundle()

            args.putLong(ARG_START_TIME, startTime.millis)
            args.putLong(ARG_END_TIME, endTime.millis)

            val f = DataUsageReviewFragment()
            f.arguments = args
            return f
        }
    }

}
