/*
 * Lets the driver choose how many minutes of off-duty time to defer for one log day, from presets
 * of 0 to 120 minutes or a typed custom value, and passes the choice to
 * CanOffDutyDeferralViewModel. The log date arrives as a bundle argument from newInstance, and
 * onAttach gives it to the view model, whose daily LiveData then fills the spinner and preselects
 * the time deferred before. Choosing the last spinner entry opens a TextInputDialog whose result
 * returns through onActivityResult, where an accepted value is inserted at the front of the
 * spinner and kept in enteredDeferredTime. Save checks the selection against
 * calcAllowedOffDutyDeferralHours before calling update.
 */
package com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogOffdutyDeferralBinding
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.TextInputDialog
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class CanOffDutyDeferralDialog : VtDialogFragment() {

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory
    private val canOffDutyDeferralViewModel by viewModels<CanOffDutyDeferralViewModel> { viewModelFactory }

    override fun onAttach(context: Context) {
        // Injection must come before the view model is first used on the next line, because the
        // viewModels delegate needs viewModelFactory to build it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // The date string was written by newInstance; setting it makes daily emit to the observer
        // below.
        canOffDutyDeferralViewModel.setLogDate(RLocalDate.parse(requireArguments().getString(ARG_LOG_DATE) ?: ""))
        canOffDutyDeferralViewModel.daily.observe(this) { daily ->
            val driverHistories = rHosAlg.getLastCanOffDutyDeferEvent(daily.logDate)
            val deferredTime = driverHistories?.canOffDutyTimeDeferred
            val timeIndex = durationList.indexOf(deferredTime)
            // The prompt entry goes after the presets, so it sits at index 5 until custom values
            // are inserted in front of it.
            offDutyDeferTimes.add(getString(R.string.ri_enter_deferral_time))
            binding.offDutyDeferralSpinner.adapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_dropdown_item, offDutyDeferTimes
            )
            binding.offDutyDeferralSpinner.setSelection(Math.max(timeIndex, 0))
        }
    }

    /**
     * Each duration's position matches its label's starting position in offDutyDeferTimes.
     */
    private val durationList = listOf(RDuration.ZERO, 30.minutes, 60.minutes, 90.minutes, 120.minutes)

    /**
     * Mutable because the prompt entry is appended and accepted custom values are inserted at
     * index 0.
     */
    private val offDutyDeferTimes = durationList.map { "${it.standardMinutes}m" }.toMutableList()

    companion object {
        fun newInstance(logDate: RLocalDate): CanOffDutyDeferralDialog {
            val frag = CanOffDutyDeferralDialog()
            val args = Bundle()
            args.putString(ARG_LOG_DATE, logDate.toString())
            frag.arguments = args
            return frag
        }

        private const val ARG_LOG_DATE = "logDate"
    }

    private var _binding: DialogOffdutyDeferralBinding? = null

    /**
     * Valid only between onCreateDialog and onDestroyView; any use outside that span throws.
     */
    private val binding get() = _binding!!

    // MAX_DURATION means no custom deferral time has been entered
    private var enteredDeferredTime = RDuration.MAX_DURATION

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog builds its view here rather than in onCreateView, so binding exists as soon
        // as the dialog is created.
        _binding = DialogOffdutyDeferralBinding.inflate(dialogActivityLayoutInflater)
        binding.cancelDeferralBtn.setOnClickListener { dismiss() }
        binding.saveDeferralBtn.setOnClickListener {
            // The prompt still selected means no custom value was accepted; the allowed minutes
            // are shown in an error, nothing is saved and the dialog stays open.
            if (binding.offDutyDeferralSpinner.selectedItem == getString(R.string.ri_enter_deferral_time)) {
                val availHours = rHosAlg.calcAllowedOffDutyDeferralHours(RDateTime.now())
                val errorMsg = getString(R.string.ri_error_deferral_time)
                ErrorDialog.newInstance(String.format(errorMsg, availHours.standardMinutes))
                    .show(parentFragmentManager, toString())
            } else {
                val availHours = rHosAlg.calcAllowedOffDutyDeferralHours(RDateTime.now())
                var selectDuration = RDuration.ZERO
                val selectedLabel = binding.offDutyDeferralSpinner.selectedItem
                // The custom value is used only if one was accepted and its label is the selected
                // one. Example: after entering 45 the list is "45m", "0m", "30m"…; choosing "30m"
                // parses 30 from the label.
                if (enteredDeferredTime == RDuration.MAX_DURATION || selectedLabel != "${enteredDeferredTime.standardMinutes}m") {
                    // The duration is read from its label, since a custom entry inserted at the
                    // front shifts the spinner positions against durationList.
                    val presetDuration = RDuration.standardMinutes(selectedLabel.toString().removeSuffix("m").toLong())
                    // Example: with 60 minutes allowed, "90m" is refused and "30m" is accepted.
                    if (presetDuration <= availHours) {
                        selectDuration = presetDuration
                    } else {
                        val errorMsg = getString(R.string.ri_error_deferral_time)
                        ErrorDialog.newInstance(String.format(errorMsg, availHours.standardMinutes))
                            .show(parentFragmentManager, toString())
                        // A refused request saves nothing; the dialog stays open for another choice.
                        return@setOnClickListener
                    }
                } else {
                    // This value was checked against the allowance when it was entered in
                    // handleTextInputActivityResult.
                    selectDuration = enteredDeferredTime
                }

                // Zero minutes means no deferral, so None is saved; any other duration saves Day1.
                val deferDay = if (selectDuration != RDuration.ZERO) CanOffDutyDeferDay.Day1 else CanOffDutyDeferDay.None
                canOffDutyDeferralViewModel.update(deferDay, selectDuration)
                dismiss()
            }
        }
        binding.offDutyDeferralSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // getChildAt(0) can be null before the spinner has laid out its selected view.
                parent.getChildAt(0)?.let { (it as TextView).setTextColor(resources.getColor(R.color.White)) }
                // The check is by label, not position, because inserted custom entries move the
                // prompt's position.
                if (offDutyDeferTimes[position] == getString(R.string.ri_enter_deferral_time)) {
                    launchTextInputDialog(
                        getString(R.string.ri_enter_deferral_time) + " " + getString(R.string.minutes),
                        getString(R.string.ri_enter_deferral_time),
                        RDuration.standardMinutes(1L).standardMinutes.toString(),
                        0
                    )
                }
            }
        }
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(binding.root)
        return builder.create()
    }

    private fun launchTextInputDialog(
        title: String,
        hint: String,
        text: String,
        requestCode: Int
    ) {
        val frag = TextInputDialog.newInstance(title, hint, text, InputType.TYPE_CLASS_PHONE, null)
        // The target fragment makes the input dialog's result arrive in onActivityResult; the
        // request code is not checked there.
        frag.setTargetFragment(this, requestCode)
        frag.show(parentFragmentManager, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            handleTextInputActivityResult(data)
        } else {
            // Cancelling or getting no data moves back to position 0, which is "0m" or the most
            // recently inserted custom value.
            binding.offDutyDeferralSpinner.setSelection(0)
        }
    }

    private fun handleTextInputActivityResult(data: Intent) {
        // A null extra is treated as 0 minutes. Input that is not a plain integer moves the
        // spinner back to its first entry.
        val input = data.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED) ?: "0"
        // With a numeric input type, text that is not a whole number can still arrive, so it is
        // parsed defensively.
        val time = input.toLongOrNull() ?: run {
            binding.offDutyDeferralSpinner.setSelection(0)
            return
        }
        val availHours = rHosAlg.calcAllowedOffDutyDeferralHours(RDateTime.now())
        enteredDeferredTime = RDuration.standardMinutes(time)
        if (enteredDeferredTime <= availHours) {
            // Each accepted value goes in at index 0, pushing earlier entries right. Example: 45
            // with 60 allowed inserts and selects "45m".
            offDutyDeferTimes.add(0, "${enteredDeferredTime.standardMinutes}m")
            binding.offDutyDeferralSpinner.adapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_dropdown_item, offDutyDeferTimes
            )
            binding.offDutyDeferralSpinner.setSelection(0)

        } else {
            // Resetting the marker makes save read durations from the labels again.
            enteredDeferredTime = RDuration.MAX_DURATION
            binding.offDutyDeferralSpinner.setSelection(0)
            val errorMsg = getString(R.string.ri_error_deferral_time)
            ErrorDialog.newInstance(String.format(errorMsg, availHours.standardMinutes))
                .show(parentFragmentManager, toString())
        }
    }
}
