/*
 * Runs an edit dialog for the additional-hours record of one log date. onCreateDialog parses the
 * date from the arguments and looks up any existing record with CanAdlHoursUtil. It seeds the
 * shift bounds and the driving, on-duty and sleeper durations from that record or from defaults,
 * and takes off-duty as what remains of the shift. Picker callbacks and onTimeSet overwrite single
 * fields and then call updateUI, which redraws every field from this state. Save first asks the
 * presenter to validate, then shows a confirmation, and only a positive click hands every value to
 * the presenter to publish.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.model.CanAdlHoursOption1
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.getHours
import com.solnonia.hosrules.util.CanAdlHoursUtil
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogAdditionalHoursBinding
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.extensions.getTAG
import javax.inject.Inject

class CanAdlHoursInputDialog : VtDialogFragment(), AdditionalHoursContract.View,
    TimePickerDialogFragment.OnTimeSetDialogListener {

    @Inject
    internal lateinit var additionalHoursPresenter: AdditionalHoursContract.Presenter

    /**
     * When false, updateUI greys out the driving and sleeper rows and resets both durations to
     * zero on every refresh.
     */
    var isOptionOne = true

    /**
     * Null when the date has no record yet. The same object, or null, is handed back to the
     * presenter when the record is published.
     */
    var currentCanAdlHours: IDriverHistory? = null
    /**
     * Derived once in onCreateDialog and afterwards set only by its own picker. Changing the shift
     * or the other durations does not recompute it.
     */
    lateinit var offDutyDuration: RDuration
    lateinit var drivingDuration: RDuration
    lateinit var sleeperDuration: RDuration
    lateinit var onDutyDuration: RDuration
    lateinit var workShiftStart: RDateTime
    lateinit var workShiftEnd: RDateTime

    private lateinit var logDate: RLocalDate
    /**
     * Recomputed from the current shift bounds on each read.
     */
    private val workShiftHours: RDuration
        get() = RDuration(workShiftStart, workShiftEnd)

    private var _binding: DialogAdditionalHoursBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so it must only be used while the view
     * exists.
     */
    private val binding get() = _binding!!

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        applicationComponent.additionalHoursDialogComponent()
            .fragment(this)
            .build().inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        _binding = DialogAdditionalHoursBinding.inflate(dialogActivityLayoutInflater)

        // newInstance stores the date as a string, and it is parsed back here. Without the
        // argument the dialog cannot be built and a RuntimeException is thrown.
        logDate =
            arguments?.getString(ARG_ADD_HOURS_DATE)?.let { RLocalDate.parse(it) }
                ?: throw RuntimeException("${getTAG(this)} Date must be provided")

        currentCanAdlHours =
            CanAdlHoursUtil.retrieveCanAdlHourHistory(logDate, rHosAlg.hosList) as IDriverHistory?
        workShiftStart = currentCanAdlHours?.canAdlHoursWorkShiftStart
            ?: logDate.toRDateTimeAtStartOfDay().plus(7.getHours())
        workShiftEnd = currentCanAdlHours?.canAdlHoursWorkShiftEnd
            ?: logDate.toRDateTimeAtStartOfDay().plus(17.getHours())
        drivingDuration = currentCanAdlHours?.canAdlHoursDriving ?: RDuration.ZERO
        onDutyDuration = currentCanAdlHours?.canAdlHoursOnDuty ?: RDuration.ZERO
        sleeperDuration = currentCanAdlHours?.canAdlHoursSleeper ?: RDuration.ZERO
        // Off-duty is the shift minus the other three durations. With the default 10-hour shift,
        // 4h driving and 2h on duty, it comes to 4h.
        offDutyDuration =
            workShiftHours - drivingDuration - onDutyDuration - sleeperDuration
        // A null record also gives false, so a date with no record opens with option two selected.
        isOptionOne = currentCanAdlHours?.eventType is CanAdlHoursOption1


        if (!isOptionOne) {
            // The change listener is attached further down, so this call does not trigger
            // updateUI.
            binding.addHourOptionsGroup.check(R.id.option2Btn)
        }

        binding.onDutyET.setOnClickListener {
            // The picker always opens at 00:00 rather than at the current value. Hour and minute
            // are read as a duration, so the largest entry is 23:59; picking 2 and 30 gives 2h30m.
            val editableTime = TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,
                { _, hourOfDay, minute ->
                    onDutyDuration = RDuration.standardHours(hourOfDay.toLong()).plus(RDuration.standardMinutes(minute.toLong()))
                    updateUI()
                }, 0, 0, true
            )
            editableTime.window?.setBackgroundDrawableResource(android.R.color.transparent)
            editableTime.show()
        }

        binding.onDrivingET.setOnClickListener {
            val editableTime = TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,
                { _, hourOfDay, minute ->
                    drivingDuration = RDuration.standardHours(hourOfDay.toLong()).plus(RDuration.standardMinutes(minute.toLong()))
                    updateUI()
                }, 0, 0, true
            )
            editableTime.window?.setBackgroundDrawableResource(android.R.color.transparent)
            editableTime.show()
        }

        binding.offDutyET.setOnClickListener {
            // Sets off-duty directly instead of deriving it, so the four durations need not add up
            // to the shift. The presenter's check decides whether that is accepted.
            val editableTime = TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,
                { _, hourOfDay, minute ->
                    offDutyDuration = RDuration.standardHours(hourOfDay.toLong()).plus(RDuration.standardMinutes(minute.toLong()))
                    updateUI()
                }, 0, 0, true
            )
            editableTime.window?.setBackgroundDrawableResource(android.R.color.transparent)
            editableTime.show()
        }


        binding.sleeperET.setOnClickListener {
            val editableTime = TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,
                { _, hourOfDay, minute ->
                    sleeperDuration = RDuration.standardHours(hourOfDay.toLong()).plus(RDuration.standardMinutes(minute.toLong()))
                    updateUI()
                }, 0, 0, true
            )
            editableTime.window?.setBackgroundDrawableResource(android.R.color.transparent)
            editableTime.show()
        }

        // updateUI zeroes driving and sleeper when option two is chosen, so switching back to
        // option one does not restore them.
        binding.addHourOptionsGroup.setOnCheckedChangeListener { _, checkedId ->
            isOptionOne = R.id.option1Btn == checkedId
            updateUI()
        }

        binding.workShifStartET.setOnClickListener {
            val timePickerDialog = TimePickerDialogFragment.newInstance(
                getString(R.string.additional_hours_dialog_start_header),
                workShiftStart.hourOfDay,
                workShiftStart.minuteOfHour,
                DateFormat.is24HourFormat(appContext)
            )
            // Request code 0 sends the picked time to the start branch of onTimeSet.
            timePickerDialog.setTargetFragment(this, 0)
            timePickerDialog.show(parentFragmentManager, "")
        }

        binding.workShiftEndET.setOnClickListener {
            val timePickerDialog = TimePickerDialogFragment.newInstance(
                getString(R.string.additional_hours_dialog_end_header),
                workShiftEnd.hourOfDay,
                workShiftEnd.minuteOfHour,
                DateFormat.is24HourFormat(appContext)
            )
            // Request code 1 sends the picked time to the end branch of onTimeSet.
            timePickerDialog.setTargetFragment(this, 1)
            timePickerDialog.show(parentFragmentManager, "")
        }

        binding.adlHoursCancelBtn.setOnClickListener {
            dismiss()
        }

        binding.adlHoursSaveBtn.setOnClickListener {

            // Validation is left to the presenter. If it fails, an error dialog is shown and
            // nothing is saved.
            if (!additionalHoursPresenter.isValidAdlHours(
                    workShiftStart, workShiftEnd, drivingDuration, offDutyDuration,
                    onDutyDuration, sleeperDuration, isOptionOne
                )
            ) {
                showInputErrorDialog()
                return@setOnClickListener
            }

            // The option two message shows only off-duty and on-duty, because driving and sleeper
            // are zero in that mode.
            val message = if (isOptionOne) {
                String.format(
                    getString(R.string.confirmation_additional_hours_opt1_msg),
                    DateTimeUtil.format(drivingDuration),
                    DateTimeUtil.format(offDutyDuration),
                    DateTimeUtil.format(onDutyDuration),
                    DateTimeUtil.format(sleeperDuration)
                )
            } else {
                String.format(
                    getString(R.string.confirmation_additional_hours_opt2_msg),
                    DateTimeUtil.format(offDutyDuration),
                    DateTimeUtil.format(onDutyDuration)
                )
            }
            val dialog = ConfirmationDialog.newInstance(
                getString(R.string.dl_additional_hours), message,
                getString(R.string.yes)
            )
            // Publishing happens only on a positive click, and this listener does not dismiss the
            // input dialog. dismissDialog closes it.
            dialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    super.onPositiveClick(dialog)
                    additionalHoursPresenter.publishAdlHoursEvent(
                        currentCanAdlHours,
                        workShiftStart,
                        workShiftEnd,
                        drivingDuration,
                        offDutyDuration,
                        onDutyDuration,
                        sleeperDuration,
                        isOptionOne
                    )
                }
            })
            dialog.show(parentFragmentManager, getTAG(this))
        }
        // Draws the initial state once the fields are seeded and the listeners attached.
        updateUI()

        // The dialog has no builder buttons; cancel and save are views inside the inflated layout.
        val alertDialog = AlertDialog.Builder(requireContext())
        alertDialog.setView(binding.root)
        val dialog = alertDialog.create()

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the view is not held after destruction.
        this._binding = null
    }

    // Request code 0 sets the shift start, 1 the shift end; the other bound is adjusted so start never passes end.
    override fun onTimeSet(requestCode: Int, timePicker: TimePicker?, hour: Int, minute: Int) {
        when (requestCode) {
            0 -> {
                // Both bounds are built on the log date, so the shift cannot cross midnight.
                // Example: an end of 17:00 and a new start of 18:00 pushes the end to 18:00,
                // leaving a zero-length shift. Off-duty is not recomputed.
                workShiftStart =
                    RDateTime(
                        logDate.year,
                        logDate.monthOfYear,
                        logDate.dayOfMonth,
                        hour,
                        minute,
                        0,
                        0
                    )

                workShiftEnd = maxOf(workShiftStart, workShiftEnd)
            }
            1 -> {
                workShiftEnd =
                    RDateTime(
                        logDate.year,
                        logDate.monthOfYear,
                        logDate.dayOfMonth,
                        hour,
                        minute,
                        0,
                        0
                    )

                // Mirror of the start branch: an end earlier than the start pulls the start back
                // to it.
                workShiftStart = minOf(workShiftStart, workShiftEnd)
            }
        }
        updateUI()
    }

    private fun updateUI() {

        if (isOptionOne) {
            binding.drivingLL.alpha = 1.0f
            binding.sleeperLL.alpha = 1.0f

            binding.onDrivingET.isEnabled = true
            binding.sleeperET.isEnabled = true

            binding.optionDesciption.text = getString(R.string.additional_hours_dialog_option_one_desc)
        } else {
            // This runs on every refresh while option two is active, so these values are forced to
            // zero even after other edits.
            drivingDuration = RDuration.ZERO
            sleeperDuration = RDuration.ZERO

            binding.drivingLL.alpha = 0.5f
            binding.sleeperLL.alpha = 0.5f

            binding.onDrivingET.isEnabled = false
            binding.sleeperET.isEnabled = false

            binding.optionDesciption.text = getString(R.string.additional_hours_dialog_option_two_desc)
        }

        binding.additionalHoursTitle.text = String.format(
            getString(R.string.additional_hours_dialog_title),
            DateTimeUtil.formatDayOfWeekMmDdYy(
                logDate,
                appComponent.devicePrefs.appVtLanguage.locale
            )
        )

        // Shift times follow the device's 12- or 24-hour setting; durations are formatted without
        // it.
        val is24hourFormat = DateFormat.is24HourFormat(appContext)
        binding.workShifStartET.setText(DateTimeUtil.formatHhMm(workShiftStart, is24hourFormat))
        binding.workShiftEndET.setText(DateTimeUtil.formatHhMm(workShiftEnd, is24hourFormat))
        binding.onDutyET.setText(DateTimeUtil.format(onDutyDuration))
        binding.onDrivingET.setText(DateTimeUtil.format(drivingDuration))
        binding.offDutyET.setText(DateTimeUtil.format(offDutyDuration))
        binding.sleeperET.setText(DateTimeUtil.format(sleeperDuration))
    }

    /**
     * Opens an error dialog with the generic input-error text; the input dialog stays open.
     */
    fun showInputErrorDialog() {
        val message = appContext.getString(R.string.additional_hours_dialog_error_input)
        val dialog = ErrorDialog.newInstance(message)
        dialog.show(parentFragmentManager, null)
    }

    /**
     * Closes the underlying Dialog if one exists. It is part of the view contract, for the
     * presenter's use.
     */
    override fun dismissDialog() {
        dialog?.dismiss()
    }

    companion object {
        private const val ARG_ADD_HOURS_DATE = "ARG_ADD_HOURS_DATE"

        /**
         * The date goes in as its string form and is parsed again in onCreateDialog, so toString
         * and RLocalDate.parse must round-trip.
         */
        fun newInstance(logDate: RLocalDate): CanAdlHoursInputDialog {
            val args = Bundle()
            val fragment = CanAdlHoursInputDialog()
            args.putString(ARG_ADD_HOURS_DATE, logDate.toString())
            fragment.arguments = args

            return fragment
        }
    }
}
