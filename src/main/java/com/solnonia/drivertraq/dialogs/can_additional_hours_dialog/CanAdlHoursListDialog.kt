/*
 * Shows a dialog listing, for each day of the current cycle from today backwards, the driving,
 * on-duty, off-duty, sleeper and total durations that CanAdlHoursUtil holds for that date.
 * onCreateView builds the binding, sets the title from the cycle length and renders once from the
 * current rHosAlg. It then re-renders whenever hosAlgUpdateManager emits a new RHosAlg. Each
 * render refills the shared canAdlHistoryList and installs a new adapter over it. Tapping the add
 * button or a row opens CanAdlHoursInputDialog for today or for that row's date.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.util.CanAdlHoursUtil
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogAdditionalHoursInfoBinding
import com.solnonia.vtlib.util.DateTimeUtil
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CanAdlHoursListDialog : VtDialogFragment() {

    /**
     * Filled only by updateUI; the adapter is handed this same list.
     */
    private lateinit var canAdlHistoryList: MutableList<CanAdlHoursUtil.AdlHours>
    /**
     * Read once, on first use after the fragment is attached (the session is known only then); later
     * changes to cargo or cycle in userPrefs are not picked up by this dialog.
     */
    private val driveLimits by lazy { RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle) }

    /**
     * Length of the cycle in days; it sets both the title number and how many rows updateUI
     * builds.
     */
    private val cycleDays: Int
        get() = driveLimits.cycleDays.days

    private var _binding: DialogAdditionalHoursInfoBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; using it outside that window throws.
     */
    private val binding get() = _binding!!

    init {
        canAdlHistoryList = mutableListOf()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogAdditionalHoursInfoBinding.inflate(dialogActivityLayoutInflater, container, false)
       // The cycle length is formatted into the column header text, and that text is then placed
       // inside the dialog title format.
       val title: String = String.format(appContext.getString(R.string.hos_recap_previous_total_hours_column), cycleDays)

        binding.additionalHoursInfoTitle.text = String.format(getString(R.string.additional_hours_dialog_title), title)

        // Renders at once from the current algorithm, so the list is filled before any flow
        // emission arrives.
        updateUI(rHosAlg)

        // whenResumed holds each emitted algorithm until the fragment is at least resumed before
        // it redraws the list.
        hosAlgUpdateManager.rHosAlgSharedFlow.onEach {
            whenResumed { updateUI(it) }
        }.launchIn(lifecycleScope)

        binding.adlOkBtn.setOnClickListener {
            dialog?.dismiss()
        }

        binding.adlHoursAddBtn.setOnClickListener {
            CanAdlHoursInputDialog.newInstance(RLocalDate.now())
                .show(parentFragmentManager, null)
        }

        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) = super.onCreateDialog(savedInstanceState).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }


    // One row per day of the cycle, starting with today and going back.
    private fun updateUI(alg: RHosAlg<IDriverHistory>) {
        // Cleared first so that repeated updates replace the rows instead of adding to them.
        canAdlHistoryList.clear()
        val date = RLocalDate.now()
        val days = cycleDays

        // A cycle length of zero or less leaves the list empty, and the adapter below then shows
        // no rows.
        if (days > 0) {
            for (i in 0 until days) {
                // With cycleDays of 7, i runs 0 to 6, giving today back to six days ago.
                val logDate = date.minusDays(i)

                val history = CanAdlHoursUtil.retrieveCanAdlHourHistory(logDate, alg.hosList)

                // A date with no recorded history still gets a row, with every duration set to
                // zero.
                val drivingDur = history?.canAdlHoursDriving ?: RDuration.ZERO
                val onDutyDur = history?.canAdlHoursOnDuty ?: RDuration.ZERO
                val sleeperDur = history?.canAdlHoursSleeper ?: RDuration.ZERO
                val offDutyDur = history?.canAdlHoursOffDuty ?: RDuration.ZERO

                // The constructor takes driving, off-duty, on-duty, sleeper, which is not the
                // order the durations are read above.
                canAdlHistoryList.add(
                    CanAdlHoursUtil.AdlHours(
                        logDate,
                        drivingDur,
                        offDutyDur,
                        onDutyDur,
                        sleeperDur
                    )
                )
            }
        }

        // A new adapter is set on each update; it replaces the previous one.
        binding.additionalHoursLV.adapter = AdditionalHoursHistoryAdapter(requireContext(), canAdlHistoryList)
    }

    private inner class AdditionalHoursHistoryAdapter(
        context: Context,
        canAdlHoursList: List<CanAdlHoursUtil.AdlHours>
    ) :
        ArrayAdapter<CanAdlHoursUtil.AdlHours>(context, R.layout.dialog_additional_hours_info_row, canAdlHoursList) {
        private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

        /**
         * Inflates a row only when no recycled view is passed in.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var row = convertView

            if (row == null) {
                row = layoutInflater.inflate(R.layout.dialog_additional_hours_info_row, parent, false)
            }

            // The Holder is kept in the row's tag, so each inflated row runs findViewById only
            // once.
            var holder = row!!.tag as Holder?

            if (holder == null) {
                holder = Holder(row)
            }

            row.tag = holder

            val item = getItem(position)
            val workShiftLogDate = item!!.workShiftLogDate
            holder.dateRow.text = DateTimeUtil.formatDayOfWeekMmDdYy(
                workShiftLogDate,
                appComponent.devicePrefs.appVtLanguage.locale
            )
            holder.onDrivingRow.text = DateTimeUtil.format(item.driveTime)
            holder.onDutyRow.text = DateTimeUtil.format(item.onDutyTime)
            holder.offDutyRow.text = DateTimeUtil.format(item.offDutyTime)
            holder.sleeperRow.text = DateTimeUtil.format(item.sleepTime)
            // The total is read from the item's dur and is not computed from the four values here.
            holder.totalHours.text = DateTimeUtil.format(item.dur)

            // Set on every bind so a recycled row opens the input dialog for the date it now
            // shows.
            row.setOnClickListener {
                CanAdlHoursInputDialog.newInstance(workShiftLogDate)
                    .show(parentFragmentManager, CanAdlHoursInputDialog::class.java.simpleName)
            }
            // Row colour depends on position, so it is applied again each time a row is bound.
            ListViewUtil(appContext).applyAlternateRowColors(row, position)

            return row
        }

       private inner class Holder(row: View) {
           val dateRow: TextView = row.findViewById(R.id.dateRow)
           val onDutyRow: TextView = row.findViewById(R.id.addedOnDutyHoursRow)
           val onDrivingRow: TextView = row.findViewById(R.id.addedDrivingHoursRow)
           val offDutyRow: TextView = row.findViewById(R.id.addedOffDutyHoursRow)
           val sleeperRow: TextView = row.findViewById(R.id.addedSleeperHoursRow)
           val totalHours: TextView = row.findViewById(R.id.totalAddedHoursRow)
       }
    }


    companion object {
        /**
         * Takes no arguments; the dialog reads everything else from userPrefs and rHosAlg.
         */
        fun newInstance(): CanAdlHoursListDialog = CanAdlHoursListDialog()
    }
}
