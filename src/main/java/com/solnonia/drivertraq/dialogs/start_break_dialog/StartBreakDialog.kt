/*
 * Builds the start-break dialog and passes the driver's choice of break type and alarm to the
 * injected presenter. onCreateDialog inflates the layout, binds and labels the views and wires the
 * buttons. It then calls setView, which makes the presenter fill the alarm switch and break
 * spinner through this class's View methods. The start button is blocked with an error dialog
 * after a PC/YM connection loss in a Canadian operating zone. Otherwise it sends the selection to
 * the presenter and closes.
 */
package com.solnonia.drivertraq.dialogs.start_break_dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.switchmaterial.SwitchMaterial
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isCanada
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ErrorDialog
import javax.inject.Inject

class StartBreakDialog : VtDialogFragment(), StartBreakContract.View {

    companion object {
        fun newInstance() = StartBreakDialog()
    }

    private lateinit var spinnerBreaks: Spinner
    private lateinit var alarmSwitch: SwitchMaterial
    private lateinit var titleTv: TextView
    private lateinit var breakTypeTv: TextView
    private lateinit var setAlarmTv: TextView
    private lateinit var cancelBtn: Button
    private lateinit var startBreakBtn: Button

    @Inject
    internal lateinit var startBreakPresenter: StartBreakContract.Presenter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = dialogActivityLayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_start_break, null)

        // Binding must come first because every later step and the presenter's callbacks use these
        // lateinit view fields. startBreakPresenter must already be injected, or accessing it
        // throws.
        bindViews(dialogView)
        translateDialog()
        setClickListeners()

        // hook up the presenter to the view
        startBreakPresenter.setView(this)

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(dialogView)
        return builder.create()
    }

    private fun bindViews(dialogView: View) {
        spinnerBreaks = dialogView.findViewById(R.id.spinnerBreaks)
        alarmSwitch = dialogView.findViewById(R.id.alarmSwitch)
        titleTv = dialogView.findViewById(R.id.title)
        breakTypeTv = dialogView.findViewById(R.id.breakType)
        setAlarmTv = dialogView.findViewById(R.id.setAlarm)
        cancelBtn = dialogView.findViewById(R.id.cancelBtn)
        startBreakBtn = dialogView.findViewById(R.id.startBreakBtn)
    }

    private fun translateDialog() {
        titleTv.text = appContext.getString(R.string.start_break)
        breakTypeTv.text = appContext.getString(R.string.break_type)
        setAlarmTv.text = appContext.getString(R.string.set_alarm)
        cancelBtn.text = appContext.getString(R.string.button_cancel)
        startBreakBtn.text = appContext.getString(R.string.start_break)
    }

    private fun setClickListeners() {
        startBreakBtn.setOnClickListener {
            // a break cannot be started after a PC/YM connection loss in a Canadian operating zone
            if (appComponent.devicePrefs.connectionLostPcYm(userSession)
                    && userPrefs.operatingZone.isCanada()) {
                //show dialog
                val message = getString(R.string.duty_status_change_pc_ym_error)
                // The handler returns without calling the presenter or dismissing, so this dialog
                // stays open under the error dialog.
                ErrorDialog.newInstance(message).show(parentFragmentManager, null)
                return@setOnClickListener
            }
            // For an ArrayAdapter the selected item id equals the selected position. For example,
            // the USA default sends id 1 along with the label at index 1.
            startBreakPresenter.startBreak(
                spinnerBreaks.selectedItemId,
                spinnerBreaks.selectedItem.toString(),
                alarmSwitch.isChecked
            )
            dismiss()
        }

        // Cancel goes through the presenter, which calls back into cancel() below to dismiss.
        cancelBtn.setOnClickListener {
            startBreakPresenter.cancel()
        }
    }

    override fun cancel() {
        dismiss()
    }

    /**
     * The when must cover every RCountry case because it is used as a value, so a new country will
     * not compile until it gets an options array here.
     */
    override fun populateSpinners(country: RCountry) {
        val optionsId = when (country) {
            RCountry.Canada -> R.array.hos_start_break_canada_options
            RCountry.Mexico -> R.array.hos_start_break_mexico_options
            RCountry.USA -> R.array.hos_start_break_usa_options
        }

        val breakOptions = appContext.resources.getStringArray(optionsId)
        val spinnerAdapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, breakOptions)

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerBreaks.adapter = spinnerAdapter

        // The default selection is index 0 for the Alberta cycle and index 2 for other Canadian
        // cycles, 0 for Mexico and 1 for USA. Each index must exist in the array chosen above, and
        // the adapter must be set before these calls.
        when (country) {
            RCountry.Canada -> {
                if (userPrefs.cycle == RCycle.Alberta) {
                    spinnerBreaks.setSelection(0)
                } else {
                    spinnerBreaks.setSelection(2)
                }
            }
            RCountry.Mexico -> {
                spinnerBreaks.setSelection(0)
            }
            RCountry.USA -> {
                spinnerBreaks.setSelection(1)
            }
        }
    }


    /**
     * Called from setView to reflect the stored shouldSetBreakAlarm preference.
     */
    override fun setAlarmSwitchOff() {
        alarmSwitch.isChecked = false
    }

    override fun setAlarmSwitchOn() {
        alarmSwitch.isChecked = true
    }

    override fun dismissDialog() {
        dismiss()
    }

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        applicationComponent.startBreakDialogComponent()
            .fragment(this)
            .build()
            .inject(this)
    }
}
