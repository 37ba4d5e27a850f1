/*
 * Shows a dialog where the driver types a remark and a location, can turn off-road or toll-road
 * state on or off, and records the remark as an event. newInstance puts an optional edit date and
 * preset message into the arguments. onCreateDialog builds the view, fills in the location, and
 * links the two checkboxes so each one fills in the remark text and locks the other. On OK it
 * validates the input, saves the checkbox states to userPrefs, launches event creation on
 * applicationScope, notifies the target fragment and closes. The checkbox listeners compare
 * against isOffRoad and isTollRoad, which are the saved states read when the dialog was built.
 */
package com.solnonia.drivertraq.dialogs

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.extensions.VtTextWatcher
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

class AddRemarkDialog : VtDialogFragment(), VtDialogFragment.DialogClosedListener {

    private lateinit var cbOffRoad: CheckBox
    private lateinit var cbTollRoad: CheckBox
    private lateinit var driverOptionRemarkTextEt: EditText
    /**
     * Saved off-road state read from userPrefs when the dialog is built; a listener compares it
     * with the box's current check to tell starting from ending.
     */
    private var isOffRoad: Boolean = false
    @Inject
    internal lateinit var eventFactory: EventFactory
    private var isTollRoad: Boolean = false

    lateinit var driverOptionRemarkLocationEt: EditText

    private var locationLoaded = false
    lateinit var location: String

    companion object {
        private const val ARG_EDIT_DATE = "ARG_EDIT_DATE"
        private const val ARG_XRS_MSG = "ARG_XRS_MSG"

        /**
         * Null arguments are stored as empty strings, and readers use isNullOrBlank, so empty and
         * absent mean the same thing.
         */
        fun newInstance(editDate: RLocalDate? = null, xrsMsg: String? = null): AddRemarkDialog {
            val fragment = AddRemarkDialog()
            val args = Bundle()
            args.putString(ARG_EDIT_DATE, editDate?.toString() ?: "")
            args.putString(ARG_XRS_MSG, xrsMsg ?: "")
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so eventFactory is set before onCreateDialog uses
        // it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflate View for Activity
        val dialogActivityLayoutInflater = dialogActivityLayoutInflater
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_driver_option_add_remark, null)
        val dialog = this

        // Cancel Button
        view.findViewById<View>(R.id.addRemarkCancelBtn).setOnClickListener {
            dialog.dialogClosedListener?.onFinish(dialog)
            dialog.dismiss()
        }

        // OK Button
        view.findViewById<View>(R.id.addRemarkOkBtn).setOnClickListener {

            // The location field's text is passed to createRemarkEvent in the comment position,
            // and the remark field's text goes in as the text.
            val comment = driverOptionRemarkLocationEt.text.toString().trim()
            val text = driverOptionRemarkTextEt.text.toString().trim()

            // In ELD mode the trimmed location needs five or more characters, so "Dock" fails and
            // the dialog stays open. With no selected vehicle the mode is null and this check is
            // skipped.
            if (appState.getSelectedVehicle()?.regulationMode == RegulationMode.ELD && comment.length < 5) {
                driverOptionRemarkLocationEt.error = getString(R.string.es_error_message_location_too_short)
                driverOptionRemarkLocationEt.requestFocus()
            } else if (!TextUtils.isEmpty(text)) {
                // Saved before the event, so the next dialog opens with these checkbox states.
                userPrefs.isOffRoad = cbOffRoad.isChecked
                userPrefs.tollRoad = cbTollRoad.isChecked
                val vbusData = this.vbusChangedEvents.value.vbusData

                val editDate = requireArguments().getString(ARG_EDIT_DATE)
                val date =
                    if (editDate.isNullOrBlank()) rHosAlg.toRLocalDate(RDateTime.now()) else RLocalDate.parse(editDate)

                val dailyLog = userSession.getDriverDailyCache().getDaily(date)
                // Takes the current time of day on the chosen date, adjusted by that day's log
                // start.
                val startOfDay = DriverDailyUtil.adjustWithStartOfDay(dailyLog, date.toRDateTimeAtCurrentTime())

                // Add Remark
                applicationScope.launch {
                    eventFactory.createRemarkEvent(userSession, vbusData, text, comment, startOfDay)
                }

                // Notify the target fragment
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())
                dialog.dialogClosedListener?.onFinish(dialog)
                dialog.dismiss()
            }
        }

        isOffRoad = userPrefs.isOffRoad
        isTollRoad = userPrefs.tollRoad

        driverOptionRemarkLocationEt = view.findViewById(R.id.driverOptionRemarkLocationEt)
        driverOptionRemarkTextEt = view.findViewById(R.id.driverOptionRemarkTextEt)

        // With no preset message the remark is editable. With one, it is prefilled and locked when
        // the app type integration is XRS.
        if (requireArguments().getString(ARG_XRS_MSG).isNullOrBlank())
            driverOptionRemarkTextEt.isEnabled = true
        else {
            val isEditable =
                appComponent.devicePrefs.getAppTypeIntegration() != AppType.XRS
            driverOptionRemarkTextEt.isEnabled =  isEditable
            driverOptionRemarkTextEt.setText(requireArguments().getString(ARG_XRS_MSG))
        }

        cbOffRoad = view.findViewById(R.id.cbOffRoad)
        cbTollRoad = view.findViewById(R.id.cbTollRoad)

        // Check for the availability of the off -road option
        val showOffRoadOption = acctPropUtils.getShowOffRoadOption()
        cbOffRoad.visibility = if (showOffRoadOption) View.VISIBLE else View.GONE

        // Check for the availability of the toll-road option
        val showTollRoadOption = acctPropUtils.getShowTollRoadOption()
        cbTollRoad.visibility = if (showTollRoadOption) View.VISIBLE else View.GONE

        // Example with isTollRoad false: checking disables off-road and the remark and fills in
        // the start note. Unchecking re-enables both and clears the text. With isTollRoad true,
        // off-road stays disabled either way.
        cbTollRoad.setOnCheckedChangeListener { _, isChecked ->
            cbOffRoad.isEnabled = !isTollRoad && !isChecked
            driverOptionRemarkTextEt.isEnabled = isTollRoad == isChecked

            if (!isTollRoad && isChecked)
                driverOptionRemarkTextEt.setText(getString(R.string.start_toll_road_remark_note))
            else if (isTollRoad && !isChecked)
                driverOptionRemarkTextEt.setText(getString(R.string.end_toll_road_remark_note))
            else
                driverOptionRemarkTextEt.setText("")
        }

        cbOffRoad.setOnCheckedChangeListener { _, isChecked ->
            cbTollRoad.isEnabled = !isOffRoad && !isChecked
            driverOptionRemarkTextEt.isEnabled = isOffRoad == isChecked

            if (!isOffRoad && isChecked)
                driverOptionRemarkTextEt.setText(getString(R.string.scd_off_road))
            else if (isOffRoad && !isChecked)
                driverOptionRemarkTextEt.setText(getString(R.string.on_road))
            else
                driverOptionRemarkTextEt.setText("")
        }

        // The saved states are set after the listeners are attached. A true state changes the box
        // from unchecked, which fires its listener: the text is cleared and the other box is
        // disabled.
        cbOffRoad.isChecked = isOffRoad
        cbOffRoad.isEnabled = !isTollRoad
        cbTollRoad.isChecked = isTollRoad
        cbTollRoad.isEnabled = !isOffRoad

        val eldPos = appState.eldPos
        // Falls back to ELD when no vehicle is selected.
        val regulationMode = appState.getSelectedVehicle()?.regulationMode ?: RegulationMode.ELD

        // For AOBRD or LOGBOOK with street address display, the field starts empty and is filled
        // when reverse geocoding returns. The geocoding stops if the fragment's lifecycle ends
        // first.
        if ((isAOBRD(regulationMode) || isLOGBOOK(regulationMode)) && acctPropUtils.getDisplayStreetAddress() == true) {
            location = ""
            lifecycleScope.launch {
                location = eldPos.getELDReverseGeocode(userSession).fullAddress
                driverOptionRemarkLocationEt.setText(location)
            }
        } else {
            // Otherwise the location name is resolved right away, without a coroutine.
            location = eldPos.getLocName(vtDevicePref, userSession, acctPropUtils.getUseHighResolutionLocations(), isPersonalConveyance())
        }
        // The text is set before the watcher is attached, so this first fill does not trigger it.
        // The geocode coroutine's later setText can trigger it.
        driverOptionRemarkLocationEt.setText(location)
        driverOptionRemarkLocationEt.addTextChangedListener(object : VtTextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The first text change sets locationLoaded to true whether or not it matches
                // location; later changes do nothing.
                if (!locationLoaded) {
                    if (location == s.toString().trim()) {
                        locationLoaded = true
                        return
                    }
                    locationLoaded = true
                }
            }
        })

        // Building Dialog
        val builder = AlertDialog.Builder(requireContext())
        // The layout's own buttons are used; the builder adds none.
        builder.setView(view)
        return builder.create()
    }
}
